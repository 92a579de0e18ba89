/*
 * Dialog controller that creates a new workspace under a parent workspace whose ID is read from
 * the dialog's document. onCreate must run first: it decodes that parent ID, caps the title length
 * and limits the ACL editor to read and write tokens. onSubmit reads the title and ACL from the
 * widgets, generates a new portal UID and asks the access layer to create the child workspace. It
 * then refreshes the parent tree node, emails every user in the ACL through mailLaunch, sends a
 * workspace notification and unstacks the document. The alreadySubmit flag makes repeated submits
 * do nothing.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBJdialog.PPRTreeNotification;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUserDialog;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyadmin.CATACLEditor;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVMailLauncher;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ENOVWorkspaceCreate extends CATUserDialog {
    public CATFrame _Frame;
    public CATTextField _TextField1;
    /**
     * Set from the text field at submit time; mailLaunch reads it for both the message body and
     * the subject, so it must be filled before mailLaunch runs.
     */
    private String subjectInTextField = "";
    /**
     * Becomes true on the first submit and is cleared again only when the title is empty, so later
     * clicks, including those after a successful creation, do nothing.
     */
    private boolean alreadySubmit = false;
    /**
     * Shared static notification with a null payload, returned by getWSNotification; onSubmit
     * sends new instances instead of this one.
     */
    private static ENOVWorkspaceNotification _wsnotif = new ENOVWorkspaceNotification(null);

    // trace
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceCreate");

    /**
     * Parent workspace ID decoded in onCreate; onSubmit passes it to the creation call and to both
     * notifications.
     */
    private String WID_FATHER = null;
    private CATSecurityToken _readAccess = CATSecurityToken.get("Read Access");
    private CATSecurityToken _writeAccess = CATSecurityToken.get("Write Access");
    public CATACLEditor _ACLEditor;
    private CATACL _acl = null;

    private OutputStream oStream = null;
    /**
     * Recipient addresses appended by mailLaunch, one per ACL entry; being a field, it is not
     * reset between calls.
     */
    private Vector email = new Vector();
    private boolean historyCheck = false;

    public ENOVWorkspaceCreate() {
        
    }

    public ENOVWorkspaceCreate(CATDialog iParent, String iName) {
        super(iParent, iName, "ENOVWorkspaceCreate");
        if (_trace.isActivated()) {
            _trace.println("ds le constructeur de WorkspaceCreate");
        }
    }

    public static ENOVWorkspaceNotification getWSNotification() {
        return _wsnotif;
    }

    /**
     * Closing only unstacks the document; nothing is created.
     */
    public void onClose(CATDialog dial, CATNotification notif, Object userData) {

        CATDocumentManager _DocumentManager = CATDocumentManager.getDocumentManager(dial);
        _DocumentManager.unstack();

    }

    public void onSubmit(CATDialog dial, CATNotification notif, Object userData) {
        if (!alreadySubmit) {

            if (_trace.isActivated()) {
                _trace.println("ds le on submit");
            }

            alreadySubmit = true;

            this.subjectInTextField = _TextField1.getText();
            CATDocumentManager _DocumentManager = CATDocumentManager.getDocumentManager(dial);

            // An empty title shows a message box and clears the flag so the user can correct it
            // and submit again.
            if (!subjectInTextField.equals("")) {

                _acl = _ACLEditor.getACL();

                String userId = "" + _Frame.getSession().getUserID();


                try {

                    if (_trace.isActivated()) {
                        _trace.println("Ds onSave");
                    }
                    // An IOException anywhere in this try skips creation and mail, but the
                    // workspace notification and the unstack below still run.
                    oStream = new ByteArrayOutputStream();
                    _acl.stream(oStream);
                    oStream.flush();
                    oStream.close();
                    if (_trace.isActivated()) {
                        _trace.println("_acl.toString()" + _acl.toString());
                    }
                    String id = GUIDGenerator.generate();
                    // The new workspace's ID is a portal UID whose key is
                    // "Workspace#Workspace_ID#" followed by a freshly generated GUID; its string
                    // form goes to the creation call.
                    PortalUID _pidUID = PortalUID.getPortalUID("Workspace", "default", "Workspace#Workspace_ID#" + id, "Workspace");
                    if(this._trace.isActivated())
                    {
                    	this._trace.println("WID_FATHER======================================================================" + this.WID_FATHER);
                    }
                    PPRAccessFactory.getAccess().CreateWSChildWithWID(this.subjectInTextField, userId, this._acl, this.WID_FATHER, _pidUID.toString(), "1");

                    // The parent ID is converted to a UID so the tree notification refreshes the
                    // parent node.
                    PortalUID _pUIDWIDFather = PortalUIDServices.convertToUID(WID_FATHER);
                    CATHookup.getHookup(dial.getSession()).sendNotification(new PPRTreeNotification(
                            _pUIDWIDFather, 1));

                    // Mail is sent only after the creation call returns without an IOException.
                    mailLaunch(dial);


                } catch (IOException e) {
                    _trace.printStackTrace(e);
                }

                // Notification payload is "ROOT" followed by the raw parent ID, for example
                // ["ROOT", WID_FATHER].
                Vector WStitle_vect = new Vector();
                WStitle_vect.addElement("ROOT");
                WStitle_vect.addElement(WID_FATHER);

                CATHookup.getHookup(dial.getSession()).sendNotification(new ENOVWorkspaceNotification(WStitle_vect));
                if (_trace.isActivated()) {
                    _trace.println("apres hookup");
                }
                _DocumentManager.unstack();

            } else {

                alreadySubmit = false;
                _DocumentManager.MessageBox(
                    _Frame.getNLS("TitleMessageBox", ""),
                    _Frame.getNLS("DetailMessageBox", ""),
                    1);


            }

        }
    }

    /**
     * Builds one message body per ACL entry and sends them with the matching addresses. For an ACL
     * of two entries, email gets two addresses, right gets the two token names, and temp gets two
     * bodies in the same order, so index j of each vector belongs to the same user.
     */
    public void mailLaunch(CATDialog dial) {

        Vector temp = new Vector();
        Vector right = new Vector();


        Enumeration entries = this._acl.getEntries();
        while (entries.hasMoreElements()) {
            CATACL.Entry entry = (CATACL.Entry) entries.nextElement();
            // The entry's sid is looked up through the session to find that user's mail address.
            String sid = entry._sid;
            right.addElement(entry._st.getName());
            String em = _Frame.getSession().getPO().getUserFromID(sid).getMail();
            email.addElement(em);


        }

        String beginMessage = _Frame.getNLS("msg1", "");
        String secondMessage = _Frame.getNLS("msg2", "");
        String thirdMessage = _Frame.getNLS("msg22", "");
        String firstPortionLink = _Frame.getNLS("msg23", "");
        String secondPortionLink = _Frame.getNLS("msg24", "");

        String wsrUrl = CATServletManager.getURI(dial.getSession(), "portal");
        // Link text is msg23, then the portal servlet URI, then msg24.
        String urlWs = firstPortionLink + wsrUrl + secondPortionLink;

        // Common prefix: msg1, the title, msg2, the creator's user ID, msg22 and a space; each
        // body appends the entry's token name and the link.
        String msg = beginMessage + this.subjectInTextField + secondMessage + _Frame.getSession().getUserID() + thirdMessage + " " ;

        for (int j = 0; j < right.size(); j++) {

            String msgfinal = msg + right.elementAt(j) + urlWs;
            temp.addElement(msgfinal);

        }
        String messageBegin = _Frame.getNLS("msg3", "");

        String subjectln = messageBegin + this.subjectInTextField;

        if(_trace.isActivated())
        {
        	this._trace.println("vector msgmail="+temp);
        }
        if(_trace.isActivated())
        {
        	this._trace.println("vector email@="+email);
        }
        if(_trace.isActivated())
        {
        	this._trace.println("right: "+right);
        }

        try {

            ENOVMailLauncher _enovM = new ENOVMailLauncher(email, temp, subjectln, dial.getSession());
            _enovM.sendmail();
        } catch (IOException e) {
            _trace.printStackTrace(e);
        }
    }

    public void onACLModified(CATDialog dial, CATNotification notif, Object userData) {

    }


    public void onCreate(CATDialog dial, CATNotification notif, Object userData) {
        if (_trace.isActivated()) {
            _trace.println("ds le onCreate de WorkspaceCreate");
        }

        // Retrieve WID_FATHER from the document
        WID_FATHER = new String(CATUtilities.decodeBinary(CATDocumentManager.getDocument(dial)));
        if (_trace.isActivated()) {
            _trace.println("0000000000WID_FATHER00000000=" + WID_FATHER);
        }
        _TextField1.setMaxLength(510);
        // Only the read and write tokens are offered in the ACL editor.
        _ACLEditor.setTokens(new CATSecurityToken[]{_readAccess, _writeAccess});


    }

}
