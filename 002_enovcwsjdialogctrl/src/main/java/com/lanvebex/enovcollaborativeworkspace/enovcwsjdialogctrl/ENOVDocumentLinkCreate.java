/*
 * Adds a link document pointing at a URL, UNC path or other prefixed location to a workspace.
 * onCreate decodes the workspace id, sets the title, caps both field lengths and generates one
 * document id for the dialog. onSubmit re-reads both fields and validates the address. It then
 * creates the document under a link UID built from that id, sends a workspace notification and a
 * tree notification, and closes the dialog. onText and onText2 mirror the fields into the same
 * strings that onSubmit overwrites.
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
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;

import java.io.File;
import java.util.Vector;

public class ENOVDocumentLinkCreate {

	private static CATTrace _trace = CATTrace.getTrace("DocumentLinkCreate");
	
	/**
	 * Static, so one instance with null data is shared by every dialog through getWSNotification;
	 * onSubmit sends fresh instances carrying title and id instead.
	 */
	private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);

	public    CATDialogFrame  _DialogFrame;
	public    CATFrame _Frame;

	public    CATLabel   _ResultLabel;
	public    CATTextField   _onText;
	public    CATTextField   _onText2;

	private String TextInTextField  = "";
	private String TextInTextField2 = "";
	/**
	 * Generated once per dialog in onCreate and embedded in the link UID.
	 */
	private String DOCID = "";
	private String WSID;

	private String Title       = "";
	private String type = null;

   /**
	* Cancel the creation of the link
	*/
    public void onBack(CATDialog caller, CATNotification arg, Object data) {
    		CATDocumentManager.getDocumentManager(caller).unstack();
    }
    
    /**
     * Returns valid WS Notification.
     * @return ENOVWorkspaceNotification the ENOVWorkspaceNotification
     */
    public static ENOVWorkspaceNotification getWSNotification() {
    	return _updateWsNotification;
    }

   /**
	* Called when SUBMIT button is activated
	*/
	public void onSubmit( CATDialog caller, CATNotification arg, Object data ) {  
		
		TextInTextField = _onText.getText();
		TextInTextField2 = _onText2.getText();
		
		if( _trace.isActivated() )
			_trace.println("TextInTextField="+TextInTextField);
		
		if( _trace.isActivated() )
			_trace.println("TextInTextField2="+TextInTextField2);
		
		//Cannot have empty fields
		if (TextInTextField.equals("") || TextInTextField2.equals("")) {
			// An empty field shows a message and keeps the dialog open.
			_ResultLabel.setTitle(_ResultLabel.getNLS("Enter_Document_Name_Etc",""));
		}
		else {
			if( TextInTextField.startsWith("http://") || TextInTextField.startsWith("driver") || TextInTextField.startsWith("https://") || (TextInTextField.startsWith("\\\\") && !TextInTextField.equals("\\\\")) || TextInTextField.startsWith("vpm")|| TextInTextField.startsWith("ftp://")) {
				
				//checking if the local File exist
				File fileToSearch=new File(TextInTextField);
				// Existence is checked only for UNC paths, e.g. \\server\missing gives File_exist;
				// URLs and other prefixes pass unchecked.
				if(!TextInTextField.startsWith("\\\\")|| fileToSearch.exists()){
				
					String UserName = ""+_Frame.getSession().getUserID();
					
					PortalUID newLinkUID = PortalUID.getPortalUID("Workspace", "default","Reference#Document_ID#"+DOCID,"link");
					if( _trace.isActivated() )
						_trace.println("WSPortalUID : "+newLinkUID.toString());
					// The second field is the document name and the first is its address.
					PPRAccessFactory.getAccess().CreateDoc( newLinkUID.toString(), TextInTextField2, TextInTextField,WSID,UserName,"NOCHECK-OUT",null); 
				
					Vector wsData = new Vector();
					wsData.addElement(Title);
					wsData.addElement(WSID);
					CATHookup.getHookup(caller.getSession()).sendNotification(new ENOVWorkspaceNotification(wsData));
			
					PortalUID wsUID = PortalUIDServices.convertToUID(WSID);
					// Rebuilt from the workspace UID's own parts, so the tree notification targets
					// the workspace node.
					PortalUID docUID = PortalUID.getPortalUID(wsUID.getAdapter(), wsUID.getEnvironment(), wsUID.getID(), wsUID.getType());
					CATHookup.getHookup(caller.getSession()).sendNotification(new PPRTreeNotification(docUID,1));
	
					CATDocumentManager.getDocumentManager(caller).unstack();
				}
				else {
					_ResultLabel.setTitle(_ResultLabel.getNLS("File_exist","File or directory not exist"));
				}
			}
			else {
				_ResultLabel.setTitle(_ResultLabel.getNLS("Enter_valid_URL",""));
			}
				
		}
	} 

   /**
	* Create method
	*/
	public void onCreate( CATDialog caller, CATNotification arg, Object data ) {
		
		if( _trace.isActivated() )
			_trace.println("passage dans oncreate");

		_onText.setMaxLength(512);
		_onText2.setMaxLength(510);
		
        WSID = new String(CATUtilities.decodeBinary(CATDocumentManager.getDocument(caller)));

		// An empty or null workspace name keeps the frame's default title.
		Title=(String)PPRAccessFactory.getAccess().getAllFromWorkspace(WSID).get("RichAtt:Workspace_Name");

		if(Title!=null && !Title.equals("")) {
			_DialogFrame.setTitle(_DialogFrame.getNLS("Title","")+Title);
		}

		_ResultLabel.setTitle("");
		DOCID = GUIDGenerator.generate();
	}

   /**
	* Callback when the link address field changes
	*/
    public void onText( CATDialog caller, CATNotification arg, Object data ) {
        // onSubmit reads the field again, so this copy is only kept in step with typing.
        TextInTextField = _onText.getText();
    }

   /**
    * Callback when the second text field changes
    */
	public void onText2( CATDialog caller, CATNotification arg, Object data ) {
		if( _trace.isActivated() ) {
		    _trace.println("on passe dans onText2");
		}

	    TextInTextField2 = _onText2.getText();
	}
}
