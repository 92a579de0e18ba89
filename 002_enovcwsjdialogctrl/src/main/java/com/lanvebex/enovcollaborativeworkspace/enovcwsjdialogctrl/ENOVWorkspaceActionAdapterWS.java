/*
 * Builds the context-menu actions for the nodes selected in a workspace tree. getActionsOn first
 * sorts each PortalUID by adapter, ID prefix, type and extracted parameters, and collects distinct
 * action IDs in order. It then turns each ID into an ActionRep with a label from the
 * "WorkspaceTree" message catalog and an icon path. An administrator-level setting decides whether
 * Createdoc is collected, and isUploadAuthorized asks the license server before a Createdoc entry
 * is built. An AdminWorkspace node anywhere in the selection sets the adminAllowed flag that
 * several ActionReps receive.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRep;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionAdapterContextIF;
import com.lanvebex.PPRNBregistry.action.interfaces.PPRActionContext;
import com.lanvebex.catjsystem.CATLicenseServer;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsyenv.CATEnvException;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsylm.CATLM;
import com.lanvebex.catjsystem.catjsylm.CATLMContext;
import com.lanvebex.catjsystem.catjsysetting.CATSettingException;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The action adapter class for the ENOVWorkspaceAdapter
 */
public class ENOVWorkspaceActionAdapterWS implements ActionAdapterContextIF {
	/**
	 * Reassigned on every getActionsOn call, so this instance field holds the settings from the
	 * most recent call.
	 */
	private CATSetting _settings;
	
  /**
   * Shared by all instances; each println here is guarded by isActivated so tracing costs nothing
   * when it is off.
   */
  private static CATTrace  _trace = CATTrace.getTrace("ENOVWorkspaceActionAdapterWS");

  /**
   * Return a possible ActionRepSet for the user on the objects
   * @param iSession A {@link PPRActionContext} in which this action is executed
   * @param Node The selected nodes in the tree component.
   */
  public ActionRepSet getActionsOn(PPRActionContext iSession, PortalUID [] Node) {

	  
    // A null selection returns null, while an empty array returns an empty ActionRepSet.
    if (Node == null){
      return null;
    }
    int sz = Node.length;
   ActionRepSet repSet = new ActionRepSet();
   ActionRep rep = null;
   String actionID;
   // Stays true only when every node has an ID starting with "Reference" and adapter "Workspace";
   // an empty selection leaves it true.
   boolean allReferences=true;
   // Only set to false, by an AdminWorkspace node, and read after the loop, so one such node
   // affects the entries of the whole selection.
   boolean adminAllowed =true;
   
   CATMessageCatalog message = (iSession.getSession()).getMessageCatalog();
   // On determine si la selection ne contient que des references
   int i;
   CATEnvironment env;
   for(i=0;i<sz&&allReferences==true;i++){
       if(!(Node[i].getID().startsWith("Reference")&& Node[i].getAdapter().equals("Workspace")))
        allReferences=false;
   }
   // Stays false if building the environment or reading the setting throws, because both
   // exceptions are printed and not rethrown.
   boolean vaultActivation = false;
   
   try {
	   // CATUserSettingPath is set to "Administrator" on this new environment before CATSetting
	   // opens it, so VaultActivation comes from that setting path.
	   env = new CATEnvironment(iSession.getSession().getEnv().getName());
	   env.setValue("CATUserSettingPath", "Administrator");
	   _settings = new CATSetting(env, true);
	   try {
		vaultActivation = _settings.getBoolean("WorkspaceDBConfig", "VaultActivation", false);
	   } catch (CATSettingException e1) {
		e1.printStackTrace();
	   }
	} catch (CATEnvException e) {
		e.printStackTrace();
	}
   
	   // The contains checks keep each ID once and Vector keeps insertion order, so menu order
	   // follows the first node that produced each action.
	   Vector Remplissage = new Vector();
       for(i=0;i<sz;i++){
    	   PortalUID node = Node[i];
			if(_trace.isActivated()) _trace.println("Portal UID ds getActionsOn="+node);
		    Hashtable params = node.extractParameters();
		    String source = null;
		    // params may be null, so source stays null and only the adapter name can route the
		    // node into the workspace branches.
		    if(params!=null) source = (String)params.get("source");
		    // Logs the whole params table, not just source.
		    if(_trace.isActivated()) _trace.println("source="+params);
    	   // Nodes neither from the Workspace adapter nor carrying source=Workspace can only get
    	   // Bookmark, and none if their adapter is Collaboration or wec or they have no type.
    	   if(!((Node[i].getAdapter()).equals("Workspace")||(source!=null&& source.equals("Workspace")))){
    		   if(!((Node[i].getAdapter()).equals("Collaboration")||(Node[i].getAdapter()).equals("wec"))&&(Node[i].getType()!=null&&!(Node[i].getType()).equals(""))){
    			   actionID="Bookmark";
    			   if(! Remplissage.contains(actionID)){
    				   Remplissage.addElement(actionID);     
    			   }    	
    		   }
    	   }else if(allReferences==false&&(Node[i].getID()).startsWith("Workspace")){
  		 		               	  
    		   String sharedWS = null;
    		   if(params!=null) sharedWS = (String)params.get("SharedWS");
    		   boolean isSharedWorkspace = false;
        	   boolean isAttachedWS = true;
    		   // A node counts as shared by type SharedWorkspace or by SharedWS "1"; only shared
    		   // nodes read Attached, and any text other than "true" (any case) makes them
    		   // detached.
    		   if((Node[i].getType()!=null && Node[i].getType().equals("SharedWorkspace")) ||(sharedWS!=null && sharedWS.equals("1"))){
    			   isSharedWorkspace = true;
    			   if(params!=null&&params.containsKey("Attached"))
    				   isAttachedWS = Boolean.valueOf((String)params.get("Attached")).booleanValue();
    			   
    		   }
    		   // Only the exact type "AdminWorkspace" matches; a null type compares false without
    		   // throwing.
    		   if("AdminWorkspace".equals((Node[i].getType())))
    			   adminAllowed =false;
   			    if(isSharedWorkspace)
   			    	if(! Remplissage.contains("AddSharedWorkspace")){
				    	actionID="AddSharedWorkspace";
				    	Remplissage.addElement(actionID);   
					  }
   			 // Single selection only: one attached, non-shared workspace that is not current
   			 // yields EditWS, SetAsCurrent, AddLink, Createdoc (when VaultActivation is on),
   			 // CreateWS, then Delete.
   			 if(sz==1){	   	   					   
    		  if(isSharedWorkspace==false)
    			 if(! Remplissage.contains("EditWS")){
 			    	actionID="EditWS";
 			    	Remplissage.addElement(actionID);        
				 }
               			   
				// Actions de connexion et de creation sur un workspace attache
				if(isAttachedWS){
				
					 // SetAsCurrent is left out only when the session property is a PortalUID
					 // equal to this node; an absent or non-PortalUID property still offers it.
					 if((iSession.getSession().getProperty("SetAsCurrentNode"))!=null && ((iSession.getSession().getProperty("SetAsCurrentNode"))instanceof PortalUID)){
						 PortalUID uidcurrent = (PortalUID)(iSession.getSession().getProperty("SetAsCurrentNode"));
						 if(uidcurrent.equals(Node[i])){
							if(_trace.isActivated()) _trace.println("c le WS courant");
						 } else if(! Remplissage.contains("SetAsCurrent")){
								actionID="SetAsCurrent";
							      Remplissage.addElement(actionID);   
							      }
					 }			  
					 else if(! Remplissage.contains("SetAsCurrent")){
						actionID="SetAsCurrent";
					      Remplissage.addElement(actionID);     
					}
					if(!Remplissage.contains("AddLink")){
						actionID="AddLink";
					    Remplissage.addElement(actionID);         
					}
					if(vaultActivation)
						if(! Remplissage.contains("Createdoc")){
							actionID="Createdoc";
							Remplissage.addElement(actionID);         
						}
					if(! Remplissage.contains("CreateWS")){
						actionID="CreateWS";
						Remplissage.addElement(actionID);         
					}
				}
   			 }
				// Checked whatever the selection size, so any non-shared workspace node adds
				// Delete.
				if(isSharedWorkspace==false)
				 if(! Remplissage.contains("Delete")){
					actionID="Delete";
			         Remplissage.addElement(actionID);        
			     }
    	 }
    	  else
    		  if(allReferences==true){
    			if(! Remplissage.contains("Open")){  
    				actionID="Open";
    				  Remplissage.addElement(actionID);  
    		        }

    			 if(! Remplissage.contains("AddToFavorite")){
    				 actionID="AddToFavorite";
    				 Remplissage.addElement(actionID);     				  
    				  }
    			// SUPPRESSIONS
    				if(! Remplissage.contains("Delete")){
    					actionID="Delete";
    					  Remplissage.addElement(actionID);  
    			        }
    		 }
    	  else
    		  if(allReferences==false&&(Node[i].getID()).startsWith("Document")){
    			  if(! Remplissage.contains("Delete")){
    				  actionID="Delete";
    				  Remplissage.addElement(actionID);   
    		        }
    			  			  
    			  if(! Remplissage.contains("AddToFavorite")){
    	
    				  actionID = "AddToFavorite";
    				  Remplissage.addElement(actionID);
    			 }			
           }
        else
    		  if(allReferences==false&&(Node[i].getID()).startsWith("Bookmark")){    	
    			  if(! Remplissage.contains("Delete")){
    				  actionID="Delete";
    				  Remplissage.addElement(actionID);   
    		        }
    		        		 
           }
        
    	else if(allReferences == false && (Node[i].getID()).startsWith("root"))
        {
			
				 // Unlike the workspace branch, root offers SetAsCurrent only when the property is
				 // a PortalUID different from the root node, so no property means no SetAsCurrent.
				 if((iSession.getSession().getProperty("SetAsCurrentNode"))!=null && ((iSession.getSession().getProperty("SetAsCurrentNode"))instanceof PortalUID)){
					 PortalUID uidcurrent = (PortalUID)(iSession.getSession().getProperty("SetAsCurrentNode"));
					 if(!uidcurrent.equals(Node[i]) && ! Remplissage.contains("SetAsCurrent")){	    	 
						    	actionID="SetAsCurrent";
						      Remplissage.addElement(actionID);      
						}
				 }
					if(!Remplissage.contains("AddLink")){
						actionID="AddLink";
					    Remplissage.addElement(actionID);          
					}
					if(vaultActivation)
						if(! Remplissage.contains("Createdoc")){
							actionID="Createdoc";
							Remplissage.addElement(actionID);       
						}
					if(! Remplissage.contains("CreateWS")){
						actionID="CreateWS";
						Remplissage.addElement(actionID);         
					}
        }
       }
    
 
       
   // Second pass: maps each collected ID to its ActionRep, using adminAllowed as computed over the
   // whole selection.
   Enumeration e = Remplissage.elements();
   while(e.hasMoreElements()){
	   String a = (String)(e.nextElement());
	   rep = null;
	   if(a.equals("Bookmark")){  
		  
		      // Bookmark, AddToFavorite, Open and AddSharedWorkspace always pass true; the other
		      // mapped actions pass adminAllowed.
		      rep = new ActionRep("Bookmark", message.get("WorkspaceTree","Bookmark"), "", "$/I_CMD_PNRBkmkFav.gif", true);
		  
	   }
	   else if(a.equals( "SetAsCurrent")){
		       rep = new ActionRep("SetAsCurrent", message.get("WorkspaceTree","SetAsCurrent"), "", "$/I_CMD_PNRSetAsCurrentFav.gif", adminAllowed);
		   
	   }
	   else if(a.equals( "Delete")){
		      rep = new ActionRep("Delete", message.get("WorkspaceTree","Delete"), "", "$/I_CMD_PNRDelFav.gif", adminAllowed);
		   
	   }
	   else if(a.equals( "EditWS")){
		      rep = new ActionRep("EditWS", message.get("WorkspaceTree","EditWS"), "", "$/I_CMD_PNREditFav.gif", adminAllowed);
		   
	   }
	   else if(a.equals( "AddLink")){
		      rep = new ActionRep("AddLink", message.get("WorkspaceTree","AddLink"), "", "$/I_CMD_PNRAddLinkFav.gif", adminAllowed);
		   
	   }
	   else if(a.equals( "CreateWS")){
		      rep = new ActionRep("CreateWS", message.get("WorkspaceTree","CreateWS"), "", "$/I_CMD_PNRCreateWSFav.gif", adminAllowed);
		   
	   }
	   else if(a.equals( "AddToFavorite")){
		      rep = new ActionRep("AddToFavorite", message.get("WorkspaceTree","AddToFavorite"), "", "$/I_CMD_PNRAdd2BrowserFav.gif", true);
		   
	   }
	   else 	   if(a.equals( "Open")){
	        rep = new ActionRep("Open", message.get("WorkspaceTree","Open"), "", "$/I_CMD_PNROpen.gif",true);
	   }
	   else if(a.equals( "Createdoc")){  
		   // The license check runs here, so an unauthorized session leaves rep null and the check
		   // at the end of the loop skips the entry.
		   if(isUploadAuthorized(iSession.getSession())){		      
			      // The ActionRep ID is "Create doc", with a space, while the collected ID and
			      // catalog key are "Createdoc".
			      rep = new ActionRep("Create doc", message.get("WorkspaceTree","Createdoc"), "", "$/I_CMD_PNRUploadDocFav.gif", adminAllowed);
		   }
	   }
	   else if(a.equals("AddSharedWorkspace")){
		      // The label comes from the "ShowHide" catalog key, not from a key named after the
		      // action.
		      rep = new ActionRep("AddSharedWorkspace", message.get("WorkspaceTree","ShowHide"), "", "$/I_CMD_PNRShowHideFav.gif", true);
	   }
	   else{
		       // Any ID without a mapping gets an ActionRep whose ID and label are both that ID.
		       rep = new ActionRep(a,a,"");
	   }
	 if(rep!=null) repSet.addActionRep(rep);  
   }
return repSet;
   
}
  // Checks whether the session holds a license allowing document upload
  private boolean isUploadAuthorized(CATSession iSession){
  	// Stays false when no license manager is available for the session.
  	boolean isAuthorized = false;
  	CATLM loLM = CATLicenseServer.getLM(iSession);
  	if(loLM==null){
  		System.err.println("ENOVWorkspaceActionAdapterWS.isUploadAuthorized LicenseManager is null");
  	}else{
  	CATLMContext loContext = CATLicenseServer.getContext(iSession);

  	// Either product is enough; the second is only queried when the first is not authorized.
  	isAuthorized =  loLM.isProductAuthorized(loContext,"W3N.prd") || loLM.isProductAuthorized(loContext,"InternalDS.prd") ;
  	}
  	
	if(_trace.isActivated()) _trace.println("ENOVWorkspaceActionAdapterWS.isUploadAuthorized() isAuthorized="+isAuthorized);
	
  	return isAuthorized;
  }
  
}
