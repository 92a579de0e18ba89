// Stand-in for the portal platform's class CATKeyTableModel: a table model that tells its table to
// show its content again.
package com.lanvebex.catjdialog;

public class CATKeyTableModel {

    CATTable table;

    public void refreshContent() {
        if (table != null) {
            table.refresh();
        }
    }
}
