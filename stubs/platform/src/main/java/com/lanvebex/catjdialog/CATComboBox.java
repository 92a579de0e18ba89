// Stand-in for the portal platform's class CATComboBox: a choice among items, kept by its text;
// event "select" when the user chooses one, which sends the combo's activated notification.
package com.lanvebex.catjdialog;

import java.util.Vector;

public class CATComboBox extends CATDialog {

    public static class Activated extends CATNotification {
    }

    private final Vector<String> items = new Vector<>();
    private String selection;

    public CATComboBox(CATDialog parent, String name) {
        super(parent, name);
    }

    public void addItem(String item) {
        items.addElement(item);
    }

    public void removeItem(int index) {
        items.remove(index);
    }

    public int getItemCount() {
        return items.size();
    }

    /** Selects the item with that text; a text that is no item changes nothing. */
    public void setSelection(String item) {
        if (items.contains(item)) {
            selection = item;
        }
    }

    /** The selected item: the first one when the chosen one is no item, "" when there is none. */
    public String getSelection() {
        return items.contains(selection) ? selection : items.isEmpty() ? "" : items.firstElement();
    }

    public CATNotification getComboActivatedNotification() {
        return new Activated();
    }

    protected CATNotification notification(String event, String argument) {
        if (argument != null) {
            setSelection(argument);
        }
        return "select".equals(event) ? new Activated() : super.notification(event, argument);
    }

    protected String describe() {
        return getName() + ": " + getSelection() + " " + items;
    }
}
