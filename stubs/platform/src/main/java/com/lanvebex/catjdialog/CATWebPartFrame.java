// Stand-in for the portal platform's class CATWebPartFrame: a titled frame of a portal web part.
package com.lanvebex.catjdialog;

public class CATWebPartFrame extends CATDialogFrame {
    public CATWebPartFrame(CATDialog parent, String name) {
        super(parent, name);
    }
}
