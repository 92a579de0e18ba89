// Stand-in for the portal platform's interface CATKeyTreeModelCtxMenuEx: the contextual menu of a node.
package com.lanvebex.catjdialog;

public interface CATKeyTreeModelCtxMenuEx {

    CATMenuModel getContextualMenu(String key);
}
