// Stand-in for the portal platform's interface CATTableModelTypeExCollab: cell rendering.
package com.lanvebex.catjdialog;

public interface CATTableModelTypeExCollab {

    boolean isALiveName(int row, int column);

    int getRenderType(int row, int column);
}
