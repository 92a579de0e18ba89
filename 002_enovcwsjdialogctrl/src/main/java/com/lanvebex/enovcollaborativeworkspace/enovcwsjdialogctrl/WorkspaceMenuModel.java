/*
 * Runs menu actions for a selection after checking that the user can read each selected element
 * and after replacing bookmark UIDs with the UIDs of the documents they point to. activateAction
 * and getActionController both call checkUserRights first; when it refuses, they send a workspace
 * notification instead of going on. A bookmark is resolved through the "Document_Path" of its
 * document record. A bookmark that cannot be resolved shows a "document deleted" message box, but
 * its null slot is still handed to the superclass. getActionController leaves bookmarks unresolved
 * for the "WorkspaceTree" action.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.ENOVACLUtils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.util.Vector;

public class WorkspaceMenuModel extends ActionMenuModel
{

    private static CATTrace _trace = CATTrace.getTrace("WorkspaceMenuModel");

    /**
     * Constructeur standard
     * @param iDialog     = boîte de dialogue
     * @param iWidgetDialog = interface du gestionnaire de boîtes de dialogue
     */
    public WorkspaceMenuModel(CATDialog iDialog, PPRWidgetDialogIF iWidgetDialog)
    {
        super(iDialog, iWidgetDialog);
    }

    /**
     * Execution d'une action
     * @param iDialog     = boîte de dialogue
     * @param iCategory     = catégorie de l'action
     * @param iActionIndex = indice de l'action
     * @param iSelection    = éléments sélectionnés
     */
    protected void activateAction(CATDialog iDialog, int iCategory, int iActionIndex, PortalUID[] iSelection)
    {
        // Rights are checked on the raw selection; checkUserRights itself reduces each entry to
        // its real UID.
        if (!checkUserRights(iDialog.getSession(), iSelection))
        {
            displayRightErrorMessage (iDialog);
            return;
        }

        // A null selection, which the rights check accepts, is passed on as null, as
        // getActionController does.
        PortalUID[] realUids = iSelection == null ? null : new PortalUID[iSelection.length];
        // Each slot starts as the selected UID and is replaced only for bookmarks, so non-bookmark
        // entries pass through as they are.
        for (int i = 0; realUids != null && i < realUids.length; i++)
        {
            realUids[i] = iSelection[i];

            if (this.isBookmarkUid(iSelection[i]))
            {
            	realUids[i] = this.getBookmarkOriginalUid(iSelection[i]);
                if (realUids[i] == null){
                	this.displayErrorMessage(iDialog, iSelection[i]);
                }
                else{
                    if (_trace.isActivated())
                    {
                        _trace.println(" c une action sur un bookmark, on retourne la PUID d'origine:" + realUids[i]);
                    }
                }
            }
            else{
                if (_trace.isActivated())
                {
                    _trace.println(" c n'est pas une action sur un bookmark, on retourne PUID =" + realUids[i]);
                }            	
            }
        }

        super.activateAction(iDialog, iCategory, iActionIndex, realUids);
    }

	/**
	 * Reads the title and text from the "Workspace" catalog, with English fallbacks, and shows
	 * nothing when the dialog is null.
	 */
	private void displayErrorMessage(CATDialog iDialog, PortalUID iPUID) {
		if (iDialog != null){
        	CATMessageCatalog msgCat = iDialog.getSession().getMessageCatalog();
        	String title = msgCat.getCatalog("Workspace").getProperty("TitleDeleteFatherMessageBox", "Document deleted");
        	String message = msgCat.getCatalog("Workspace").getProperty("DetailMessageBoxDeleteFather", "The document seems to have been deleted");
        	CATDocumentManager.getDocumentManager(iDialog).MessageBox(title, message, 0);
		}
	}

	/**
	 * Shows no dialog text. It sends an ENOVWorkspaceNotification carrying one empty string
	 * through the hookup of the inherited _session field, not through the dialog's session.
	 */
	private void displayRightErrorMessage(CATDialog iDialog) {
		if (iDialog != null){
        	Vector elements = new Vector();
        	elements.addElement("");
        	CATCallbackSource source = CATHookup.getHookup(_session);
        	source.sendNotification(new ENOVWorkspaceNotification(elements));
		}
	}
    
	/**
	 * Same rule as FavoritesService.isBookmarkUID: adapter "Workspace" and an ID prefix of
	 * "Bookmark".
	 */
	private boolean isBookmarkUid(PortalUID iUID)
	{
		boolean isBookmarkPUID = false;
		if (iUID != null && "Workspace".equals(iUID.getAdapter()))
		{
			String id = iUID.getID();
			isBookmarkPUID = id != null && id.startsWith("Bookmark");
		}
		return isBookmarkPUID;
	}	
	
    /**
     * Unlike the FavoritesService version, gives null when the real UID or the container is null,
     * so any lookup failure is treated as a deleted document. Callers invoke it only for bookmark
     * UIDs.
     */
    private PortalUID getBookmarkOriginalUid(PortalUID iUID)
    {
        PortalUID returnedUid = null;

        PortalUID realPUID = PortalUIDTreeUtils.extractRealPUID(iUID);
        if (realPUID != null)
        {
            ENOVContainer cont = PPRAccessFactory.getAccess().getAllFromDocument(realPUID.toString());
            if (cont != null)
            {
                ENOVMap map = (ENOVMap) cont.elementAt(0);
                if (map == null || map.isEmpty())
                {
                    returnedUid = null;
                }
                else
                {

                    returnedUid = PortalUIDServices.convertToUID(PPRAccessFactory.getAccess().getArgs(map, "Document_Path"));
                }
            }
        }

        return returnedUid;
    }	


    /**
     * Only the exact name "WorkspaceTree" matches.
     */
    private boolean isWorkspaceAction(String iActionName)
    {
    	return "WorkspaceTree".equals(iActionName);
    }

    /**
     * Accepts a null array and skips null entries, so an empty or all-null selection passes. The
     * loop stops at the first refusal: for [a, null, b] with only b unreadable, the result is
     * false after b is checked.
     */
    private boolean checkUserRights(CATSession iSession, PortalUID[] uids)
    {
    	boolean canUserRead = true;
        if (uids != null)
        {
        	for (int i = 0; canUserRead && i < uids.length; i++)
        	{
        		if (uids[i] != null)
        		{
	                PortalUID realUID = PortalUIDTreeUtils.extractRealPUID(uids[i]);
	                canUserRead = ENOVACLUtils.canUserReadWorkspaceElement(iSession, realUID);        			
        		}
        	}
        }
        return canUserRead;
    }


    protected ActionCtrlIF[] getActionController(CATDialog iDialog, String iActionName, ActionRepIF iActionRep, PortalUID[] iSelection)
    {
    	ActionCtrlIF[] ctrlIF = null;

    	// On refusal the method returns null controllers after sending the rights notification.
    	if (checkUserRights(iDialog.getSession(), iSelection))
    	{
    		PortalUID[] realUids = null;
    		
    		if (iSelection != null)
    		{
	            realUids = new PortalUID[iSelection.length];
	            
	            // Computed once, since the action name is the same for every selected element.
	            boolean isWorkspaceAction = this.isWorkspaceAction(iActionName);
	
	            for (int i = 0; i < realUids.length; i++)
	            {
	                realUids[i] = iSelection[i];
	                // For the tree action, bookmarks stay as they are, so the controller works on
	                // the bookmark entries themselves and not on their targets.
	                if (!isWorkspaceAction && this.isBookmarkUid(iSelection[i]))
	                {
	                	realUids[i] = this.getBookmarkOriginalUid(iSelection[i]);	                	
		                if (realUids[i] == null){
		                	this.displayErrorMessage(iDialog, iSelection[i]);
		                }
	                }
	            }
    		}
            // A null selection reaches the superclass as null, matching activateAction.
            ctrlIF = super.getActionController(iDialog, iActionName, iActionRep, realUids);
    	}
    	else{
    		this.displayRightErrorMessage(iDialog);
    	}
    	return ctrlIF;
    }	
}
