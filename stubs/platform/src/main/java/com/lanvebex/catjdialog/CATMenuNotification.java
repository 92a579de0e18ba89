// Stand-in for the portal platform's class CATMenuNotification: a menu or toolbar command was chosen.
package com.lanvebex.catjdialog;

public class CATMenuNotification extends CATNotification {

    private final String command;

    public CATMenuNotification(String command) {
        this.command = command;
    }

    public String getCommand() {
        return command;
    }
}
