// Stand-in for the portal platform's class CATDialog: a dialog or widget of a page. Its widgets are
// built from a dialog definition, the class path resource "dialogs/<name>.CATDlg":
//   <Dialog class="page class" | controller="controller class" create="creation callback" catalog="catalog">
//     <Widget name="_Field" type="CATLabel | other catjdialog class | fully qualified class" title="key" event="method" .../>
//   </Dialog>
// Each widget fills the public field of the same name of the definition's target (the dialog
// itself, or the page's controller), and each event attribute (activate, modify, change, select,
// upload, toolbar, doubleClick, cellMenu, command, expand) names the target's method that the
// event calls; a title is the text of its key in the catalog. A dialog's texts come from its message
// catalog (the definition's catalog, else the definition's name), inherited by its widgets. Nothing
// is rendered: describe() gives the text a browser would show.
package com.lanvebex.catjdialog;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CATDialog extends CATCallbackSource {

    private static final String[] EVENTS = {"activate", "modify", "change", "select", "upload", "toolbar", "doubleClick", "cellMenu", "command", "expand"};

    private CATDialog parent;
    private String name;
    private CATSession session;
    private String catalog;
    private boolean visible = true;
    private final Map<String, CATDialog> widgets = new LinkedHashMap<>();
    private Object target;
    private final Map<String, String> events = new HashMap<>();
    boolean page;
    String document;

    protected CATDialog() {
    }

    public CATDialog(CATDialog parent, String name) {
        this.parent = parent;
        this.name = name;
    }

    /** The window of a session, the parent of its pages. */
    CATDialog(CATSession session, String name) {
        this.session = session;
        this.name = name;
    }

    static CATXMLNode definition(String name) {
        try (InputStream in = CATDialog.class.getClassLoader().getResourceAsStream("dialogs/" + name + ".CATDlg")) {
            if (in == null) {
                throw new IllegalStateException("no dialog definition " + name);
            }
            return CATXMLNode.createNode(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("cannot read dialog definition " + name, e);
        }
    }

    /** Builds the widgets of the definition into this dialog; their events call the target's methods. */
    void build(String definitionName, Object target) {
        CATXMLNode definition = definition(definitionName);
        if (catalog == null) {
            catalog = definition.getAttr("catalog", definitionName);
        }
        for (Enumeration e = definition.getChildren(); e.hasMoreElements(); ) {
            CATXMLNode node = (CATXMLNode) e.nextElement();
            String widgetName = node.getAttributeValue("name");
            String type = node.getAttr("type", "CATFrame");
            try {
                Class<?> widgetClass = Class.forName(type.contains(".") ? type : "com.lanvebex.catjdialog." + type);
                CATDialog widget = (CATDialog) widgetClass.getConstructor(CATDialog.class, String.class).newInstance(this, widgetName);
                widgets.put(widgetName, widget);
                widget.target = target;
                if (node.getAttributeValue("title") != null) {
                    widgetClass.getMethod("setTitle", String.class).invoke(widget, widget.getNLS(node.getAttributeValue("title"), node.getAttributeValue("title")));
                }
                for (String event : EVENTS) {
                    if (node.getAttributeValue(event) != null) {
                        widget.events.put(event, node.getAttributeValue(event));
                    }
                }
                Field field = target.getClass().getField(widgetName);
                if (field.getType().isInstance(widget)) {
                    field.set(target, widget);
                }
            } catch (NoSuchFieldException noField) {
                // a widget the target does not hold
            } catch (ReflectiveOperationException error) {
                throw new IllegalStateException("cannot build widget " + widgetName + " of " + definitionName, error);
            }
        }
    }

    public CATSession getSession() {
        return session != null ? session : parent == null ? null : parent.getSession();
    }

    private String getCatalog() {
        return catalog != null ? catalog : parent == null ? null : parent.getCatalog();
    }

    public void setMessageCatalog(String catalog) {
        this.catalog = catalog;
    }

    /** The text of key in the dialog's message catalog, else the default. */
    public String getNLS(String key, String defaultValue) {
        String text = getCatalog() == null || getSession() == null ? null : getSession().getMessageCatalog().get(getCatalog(), key);
        return text == null ? defaultValue : text;
    }

    public void setVisibility(boolean visible) {
        this.visible = visible;
    }

    public boolean getVisibility() {
        return visible;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return parent == null ? name : parent.getPath() + "/" + name;
    }

    CATDialog getParent() {
        return parent;
    }

    /** The widget of that name in this dialog or under it, null when there is none. */
    public CATDialog find(String widgetName) {
        for (CATDialog widget : widgets.values()) {
            CATDialog found = widgetName.equals(widget.name) ? widget : widget.find(widgetName);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * What the user does: the event happens on this widget, with an argument where it needs one (the
     * command of a toolbar or menu, the row of a cell), in the widget's session, which becomes the
     * current one. The method bound to the event is called, then the callbacks added on the widget
     * for the event's notification.
     */
    public void fire(String event, String argument) {
        getSession().makeCurrent();
        CATNotification notification = notification(event, argument);
        if (events.containsKey(event)) {
            invoke(target, events.get(event), this, notification, null);
        }
        sendNotification(notification);
    }

    protected CATNotification notification(String event, String argument) {
        return new CATNotification();
    }

    /** The text a browser would show of this widget, null for none. */
    protected String describe() {
        return null;
    }

    /** Adds the text of the visible widgets of this dialog, this one first. */
    public void describe(List<String> lines) {
        if (!visible) {
            return;
        }
        String text = describe();
        if (text != null) {
            lines.add(text);
        }
        for (CATDialog widget : widgets.values()) {
            widget.describe(lines);
        }
    }
}
