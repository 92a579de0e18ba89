// Stand-in for the portal platform's class CATTextField: an editable text of at most the maximum
// length; event "modify" when the user changes it.
package com.lanvebex.catjdialog;

public class CATTextField extends CATDialog {

    private String text = "";
    private boolean enabled = true;
    private int maxLength;

    public CATTextField(CATDialog parent, String name) {
        super(parent, name);
    }

    public void setText(String text) {
        this.text = text == null ? "" : maxLength > 0 && text.length() > maxLength ? text.substring(0, maxLength) : text;
    }

    public String getText() {
        return text;
    }

    public void setEnable(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean getEnable() {
        return enabled;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    protected CATNotification notification(String event, String argument) {
        if ("modify".equals(event) && argument != null && enabled) {
            setText(argument);
        }
        return super.notification(event, argument);
    }

    protected String describe() {
        return getName() + ": " + text + (enabled ? "" : " (locked)");
    }
}
