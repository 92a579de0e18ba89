// Stand-in for the portal platform's class ActionCtrl: what the host does for an action. Kind 2/1
// opens the named page with the first parameter as its document; kind 7/2 shows a message box
// with the first parameter as title and the second as text.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjsystem.CATSession;

public class ActionCtrl implements ActionCtrlIF {

    private final String page;
    private final int kind;
    private final int mode;
    private final String[] parameters;

    public ActionCtrl(String page, int kind, int mode, String type, String[] parameters) {
        this.page = page;
        this.kind = kind;
        this.mode = mode;
        this.parameters = parameters;
    }

    public void perform(CATSession session) {
        CATDocumentManager pages = CATDocumentManager.getDocumentManager(session);
        if (kind == 2 && mode == 1) {
            pages.stack(page, parameters == null ? null : parameters[0]);
        } else if (kind == 7 && mode == 2) {
            pages.MessageBox(parameters[0], parameters[1], Integer.parseInt(parameters[2]));
        } else {
            throw new IllegalStateException("unknown action kind " + kind + "/" + mode);
        }
    }
}
