/*
 * Controls the workspace home page. onCreate checks licenses and takes the return page from the
 * session's "CallingPage", showing the back button only when that property exists. It also
 * registers onHookup for ENOVWorkspace notifications. The current document is decoded to choose
 * the first workspace, or "Home" when there is none, and the frame title is set to match. Later
 * notifications retitle the frame through onHookup, and onBacktoApp reactivates the calling page.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogFrame;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATJDialogServices;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjdialog.CATWebPartFrame;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;

public class ENOVWorkspaceHome extends CATUserDialog {

    public CATDialogFrame _DialogFrame1;
    public CATFrame _Frame1;
    public CATButton _Button1;
    public ENOVWorkspace _Workspace;
    public CATWebPartFrame _WebPartFrame1;
    /**
     * Defaults to "WorkspaceHome" when the session has no "CallingPage".
     */
    private String _CallingPage = "";
    private String WIDfirst;
    /**
     * Holds the workspace name from the last notification, or "" before any arrives.
     */
    public String _result = "";

    private static CATTrace _trace = CATTrace.getTrace("WorkspaceHome");


    public ENOVWorkspaceHome(CATDialog iParent, String iName) {
        super(iParent, iName, "ENOVWorkspaceHome");
    }

    public ENOVWorkspaceHome() {
    }

    public void onWorkspaceModified(CATDialog dialog, CATNotification nod, Object data) {
    }

    public String getWSName() {
        return _result;
    }

    public void setTitle(String Titre) {
        // The NLS "Title" prefix is joined directly to the given name.
        _DialogFrame1.setTitle(_DialogFrame1.getNLS("Title", "") + Titre);
    }

    public void onCreate(CATDialog dialog, CATNotification nod, Object data) {
        // Requires one license for each of the two products; the arrays are matched by index.
        CATJDialogServices.checkLicenses(dialog, new String[]{"W3N.prd", "LCN.prd"}, new int[]{1, 1});

        if (_Frame1.getSession().getProperty("CallingPage") != null) {
            _Button1.setVisibility(true);
            _CallingPage = (String) _Frame1.getSession().getProperty("CallingPage");
        } else {
            _CallingPage = "WorkspaceHome";
            _Button1.setVisibility(false);
        }

        CATCallbackSource hook = CATHookup.getHookup(dialog.getSession());
        // Ties onHookup to ENOVWorkspace's shared notification, not to this page's own instance.
        hook.addCallback(ENOVWorkspace.getWSNotification(), this, "onHookup", null);

        _WebPartFrame1.setTitle(_DialogFrame1.getNLS("WebPartTitle", ""));

        /**
         * WIDFirst holds the decoded content of the current document, if any
         */
        String WIDFirst = "";


        // With no current document, WIDFirst stays "" and the home page is loaded.
        if (CATDocumentManager.getDocument(dialog) != null)
            WIDFirst = new String(CATUtilities.decodeBinary(CATDocumentManager.getDocument(dialog)));
        if (_trace.isActivated()) _trace.println("WIDFirst :" + WIDFirst + "|");

        if (_trace.isActivated()) _trace.println("_Workspace.getCurrentWSName=" + _Workspace.getCurrentWSName());


        // with a WIDFirst, open ENOVWorkspace on it, otherwise load the
        // home ENOVWorkspace page

        if (!(WIDFirst.equals(""))) {

            // setting of first web page
            _Workspace.setWIDFirst(WIDFirst);

            if (_trace.isActivated()) _trace.println("_Workspace.getCurrentWSName()=" + _Workspace.getCurrentWSName());
            _DialogFrame1.setTitle(_DialogFrame1.getNLS("Title", "") + _Workspace.getCurrentWSName());
        } else {
            _Workspace.setWIDFirst("Home");
            _DialogFrame1.setTitle(_DialogFrame1.getNLS("TitleHomeWS", ""));

        }
    }

    public void onHookup(CATDialog dialog, CATNotification nod, Object
            data) {

        // Assumes every notification delivered here is an ENOVWorkspaceNotification.
        ENOVWorkspaceNotification enovwsNod = (ENOVWorkspaceNotification) nod;

        _result = enovwsNod.getWSName();

        if (_trace.isActivated()) _trace.println("Dans le hookup de WorkspaceHome");

        // An empty name switches the title back to the home workspace title.
        if (!_result.equals("")) {
            if (_trace.isActivated()) _trace.println("_result=" + _result);
            _DialogFrame1.setTitle(_DialogFrame1.getNLS("Title", "") + _result);
        } else {
            if (_trace.isActivated()) _trace.println("_result=null");

            _DialogFrame1.setTitle(_DialogFrame1.getNLS("TitleHomeWS", ""));
        }
    }

    public void onBacktoApp(CATDialog dialog, CATNotification nod, Object data) {


        CATDocumentManager docManager = CATDocumentManager.getDocumentManager(dialog);
        // Splits at the first hyphen: "Workspace-ABC" activates ("Workspace", "ABC"), while a
        // value with no hyphen activates it with "".
        if (_CallingPage.indexOf("-") > -1) {
            docManager.activate(_CallingPage.substring(0, _CallingPage.indexOf("-")), _CallingPage.substring(_CallingPage.indexOf("-") + 1));
        } else {
            docManager.activate(_CallingPage, "");

        }

    }


}
