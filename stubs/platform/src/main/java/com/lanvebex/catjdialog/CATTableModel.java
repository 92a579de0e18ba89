// Stand-in for the portal platform's class CATTableModel: the rows and columns a table shows.
package com.lanvebex.catjdialog;

public abstract class CATTableModel extends CATKeyTableModel {

    public abstract int getRowCount();

    public abstract int getColumnCount();

    public abstract String getColumnTitle(int column);

    public abstract String getCell(int row, int column);
}
