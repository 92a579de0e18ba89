// Stand-in for the portal platform's interface CATTableModelCtxMenuEx: the contextual menu of a cell.
package com.lanvebex.catjdialog;

public interface CATTableModelCtxMenuEx {

    CATMenuModel getContextualMenu(int row, int column);
}
