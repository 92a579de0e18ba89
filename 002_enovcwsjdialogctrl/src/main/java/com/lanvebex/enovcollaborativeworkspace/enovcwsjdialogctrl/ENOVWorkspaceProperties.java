/*
 * Edits a workspace's name and access list, saves both, and mails users who were newly granted
 * access. onCreate loads the workspace's property map and decodes its stored ACL into _acl. It
 * then snapshots each entry's login, mail and right name into the *_old vectors and hands _acl to
 * the ACL editor, limited to read and write tokens. onSubmit rejects an empty name with a message
 * box. Otherwise it renames the workspace if the name changed, stores the ACL, runs mailLaunch,
 * notifies listeners of the parent workspace, refreshes that tree node and closes the page.
 * mailLaunch compares the editor's current ACL with the snapshot by login to find additions.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBJdialog.PPRTreeNotification;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogFrame;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyadmin.CATACLEditor;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVMailLauncher;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Vector;

public class ENOVWorkspaceProperties {
    private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);


    private boolean debug=false;
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceProperties");
    public CATDialogFrame _DialogFrame;
    public CATFrame _Frame;
    public CATTextField _WSNameTextField;
    public CATButton _CancelBtn;
    public CATButton _SubmitBtn;
    public CATDialog Dialog=null;

    /**
     * Snapshot of the ACL as loaded in onCreate: logins, mail addresses and right names at the
     * same index per entry. mailLaunch treats any login absent here as newly added.
     */
    private Vector list_user_old = new Vector();
    private Vector list_mail_old = new Vector();
    private Vector list_right_old = new Vector();
    /**
     * Filled by mailLaunch with only the new entries. The three vectors stay index-aligned, so
     * added_mail[i] receives the body built from added_right[i].
     */
    private Vector added_usr = new Vector();
    private Vector added_mail = new Vector();
    private Vector added_right = new Vector();
    private Vector _list= new Vector();

    private CATACL _acl=null;
    private Vector email= new Vector();

    public CATACLEditor _ACLEditor;
    private OutputStream oStream=null;

        private String WSID;
    private ENOVMap WSProperties= new ENOVMap();
        private boolean historyCheck=false;

        private Vector name=new Vector();
        private Vector newName=new Vector();
        private String Workspace_Name = "";
        private String WSNewName = "";
        /**
         * The only two tokens the ACL editor offers; onCreate sets them before handing over the
         * ACL.
         */
        private CATSecurityToken _readAccess  = CATSecurityToken.get ("Read Access");
        private CATSecurityToken _writeAccess = CATSecurityToken.get ("Write Access");
        private String _CallingPage;


    public ENOVWorkspaceProperties() {

    }


  public void onCreate ( CATDialog source,
                            CATNotification event,
                            Object userData ) {
      Dialog=source;
      // A fresh empty ACL. If decoding the stored ACL fails below, the editor still receives this
      // empty list and the snapshot stays empty.
      _acl=new CATACL();
      _ACLEditor. setTokens ( new CATSecurityToken[] { _readAccess,_writeAccess } );
      if(_trace.isActivated()) {
		debug=true;
	}
     if((source.getSession().getProperty("CallingPage")!=null)){
        _CallingPage=(String)source.getSession().getProperty("CallingPage");
        }

        CATDocumentManager dm = CATDocumentManager.getDocumentManager (_Frame);
        // WSID is the binary-decoded ID held by the dialog's document; it keys the property map
        // and every later update.
        WSID = new String(CATUtilities.decodeBinary(dm.getDocument(source)));
        WSProperties=PPRAccessFactory.getAccess().getAllFromWorkspace(WSID);

        try{
            ENOVBLOBUtil blobUtil=new ENOVBLOBUtil(debug);

            if(_trace.isActivated())
                _trace.println("avant sc.getArgs");

            String args = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_ACL");
            if(_trace.isActivated())
                _trace.println("aclFile="+args);

        ByteArrayInputStream aStream=blobUtil.Decode_in_FileInputStream1Time(args);

            _acl.unstream(aStream);


            aStream.close();

        }catch(Exception e){
	
          // Any exception while reading the ACL is only logged; the dialog still opens with the
          // name filled in.
          _trace.printStackTrace(e);
        }
        Workspace_Name = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_Name");
        _DialogFrame.setTitle(_DialogFrame.getNLS("Title","")+Workspace_Name);
        _WSNameTextField.setText(PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_Name"));

        // Snapshot the loaded ACL before the editor can change it. Each entry's security ID is
        // resolved through the session's user directory twice: once for the login and once for the
        // mail.
        Enumeration e = _acl.getEntries();
        CATACL.Entry entry;
        while (e.hasMoreElements()){
           entry=(CATACL.Entry) e.nextElement();
	   list_user_old.addElement(source.getSession().getPO().getUserFromID(entry._sid).getLogin());
	   list_mail_old.addElement(source.getSession().getPO().getUserFromID(entry._sid).getMail());
	   list_right_old.addElement(entry._st.getName());
        }
        _ACLEditor.setACL(_acl);
  }
 
  public  void onSubmit ( CATDialog source,
                         CATNotification event,
                         Object userData ) {

    CATDocumentManager dm = CATDocumentManager.getDocumentManager (source);
        // An empty name cancels the whole submit. Nothing is renamed, saved or mailed, and the
        // page stays open with a message box.
        WSNewName= _WSNameTextField.getText();
        if(!(WSNewName.equals(""))){
      if(_trace.isActivated())
          _trace.println("WSNewName = "+WSNewName);
      if(_trace.isActivated())
          _trace.println("_acl = "+_acl);
        // The rename call is made only when the text differs from the name loaded in onCreate. For
        // example, loading "Alpha" and submitting "Alpha" skips it.
        if(!WSNewName.equals(PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_Name")))
           PPRAccessFactory.getAccess().UpdateWSName(WSID, WSNewName);
        try{
	  // If streaming into the byte buffer raises IOException, the ACL update and mailLaunch are
	  // skipped. A rename already done stays, and the notifications below still go out.
	  oStream = new ByteArrayOutputStream();
        _acl.stream(oStream);
	  oStream.flush();
          oStream.close();
          // The stored ACL is the _acl object itself; the streamed bytes are not read here.
          PPRAccessFactory.getAccess().UpdateWSACL(WSID, _acl);
        if(_trace.isActivated())
        _trace.println("Vector name="+name);
        // mailLaunch uses the WSNewName read above, so it must run after the text field is read.
        mailLaunch(source);

        }catch(IOException e){
	
          _trace.printStackTrace(e);
        }

  // The logged-in user's ID, as text, is used to look up this workspace's parent for that user.
  String LoginUser=""+_Frame.getSession().getUserID();
  String myParentUid=""+ PPRAccessFactory.getAccess().getWS_FatherFromWS_Child(WSID,LoginUser);
  if(_trace.isActivated())
      _trace.println("WSID : "+ WSID);
  // Notification payload: index 0 is an empty string and index 1 is the parent workspace ID.
  Vector v= new Vector();
  v.addElement("");
  v.addElement(myParentUid);
  CATHookup.getHookup (source.getSession()).
          sendNotification(new ENOVWorkspaceNotification(v));
  // The parent ID is converted to a PortalUID, and a tree notification with operation code 1 is
  // sent for that node.
  PortalUID realId= PortalUIDServices.convertToUID(myParentUid);
          int opCode=1;
          CATHookup.getHookup (source.getSession()).sendNotification(new PPRTreeNotification(realId,opCode));
      	  if(_trace.isActivated())
              _trace.println("apres hookup");
  		  // The page closes only on the non-empty-name path.
  		  dm.unstack();
    }
    else
       dm.MessageBox(_Frame.getNLS("TitleMessageBox",""),
                     _Frame.getNLS("DetailMessageBox",""),
                       1);

  }


            // Sends a notification mail to the users newly added to the ACL
            public void mailLaunch( CATDialog source){
                  // Rereads the ACL from the editor so the comparison sees the user's edits, and
                  // stores it back in _acl.
                  _acl=_ACLEditor.getACL();

                  Enumeration e = _acl.getEntries();
                  String uid;
                  CATACL.Entry entry;
                  Vector list_user = new Vector();
                  Vector list_mail = new Vector();
                  Vector list_right = new Vector();
                  // Builds the current login, mail and right lists in entry order, index-aligned
                  // like the *_old snapshot.
                  while (e.hasMoreElements()){
                   entry=(CATACL.Entry) e.nextElement();
                   uid=entry._sid;
                   list_right.addElement(entry._st.getName());
	   	   list_user.addElement(source.getSession().getPO().getUserFromID(uid).getLogin());
	   	   list_mail.addElement(source.getSession().getPO().getUserFromID(uid).getMail());
                  }

                  // Starts from full copies and removes every entry whose login was already
                  // present. Example: old logins [ann, bob] and current [ann, cy, bob] give i=2
                  // bob removed, i=1 cy kept, i=0 ann removed. That leaves added_usr [cy] with
                  // cy's mail and right.
                  added_usr= (Vector)list_user.clone();
                  added_mail= (Vector)list_mail.clone();
                  added_right= (Vector)list_right.clone();
                  // walk backwards so that removing by index keeps the three lists aligned
                  for(int i=list_user.size()-1;i>=0;i--){
                    for(int j=0;j<list_user_old.size();j++)
                    if(((String)list_user.elementAt(i)).equals((String)list_user_old.elementAt(j))){
                      // The break stops at the first match, so each current entry is removed at
                      // most once even if a login repeats in the old list.
                      added_usr.removeElementAt(i);
                      added_mail.removeElementAt(i);
                      added_right.removeElementAt(i);
                      break;
                    }
                  }

                  Vector body_list= new Vector();
                  String msg1,msg3,msg4,msg23,msg24,msg25, body="body_init",bodypart="",subject="";


                   msg1= _Frame.getNLS("msg1","");

                   msg3= _Frame.getNLS("msg3","");

                   msg4= _Frame.getNLS("msg4","");

                   msg23= _Frame.getNLS("msg23","");
	

                   msg24=_Frame.getNLS("msg24","");
	
                    // Closing part of every body: msg23, then this session's portal URI, then
                    // msg24.
                    bodypart= msg23+CATServletManager.getURI( source.getSession(), "portal" )+msg24;

                    // Body prefix: msg1, the new workspace name, msg3, the submitting user's ID,
                    // then msg4. Each recipient's right name goes between this prefix and
                    // bodypart.
                    body =  msg1 + WSNewName + msg3 + "" + _Frame.getSession().getUserID() + msg4;

                   msg25=_Frame.getNLS("msg25","");

	  	       subject= msg25 + WSNewName;

                  // One body per added entry, so body_list[i] lines up with added_mail[i].
                  for(int i=0;i<added_right.size();i++){
          	      body_list.addElement(body+added_right.elementAt(i)+bodypart);
          	  }

          try{
            ENOVMailLauncher mailer;
            // No mail is sent when nobody was added; a send failure is only logged.
            if( added_mail.size() > 0 ) {
                    mailer = new ENOVMailLauncher(added_mail,body_list,subject,source.getSession());
                    mailer.sendmail();
            }

          } catch(IOException ex){

               _trace.printStackTrace(ex);
          }

            }

  public  void onCancel ( CATDialog source,
                         CATNotification event,
                         Object userData ) {

    CATDocumentManager dm = CATDocumentManager.getDocumentManager (source);
      if(_trace.isActivated())
          _trace.println("WSID : "+ WSID);
    		  // Leaves the page without saving name or ACL changes.
    		  dm.unstack();

  }

  public  void onACLModified ( CATDialog source,
                               CATNotification event,
                               Object userData )                    { 
    // Editor changes are only traced here; mailLaunch reads them from the editor at submit time.
    if ( _trace.isActivated() )
    	_trace.println ( "The ACL has been modifed" );
                            }
}
