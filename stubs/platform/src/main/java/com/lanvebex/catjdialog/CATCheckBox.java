// Stand-in for the portal platform's class CATCheckBox; event "change" when the user ticks it.
package com.lanvebex.catjdialog;

public class CATCheckBox extends CATDialog {

    private String title = "";
    private boolean enabled = true;
    private boolean state;

    public CATCheckBox(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    public boolean getState() {
        return state;
    }

    protected String describe() {
        return (state ? "[x] " : "[ ] ") + getName() + " " + title + (enabled ? "" : " (locked)");
    }
}
