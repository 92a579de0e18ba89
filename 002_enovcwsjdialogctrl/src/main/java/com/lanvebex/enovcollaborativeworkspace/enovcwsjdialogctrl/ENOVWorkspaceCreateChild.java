/*
 * Dialog controller that creates a child workspace under a parent whose ID is read from the
 * dialog's document, starting from the parent's settings. onCreate decodes the parent ID and loads
 * the parent's properties. It uses them to show the parent's name in the frame title and to
 * prefill the ACL editor with the parent's stored ACL. onSubmit depends on those fields: it
 * creates the child with a new portal UID, emails the users in the ACL and sends notifications
 * carrying the parent's name and UID. It then unstacks the document, and the alreadySubmit flag
 * makes repeated submits do nothing.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBJdialog.PPRTreeNotification;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogFrame;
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
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVMailLauncher;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ENOVWorkspaceCreateChild extends CATUserDialog {

    // notif workspace
    private static ENOVWorkspaceNotification _updateWsNotification;

    // trace
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceCreateChild");
    /**
     * Becomes true in onCreate when tracing is active and is then passed to ENOVBLOBUtil.
     */
    private boolean debug = false;


    // constructeur
    public ENOVWorkspaceCreateChild() {

    }

    public ENOVWorkspaceCreateChild(CATDialog iParent, String iName) {
        super(iParent, iName, "ENOVWorkspaceCreateChild");
    }

    public CATDialogFrame _DialogFrame;
    public CATACLEditor _ACLEditor;
    public CATFrame _Frame;


    /**
     * Set in onCreate to the dialog it received.
     */
    public CATDialog Dialog = null;
    public CATTextField _TextField1;
    private String subjectInTextField = "";
    private CATACL _acl = null;

    private OutputStream oStream = null;

    private String WID_FATHER;

    /**
     * Parent workspace properties, replaced in onCreate by the access layer's result and read for
     * the name and stored ACL.
     */
    private ENOVMap WSProperties = new ENOVMap();

    private Vector email = new Vector();

    private boolean historyCheck = false;
    /**
     * Becomes true on the first submit and is cleared only when the title is empty, so later
     * clicks do nothing.
     */
    private boolean alreadySubmit = false;

    private CATSecurityToken _readAccess = CATSecurityToken.get("Read Access");
    private CATSecurityToken _writeAccess = CATSecurityToken.get("Write Access");

    /**
     * Parent workspace's "Workspace_Name" value; shown in the frame title and sent as the first
     * payload element.
     */
    private String Title = "";



    public static ENOVWorkspaceNotification getWSNotification() {
        return _updateWsNotification;
    }

    static {
        _updateWsNotification = new ENOVWorkspaceNotification(null);
    }

    public void onClose(CATDialog dial, CATNotification notif, Object userData) {
        CATDocumentManager _DocumentManager = CATDocumentManager.getDocumentManager(dial);
        _DocumentManager.unstack();
    }


    /**
     * Holds the value returned by the creation call.
     */
    private String WSID = null;

    public void onSubmit(CATDialog dial, CATNotification notif, Object userData) {
        if (!alreadySubmit) {

            if (_trace.isActivated()) {
                _trace.println("ds le on submit");
            }

            alreadySubmit = true;

            this.subjectInTextField = _TextField1.getText();
            CATDocumentManager _DocumentManager = CATDocumentManager.getDocumentManager(dial);

            // An empty title shows a message box and clears the flag so the user can submit again.
            if (!subjectInTextField.equals("")) {

                _acl = _ACLEditor.getACL();

                String userId = "" + _Frame.getSession().getUserID();

                try {

                    if (_trace.isActivated()) {
                        _trace.println("Ds onSave");
                    }
                    // If streaming or creation throws an IOException, the flush, close and mail
                    // are skipped; the notifications and unstack after the try still run.
                    oStream = new ByteArrayOutputStream();
                    _acl.stream(oStream);


                    String id = GUIDGenerator.generate();
                    
                        // The new ID's key is "Workspace#Workspace_ID#" followed by a freshly
                        // generated GUID.
                        PortalUID _pidUID = PortalUID.getPortalUID("Workspace", "default", "Workspace#Workspace_ID#"+id, "Workspace");
                        
                        WSID = PPRAccessFactory.getAccess().CreateWSChildWithWID(subjectInTextField, userId, _acl, WID_FATHER, _pidUID.toString(), "1");

                    //
                    // Closing stream
                    //

                    oStream.flush();
                    oStream.close();

                    // Mail is sent only once creation has returned and the stream is closed.
                    mailLaunch(dial);


                } catch (IOException e) {
                    _trace.printStackTrace(e);
                }
                
                // Computed outside the try, so the parent node is refreshed even when creation
                // failed.
                PortalUID _pUIDWIDFather = PortalUIDServices.convertToUID(WID_FATHER);
                
                // Payload is the parent name followed by the parent UID string; a parent named
                // "Design" gives ["Design", UID string].
                Vector WStitle_vect = new Vector();
                WStitle_vect.addElement(this.Title);
                WStitle_vect.addElement(_pUIDWIDFather.toString());
                
                CATHookup.getHookup(dial.getSession()).sendNotification(new ENOVWorkspaceNotification(WStitle_vect));
                CATHookup.getHookup(dial.getSession()).sendNotification(new PPRTreeNotification(_pUIDWIDFather ,1));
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
     * Sends one message per ACL entry: the entry's token name and the portal link are appended to
     * a common prefix, and addresses and bodies are kept in parallel vectors so index j of each
     * refers to the same user. The email field is appended to and not cleared.
     */
    public void mailLaunch(CATDialog dial) {

        Vector temp = new Vector();
        Vector right = new Vector();


        Enumeration entries = this._acl.getEntries();
        while (entries.hasMoreElements()) {
            CATACL.Entry entry = (CATACL.Entry) entries.nextElement();
            String sid = entry._sid;
            right.addElement(entry._st.getName());
            // The entry's sid is looked up through the session to find that user's mail address.
            String em = _Frame.getSession().getPO().getUserFromID(sid).getMail();
            email.addElement(em);


        }

        String beginMessage = _Frame.getNLS("msg1", "");
        String secondMessage = _Frame.getNLS("msg2", "");
        String thirdMessage = _Frame.getNLS("msg22", "");
        String firstPortionLink = _Frame.getNLS("msg23", "");
        String secondPortionLink = _Frame.getNLS("msg24", "");

        String wsrUrl = CATServletManager.getURI(dial.getSession(), "portal");
        String urlWs = firstPortionLink + wsrUrl + secondPortionLink;


        // Prefix is msg1, the title, msg2, the creator's user ID, msg22 and a space.
        String msg = beginMessage + this.subjectInTextField + secondMessage + _Frame.getSession().getUserID() + thirdMessage + " " ;

        for (int j = 0; j < right.size(); j++) {

            String msgfinal = msg + right.elementAt(j) + urlWs;
            temp.addElement(msgfinal);

        }
        String messageBegin = _Frame.getNLS("msg3", "");

        String subjectln = messageBegin + this.subjectInTextField;

        if (_trace.isActivated()) {
            this._trace.println("vector msgmail="+temp);
        }
        if (_trace.isActivated()) {
            this._trace.println("vector email@="+email);
        }
        if (_trace.isActivated()) {
            this._trace.println("right: "+right);
        }

        // Mail failures are only traced; the created workspace is left in place.
        try {

            ENOVMailLauncher _enovM = new ENOVMailLauncher(email, temp, subjectln, dial.getSession());
            _enovM.sendmail();
        } catch (IOException e) {
            _trace.printStackTrace(e);
        }
    }

    public void onACLModified(CATDialog dial, CATNotification notif, Object userData) {

    }

    /**
     * The order matters here: the parent ID is needed to fetch the properties, and the properties
     * are needed for the title and the ACL.
     */
    public void onCreate(CATDialog dial, CATNotification notif, Object userData) {
        Dialog = dial;

        // A fresh empty ACL means the editor still gets an ACL if the parent's ACL cannot be
        // decoded.
        _acl = new CATACL();
        _ACLEditor.setTokens(new CATSecurityToken[]{_readAccess, _writeAccess});

        _TextField1.setMaxLength(512);

        if (_trace.isActivated()) {
            this.debug = true;
        }





        // The document's binary contents are decoded into the parent workspace ID string.
        WID_FATHER = new String(CATUtilities.decodeBinary(CATDocumentManager.getDocument(dial)));


        if(_trace.isActivated())
        {
        	this._trace.println("WID_FATHER="+this.WID_FATHER);
        }


        this.WSProperties = PPRAccessFactory.getAccess().getAllFromWorkspace(WID_FATHER);
        
        this.Title = PPRAccessFactory.getAccess().getArgs(this.WSProperties, "Workspace_Name");

        // Frame title is the NLS "Title" text followed by the parent's name.
        _DialogFrame.setTitle("" + _DialogFrame.getNLS("Title", "") + this.Title);


        // Any exception while decoding is only traced, and the editor then receives the ACL in
        // whatever state it reached.
        try {
            ENOVBLOBUtil blobUtil = new ENOVBLOBUtil(this.debug);
			String aclFile = PPRAccessFactory.getAccess().getArgs(this.WSProperties, "Workspace_ACL");
		
			if(_trace.isActivated())
			{
			this._trace.println("aclFile="+aclFile);
			}
		
		    
            // The stored "Workspace_ACL" value is decoded into a byte stream and unstreamed into
            // _acl.
            ByteArrayInputStream aclBAIS = blobUtil.Decode_in_FileInputStream1Time(aclFile);
            this._acl.unstream(aclBAIS);
            aclBAIS.close();
        } catch (Exception e) {
            _trace.printStackTrace(e);
        }
        // Prefilling the editor makes the child start with the parent's permissions; onSubmit
        // reads them back through getACL.
        this._ACLEditor.setACL(this._acl);
    }
}
