/*
 * Declares the store operations for workspaces (folders), their parent and child links, and their
 * documents, with each item addressed by string ids. FolderCreationUtils obtains an instance from
 * PPRAccessFactory.getAccess(session). It creates homes, child folders and documents through this
 * interface, and deletes them when cleaning the Administrator content. Some methods declare
 * SQLException, WkAccessException or Exception, so their callers must handle those failures. The
 * rest report failure only through their return values.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.PPRNBbase.query.PPRCriteria;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.exception.WkAccessException;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVCondition;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.sql.SQLException;
import java.util.Vector;

public interface PPRAccess {

  public abstract boolean testConnection();

  /**
   * Declares SQLException, so callers handle database failures directly.
   */
  public abstract void createTableandViews() throws SQLException;

   
  public abstract void CreateContentAdmin() throws Exception;

   
  public abstract String CreateAdminFolder(String fname, String UserRef, String wid, String iwid);
 
   
  public abstract String CreateWS(String fname, String UserRef, CATACL tmpcatacl, String wsRep, String iwid);

   
  public abstract void AddWSInWSHomeIfNotExist(String wsid, String WSHome);

   
  public abstract boolean IsWSExistInWSHome(String wsIdChild, String wsID);

   
  public abstract void DeleteWSHierarchy1entry(String wsID, String WSHome);

   
  /**
   * FolderCreationUtils passes a newly generated id as newHomeId and uses the returned string as
   * the home id. It treats null or an exception as failure.
   */
  public abstract String CreateWorkspaceHomeIfNotExist(String Login, String newHomeId) throws Exception;

   
  public abstract ENOVContainer getWS_ChildFromWS_Father(String wsid);

   
  public abstract ENOVContainer getAllWSChild(String wsID);

   
  public abstract String getWS_FatherFromWS_Child(String wsID, String WSChild);

   
  public abstract ENOVContainer getAllWorkspaceRoot(String wid);

   
  public abstract ENOVMap getAllFromWorkspace(String wid);

   
  /**
   * FolderCreationUtils passes a category name or one of "Network", "Search" and "History" as the
   * type, with "Administrator" as the user. It reads a null result as "no such workspace",
   * creating a folder in that case or skipping the delete.
   */
  public abstract String getWIDFromTypeWorkspace(String type, String UserRef);

   
  public abstract String getWNameFromWID(String wid);

   
  public abstract ENOVContainer getDocsFromWSID(String wid);

   
  public abstract ENOVContainer getDocsFromWSID(String wid, String orderBy);

   
  public abstract ENOVContainer getDocsFromWSIDWithCriteria(String wsid, PPRCriteria criteria);

   
  public abstract ENOVContainer getDIDFromContain(String wid);

   
  public abstract String getNameDocFromDID(String uid);
  
  public abstract ENOVContainer getAllFromDocument(String uid);

   
  public abstract String getWSFatherIDWithDID(String did);

   
  public abstract String getContentFromDocument(String did);

   
  /**
   * FolderCreationUtils uses this seven-argument form, passing a newly generated bookmark id, the
   * display name, the declared UID, the parent workspace, the creator and "NOCHECK-OUT". It
   * ignores the returned string.
   */
  public abstract String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype);

   
  /**
   * The overloads differ only by the trailing size and extraFields parameters.
   */
  public abstract String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, long size);

   
  public abstract String CreateDoc(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, long size, String extraFields[]);

   
  public abstract String CreateDocDefaultAdminFolder(String dName, String dURL, String WSId, String type, String did) throws Exception;

   
  public abstract String CreateDocDefaultUserFolder(String dName, String dUID, String WID, String type, CATSession userSession, String defaultWSName, String login) throws Exception;

   
  public abstract String CreateDocBase(String did, String dname, String duid, String wid, String creator, byte content[], String dtype);

   
  public abstract void deleteDocument(String did, String wid);

   
  /**
   * Declares WkAccessException, which cleanAdminContent catches for each workspace type so that
   * one failure does not stop the others.
   */
  public abstract void deleteWS(String wid) throws WkAccessException ;

   
  public abstract void deleteContainWS(String wid);

   
  public abstract void deleteContainDefaultUserWS(String wid) throws Exception ;

   
  public abstract void deleteContainAdministratorWS(String wid) throws Exception ;

   
  public abstract void UpdateDocCheckOut(String id, String checkout);

   
  public abstract void UpdateWSName(String wsid, String name);

   
  public abstract void UpdateWSACL(String wsid, CATACL tmpcatacl);

   
  public abstract ENOVContainer getAllWS(String creator, String type);

   
  public abstract ENOVContainer genericGet(String table, ENOVCondition conditions[], String fields[]);

   
  /**
   * The same as the six-argument form below, plus year and month strings.
   */
  public abstract String CreateWSChildWithWID(String fname, String User, CATACL tmpcatacl, String wsRep, String iwid, String cat, String year, String month);

   
  public abstract String getArgs(ENOVMap context, String name);

   
  public abstract ENOVContainer GetAllWSAuthorized(CATIUser WkUser);

   
  public abstract boolean IsWSAuthorized(CATIUser WkUser, String wid);

   
  public abstract Vector getAllChildren(String wid);

   
  /**
   * cleanAdminContent calls this on the Administrator home before deleting the typed workspaces.
   */
  public abstract void deleteAllChildren(String wid);

   
  public abstract String CreateWSWK(String fname, String UserRef, CATACL tmpcatacl, String wsRep, String wid, String type);

   
  public abstract String getWIDFromWnameWcreator(String fname, String creator);

   
  public abstract String getWIDFromURLOWnerID(String WName, String OwnerID);

   
  public abstract ENOVMap getAllFromWorkspaceWK(String wid);

   
  public abstract ENOVContainer getAllWSWK(String creator, CATSession ENOVSess);

   
  public abstract String getWIDWK(String fname, String UserRef, String type);

   
  public abstract boolean isDocExist(String wid, String uid);

   
  public abstract boolean isWSEmpty(String wid);

   
  public abstract void deleteDoc(String uid, String wid, String creator);

   
  public abstract void deleteContainWbk(String wid, String creator);

   
  public abstract void deleteDocWithDID(String did) throws WkAccessException ;

   
  public abstract void UpdateWSNamewithWidFather(String wsid, String wsid2, String wsid3);

   
  /**
   * FolderCreationUtils calls this form with the folder name, the owner, an empty CATACL, the
   * parent id, a newly generated folder id and the decimal text of the classification root. It
   * keeps its own generated id rather than the returned string.
   */
  public abstract String CreateWSChildWithWID(String fname, String User, CATACL tmpcatacl, String wsRep, String iwid, String cat);

   
  public abstract void lockWS(String wsRepOLD, String wsRepNew);

   
  /**
   * Returns a String rather than a boolean, unlike the isDocExist checks.
   */
  public abstract String WSExist(String wid);

   
  /**
   * An overload of the two-argument isDocExist without a workspace id.
   */
  public abstract boolean isDocExist(String uid);

   
  public abstract void UpdateDocName(String id, String name);

   
  public abstract void UpdateDocPath(String id, String purl);

   
  public abstract void UpdateWorkspace(String wid, String WName, String creator, String modificator);

   
  public abstract String CreateDocWkb(String did, String dname, String duid, String wid, String creator, String checkout, String dtype, String wsName);

   
  public abstract ENOVContainer getAllFromDocumentWkb(String uid);

}
