/*
 * Builds the starting folder and document tree of a user's or the Administrator's workspace from
 * XML declaration files found under the install path. scanDeclarationFiles hands each file's root
 * node to processFolderContent, which recurses through Folder elements and calls
 * createAdminFolder, createUserFolder or createdocument, each writing through a PPRAccess taken
 * from PPRAccessFactory. Each new folder gets a root number from the shared
 * FolderClassificationUtils instance. User content needs the userId constructor, since it becomes
 * the owner of created items.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.CATXMLNode;

import java.io.File;
import java.util.Enumeration;
import java.util.StringTokenizer;

public class FolderCreationUtils {

	private static CATTrace _trace = CATTrace.getTrace("FolderCreationUtils");

	/**
	 * Owner of user folders and documents; null when built with the no-argument constructor, which
	 * makes createUserContent do nothing.
	 */
	private String userId = null;
	
	public FolderCreationUtils() {}
	
	public FolderCreationUtils(String userId) {
		this.userId = userId;
	}
	
	/**
	 * Create the user content: if the userId is not Administrator
	 * @param userSession
	 * @param homeWSId
	 */
	public void createUserContent(CATSession userSession, String homeWSId) {
		// If 'Administrator' do nothing
		if ((this.userId == null) || (homeWSId == null) || this.userId.equals("Administrator")) {
			// The Administrator's tree is built only by createAdminContent, which finds its own
			// home workspace.
			return;
		}
		// Scan all the declartion files to create the folder
		this.scanDeclarationFiles(userSession, false, homeWSId);
	}
	
	/**
	 * Create the Administrator workspace content if Not Exist
	 */
	public void createAdminContent(CATSession ccsession) 
	{
        String adminId = "Administrator";
    
      // A fresh id is offered as the new home id, but the folders are built under the string the
      // access call returns; a null result or any exception ends the method with nothing created.
      String userGUID = GUIDGenerator.generate();
      PortalUID homeUID = PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#"+ userGUID, "Workspace");

            String wsRep = null;
            try
            {
                PPRAccess    pprAccess = PPRAccessFactory.getAccess(ccsession);
                wsRep = pprAccess.CreateWorkspaceHomeIfNotExist(adminId,homeUID.toString());
            }
            catch(Exception exception)
            {
                return;
            }
            if(wsRep == null)
                return;
            
    	// Scan all the declartion files to create the folder
    	this.scanDeclarationFiles(ccsession,true,wsRep);
	}
	
	
    /**
    * Remove the admin content and the Network, Search and History folders
    */

	public void cleanAdminContent(CATSession ccsession) {
		
        String adminId = "Administrator";
        
        String userGUID = GUIDGenerator.generate();
        PortalUID homeUID = PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#"+ userGUID, "Workspace");

        // Unlike in createAdminContent, the factory call is outside the try, so an exception from
        // it reaches the caller.
        PPRAccess    pprAccess = PPRAccessFactory.getAccess(ccsession);
    	String wsRep = null;
    	String wid = null ;
    	
      	  try {
      	    wsRep = pprAccess.CreateWorkspaceHomeIfNotExist(adminId,homeUID.toString());
          } catch(Exception exception){
              return;
          }
      	  if(wsRep == null) return;
   



             // Empties the Administrator home first, then removes the Administrator's Network,
             // Search and History workspaces; a failed delete is printed and the loop moves on to
             // the next type.
             pprAccess.deleteAllChildren(wsRep);
            
              String tblstrTypes[] = { "Network", "Search" , "History"};
              for (int i=0; i < tblstrTypes.length; i++) {
                  wid  = pprAccess.getWIDFromTypeWorkspace(tblstrTypes[i],adminId);

                  if (wid != null) {
                	  try {
                		  pprAccess.deleteWS(wid);
                	  } catch (Exception exception){
                		  System.out.println("Could not delete folder of type [" + tblstrTypes[i] + "]");
                	  }
                  }
              }

	
	}

	/**
	 * 
	 * @param session
	 * @param parentNode
	 * @param parentwsRep
	 * @param catalogname
	 * @param isAdmin
	 */
	private void processFolderContent(CATSession session, CATXMLNode parentNode, String parentwsRep, String catalogname, boolean isAdmin) {
		
		Enumeration enu = parentNode.getChildren();
		CATXMLNode fNode = null;
		while(enu.hasMoreElements()) {
			
			fNode = (CATXMLNode)enu.nextElement();
			if(fNode.tagIs("Folder")) {
                // get the name (mandatory attr)
				String fName = fNode.getAttr("Name", null);
				if(fName == null) {
					continue;
				}
                // Get admin parameter
				String fAdmin = fNode.getAttr("Authorized", null);
				// A missing Authorized attribute admits the folder in both modes; "User" admits it
				// only for users and "Admin" only for the Administrator; any other value skips it
				// and its whole subtree in both.
				if ((!isAdmin && fAdmin != null && !"User".equals(fAdmin)) ||
					(isAdmin && fAdmin != null && !"Admin".equals(fAdmin))) {
					continue;
				}
				// Get the container types
				String strTypes = fNode.getAttr("TypesContainer", null);
				String fTypes[] = this.parseTypes(strTypes);
				// Get the category
				String fCategory  = fNode.getAttr("Category", null);
				String newwsRep = null;
				if (isAdmin) {
					newwsRep = createAdminFolder(session, parentwsRep, catalogname, fName, fCategory, fTypes);
				} else {
					newwsRep = createUserFolder(session, parentwsRep, catalogname, fName, fCategory, fTypes);
				}
				// For an admin folder whose category already has a workspace, that existing id
				// comes back here, so the children are added into it.
				if(newwsRep!=null) {
					this.processFolderContent(session, fNode, newwsRep, catalogname, isAdmin);
				}
			}
			// Tags other than Folder and Document are ignored; a Document lacking Name, UID or
			// Type is skipped, and the rest go into the current parent folder.
			if(fNode.tagIs("Document")) {
                // get the name (mandatory attr)
				String fName = fNode.getAttr("Name", null);
				if(fName == null) {
					continue;
				}
				// get the UID (mandatory attr)
				String fUID = fNode.getAttr("UID", null);
				if(fUID == null) {
					continue;
				}
				// get the type (mandatory attr)
				String fType = fNode.getAttr("Type", null);
				if(fType == null) {
					continue;
				}
				createdocument(session, catalogname, fName, fUID, parentwsRep, fType, isAdmin);
			}
		}
		
	}
	
	/**
	 * 
	 * @param strTypes
	 * @return
	 */
	private String[] parseTypes(String strTypes) {
		
		String[] result = null;
		if (strTypes == null) {
			return result;
		}
		
		// Empty tokens are dropped and nothing is trimmed: "A,,B" gives ["A","B"] while "A, B"
		// gives ["A"," B"], and the leading space survives into the type key.
		StringTokenizer tokenizer = new StringTokenizer(strTypes, ",");
		result = new String[tokenizer.countTokens()];
		
		int i=0;
		while (tokenizer.hasMoreTokens()) {
			result[i++] = tokenizer.nextToken();
		}

		return result;
	}
	
    /**
     * Scan the folder declaration files and create their content
     */
    private void scanDeclarationFiles(CATSession session, boolean isAdmin, String parentwsRep){
    	
       	_trace.println("FolderCreationUtils.init()");

    	String catalogname;
        CATXMLNode rootNode = null;

        // Without an install path no declaration file can be found, so no content is created.
        String installpath = session.getEnv().getValue("CATInstallPath", null);
        if (installpath == null)
        {
        	_trace.println("Error: INSTALLPATH is null. Could not initialize service.");
        	return;
        }
        File[] confFiles = CATUtilities.searchFiles(installpath, "resources/command", ".XMLFolderIndex");
        int fNum = confFiles.length;
        for(int i=0; i<fNum; i++) {

        	catalogname = confFiles[i].getName();
        	// The catalog name is the file name up to its first dot, so "Foo.XMLFolderIndex" gives
        	// "Foo"; a name starting with a dot keeps its full text. It names the message catalog
        	// and goes into admin item names.
        	int dotIndex = catalogname.indexOf('.');
        	if (dotIndex>0)
        		catalogname = catalogname.substring(0, dotIndex);
        	rootNode = CATXMLNode.createNode(confFiles[i]);
            processFolderContent(session, rootNode, parentwsRep, catalogname, isAdmin);
            
        }
        
    }
    

    
	/**
	 * 
	 * @param session
	 * @param parentwsRep
	 * @param catalogname
	 * @param fName
	 * @return
	 */
    private String createAdminFolder(CATSession session, String parentwsRep, String catalogname, String fName, String itemCategory, String[]itemTypes) {
    
    String wid = null ;

    // When a category is given and the Administrator already has a workspace of that type, that id
    // is returned and nothing is created.
    if (itemCategory != null) 
    wid  = PPRAccessFactory.getAccess(session).getWIDFromTypeWorkspace(itemCategory,"Administrator");

    String type = "AdminWorkspace";

// Admin folder names follow the convention Sys#<catalog>#Folder.<name>
    String finalFName = "Sys#" + catalogname + "#Folder." + fName;

        // No existing folder of this category
        if (wid == null) {
          _trace.println("Generation contenu network" );
          String userGUID = GUIDGenerator.generate();
          PortalUID folderUID = PortalUID.getPortalUID("Workspace", "default", "Workspace#Workspace_ID#"+ userGUID, type);

          // Declare the category if needed
          FolderClassificationUtils classificationUtils = FolderClassificationUtils.getInstance(session);
          int category2Root = -1;
          if (itemCategory != null)
        	  category2Root = classificationUtils.declareCategory(itemCategory);
          else
        	  category2Root = classificationUtils.declareCategory("admindefault");
          // Types chain their roots: each declareType result becomes the root offered to the next.
          // With no category, the first new type takes a counter value (for example 9) and later
          // new types reuse 9. A type already mapped, say to 12, passes 12 on instead, and the
          // folder gets the last type's root.
          if (itemTypes != null) {
        	  if (itemCategory == null) {
        		  category2Root = -1;
        	  }
        	  for (int i=0; i < itemTypes.length; i++) {
        		  if (itemTypes[i] != null) {  
        			  category2Root = classificationUtils.declareType(itemTypes[i],category2Root);
        		  }
        	  }
          }

      CATACL tmpcatacl = new CATACL();

      // The root number is passed as its decimal text, so -1 is stored as "-1" when every
      // classification call fails.
      PPRAccessFactory.getAccess(session).CreateWSChildWithWID(finalFName, "Administrator", tmpcatacl, parentwsRep, folderUID.toString(), ""+ category2Root);

            return folderUID.toString();
           }
          else
      return wid;
    }

    /**
	 * 
	 * @param session
	 * @param parentwsRep
	 * @param catalogname
	 * @param fName
     */
    private String createUserFolder(CATSession session, String parentwsRep, String catalogname, String fName, String itemCategory, String[]itemTypes) {

      String type = "Workspace";

      String nlsKey = "Folder." + fName;

        // The display name is looked up under the key "Folder.<name>" in the file's catalog,
        // falling back to the raw declared name.
        String fTransName = session.getMessageCatalog().get(catalogname, nlsKey);
        if (fTransName == null) {
        	fTransName = fName;
        }
           
    // Declare the category if needed
    FolderClassificationUtils classificationUtils = FolderClassificationUtils.getInstance(session);
    int category2Root = -1;

    if (itemCategory != null)
    	category2Root = classificationUtils.declareCategory(itemCategory);
    else
    	category2Root = classificationUtils.declareCategory("userdefault");
    // Same root chaining as the admin path, but a new user folder is always created, with no check
    // for an existing one.
    if (itemTypes != null) {
  	  if (itemCategory == null) {
  		  category2Root = -1;
  	  }
  	  for (int i=0; i < itemTypes.length; i++) {
  		  if (itemTypes[i] != null)
  			  category2Root = classificationUtils.declareType(itemTypes[i],category2Root);
  	  }
    }
    
    CATACL tmpcatacl = new CATACL();

    String userGUID = GUIDGenerator.generate();
    PortalUID folderUID = PortalUID.getPortalUID("Workspace", "default", "Workspace#Workspace_ID#"+ userGUID, type);

    PPRAccessFactory.getAccess(session).CreateWSChildWithWID(fTransName, userId , tmpcatacl, parentwsRep, folderUID.toString(), ""+ category2Root );

    return folderUID.toString();
    }
    /** 
     * Create the doc
     */
    
    private void createdocument(CATSession session, String catalogname, String fName, String fUID, String parentwsRep, String type, boolean isAdmin){
    String userGUID = GUIDGenerator.generate();
    PortalUID bookmarkUID = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#"+ userGUID, type);

        String fullName = null;
    String nlsKey = null;
    // Admin documents get the fixed "Sys#<catalog>#Document.<name>" form, while user documents get
    // the catalog text for "Document.<name>" or the raw name.
    if(isAdmin) {
    	fullName = "Sys#" + catalogname + "#Document." + fName;
    }
    else {
    	nlsKey = "Document." + fName;
    

    fullName = session.getMessageCatalog().get(catalogname, nlsKey);
    if (fullName == null) {
    	fullName = fName;
    }
    }

    	try {
    		// Owned by the Administrator or by userId, created with the "NOCHECK-OUT" check-out
    		// value; a failure is printed and otherwise ignored, so the scan continues.
    		PPRAccessFactory.getAccess(session).CreateDoc(bookmarkUID.toString(), fullName , fUID, parentwsRep, isAdmin?"Administrator":this.userId,"NOCHECK-OUT", type);
    	} catch (Exception exception) {
    		exception.printStackTrace();
    	}


    }
}
