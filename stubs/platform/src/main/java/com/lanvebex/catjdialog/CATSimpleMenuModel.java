// Stand-in for the portal platform's class CATSimpleMenuModel: a flat menu whose items are its commands.
package com.lanvebex.catjdialog;

import java.util.Arrays;
import java.util.Enumeration;
import java.util.Vector;

public class CATSimpleMenuModel implements CATMenuModel {

    private final Vector<String> commands;

    public CATSimpleMenuModel(CATDialog owner, String[] commands) {
        this.commands = new Vector<>(Arrays.asList(commands));
    }

    public Enumeration getItems(String item, Object data) {
        return commands.elements();
    }

    public boolean isSubMenu(String item, Object data) {
        return false;
    }

    public boolean isCheckBox(String item, Object data) {
        return false;
    }

    public boolean isChecked(String item, Object data) {
        return false;
    }

    public String getItemLabel(String item, Object data) {
        return item;
    }

    public String getItemIcon(String item, Object data) {
        return null;
    }
}
