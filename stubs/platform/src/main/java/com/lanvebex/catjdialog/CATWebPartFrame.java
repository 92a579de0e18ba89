// Stand-in for the portal platform's class CATWebPartFrame: a titled frame.
package com.lanvebex.catjdialog;

public class CATWebPartFrame extends CATDialog {

    private String title;

    public CATWebPartFrame(CATDialog parent, String name) {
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
