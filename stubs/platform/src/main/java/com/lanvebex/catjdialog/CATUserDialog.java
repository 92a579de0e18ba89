// Stand-in for the portal platform's class CATUserDialog: a dialog class whose widgets come from
// the dialog definition its constructor names.
package com.lanvebex.catjdialog;

public class CATUserDialog extends CATDialog {

    public CATUserDialog() {
    }

    public CATUserDialog(CATDialog parent, String name, String definition) {
        super(parent, name);
        build(definition, this);
    }
}
