// Stand-in for the portal platform's class CATFrame: a container of widgets.
package com.lanvebex.catjdialog;

public class CATFrame extends CATDialog {
    public CATFrame(CATDialog parent, String name) {
        super(parent, name);
    }
}
