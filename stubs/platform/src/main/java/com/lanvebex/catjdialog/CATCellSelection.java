// Stand-in for the portal platform's cell selection (the object CATCellActionNotification.getSelection() returns).
package com.lanvebex.catjdialog;

public class CATCellSelection {

    public final int _row;

    public CATCellSelection(int row) {
        _row = row;
    }
}
