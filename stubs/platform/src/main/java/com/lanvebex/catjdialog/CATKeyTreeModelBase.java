// Stand-in for the portal platform's class CATKeyTreeModelBase: a tree model that tells its tree to
// read a node again.
package com.lanvebex.catjdialog;

public abstract class CATKeyTreeModelBase implements CATKeyTreeModel {

    CATTree tree;

    public CATKeyTreeModelBase() {
    }

    public void refreshNode(String key) {
        if (tree != null) {
            tree.refreshNode(key);
        }
    }
}
