// Stand-in for the portal platform's class CATLabel: a text with an optional image.
package com.lanvebex.catjdialog;

public class CATLabel extends CATDialog {

    private String title = "";
    private String image;

    public CATLabel(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    protected String describe() {
        return title == null || title.isEmpty() ? null : (image == null ? "" : "(" + image + ") ") + title;
    }
}
