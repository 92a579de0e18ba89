// Stand-in for the portal platform's class CATCellActionNotification: a table cell was activated.
package com.lanvebex.catjdialog;

public class CATCellActionNotification extends CATNotification {

    private final CATCellSelection selection;

    public CATCellActionNotification(int row) {
        selection = new CATCellSelection(row);
    }

    public CATCellSelection getSelection() {
        return selection;
    }
}
