// Stand-in for the portal platform's class CATDialogFrame: a titled frame.
package com.lanvebex.catjdialog;

public class CATDialogFrame extends CATDialog {

    private String title;

    public CATDialogFrame(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    protected String describe() {
        return title == null ? null : "== " + title + " ==";
    }
}
