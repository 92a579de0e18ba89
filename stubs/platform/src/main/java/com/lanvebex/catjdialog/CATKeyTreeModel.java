// Stand-in for the portal platform's interface CATKeyTreeModel: the nodes of a tree, by key.
package com.lanvebex.catjdialog;

public interface CATKeyTreeModel {

    String getRootKey();

    CATTreeNodeInfo getNodeInfo(String key, boolean needChildren);
}
