/*
 * Turns a file uploaded through the dialog into a document record in a workspace, then bookmarks
 * the new document in that workspace. onCreate decodes the workspace id and sets the title. It
 * also reads administrator settings that decide whether upload bytes go to memory or to a per-user
 * temporary file. onActivateUpload opens that target stream for the upload button, and onUpload
 * proposes a name and extension from the chosen path. onSubmit sends a one-instance replica to the
 * workspace web service and bookmarks the returned id. The shared stream and temporary file are
 * released by deleteCache on cancel, before each new upload and after submit.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.document.PPRDocumentServices;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDialogFrame;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUploadButton;
import com.lanvebex.catjsystem.CATError;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsyreplica.AttributeDef;
import com.lanvebex.catjsystem.catjsyreplica.AttributeType;
import com.lanvebex.catjsystem.catjsyreplica.ClassDef;
import com.lanvebex.catjsystem.catjsyreplica.Instance;
import com.lanvebex.catjsystem.catjsyreplica.Replica;
import com.lanvebex.catjwsinfra.CATServiceException;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.exception.BookmarkException;
import com.lanvebex.enovcollaborativeworkspace.internal.BookmarkSecurityService;
import com.lanvebex.enovcollaborativeworkspace.services.BookmarkService;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.IdentifierArrayHolder;
import com.lanvebex.pprgenericws.Status;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.StringTokenizer;

/**
* This dialog controller creates a document from an uploaded file.
* The id of the workspace in which the document is created is given
* as the document of the dialog.
*/

public class ENOVDocumentCreate {

	private static CATTrace _trace = CATTrace.getTrace("DocumentCreate");

	/**
	 * Upload target: a ByteArrayOutputStream when the cache is off, a buffered stream to
	 * temporaryFileName when it is on, and null before onActivateUpload or after deleteCache.
	 */
	private OutputStream baos = null;

	private boolean historyCheck = false;

	/**
	 * Workspace id decoded in onCreate; used for the authorization check, the WID attribute and as
	 * the bookmark target.
	 */
	private String WSID;

	private String Title       = "";
	private String extensionFile = "";

	public    CATDialogFrame  _DialogFrame;
    
	public    CATFrame	      _Frame;
    public    CATLabel   	  _ResultLabel;
    public    CATTextField    _Name;
    public	  CATUploadButton _Upload;

	public ENOVDocumentCreate() {

	}

   /**
	* Cancel the creation of the document
	*/
    public void onBack(CATDialog caller, CATNotification arg, Object data) {
    	// Releasing the stream first means an abandoned upload leaves no temporary file behind.
    	deleteCache();
		CATDocumentManager.getDocumentManager(caller).unstack();
    }

   /**
	* Callback when the upload button is activated
	*/
	public void onActivateUpload( CATDialog caller, CATNotification arg, Object data ) { 
		_trace.println("onActivateUpload method");

		// Discards the previous upload's stream and file so a second activation starts from an
		// empty target.
		deleteCache();
		try {
			if( _cacheActivated ) {
				// _rootCache already ends with a separator and the user's subdirectory (see
				// onCreate), so each upload gets its own GUID-named file there.
				temporaryFileName = _rootCache+GUIDGenerator.generate();
				baos = new BufferedOutputStream(new FileOutputStream(new File(temporaryFileName)),4096);
			} else {
				baos    = new ByteArrayOutputStream();
			}
			
			_Upload.setTargetStream(baos);
			_Name.setText("");
		} catch( IOException e) {
			e.printStackTrace();
		}
	}

   /**
	* Upload local file
	*/
	public void onUpload( CATDialog caller, CATNotification arg, Object data ) { 
		String source = _Upload.getSource();
        
        // Nothing was chosen, so the name field is left untouched.
        if ( (source == null) || (source.equals("")) ) {
            return;
        }
		
		
		
		
                
        // Only the in-memory buffer can be sized here; an empty buffer means no bytes arrived, so
        // an error box is shown and no name is proposed.
        if(!_cacheActivated && ((ByteArrayOutputStream) baos).size()<=0) {
                CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(caller);
                CATPPRWidgetError error = new CATPPRWidgetError("DocumentCreate","no_found_document");
                if(documentManager!=null) {
                    documentManager.errorBox(error,"DocumentCreate",(1<<1));
                }
                return;
        }
        // The last backslash-separated token is the file name, e.g. C:\docs\report.pdf gives 3
        // tokens, 2 are skipped and report.pdf remains; a path without backslashes is one token
        // and is kept whole.
        StringTokenizer token = new StringTokenizer(source, "\\");
        int count = token.countTokens();
        int max = count - 1;
        for (int i=0;i<max;i++) {
            //Skip this part because it corresponds to the path of the selected file
            token.nextToken();
        }
        String filename = token.nextToken();
        int idx = source.indexOf(filename);
        if (idx != -1){
            source = source.substring(idx);
            extensionFile = PPRDocumentServices.getDocumentExtension(source);
            //We need to remove the extension for the document name
            if((extensionFile!= null) && (extensionFile.length() >0)) {
                // The character just before the extension is dropped as well, so report.pdf with
                // extension pdf becomes report; the sI > 0 guard keeps a name that begins with the
                // extension text.
                int sI = source.lastIndexOf(extensionFile);
                if( sI > 0 ) {
                    source = source.substring(0,sI-1);
                }
            }

            _Name.setText(source);
        }
    }

   /**
	* Callback when "Submit" button is activated
	*/
	public void onSubmit( CATDialog caller, CATNotification arg, Object data ) { 
		// An empty name returns silently, while a missing stream also shows an error box.
		if ( _Name.getText().equals("") || (baos == null) ) {
            if(baos == null) {
                CATDocumentManager documentManager = CATDocumentManager.getDocumentManager(caller);
                CATPPRWidgetError error = new CATPPRWidgetError("DocumentCreate","no_document_selected");
                if(documentManager!=null) {
                    documentManager.errorBox(error,"DocumentCreate",(1<<1));
                }
            }
            return;
        }
		
		try {
			// When not authorized, nothing is created, but the cache is still cleared and the
			// dialog closed below without a message.
			if( BookmarkSecurityService.isAuthorizedToCreateBookmark( caller.getSession(), PortalUID.getPortalUID(WSID) ) ) {
			
			// Web service name and session token of the Workspace adapter, both needed by
			// createObjects.
			String portalName = WSRegisterManager.getRegisterManager( caller.getSession() ).getWebServiceForAdapter( "Workspace" );
			SessionToken token = WSRegisterManager.getRegisterManager( caller.getSession() ).getSessionToken( "Workspace" );
			
			// One ClassDef with eight attributes describes the document, and a single instance of
			// it carries the values sent to the service.
			Replica replica = new Replica( "Document" );
			ClassDef def = replica.createClassDef( "Document" );
			
			AttributeDef nameDef = new AttributeDef( "DNAME", AttributeType.String );
			def.getAttributes().add( nameDef );
			AttributeDef ownerDef = new AttributeDef( "DOWNER", AttributeType.String );
			def.getAttributes().add( ownerDef );
			AttributeDef mimeTypeDef = new AttributeDef( "DMIMETYPE", AttributeType.String );
			def.getAttributes().add( mimeTypeDef );
			AttributeDef wsIdDef = new AttributeDef( "WID", AttributeType.String );
			def.getAttributes().add( wsIdDef );
			AttributeDef blobDef = new AttributeDef( "DBLOB", AttributeType.Binary );
			def.getAttributes().add( blobDef );
			AttributeDef checkDef = new AttributeDef( "DCHECK", AttributeType.String );
			def.getAttributes().add( checkDef );
			AttributeDef folderTypeDef = new AttributeDef( "FOLDERTYPE", AttributeType.String );
			def.getAttributes().add( folderTypeDef );
			AttributeDef filePathDef = new AttributeDef( "FILEPATH", AttributeType.String );
			def.getAttributes().add( filePathDef );
			
			Instance instance = def.createInstance();
			
			String UserName = ""+_Frame.getSession().getUserID();
			
			instance.setValue( nameDef, _Name.getText() );
			instance.setValue( ownerDef, UserName );
			instance.setValue( mimeTypeDef, extensionFile );
			instance.setValue( wsIdDef,  WSID );
			instance.setValue( checkDef, " " );
			// Content travels either inline as DBLOB bytes or as FILEPATH naming the temporary
			// file; the other attribute is left unset.
			if (!_cacheActivated) {
				instance.setValue( blobDef,((ByteArrayOutputStream)baos).toByteArray() );
			} else {
				instance.setValue( filePathDef, temporaryFileName );
			}
			
            // FOLDERTYPE is set to mynetwork only when there is no current node or its id starts
            // with root; otherwise it stays unset.
            PortalUID uid = (PortalUID)caller.getSession().getProperty("SetAsCurrentNode");
			if( uid == null || uid.getID().startsWith("root") ) {
				instance.setValue( folderTypeDef, "mynetwork" );
			}
	    	
			IdentifierArrayHolder idHolder = new IdentifierArrayHolder();
			
			PortalUID bookmarkUID = null;
            try {
			Status status = ((IPPRGenericServices2)CATServiceManager.getInstance().findService(portalName)).createObjects(token,replica,idHolder);
			
			String strStatus = (status == null) ? null : status.getStatus();
       		// Failure is detected by a case-insensitive search for "failed", so "Creation FAILED"
       		// matches; a null status counts as success and the ids are read.
       		if((strStatus != null) && (strStatus.toLowerCase().indexOf("failed")!=-1)) {
                // A failed status is traced and shown to the user
                _trace.println("createTemporaryCtxtWS error ="+strStatus);
                CATDocumentManager.getDocumentManager(caller).errorBox(new CATError("FavoritesDocumentCreate", strStatus), "ENOVDocumentCreate", (1 << 1));
             } else {
                 Identifier[] ids = idHolder.getValue();
                 // Only the first returned identifier becomes the bookmark target.
                 if( ids != null && ids.length > 0 ) {
                     String id = new String(ids[0].getIdentifier());
					 bookmarkUID = PortalUID.getPortalUID(id);
                     
                 }
             }
            } catch (CATServiceException e) {	
    			// After a service exception bookmarkUID stays null, so no bookmark is made, yet
    			// the dialog is still closed below.
    			CATDocumentManager
				.getDocumentManager(caller)
				.errorBox(
						new CATError("FavoritesDocumentCreate", e.getMessage()),
						"ENOVDocumentCreate", (1 << 1));
            	if( _trace.isActivated() ) {
                	_trace.printStackTrace(e);
            	}
            }			
			if (bookmarkUID != null) {
				PortalUID[] bookmarkUIDs = new PortalUID[1];
				bookmarkUIDs[0] = bookmarkUID;
				// May throw BookmarkException even though the document was already created.
				BookmarkService.bookmarkElement(caller.getSession(), PortalUID.getPortalUID(WSID), bookmarkUIDs);
			}
			}

			// The temporary file is deleted only after createObjects has returned, since FILEPATH
			// points at it during the call.
			deleteCache();
			CATDocumentManager.getDocumentManager(caller).unstack();
		} catch( BookmarkException ex ) {
			deleteCache();
			CATDocumentManager
				.getDocumentManager(caller)
				.errorBox(
						ex,
						"ENOVDocumentCreate", (1 << 1));
		}
		
		
	}

  /**
   * Create method
   */
	public void onCreate( CATDialog caller, CATNotification arg, Object data ) {

		_trace.println("onCreate Method");

		// The dialog's document holds the workspace id in encoded binary form.
		WSID = new String(CATUtilities.decodeBinary(CATDocumentManager.getDocument(caller)));

		Title=(String)PPRAccessFactory.getAccess( caller.getSession() ).getAllFromWorkspace(WSID).get("RichAtt:Workspace_Name");
		
		// With no workspace name, the generic TitleHome text is used instead of Title plus the
		// name.
		if( Title == null ) {
			_DialogFrame.setTitle(_DialogFrame.getNLS("TitleHome",""));
		} else {
			_DialogFrame.setTitle(_DialogFrame.getNLS("Title","")+Title);
		}

		_ResultLabel.setTitle("");
		
		 // look if the upload cache is activated: uploads are then written to temporary files
        try {
        	// A copy of the session environment pointed at the Administrator setting path, so the
        	// cache options come from administrator settings with UploadCacheTmp defaulting to
        	// false.
        	CATEnvironment env = new CATEnvironment(caller.getSession().getEnv().getName());
        	env.setValue("CATUserSettingPath","Administrator");
        	CATSetting setting = new CATSetting(env, true);
  	        _cacheActivated = setting.getBoolean("WorkspaceDBConfig","UploadCacheTmp", false);
  	        if (_cacheActivated) {
            	_rootCache = setting.getString("WorkspaceDBConfig","UploadCacheDir", "");
            	// An empty directory setting turns the cache off again.
            	if (_rootCache.length()==0) {
            		_cacheActivated = false;
            	} else {
  	        	String fileSeparator = System.getProperty("file.separator");
  	        	// A separator is appended only when missing; e.g. /tmp/up with user id u1 ends as
  	        	// /tmp/up/u1/.
  	        	if( !(_rootCache.endsWith("/") || _rootCache.endsWith("\\")) ) {
  	        		_rootCache = _rootCache+fileSeparator;
  	        	}
  	        	try {
  	        		String userName = _rootCache+""+ caller.getSession().getUserID();
  	        		File file = new File(userName);
  	        		if (!file.exists()){
  	        			// The mkdir result is not checked; on SecurityException the root stays
  	        			// without the user subdirectory.
  	        			file.mkdir();
  	        		}
  	        		_rootCache = userName+fileSeparator;
  	        	} catch (SecurityException se) {
  	        		System.err.println("Impossible to create Temporary file User["+caller.getSession().getUserID()+"]");
  	        	}
            	}
  	        	if( _trace.isActivated() ) {
  	        		_trace.println("_rootCache used "+ _rootCache);
  	        	}
  	        }
        } catch (Exception e) {
        	e.printStackTrace();
        }

	}
    
    /**
     * Set only in onCreate; onActivateUpload and onSubmit must see the same value, because it
     * decides both the stream type and the cast in onSubmit.
     */
    boolean _cacheActivated = false;
    //Temporary File
    String temporaryFileName = null;
    //Root Directory File
    String _rootCache = "";
    
    /**
     * Closing flushes a buffered file stream; close errors are ignored.
     */
    private void deleteCache() {	
		if( baos != null ) {
			try {
				baos.close();
				baos = null;
			} catch( Exception e ) {
				
			}
		}
		// Repeated so baos is null even when close threw.
		baos = null;
        if( _cacheActivated ) {
            if (temporaryFileName!=null) {
                // A failed delete only prints a warning, and the name is cleared anyway so the
                // file is not retried.
                if (!((new File(temporaryFileName)).delete())) {
                    System.err.println("Warning Impossible to delete the temporary file");
                }
                temporaryFileName = null;
            }
        }	
    }
}
