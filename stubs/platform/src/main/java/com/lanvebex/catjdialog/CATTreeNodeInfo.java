// Stand-in for the portal platform's class CATTreeNodeInfo: what a tree shows of a node.
package com.lanvebex.catjdialog;

public class CATTreeNodeInfo {

    private final boolean folder;
    private String label;
    private String icon;
    private String[] childrenKeys;

    public CATTreeNodeInfo(boolean folder) {
        this.folder = folder;
    }

    public boolean isFolder() {
        return folder;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setChildrenKeys(String[] childrenKeys) {
        this.childrenKeys = childrenKeys;
    }

    public String[] getChildrenKeys() {
        return childrenKeys;
    }
}
