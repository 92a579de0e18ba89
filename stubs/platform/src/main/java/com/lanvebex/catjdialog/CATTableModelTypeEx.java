// Stand-in for the portal platform's interface CATTableModelTypeEx: cell types, images and links.
package com.lanvebex.catjdialog;

public interface CATTableModelTypeEx {

    int getType(int row, int column);

    String getImage(int row, int column);

    boolean getCheck(int row, int column);

    void setCheck(int row, int column, boolean value);

    String getLink(int row, int column);
}
