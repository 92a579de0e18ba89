// Stand-in for the portal platform's class CATSize.
package com.lanvebex.catjdialog;

public class CATSize {

    final int width;
    final int height;

    public CATSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
