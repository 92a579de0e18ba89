// Stand-in for the portal platform's class CATTree: shows the nodes of its key model from the root,
// the children of the expanded nodes, keeping what it read of each node until the model refreshes
// that node or one it shows it under. Events: "expand" and "select" (argument: a node key), "command" (argument: a command of the
// contextual menu of the selected node, which the menu's OnMenuCommand, if it has one, carries out).
package com.lanvebex.catjdialog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CATTree extends CATDialog {

    private CATKeyTreeModel model;
    private final Set<String> expanded = new HashSet<>();
    private final Map<String, CATTreeNodeInfo> nodes = new HashMap<>();
    private String selected;

    public CATTree(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setKeyModel(CATKeyTreeModel model) {
        this.model = model;
        nodes.clear();
        expanded.clear();
        if (model instanceof CATKeyTreeModelBase) {
            ((CATKeyTreeModelBase) model).tree = this;
        }
    }

    public CATKeyTreeModel getKeyModel() {
        return model;
    }

    public void expandKey(String key) {
        expanded.add(key);
        nodes.remove(key);
    }

    void refreshNode(String key) {
        CATTreeNodeInfo node = nodes.remove(key);
        for (int i = 0; node != null && node.getChildrenKeys() != null && i < node.getChildrenKeys().length; i++) {
            refreshNode(node.getChildrenKeys()[i]);
        }
    }

    /** The node as the tree shows it. */
    public CATTreeNodeInfo getNode(String key) {
        CATTreeNodeInfo node = nodes.get(key);
        if (node == null) {
            node = model.getNodeInfo(key, expanded.contains(key));
            nodes.put(key, node);
        }
        return node;
    }

    /** The key of the shown node with that label, null when none. */
    public String findKey(String label) {
        return model == null ? null : findKey(model.getRootKey(), label);
    }

    private String findKey(String key, String label) {
        CATTreeNodeInfo node = getNode(key);
        if (label.equals(node.getLabel())) {
            return key;
        }
        for (int i = 0; expanded.contains(key) && node.getChildrenKeys() != null && i < node.getChildrenKeys().length; i++) {
            String found = findKey(node.getChildrenKeys()[i], label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The commands of the contextual menu of the node. */
    public List<Object> getContextualMenuItems(String key) {
        List<Object> items = new ArrayList<>();
        if (model instanceof CATKeyTreeModelCtxMenuEx) {
            CATMenuModel menu = ((CATKeyTreeModelCtxMenuEx) model).getContextualMenu(key);
            for (Enumeration e = menu.getItems(null, null); e.hasMoreElements(); ) {
                items.add(e.nextElement());
            }
        }
        return items;
    }

    protected CATNotification notification(String event, String argument) {
        switch (event) {
            case "expand":
                expandKey(argument);
                return new CATTreeExpandNotification();
            case "select":
                selected = argument;
                return super.notification(event, argument);
            case "command":
                if (!getContextualMenuItems(selected).contains(argument)) {
                    throw new IllegalArgumentException(argument + " is not in the menu of the selected node");
                }
                CATMenuNotification command = new CATMenuNotification(argument);
                CATMenuModel menu = ((CATKeyTreeModelCtxMenuEx) model).getContextualMenu(selected);
                try {
                    menu.getClass().getMethod("OnMenuCommand", CATDialog.class, CATNotification.class, Object.class);
                    invoke(menu, "OnMenuCommand", this, command, null);
                } catch (NoSuchMethodException e) {
                    // a menu that leaves its commands to the tree's callback
                }
                return command;
            default:
                return super.notification(event, argument);
        }
    }

    protected String describe() {
        if (model == null) {
            return null;
        }
        StringBuilder text = new StringBuilder(getName());
        describe(model.getRootKey(), "  ", text);
        return text.toString();
    }

    private void describe(String key, String indent, StringBuilder text) {
        CATTreeNodeInfo node = getNode(key);
        text.append('\n').append(indent).append(key.equals(selected) ? "* " : node.isFolder() ? (expanded.contains(key) ? "- " : "+ ") : "  ")
            .append(node.getLabel()).append(" (").append(node.getIcon()).append(')');
        for (int i = 0; expanded.contains(key) && node.getChildrenKeys() != null && i < node.getChildrenKeys().length; i++) {
            describe(node.getChildrenKeys()[i], indent + "  ", text);
        }
    }
}
