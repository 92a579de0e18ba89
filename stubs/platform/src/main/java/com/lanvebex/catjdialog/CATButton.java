// Stand-in for the portal platform's class CATButton; event "activate" when it is pressed.
package com.lanvebex.catjdialog;

public class CATButton extends CATDialog {

    private String title;

    public CATButton(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    protected String describe() {
        return "[" + (title == null ? getName() : title) + "]";
    }
}
