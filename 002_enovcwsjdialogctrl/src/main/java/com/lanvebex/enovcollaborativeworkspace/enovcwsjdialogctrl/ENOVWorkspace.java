/*
 * Shows the child workspaces and documents of one workspace in a single two-column table, and
 * turns toolbar, context-menu and double-click events into stacked pages, backend calls through
 * PPRAccessFactory.getAccess() or URL windows. WSID names the current workspace. modeWorkspaceHome
 * and modeDocumentList set WSID, mode and the toolbar command set, and initializeTable then
 * refills the parallel name, id and owner vectors that the nested TableModel reads row by row.
 * Child workspaces take rows 0 to workspace_size-1, and documents follow, offset by
 * workspace_size. Write actions reload or reuse the workspace ACL and owner, and allow the action
 * when the ACL grants write access or the user owns the workspace. Navigation and deletions are
 * broadcast as ENOVWorkspaceNotification through the session's CATHookup.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATCellActionNotification;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATSimpleMenuModel;
import com.lanvebex.catjdialog.CATSize;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTableModel;
import com.lanvebex.catjdialog.CATTableModelCtxMenuEx;
import com.lanvebex.catjdialog.CATTableModelTypeEx;
import com.lanvebex.catjdialog.CATTableModelTypeExCollab;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Keeps all navigation state in instance fields, so the mode methods, initializeTable and the
 * action handlers all work on the same WSID, ACL and vectors, and their order of calls decides
 * what the table and toolbar show.
 */
public class ENOVWorkspace extends PPRWidgetDialog
{

    /**
     * Declares no registry actions. The dialog's commands reach it through onToolbar, onCellMenu
     * and onDoubleClickCell.
     */
    public ActionDescription[] getSupportedActions()
    {
    	return null;
    }

    /**
     * Hands out the single static notification object, which was built with a null payload. It is
     * not the one modeDocumentList sends, because that method builds a new notification carrying
     * the name and id each time.
     */
    public static ENOVWorkspaceNotification getWSNotification()
    {
        return _updateWsNameNotification;
    }
    /**
     * Static, so every ENOVWorkspace instance shares this one object.
     */
    private static ENOVWorkspaceNotification _updateWsNameNotification = new ENOVWorkspaceNotification(null);
    /**
     * Reads this dialog's vectors directly, so it shows whatever the last initializeTable call
     * loaded.
     */
    public TableModel _model;
    private CATDialog dSource;
    /**
     * Copied from the session property "CallingPage". The value "WorkspaceHome" makes the
     * constructor open the home workspace at once.
     */
    private String _CallingPage;
    /**
     * Stored attributes of the current workspace, read back with getArgs. A null result from
     * getAllFromWorkspace is treated as a deleted workspace.
     */
    private ENOVMap WSProperties;
    /**
     * Either "Home" or the id of the workspace that navigation started from. When WIDSet is true,
     * onBack never climbs above it.
     */
    private String WIDFirst;
    /**
     * Id of the workspace being shown, kept as a string. Its bytes, encoded by
     * CATUtilities.encodeBinary, are the parameter of every page stacked from here.
     */
    private String WSID;
    private String WName;
    /**
     * Holds "Home" or "NotHome". In "Home" mode, onCreate, onAddDoc and onAddLink stack their page
     * without any ACL or owner check.
     */
    private String mode;
    /**
     * document_id, document_path, document_name and document_check are parallel: index k in each
     * describes the same document, and table row workspace_size + k shows it.
     */
    private Vector document_id;
    private Vector document_path;
    private Vector document_name;
    private Vector document_check;
    /**
     * workspace_name, workspace_id and workspace_ownerid are parallel, and index k is also table
     * row k.
     */
    private Vector workspace_name;
    private Vector workspace_id;
    private Vector workspace_ownerid;
    /**
     * Number of visible child workspaces, and the row offset of the first document. With 3
     * workspaces and 2 documents, rows 0 to 2 are workspaces, and row 4 maps to document index 4 -
     * 3 = 1.
     */
    public int workspace_size;
    /**
     * Set to 1 only when modeDocumentList leaves the home workspace, so that the next toolbar
     * choice is _fromHomeCommands.
     */
    public int desactivateBack;
    /**
     * ACL of the current workspace, rebuilt from the stored BLOB by modeDocumentList, onCreate and
     * onAddLink. onAddDoc and onDelete use whatever was loaded last.
     */
    private CATACL _acl;
    /**
     * Scratch ACL rebuilt for each child in initializeTable when the user does not own that child.
     */
    private CATACL _aclWSChild;
    /**
     * Session user id as a string. It is compared with the Workspace_OwnerID values to grant owner
     * rights.
     */
    private String UID;
    private WSContextualMenu newmenumodel;
    /**
     * User object looked up from UID. It is the subject of every isAuthorized check.
     */
    private CATIUser sid;
    private static CATTrace _trace = CATTrace.getTrace("Workspace");
    /**
     * True after setWIDFirst receives a workspace id other than "Home". This pins WIDFirst as the
     * top of Back navigation.
     */
    public boolean WIDSet;
    public ENOVWorkspaceTreeModel _treeModel;
    public CATFrame _Frame;
    public CATTable _Content;
    public CATMenuModel _menu;
    public String _DelToolbar;
    public String _AddDocToolbar;
    public String _AddDocLinkToolbar;
    public String _RefreshToolbar;
    public String _ShowHideToolbar;
    public String _HistoryToolbar;
    public String _BackToolbar;
    public String _HomeToolbar;
	public String _CreateWSToolbar;
    private boolean historyCheck;
	private PortalUID WSPortalUID = null;
    /**
     * The five state-specific command sets. _commands is the one currently shown, and
     * initializeTable rebuilds _menu from it.
     */
    public String _workspaceCommands[];
    public String _belowStartCommands[];
    public String _homeCommands[];
    public String _startCommands[];
    public String _fromHomeCommands[];
    public String _commands[];
    /**
     * Access tokens looked up by name. Write access gates create, add and delete, and read or
     * write access makes a child workspace visible.
     */
    private CATSecurityToken _readAccess;
    private CATSecurityToken _writeAccess;
    /**
     * Space-separated names of the selected workspaces that still have children. It is rebuilt on
     * each onDelete and blocks the deletion when it is non-empty.
     */
    private String Reliquat;
    /**
     * Follows the trace switch and is passed to each ENOVBLOBUtil that decodes an ACL.
     */
    private boolean debug = false;
    /**
     * Owner id of the current workspace. When it equals UID, the ACL check is bypassed.
     */
    private String WOWNER;
    private ENOVContainer WsChildselected;

    /**
     * The order of steps matters: the NLS labels must exist before the command arrays copy them,
     * and _menu, _model and the _Content wiring must be in place before modeWorkspaceHome, which
     * calls initializeTable.
     */
    public ENOVWorkspace(CATDialog dSource, String winName)
    {
        super(dSource, winName, "Workspace");
        mode = "";
        _CallingPage = "";
        historyCheck = false;
        WSProperties = new ENOVMap();
        workspace_size = 0;
        desactivateBack = 0;
        _acl = null;
        _aclWSChild = null;
        sid = null;
        _readAccess = CATSecurityToken.get("Read Access");
        _writeAccess = CATSecurityToken.get("Write Access");
        _treeModel = null;
        newmenumodel = null;
        
        WsChildselected = new ENOVContainer();
        Reliquat = "";
        
        WIDSet = false;
        
        _CreateWSToolbar   = _Frame.getNLS("Create","Create");
        _DelToolbar   = _Frame.getNLS("Delete","Delete");
        _AddDocToolbar = _Frame.getNLS("AddDoc","AddDoc");
        _AddDocLinkToolbar = _Frame.getNLS("AddLink","AddLink");
        _RefreshToolbar    = _Frame.getNLS("Refresh","Refresh");
        _ShowHideToolbar    = _Frame.getNLS("ShowHide","ShowHide");
 		_BackToolbar    = _Frame.getNLS("Back","Back");
 		_HomeToolbar    = _Frame.getNLS("Home","Home");

		// The five sets list the same commands, in onToolbar's order. The code chooses among them
		// by navigation state, so editing one set changes the toolbar only in that state.
		_workspaceCommands = new String[] {_CreateWSToolbar,_DelToolbar,_AddDocToolbar,_AddDocLinkToolbar,_RefreshToolbar,_ShowHideToolbar,_BackToolbar,_HomeToolbar};
	    _belowStartCommands = new String[] {_CreateWSToolbar,_DelToolbar,_AddDocToolbar,_AddDocLinkToolbar,_RefreshToolbar,_ShowHideToolbar,_BackToolbar,_HomeToolbar};
		_homeCommands = new String[] {_CreateWSToolbar,_DelToolbar,_AddDocToolbar,_AddDocLinkToolbar,_RefreshToolbar,_ShowHideToolbar,_BackToolbar,_HomeToolbar};
		_startCommands = new String[] {_CreateWSToolbar,_DelToolbar,_AddDocToolbar,_AddDocLinkToolbar,_RefreshToolbar,_ShowHideToolbar,_BackToolbar,_HomeToolbar};
		_fromHomeCommands = new String[] {_CreateWSToolbar,_DelToolbar,_AddDocToolbar,_AddDocLinkToolbar,_RefreshToolbar,_ShowHideToolbar,_BackToolbar,_HomeToolbar};

        this.dSource = dSource;
        // Subscribes onHookup to the notification returned by
        // ENOVDocumentLinkCreate.getWSNotification(), so a workspace id sent there makes this
        // dialog reload its table.
        CATHookup.getHookup(dSource.getSession()).addCallback(ENOVDocumentLinkCreate.getWSNotification(), this, "onHookup", null);

        if(_trace.isActivated())
            debug = true;

        document_id = new Vector();
        document_path = new Vector();
        document_name = new Vector();
        document_check = new Vector();
        workspace_name = new Vector();
        workspace_id = new Vector();
        workspace_ownerid = new Vector();

		// Concatenation with the empty string turns the session user id into a String, whatever
		// its declared type.
		UID = _Frame.getSession().getUserID() + "";
        if(_trace.isActivated())
        {
            _trace.println("UID="+UID);
        }

        // Starts with the home set, so the table has a toolbar before any mode method has run.
        _commands = _homeCommands;        
        _menu = new CATSimpleMenuModel(dSource,_commands);              
               
        _model = new TableModel(this);
        _Content.setToolbar(_menu);
        _Content.setModel(_model);
        newmenumodel = new WSContextualMenu(_Content);

        // Looks the user up by the same UID string that owner ids are compared with.
        sid = dSource.getSession().getPO().getUserFromLogin(UID);
        // Empty until a workspace is loaded, so no write check passes through the ACL before then.
        _acl = new CATACL();

        if(_Frame.getSession().getProperty("CallingPage") != null)
        {
            _CallingPage = (String)_Frame.getSession().getProperty("CallingPage");
        } else
        {
            _CallingPage = "";
        }

        if(_trace.isActivated()) 
        {
            _trace.println("_CallingPage="+_CallingPage);
        }
        // Any other calling page leaves the table empty until setWIDFirst or onHookup supplies a
        // workspace.
        if(_CallingPage.equals("WorkspaceHome")) 
        {
            modeWorkspaceHome(dSource);
        }

    }

    /**
     * "Home" clears the pin and shows the home workspace. Any other id pins it as the start.
     * WIDSet is set before modeDocumentList runs because that method picks the command set from
     * it. A null WID throws on the equals call.
     */
    public void setWIDFirst(String WID)
    {
        WIDFirst = WID;
        if(WIDFirst.equals("Home")) 
        {
            WIDSet = false;
            modeWorkspaceHome(_Content);
        } else
        {
		    WIDSet = true;
            modeDocumentList(_Content,WIDFirst);
        }
        if(_trace.isActivated())
        {
            _trace.println("on est passe dans le setWIDFirst");
        }
    }

    public String getWIDFirst()
    {
        return WIDFirst;
    }

    public String getCurrentWSName()
    {
        return WName;
    }

    /**
     * Reacts to an external workspace id. A null id is ignored, an empty or "ROOT" id goes home,
     * and any other id becomes WSID and reloads the table with the current command set. No
     * notification is sent back from here.
     */
    public void onHookup(CATDialog iDialog, CATNotification iNotification, Object iData)
    {
        if(_trace.isActivated())
        {
            _trace.println("on est passe dans le onHookup de Workspace");
        }
        if(_trace.isActivated())
        {
            _trace.println("((ENOVWorkspaceNotification)iNotification).getWSid()=" + ((ENOVWorkspaceNotification)iNotification).getWSid());
        }
        if((((ENOVWorkspaceNotification)iNotification).getWSid()) == null)
        {
            return;
        } else
        {
            String sWSId = ((ENOVWorkspaceNotification)iNotification).getWSid();
            if(sWSId != null && !sWSId.equals("") && !sWSId.equals("ROOT"))
            {
                // The incoming string is parsed and reduced to its real workspace UID with
                // extractRealPUID, and that UID's toString becomes WSID.
                PortalUID tempUid = PortalUIDServices.convertToUID(sWSId);
                tempUid = PortalUIDTreeUtils.extractRealPUID(tempUid);
                WSID = tempUid.toString();
                // modeWorkspaceHome builds home ids as "root#Workspace_ID#" plus a GUID, so an id
                // starting with "root" marks a home workspace. An id such as "root#Workspace_ID#…"
                // sets mode "Home".
                if(tempUid.getID().startsWith("root"))
                    mode = "Home";
                else
                    mode = "NotHome";
                initializeTable(_Content);
                return;
            } else
            {
                modeWorkspaceHome(_Content);
                return;
            }
        }
    }

    /**
     * Resets the state to the home workspace and reloads the table. It sends no notification
     * itself, so onHome sends the empty one before calling it.
     */
    public void modeWorkspaceHome(CATDialog iDialog)
    {
        if(_trace.isActivated())
        {
            _trace.println("Debut de modeWorkspaceHome");
        }
        if(_trace.isActivated())
        {
            _trace.println("0");
        }
        mode = "Home";
        WIDFirst = "Home";
        dSource.setMessageCatalog("Workspace");
        try
        {
            if(_trace.isActivated())
            {
                _trace.println("1");
            }
            // A failure to set CATUserSettingPath is only traced, and the home workspace still
            // loads.
            iDialog.getSession().getEnv().setValue("CATUserSettingPath", "Administrator");
        }
        catch(Exception ex)
        {
            _trace.printStackTrace(ex);
        }
        if(_trace.isActivated())
        {
            _trace.println("2");
        }
        // A new GUID is made on every call. CreateWorkspaceHomeIfNotExist receives it inside the
        // candidate home UID together with the user id.
        String guid = GUIDGenerator.generate();

        PortalUID homeUID  = PortalUID.getPortalUID ("Workspace", "default","root#Workspace_ID#"+guid,"Workspace");
		try
        {
			// The id returned becomes WSID. If the call throws, WSID and WOWNER keep their
			// previous values and the table reloads that workspace.
			WSID = PPRAccessFactory.getAccess ().CreateWorkspaceHomeIfNotExist (UID, homeUID.toString ());
			WOWNER = UID;
        }
        catch(Exception ex) 
        {
        	_trace.printStackTrace(ex);
        } 

        if(_trace.isActivated())
        {
            _trace.println("4");
        }
        // initializeTable rebuilds _menu from _commands again, so setting _commands is the step
        // that takes effect.
        _commands = _homeCommands;   
		_menu = new CATSimpleMenuModel(iDialog,_commands);
        if(_trace.isActivated())
        {
            _trace.println("avant initializeTable");
        }
        initializeTable(iDialog);
        if(_trace.isActivated())
        {
            _trace.println("fin de modeWorkspaceHome");
        }
        
    }

    /**
     * Switches to workspace sWSID, chooses the toolbar set, reloads the workspace's name, owner
     * and ACL, and broadcasts the name and id. It does not call initializeTable itself.
     */
    public void modeDocumentList(CATDialog iDialog, String sWSID)
    {
	
        if(_trace.isActivated())
        {
            _trace.println("Debut de modeDocumentList");
        }
        
        // Si a la connexion je suis sur le Workspace Home
        if(mode.equals("Home") && WIDFirst.equals("Home"))
        {
            // The home id becomes the start point. desactivateBack then selects _fromHomeCommands once
            // and is reset to 0 immediately after use.
            desactivateBack = 1;
        	WIDFirst = WSID;
        }
        
        mode = "NotHome";
        dSource.setMessageCatalog("Workspace");
        // Re-reads the calling page on each navigation, because other pages may change the session
        // property.
        if(_Frame.getSession().getProperty("CallingPage") != null)
            _CallingPage = (String)_Frame.getSession().getProperty("CallingPage");
        else
            _CallingPage = "";
        if(_trace.isActivated())
        {
            _trace.println("CallingPage="+_CallingPage);
        }

        // An empty argument keeps the current WSID, so the method then only refreshes the
        // properties and the toolbar of that workspace.
        if(!sWSID.equals("")) 
            WSID = sWSID;
        if(_trace.isActivated())
        {
            _trace.println("WSID="+WSID);
        }
        if(WIDSet)
        {
            // With a pinned start, the start workspace gets _startCommands and any deeper workspace
            // gets _belowStartCommands.
            if(WSID.equals(WIDFirst)) 
            {
                if(_trace.isActivated())
                {
                    _trace.println("WIDSet=OK WSID=WIDFirst");
                }
                _commands = _startCommands;
                _menu = new CATSimpleMenuModel(iDialog, _commands);
            } else
            {
                if(_trace.isActivated())
                {
                    _trace.println("WIDSet=OK WSID!=WIDFirst");
                }
                _commands = _belowStartCommands;
                _menu = new CATSimpleMenuModel(iDialog, _commands);
            }
        } else 
        {
            if(desactivateBack == 1) 
            {
                if(_trace.isActivated())
                {
                    _trace.println("desactivateBack==1");
                }
                _commands = _fromHomeCommands;
                _menu = new CATSimpleMenuModel(iDialog, _commands);
                desactivateBack = 0;
            } else
            {
                if(_trace.isActivated())
                {
                    _trace.println("desactivateBack==0");
                }
                _commands = _workspaceCommands;
                _menu = new CATSimpleMenuModel(iDialog, _commands);
            }
        }
              
        //Accessor of Workspace
        WSProperties = PPRAccessFactory.getAccess().getAllFromWorkspace(WSID);
        // A missing workspace gets a warning box, and then modeWorkspaceHome replaces the whole
        // state.
        if(WSProperties == null)
        {
            CATDocumentManager.getDocumentManager(dSource).MessageBox(dSource.getNLS("DeleteShareTitleMessageBox","Warning"),dSource.getNLS("DeleteShareDetailMessageBox","This Workspace has been deleted. Please refresh your Home."),0);
            modeWorkspaceHome(iDialog);
        } else
        {
            //Get the Name of Workspace and send notification with Name and ObjectID
            WName = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_Name");
            WOWNER = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_OwnerID");
            if(_trace.isActivated())
            {
                _trace.println("avant le hookup de Workspace"); 
            }
            if(_trace.isActivated())
            {
                _trace.println("WName"+WName);
            }
            // A null name becomes "", so the notification always carries a string in the first
            // slot.
            if(WName == null) 
                WName = "";
            if(_trace.isActivated())
            {
                _trace.println("apres le hookup de Workspace");
            }
            
            try
            {
            	//Acces of ACL
            	String aclFile = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_ACL");

                if(_trace.isActivated())
                {   
                    _trace.println("aclFile="+aclFile);
                }
            	
            	// A workspace that stores no ACL gets an empty one, not an earlier workspace's.
            	// Ownership still grants rights through the checks elsewhere.
            	_acl = new CATACL();
            	if( aclFile != null )
            	{
                    ENOVBLOBUtil util = new ENOVBLOBUtil(debug);
                    ByteArrayInputStream is  = util.Decode_in_FileInputStream1Time(aclFile);
                    _acl.unstream(is);
                    is.close();
             	}
            }
            catch (Exception ex)
            {
                _trace.printStackTrace(ex);
            }
            
            if(_trace.isActivated())
            {
                _trace.println("WName="+WName);
            }
            	
            // Payload layout is [name, id]. onDelete sends ["", WSID], and onHome sends [""]
            // alone.
            Vector tabNameID = new Vector();
            tabNameID.addElement(WName);
            tabNameID.addElement(WSID);
            CATHookup.getHookup(iDialog.getSession()).sendNotification(new ENOVWorkspaceNotification(tabNameID));            
		}
    }

    public void onStart(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
    }

    /**
     * Commands are matched by their localized label text, so two commands that share a label would
     * all run the first matching handler. Only the eight labels listed here are dispatched.
     */
    public void onToolbar(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        CATMenuNotification cMenuNotif = (CATMenuNotification)iNotification;
        if(cMenuNotif.getCommand().equals(_CreateWSToolbar))
        	onCreate(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_DelToolbar))
            onDelete(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_AddDocToolbar))
            onAddDoc(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_AddDocLinkToolbar))
            onAddLink(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_RefreshToolbar))
            onRefresh(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_ShowHideToolbar))
            onShowHide(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_BackToolbar))
            onBack(iSource,iNotification,iNotificationData);
        else if(cMenuNotif.getCommand().equals(_HomeToolbar))
            onHome(iSource,iNotification,iNotificationData);
    }

    /**
     * In "Home" mode, stacks WorkspaceCreate with no check. In other modes, reloads the
     * properties, owner and ACL of WSID and stacks WorkspaceCreateChild only for a writer or the
     * owner.
     */
    public void onCreate(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);
        if(_trace.isActivated())
        {
            _trace.println("Passage WSID : " + WSID);        
        }
        if(mode.equals("Home"))
        {
        	cDM.stack("WorkspaceCreate", CATUtilities.encodeBinary(WSID.getBytes()));
        } else
        {
            // Re-reads the workspace so that a deletion made elsewhere, or a changed ACL, is seen
            // before the child page opens.
            WSProperties = PPRAccessFactory.getAccess().getAllFromWorkspace(WSID);
		    if(WSProperties == null)
		    {
		        cDM.MessageBox(dSource.getNLS("DeleteShareTitleMessageBox","Warning Workspace deleted"),dSource.getNLS("DeleteShareDetailMessageBox","This Workspace has been deleted. Please refresh your Home."),0);
		    } else
	        {
			    try
			    {
			    	String aclFile = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_ACL");
			    	WOWNER = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_OwnerID");

                    if(_trace.isActivated())
                    {
                        _trace.println("aclFile="+aclFile);
                    }
			    	
			    	_acl = new CATACL();
			    	if( aclFile != null )
			    	{
			    		ENOVBLOBUtil util = new ENOVBLOBUtil(debug);
			    		ByteArrayInputStream is = util.Decode_in_FileInputStream1Time(aclFile);
			    		_acl.unstream(is);
			    		is.close();
			     	}
			    }
			    catch (Exception ex)
			    {
			    	_trace.printStackTrace(ex);
			    }

			    // Access is granted if the ACL gives sid the write token, or if the stored owner
			    // id equals UID.
			    if(_acl.isAuthorized(sid, _writeAccess) || (WOWNER.equals(UID)))
				    cDM.stack("WorkspaceCreateChild", CATUtilities.encodeBinary(WSID.getBytes()));
				else
				    cDM.MessageBox(dSource.getNLS("TitleMessageBox","Authorization warning"),dSource.getNLS("DetailMessageBox2","You have not the right to add a Workspace in this Workspace."),0);
			}
        }
    }

    /**
     * Splits the selected rows into workspaces and documents. Each authorized document is deleted
     * at once, and the workspaces are gathered for a confirmation page that runs only when every
     * check passes.
     */
    public void onDelete(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        if(_trace.isActivated())
        {
            _trace.println("Dans le onDelete");
        }
        // The selection is read from _Content, not from iSource, so both the toolbar and the
        // context menu act on the table's rows.
        int[] _selectedIndex = _Content.getAllRowSelected();
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);

        if(_selectedIndex != null)
        {
            if(workspace_id.size() + document_id.size() > 0)
            {
                Reliquat = "";
                Vector workspace_name_to_remove = new Vector();
                Vector workspace_id_to_remove = new Vector();
                Vector wsnotallowed = new Vector();
                for(int i = 0; i < _selectedIndex.length; i++)
                {
                    if(_trace.isActivated())
                    {
                        _trace.println("_selectedIndex[i] : " + _selectedIndex[i]);        
                    }
                    if(_trace.isActivated())
                    {
                        _trace.println("workspace_id : "+workspace_id.size());
                    }
                    // Rows at or past workspace_id.size() are documents. After initializeTable
                    // this equals workspace_size, so with 2 workspaces, row 3 is document index 1.
                    if(_selectedIndex[i] + 1 > workspace_id.size())
                    {
                        // Uses the ACL and owner cached from the last load of this workspace, and
                        // does not re-read them.
                        if(_acl.isAuthorized(sid, _writeAccess) || (WOWNER.equals(UID)))
                        {
                            if(document_id != null)
                            {
                                if(document_id.size() > 0)
                                {
                                    // Each deleted document triggers its own notification carrying
                                    // ["", WSID].
                                    PPRAccessFactory.getAccess().deleteDocument((String)document_id.elementAt(_selectedIndex[i] - (workspace_size)),WSID);
                                    Vector tempVector = new Vector();
                                    tempVector.addElement("");
                                    tempVector.addElement(WSID);
                                    CATHookup.getHookup(iSource.getSession()).sendNotification(new ENOVWorkspaceNotification(tempVector));                                    
                                }
                            }
                                
                        } else 
		                {
		                	// The document's name is appended so the user sees which row was
		                	// refused. The loop then continues with the other rows.
		                	cDM.MessageBox(dSource.getNLS("TitleMessageBox","Authorization warning"),dSource.getNLS("DeleteTitleMessageBox3","You are not allowed to delete this document.") +" " + (String)document_name.elementAt(_selectedIndex[i]-workspace_size),0);
		                }
                    } else 
                    {
                        String checkEmpty = (String)workspace_id.elementAt(_selectedIndex[i]);
                        workspace_name_to_remove.addElement((String)workspace_name.elementAt(_selectedIndex[i]));
                        workspace_id_to_remove.addElement((String)workspace_id.elementAt(_selectedIndex[i]));
                        // Workspace deletion depends on ownership alone. The ACL is not consulted
                        // for these rows.
                        if(!((String)workspace_ownerid.elementAt(_selectedIndex[i])).equals(UID))
                            wsnotallowed.addElement((String)workspace_name.elementAt(_selectedIndex[i]));
		                // A child list of any size other than zero puts the name into Reliquat,
		                // which blocks the whole workspace deletion.
		                WsChildselected = PPRAccessFactory.getAccess().getAllWSChild(checkEmpty);
		                if(WsChildselected != null)
		                {
		                    if(WsChildselected.size() != 0) 
                                Reliquat = Reliquat + " " + (String)workspace_name.elementAt(_selectedIndex[i]);
		                }
                    }
                }
                // Workspaces are deleted only when every selected workspace is owned by the user
                // and none of them has child workspaces. In that case they go, named, into the
                // volatile session property the WorkspaceDeleteConfirm page reads, and that page
                // takes over.
                // Documents selected in the same pass are already deleted by this point, whichever
                // branch runs.
                if(wsnotallowed.isEmpty())
                {
		        	if(Reliquat.equals(""))
                    {
		            	if(workspace_name_to_remove.size() != 0)
                        {
		            		// The UIDs stay in selection order, with each id paired to its own
		            		// name by index j.
		            		PortalUID[] toRemove = new PortalUID[workspace_id_to_remove.size()];
		            		for(int j = 0; j < toRemove.length; j++)
		            			toRemove[j] = PortalUIDTreeUtils.buildNodeLeaf((String)workspace_id_to_remove.elementAt(j), (String)workspace_name_to_remove.elementAt(j));
                            _Frame.getSession().setVolatileProperty("DeletedBoomarkObjects", toRemove);
                            // The confirmation page receives the parent WSID, and the list of
                            // workspaces to delete travels through the session property.
                            cDM.stack("WorkspaceDeleteConfirm", CATUtilities.encodeBinary(WSID.getBytes()));
                        } else 
                            initializeTable(iSource);
                    } else 
                    {
                        initializeTable(iSource);
                        cDM.MessageBox(dSource.getNLS("DeleteTitleMessageBox","Some of your workspaces are not empty."),dSource.getNLS("DeleteDetailMessageBox","Please empty the following workspaces before delete them : ") + " " + Reliquat,1);
                    }
                } else 
		    	{	
		    		// Refused names are joined one per line for the warning box, and in this
		    		// branch the table is not reloaded.
		    		String wsnodelete = "";
		    		for(int i=0; i< wsnotallowed.size();i++)
		    			wsnodelete = wsnodelete + wsnotallowed.elementAt(i) + "\n ";
		    		cDM.MessageBox(dSource.getNLS("TitleMessageBox","Authorization warning"),dSource.getNLS("DeleteTitleMessageBox2","You are not allowed to delete this workspace :") + " " + wsnodelete,1);
		    	}
            }
        }
    }

    /**
     * Unlike onAddLink, relies on the _acl and WOWNER left by the last modeDocumentList, onCreate
     * or onAddLink call, without reloading the workspace.
     */
    public void onAddDoc(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);
        if(_trace.isActivated())
        {
            _trace.println("WOWNER="+WOWNER+"|");
            _trace.println("UID="+UID+"|");
        }
        if(!mode.equals("Home"))
        {
    		if(_acl.isAuthorized( sid, _writeAccess) || (WOWNER.equals(UID)))
            {
                if(_trace.isActivated())
                {
                    _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
                }
                cDM.stack("DocumentCreate", CATUtilities.encodeBinary(WSID.getBytes()));
            } else
            {
                if(_trace.isActivated())
                {
                    _trace.println("YOU ARE NOT AUTHORIZED TO ADD DOCUMENT");
                }
                cDM.MessageBox(dSource.getNLS("TitleMessageBox","Authorization warning"), dSource.getNLS("DetailMessageBox",  "You have not the right to add a document in this Workspace."),0);
            }
		} else
        {
            cDM.stack("DocumentCreate", CATUtilities.encodeBinary(WSID.getBytes()));
        }
    }

    /**
     * Re-reads the workspace's properties before checking rights, so a deleted workspace gets the
     * warning instead of the link page.
     */
    public void onAddLink(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);
        if(_trace.isActivated())
        {
            _trace.println("WOWNER="+WOWNER+"|");
            _trace.println("UID="+UID+"|");
        }

        if(!mode.equals("Home"))
        {
        	if(_trace.isActivated())
            {
                _trace.println("WSID ds addlink="+WSID);
            }
            WSProperties = PPRAccessFactory.getAccess().getAllFromWorkspace(WSID);
    		
		    if(WSProperties == null)
		    {
		        cDM.MessageBox(dSource.getNLS("DeleteShareTitleMessageBox","Warning Workspace deleted"),dSource.getNLS("DeleteShareDetailMessageBox","This Workspace has been deleted. Please refresh your Home."),0);
		    } else
		    {
				try
			    {
			    	String aclFile = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_ACL");
			    	WOWNER = PPRAccessFactory.getAccess().getArgs(WSProperties, "Workspace_OwnerID");

                    if(_trace.isActivated())
                    {
                        _trace.println("aclFile="+aclFile);
                    }
			    	
			    	_acl = new CATACL();
			    	if( aclFile != null )
			    	{
			    		ENOVBLOBUtil util = new ENOVBLOBUtil(debug);

			    		ByteArrayInputStream is = util.Decode_in_FileInputStream1Time(aclFile);
			    		_acl.unstream(is);
			    		is.close();
			     	}
			    }
			    catch (Exception ex)
			    {
			    	_trace.printStackTrace(ex);
			    }

				if(_trace.isActivated())
                {
    				_trace.println("WOWNER="+WOWNER);
                }
				if(_trace.isActivated())
                {
    				_trace.println("UID="+UID);
                }
                
    			if(_acl.isAuthorized( sid, _writeAccess) || (WOWNER.equals(UID)))
          	    {
                    if(_trace.isActivated())
                    {
                        _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
                    }
                    cDM.stack("DocumentLinkCreate", CATUtilities.encodeBinary(WSID.getBytes()));
     			} else
          	    {
                    if(_trace.isActivated())
                    {
                        _trace.println("YOU ARE NOT AUTHORIZED TO ADD DOCUMENT");
                    }
        			cDM.MessageBox(dSource.getNLS("TitleMessageBox","Authorization warning"), dSource.getNLS("DetailMessageBox",  "You have not the right to add a document in this Workspace."),0);
     			}
    		}
        } else
        {
            cDM.stack("DocumentLinkCreate", CATUtilities.encodeBinary(WSID.getBytes()));
        }
    }

    /**
     * Reloads rows and toolbar for the current WSID and _commands, without changing the mode.
     */
    public void onRefresh(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        initializeTable(iSource);
    }

    public void onShowHide(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        if(_trace.isActivated())
        {
            _trace.println("click sur hide/show ");
        }
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);
        // Passes the current WSID, encoded the same way as the other stacked pages.
        cDM.stack("WorkspaceChoose", CATUtilities.encodeBinary(WSID.getBytes()));
    }

    public void onHistory(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
    }

    /**
     * Without a pin, moves to the parent of WSID until WSID equals WIDFirst, and then goes home.
     * With a pin, moves to the parent until the start workspace is reached and then does nothing.
     * For a child C of pinned start S, Back shows S, and a further Back stays on S.
     */
    public void onBack(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        String userId = ""+_Frame.getSession().getUserID();

		if(!WIDSet)
        {	
		// The parent id is concatenated with the empty string, so it reaches modeDocumentList as a
		// string.
		if(mode.equals("NotHome") && !WSID.equals(WIDFirst))
     		modeDocumentList(iSource, ""+PPRAccessFactory.getAccess().getWS_FatherFromWS_Child(WSID, userId));
        else
			modeWorkspaceHome(iSource);
        } else 
        {
			if(!WSID.equals(WIDFirst))
            {
        		modeDocumentList(iSource, ""+PPRAccessFactory.getAccess().getWS_FatherFromWS_Child(WSID, userId));
			}
        }
    }
    
    /**
     * Broadcasts the single-element [""] payload before switching, so listeners learn that no
     * workspace is selected.
     */
    public void onHome(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        Vector tempVector = new Vector();
    	tempVector.addElement("");
    	CATHookup.getHookup(iSource.getSession()).sendNotification(new ENOVWorkspaceNotification(tempVector));
        modeWorkspaceHome(iSource);
    }

    /**
     * A workspace row opens that child inside this table. A document row either opens its path
     * directly or, for a Workspace-adapter id starting with "Document", opens the FFDocAccess
     * servlet URL in an 800 by 600 "DOCUMENTS" window.
     */
    public void onDoubleClickCell(CATDialog iContent, CATNotification iNotification, Object iRequestData)
    {
        CATCellActionNotification cActNotif = (CATCellActionNotification)iNotification;
        int row = cActNotif.getSelection()._row;
        // With workspace_size 2, rows 0 and 1 navigate, and row 2 maps to document index 0.
        if(row + 1 <= workspace_size)
        {
            String childWSID = ""+workspace_id.elementAt(row);
            modeDocumentList(iContent,childWSID);
        } else if (row - workspace_size >= 0)
        {
        	String link = (String)document_path.elementAt(row - workspace_size);
        	// These prefixes mark external locations, which open as given. Any other path falls
        	// through to the UID check.
        	if( link.startsWith("http:") || link.startsWith("driver") || link.startsWith("https://") || link.startsWith("\\\\"))
        	{
                CATSessionManager.getSessionManager(_Frame.getSession()).newURLWindow("DOCUMENTS",link,new CATSize(800,600));
        	} else
            {		       
                PortalUID docUID  = PortalUIDServices.convertToUID ((String)document_id.elementAt(row - workspace_size));                
        		// A document whose id fails these tests is not opened, and nothing else happens.
        		if((docUID != null) && (docUID.getAdapter() != null) && (docUID.getAdapter().equals("Workspace")) && (docUID.getID().startsWith("Document")))
                {
                	CATEnvironment env = _Frame.getSession().getEnv();
             	    String HTTPServer = "";
             	    // Without an environment, HTTPServer stays empty and the URL becomes relative:
             	    // "FFDocAccess?DOCID=" plus the encoded id.
             	    if(env != null) 
                        HTTPServer = _Frame.getSession().getProperty("HTTP.Server") + env.getValue("CATServletRootURI", "/");
                    String docID = (String)document_id.elementAt(row - workspace_size);
                    String encId = EncodeDecodeString.encode(docID);
            		String url  = HTTPServer+"FFDocAccess?DOCID="+encId;
                    CATSessionManager.getSessionManager(_Frame.getSession()).newURLWindow("DOCUMENTS",url,new CATSize(800,600));
                }
        	}
        }
    }

    /**
     * "Edit" on each selected workspace row stacks one page per row: WorkspaceProperties for the
     * owner and WorkspacePropView for anyone else. Delete runs once, after the loop, through
     * onDelete.
     */
    public void onCellMenu(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
    {
        CATDocumentManager cDM = CATDocumentManager.getDocumentManager(iSource);
        CATMenuNotification cMenuNotif = (CATMenuNotification)iNotification;
        int _selectedIndex[] = ((CATTable)iSource).getSelectedRow();
        for(int i = 0; i < _selectedIndex.length; i++)
        {
	        // Document rows ignore "Edit", because only rows below workspace_size match.
	        if(_selectedIndex[i] + 1 <= workspace_size && cMenuNotif.getCommand().equals("Edit"))
	        {
	        	if(_trace.isActivated())
                {
                    _trace.println("Contextual Menu Properties ok");
                }
	            String sParam = "" + workspace_id.elementAt(_selectedIndex[i]);
	            if(_trace.isActivated())
                {
                    _trace.println("param: " + sParam);
                }
                        
	            if(_trace.isActivated())
                {
                    _trace.println("row = " + _selectedIndex[i]);
                }

	            if(_trace.isActivated())
                {
                    _trace.println("Owner/User : " + ((String)workspace_ownerid.elementAt(_selectedIndex[i])) + " / " + UID);
                }
                    
	            if(((String)workspace_ownerid.elementAt(_selectedIndex[i])).equals(UID))
                    cDM.stack("WorkspaceProperties", CATUtilities.encodeBinary(sParam.getBytes()));
	            else
                    cDM.stack("WorkspacePropView", CATUtilities.encodeBinary(sParam.getBytes()));
	        }
	    }
	    
	    // Compares with the localized "Delete" label that WSContextualMenu.getItems put in the
	    // menu.
	    if(cMenuNotif.getCommand().equals(_Frame.getNLS("Delete","Deletegfg")))
	    {
        	if(_trace.isActivated())
            {
                _trace.println("NumberRowSelected=" + _Content.getAllRowSelected());
            }
            onDelete(iSource,iNotification,iNotificationData);
		   
	    }
    }

    /**
     * Rebuilds the row vectors for WSID. Children are kept when the user owns them or their ACL
     * grants read or write access, and all documents are listed. The toolbar and rows are then
     * refreshed, and the first row is selected when there is any.
     */
    public void initializeTable(CATDialog iDialog)
    {
        int i;

        // A pinned start workspace always shows _startCommands. Otherwise the set chosen last by
        // modeDocumentList or modeWorkspaceHome is kept.
        if(WIDSet && WSID.equals(WIDFirst))
        {
			_commands = _startCommands;
			
        }
        if(_trace.isActivated())
        {
            _trace.println("avant le new menu");
        }
        // Rebuilt on each reload, so a change made to _commands before this call shows up in the
        // toolbar.
        _menu = new CATSimpleMenuModel(iDialog, _commands);

        try
        {
            // The three workspace vectors grow together, so checking the names alone decides
            // whether all three need clearing. The document vectors are handled the same way.
            if(!workspace_name.isEmpty())
            {
                workspace_name.removeAllElements();
                workspace_id.removeAllElements();
                workspace_ownerid.removeAllElements();       
            }
            if(!document_id.isEmpty())
            {
                document_id.removeAllElements();
                document_name.removeAllElements();
                document_path.removeAllElements();
                document_check.removeAllElements();
            }
            
            // Both lists are fetched before any row is added, and a null result from either simply
            // adds no rows of that kind.
            ENOVContainer allDocs = PPRAccessFactory.getAccess().getDocsFromWSID(WSID);
            ENOVContainer wSChild = PPRAccessFactory.getAccess().getAllWSChild(WSID);
            if(_trace.isActivated())
            {
                _trace.println("allDocs=" + allDocs);
            }
            if(wSChild != null)
            {
                for(i = 0; i < wSChild.size(); i++)
                {
                    boolean lReadRight = false;
                    ENOVMap node = (ENOVMap)wSChild.elementAt(i);
                    String childOwner = PPRAccessFactory.getAccess().getArgs(node, "Workspace_OwnerID");
                    // A child without a stored owner makes this equals call throw. The outer catch
                    // then ends the loading, and rows added so far stay.
                    if((childOwner.equals(UID))) 
                    {
                        lReadRight = true;
                    } else 
                    {
    		            // A new ACL for each child keeps one child's rights from carrying over to
    		            // the next. If decoding fails, the ACL stays empty and the child is left
    		            // out.
    		            _aclWSChild = new CATACL();
    				    try
    				    {
                            ENOVBLOBUtil util = new ENOVBLOBUtil(debug);
                            String aclFile = PPRAccessFactory.getAccess().getArgs(node, "Workspace_ACL");
    		            	ByteArrayInputStream is = util.Decode_in_FileInputStream1Time(aclFile);
    		            	_aclWSChild.unstream(is);
    		            	is.close(); 
    				    }
    				    catch (Exception ex)
    				    {
    				    	_trace.printStackTrace(ex);
    				    }
    				    // Without read or write access the child is left out; its hierarchy row stays
    				    if(_aclWSChild.isAuthorized(sid,_writeAccess ) || _aclWSChild.isAuthorized(sid,_readAccess))
    				        lReadRight = true;
                    }
                    if(lReadRight)
                    {
                        workspace_id.addElement(PPRAccessFactory.getAccess().getArgs(node, "Workspace_Child_ID"));
                        workspace_name.addElement(PPRAccessFactory.getAccess().getArgs(node, "Workspace_Name"));
                        workspace_ownerid.addElement(PPRAccessFactory.getAccess().getArgs(node, "Workspace_OwnerID"));
                        if(_trace.isActivated())
                        {
                            _trace.println("wsname="+PPRAccessFactory.getAccess().getArgs(node, "Workspace_Name"));
                        }
                    }
                }
            }
            // Set before the documents are added, so TableModel's document offset counts only the
            // visible workspaces.
            workspace_size = workspace_name.size();
            if(_trace.isActivated())
            {
                _trace.println("ici");
            }
            
            if(allDocs != null)
            {
                for(i = 0; i < allDocs.size(); i++)
                {
                    ENOVMap doc = (ENOVMap)allDocs.elementAt(i);
                    document_id.addElement(PPRAccessFactory.getAccess().getArgs(doc, "Document_ID"));
                    document_name.addElement(PPRAccessFactory.getAccess().getArgs(doc, "Document_Name"));

                    // A missing path is stored as " " so that the prefix tests in getLink and
                    // onDoubleClickCell still get a string, which then matches none of them.
                    if(PPRAccessFactory.getAccess().getArgs(doc, "Document_Path")!= null)
                    	document_path.addElement(PPRAccessFactory.getAccess().getArgs(doc, "Document_Path"));
                    else
                    	document_path.addElement(" ");
                    document_check.addElement(PPRAccessFactory.getAccess().getArgs(doc, "Document_Check"));
                    if(_trace.isActivated())
                    {
                        _trace.println("colonne check-out : "+PPRAccessFactory.getAccess().getArgs(doc, "Document_Check"));
                    }
                }
            }
        }
        catch(Exception ex)
        {
            _trace.printStackTrace(ex);
        }
        if(_Content != null)
        {
        	if(_trace.isActivated())
            {
                _trace.println("_Content!=null");
    		} else if(_trace.isActivated())
            {
                _trace.println("_Content==null");
            }
    	}
        // The toolbar is replaced before the refresh, so both show the same state.
        _Content.setToolbar(_menu);  
    	_Content.getKeyModel().refreshContent();
        // Selecting row 0 after each load gives onDelete a default selection. An empty table has
        // no row to select.
        if(workspace_id.size() + document_id.size() > 0)
        {
			int selectRow[] = new int[1];
			selectRow[0] = 0;
			_Content.setSelectedRow(selectRow);
		} 
    }

    
    /**
     * Nested and static, it reaches the dialog's vectors through the stored workspace reference.
     * Column 0 holds names and column 1 holds owner ids of workspace rows.
     */
    private static class TableModel extends CATTableModel implements CATTableModelTypeEx, CATTableModelTypeExCollab, CATTableModelCtxMenuEx
    {

        /**
         * Values are prefixed with a space. With workspace_size 1, row 0 column 0 gives " " plus
         * the workspace name, row 2 column 0 gives " " plus document_name[1], and column 1 is
         * empty for document rows.
         */
        public String getCell(int row, int column)
        {
            if(column == 0)
            {
                if(row + 1 > workspace.workspace_size) 
                    return " "+(String)workspace.document_name.elementAt(row - workspace.workspace_size);
                return " "+(String)workspace.workspace_name.elementAt(row);
            }
            if(column == 1)
            {
            	if( row + 1 <= workspace.workspace_size)
            		return " "+(String)workspace.workspace_ownerid.elementAt(row);
            	else            		
            		return "";
            }
            return "";
        }

        public int getColumnCount()
        {
            return 2;
        }

        /**
         * Column 0 uses the NLS key "Document" and column 1 uses "Wsowner", and both default to an
         * empty title. Any failure in the lookup also yields "".
         */
        public String getColumnTitle(int column)
        {
            try
            {
            	if(column == 1)
                    return workspace._Frame.getNLS("Wsowner",  "");
             	if (column == 0)
                    return workspace._Frame.getNLS("Document",  "");
            	return "";
            }
            catch(Exception ex)
            {
                return "";
            }
        }

        /**
         * Uses workspace_size, not workspace_id.size(), so it counts the same rows that getCell
         * maps.
         */
        public int getRowCount()
        {
            return workspace.document_name.size()+workspace.workspace_size;
        }

        public int getType(int row, int column)
        {
            if(column == 0)
                return 1;
            return 0;
        }

          /**
           * Subtracts workspace_size, so it has meaning only for document rows. External paths are
           * returned as they are, and Workspace-adapter ids become FFDocAccess URLs. Unlike
           * onDoubleClickCell, this path does not check for the "Document" id prefix.
           */
          public String getLink(int row, int column)
		{
        	String link = (String)workspace.document_path.elementAt(row - workspace.workspace_size);
        	if( link.startsWith("http:") || link.startsWith("driver") || link.startsWith("https://") || link.startsWith("\\\\"))
        		return link;
        	else
            {
                PortalUID docUID  = PortalUIDServices.convertToUID ((String)workspace.document_id.elementAt(row - workspace.workspace_size));
                if((docUID != null) && (docUID.getAdapter() != null) )
                {
                    if((docUID.getAdapter().equals("Workspace")))
                    {
                    	CATEnvironment env = workspace._Frame.getSession().getEnv();
    				    String HTTPServer = "";
    				    if(env != null) 
                            HTTPServer = workspace._Frame.getSession().getProperty("HTTP.Server") + env.getValue("CATServletRootURI", "/");

                        return HTTPServer+"FFDocAccess?DOCID="+EncodeDecodeString.encode((String)workspace.document_id.elementAt(row - workspace.workspace_size));
                    }
                    return "";
                }
                return "";
            }
    	}

        public boolean getCheck(int row, int column)
        {
            return false;
        }

        /**
         * Column 1 shows "Check.gif". In column 0, workspace rows get the folder icon and document
         * rows get the file icon.
         */
        public String getImage(int row, int column)
        {
	        if (column == 1)
	        {
	            return "Check.gif";
	        }else
	        {
	        	 if(column == 0)
	             {
	                 if(row + 1 <= workspace.workspace_size) 
	                     return "WSFolder.gif";
	                 return "WSFile.gif";
	             }
            return "";
        }
	  }

        public void setCheck(int row, int column, boolean value)
        {
        }

        /**
         * Both branches return the same WSContextualMenu, so every row offers Edit and Delete.
         * onCellMenu then ignores Edit on document rows.
         */
        public CATMenuModel getContextualMenu(int row, int column)
        {
	        if(row + 1 <= workspace.workspace_size)
	            return workspace.newmenumodel;
	        return workspace.newmenumodel;
        }

        /**
         * True only for the owner column of workspace rows, which are the only rows where that
         * column holds a value.
         */
        public boolean isALiveName(int row, int column)
        {
	          if(column == 1)
	          {
	        	  if(row + 1 <= workspace.workspace_size)
	        		  return true;
	        	  return false;
	          }
	          return false;
        }

        public int getRenderType(int iRow, int iColumn)
        {
            return 1;
        }

        /**
         * Private, so only ENOVWorkspace creates it, passing itself as the source of the rows.
         */
        private TableModel(ENOVWorkspace workspace)
        {
            this.workspace = workspace;
        }

          private final ENOVWorkspace workspace;

    }

    
    /**
     * Edit and Delete are offered, and OnMenuCommand does nothing. The command arrives through
     * onCellMenu instead.
     */
    public class WSContextualMenu implements CATMenuModel
    {

        public boolean isSubMenu(String iItem, Object iData)
        {
            return false;
        }

        public boolean isCheckBox(String iItem, Object iData)
        {
            return false;
        }

        public boolean isChecked(String iItem, Object iData)
        {
            return false;
        }

        /**
         * The item list is rebuilt on every call. "Edit" is a literal because onCellMenu compares
         * with that literal, and Delete is localized because onCellMenu compares with the same NLS
         * lookup.
         */
        public Enumeration getItems(String iItem, Object iData)
        {
            items.removeAllElements();
	        items.addElement("Edit");
	        items.addElement(ENOVWorkspace.this._Frame.getNLS("Delete","DELETEmoi"));
            return items.elements();
        }

        public String getItemLabel(String iItem, Object iData)
        {
            return iItem;
        }

        public String getItemIcon(String iItem, Object iData)
        {
            // Only the localized Delete item gets an icon. Edit returns null.
            if(iItem.equals(ENOVWorkspace.this._Frame.getNLS("Delete","Delete")))
                return "delete.gif";
            return null;
        }

		public void OnMenuCommand(CATDialog iSource, CATNotification iNotification, Object iNotificationData)
		{
		}

      /**
       * Starts with an empty item vector, which getItems fills each time the menu is shown.
       */
      public WSContextualMenu(CATDialog dialog)
        {
            items = new Vector();
        }

    	private Vector items;
    }

}
