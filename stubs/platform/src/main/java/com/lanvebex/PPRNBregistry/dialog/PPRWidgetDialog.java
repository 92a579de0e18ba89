// Stand-in for the portal platform's class PPRWidgetDialog: a portal widget built from its dialog
// definition, whose controller name is the definition's name.
package com.lanvebex.PPRNBregistry.dialog;

import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATUserDialog;

public class PPRWidgetDialog extends CATUserDialog implements PPRWidgetDialogIF {

    private String definition;

    public PPRWidgetDialog() {
    }

    public PPRWidgetDialog(CATDialog parent, String name, String definition) {
        super(parent, name, definition);
        this.definition = definition;
    }

    public String getCtrlName() {
        return definition;
    }
}
