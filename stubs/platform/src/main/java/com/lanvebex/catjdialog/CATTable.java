// Stand-in for the portal platform's class CATTable: rows of its model, a toolbar and a selection.
// It shows the model's content as it was when the model was set or last refreshed. Events:
// "select" (argument: the selected rows, e.g. "0,2"), "toolbar" and "cellMenu" (argument: a command
// of the toolbar, or of the contextual menu of the first selected row), "doubleClick" (a row) and
// "link" (a row: its name cell's link, when the model gives one, opens in a URL window of the host).
package com.lanvebex.catjdialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class CATTable extends CATDialog {

    private CATTableModel model;
    private CATMenuModel toolbar;
    private int[] selection;
    private int selectionMode;
    private boolean stale;
    private List<String[]> shown = new ArrayList<>();

    public CATTable(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setToolbar(CATMenuModel toolbar) {
        this.toolbar = toolbar;
    }

    public void setModel(CATTableModel model) {
        this.model = model;
        model.table = this;
        refresh();
    }

    public CATTableModel getModel() {
        return model;
    }

    public CATKeyTableModel getKeyModel() {
        return model;
    }

    public void setSelectionMode(int selectionMode) {
        this.selectionMode = selectionMode;
    }

    public void setSelectedRow(int[] rows) {
        selection = rows == null || rows.length == 0 ? null : rows.clone();
    }

    /** The selected rows, null when none is. */
    public int[] getAllRowSelected() {
        return selection == null ? null : selection.clone();
    }

    public int[] getSelectedRow() {
        return selection == null ? new int[0] : selection.clone();
    }

    void refresh() {
        stale = true;
    }

    /** The rows the table shows, each the text of its cells. */
    public List<String[]> getRows() {
        if (stale && model != null) {
            List<String[]> rows = new ArrayList<>();
            for (int r = 0; r < model.getRowCount(); r++) {
                String[] cells = new String[model.getColumnCount()];
                for (int c = 0; c < cells.length; c++) {
                    cells[c] = model.getCell(r, c);
                }
                rows.add(cells);
            }
            shown = rows;
            stale = false;
        }
        return Collections.unmodifiableList(shown);
    }

    private static List<Object> items(CATMenuModel menu) {
        List<Object> items = new ArrayList<>();
        for (Enumeration e = menu == null ? Collections.emptyEnumeration() : menu.getItems(null, null); e.hasMoreElements(); ) {
            items.add(e.nextElement());
        }
        return items;
    }

    /** The commands of the contextual menu of the row. */
    public List<Object> getContextualMenuItems(int row) {
        return model instanceof CATTableModelCtxMenuEx ? items(((CATTableModelCtxMenuEx) model).getContextualMenu(row, 0)) : List.of();
    }

    protected CATNotification notification(String event, String argument) {
        switch (event) {
            case "select":
                setSelectedRow(argument == null || argument.isEmpty() ? null : Arrays.stream(argument.split(",")).mapToInt(s -> Integer.parseInt(s.trim())).toArray());
                return super.notification(event, argument);
            case "toolbar":
            case "cellMenu":
                List<Object> offered = "toolbar".equals(event) ? items(toolbar) : getContextualMenuItems(getSelectedRow().length == 0 ? 0 : getSelectedRow()[0]);
                if (!offered.contains(argument)) {
                    throw new IllegalArgumentException(argument + " is not offered; the " + event + " offers " + offered);
                }
                return new CATMenuNotification(argument);
            case "doubleClick":
                return new CATCellActionNotification(Integer.parseInt(argument));
            case "link":
                String link = model instanceof CATTableModelTypeEx ? ((CATTableModelTypeEx) model).getLink(Integer.parseInt(argument), 0) : null;
                if (link != null && !link.isEmpty()) {
                    CATSessionManager.getSessionManager(getSession()).newURLWindow(getName(), link, new CATSize(800, 600));
                }
                return super.notification(event, argument);
            default:
                return super.notification(event, argument);
        }
    }

    private boolean isSelected(int row) {
        for (int i = 0; selection != null && i < selection.length; i++) {
            if (selection[i] == row) {
                return true;
            }
        }
        return false;
    }

    protected String describe() {
        StringBuilder text = new StringBuilder(getName());
        if (toolbar != null) {
            text.append(" toolbar ").append(items(toolbar));
        }
        if (model != null) {
            text.append("\n  |");
            for (int c = 0; c < model.getColumnCount(); c++) {
                text.append(' ').append(model.getColumnTitle(c)).append(" |");
            }
        }
        List<String[]> rows = getRows();
        for (int r = 0; r < rows.size(); r++) {
            text.append("\n ").append(r).append(isSelected(r) ? "*|" : " |");
            for (String cell : rows.get(r)) {
                text.append(' ').append(cell).append(" |");
            }
        }
        return text.toString();
    }
}
