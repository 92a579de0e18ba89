/*
 * A dialog widget shows the collaborative workspace tree and keeps it current. onCreate checks
 * licenses, attaches an ENOVWorkspaceTreeModel to _tree, expands the root, and subscribes onHookup
 * to ENOVWorkspaceNotification on the session's hookup source. Each such notification refreshes
 * the notified workspace node, the root and the model's current node. The IamUserDialog flag
 * chooses whether this dialog or _tree acts as widget ID and container.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionDescription;
import com.lanvebex.PPRNBregistry.dialog.PPRWidgetDialog;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATJDialogServices;
import com.lanvebex.catjdialog.CATKeyTreeModel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTree;
import com.lanvebex.catjsystem.CATTrace;



public class WorkspaceTree extends PPRWidgetDialog {
	
	
    public CATTree _tree;
    private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceTree");
    /**
     * Set to true only by the two-argument constructor; the no-argument constructor leaves it
     * false.
     */
    private boolean IamUserDialog = false;
    
    
    public WorkspaceTree(CATDialog dialog, String name) {
        super(dialog, name , "WorkspaceTree");
        IamUserDialog = true;
        _trace.println("Dans constructeur de WorkspaceTree");
    }

    public WorkspaceTree()
    {
    	_trace.println("Dans constructeur de WorkspaceTree vide !!!!!!!!!!!!!");
    }
    
    /**
     * Returns the path of this dialog when it was built as a user dialog, otherwise the path of
     * _tree.
     */
    public String getWidgetID() {
    	if (IamUserDialog) return getPath();
    	else
    		return _tree.getPath();
	}
    
    /**
     * Returns the container on the same rule as getWidgetID: this dialog or _tree.
     */
    public CATDialog getContainerWdg() {
    	if (IamUserDialog) return this;
    	else
    		return _tree;
	}
    
    
    public void onCreate(
       CATDialog oSource,
       CATNotification oNotification,
       Object oClientData) {
            
        // Licenses and modes are paired by index, so each listed license is checked with mode 1.
        String TheLicense[]={"W3N.prd","LCN.prd"};
        int TheMode[]={1,1};
        CATJDialogServices.checkLicenses (oSource, TheLicense, TheMode);
        
        _trace.println("Dans onCreate de WorkspaceTree");
	    // The model is built from _tree and this dialog, and it must be installed before
	    // getKeyModel is read and the root is expanded.
	    _tree.setKeyModel(new ENOVWorkspaceTreeModel(_tree, this, null));
	    CATKeyTreeModel treeModel = _tree.getKeyModel();
	    if (treeModel != null)
	    	_tree.expandKey(treeModel.getRootKey());
	    CATCallbackSource cbSource = CATHookup.getHookup(oSource.getSession());
	    // The callback is registered by passing the method name as a string, so it must keep
	    // matching onHookup; the notification instance given marks which notification type is
	    // listened for.
	    cbSource.addCallback(new ENOVWorkspaceNotification(null), this, "onHookup", null);
    }
  
    
    public void onTreeSelect(
            CATDialog oSource,
            CATNotification oNotification,
            Object oClientData) {
    	
    }
    
    public void onTreeCommand(
            CATDialog oSource,
            CATNotification oNotification,
            Object oClientData) {
    	_trace.println("Dans onTreeCommand");
    	
    }
   
    public void onExpand(
            CATDialog oSource,
            CATNotification oNotification,
            Object oClientData) {
    	_trace.println("Dans onExpand de WorkspaceTree");
    
    }
    
    
    public void onHookup(
            CATDialog oSource,
            CATNotification oNotification,
            Object oClientData) {
	 if (_trace.isActivated()) _trace.println("on est passe dans le onHookup de WorkspaceTreeModel"); 
	 if (_trace.isActivated()) _trace.println("on est passe une notification de type :" + oNotification.getClass().toString());
	 
	 // Notifications of any other type are ignored.
	 if (oNotification instanceof ENOVWorkspaceNotification) {
		 _trace.println("Dans le hookup");
		 // The workspace ID carried by the notification is converted to a UID; that node's refresh
		 // is skipped when the conversion yields null.
		 PortalUID ws_puid_to_refresh = PortalUIDServices.convertToUID( ((ENOVWorkspaceNotification) oNotification).getWSid());
		 // The cast relies on the model installed by onCreate being an ENOVWorkspaceTreeModel.
		 ENOVWorkspaceTreeModel _treeModel = (ENOVWorkspaceTreeModel) _tree.getKeyModel();
		 _trace.println("_treeModel="+_treeModel);
	
		// The current node is read before any refresh, so the node current when the notification
		// arrived is refreshed last.
		PortalUID node_to_refresh = _treeModel.getCurrentNode();
		_trace.println("On refresh le node PUID current ="+ node_to_refresh);
		_trace.println("On refresh le node PUID recup du hookup="+ ws_puid_to_refresh);
		
		if (ws_puid_to_refresh!=null)
			_treeModel.refreshNode(ws_puid_to_refresh.toString());
		// The root is refreshed on every workspace notification, whether or not a workspace ID was
		// given.
		_treeModel.refreshNode(_treeModel.getRootKey());
		if (node_to_refresh!=null) 
				_treeModel.refreshNode(node_to_refresh.toString());

	}
    }

	public ActionDescription[] getSupportedActions() {
		return null;
	}


	public void BookmarkPerformed(PortalUID[] PUIDs) {
		
	}


	public String getCtrlName() {
		return "WorkspaceTree";
	}
}
