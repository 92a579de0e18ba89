/*
 * Dispatches the actions a user picks on the workspace tree, given an action name and the selected
 * PortalUIDs, and returns either a dialog controller or null. Each call first resolves the user
 * from the session login into the sid field, which every later rights test uses. Rights are
 * granted when the workspace ACL, rebuilt by getAcl from the workspace attribute map, allows write
 * access, or when the user owns the workspace. The session property "SetAsCurrentNode" is shared
 * state: SetAsCurrent writes it, and Bookmark and AddSharedWorkspace read it, while several
 * branches clear it when they find a workspace gone. Actions that change the tree send an
 * ENOVWorkspaceNotification through the session hookup and return null; the rest open URL windows,
 * set browser bookmarks or return JDialog controllers that carry the encoded target UID.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.interfaces.PPRObjectNameModelIF;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionCtrl;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionControllerSessionIF;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.PPRNBregistry.services.naming.PPRObjectNameServices;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATSessionManager;
import com.lanvebex.catjdialog.CATSize;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATServletManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.FolderClassificationUtils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.pprgenericws.IPPRGenericServices2;

import java.io.ByteArrayInputStream;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Action controller for the workspace tree actions.
 */
public class ENOVWorkspaceControlerAdapterWS implements ActionControllerSessionIF {

  /**
   * Static, so the static getObjectName can log through it as well as the instance methods.
   */
  private static CATTrace               _trace       = CATTrace.getTrace("ENOVWorkspaceControlerAdapterWS");
  /**
   * Overwritten at the start of every getActionController call, so it always holds the user of the
   * latest call on this instance.
   */
  private CATIUser                      sid          = null;
  /**
   * Tokens are looked up by name once per instance; the rights checks below test only _writeAccess
   * against each workspace ACL.
   */
  private CATSecurityToken              _readAccess  = CATSecurityToken.get("Read Access");
  private CATSecurityToken              _writeAccess = CATSecurityToken.get("Write Access");

  // Session token
  private SessionToken                  session      = null;

  // IWS object
  private IPPRGenericServices2          iws          = null;

  /**
   * Handles bookmarking and the workspace tree actions; does nothing if no objects are given.
   */
  public ActionCtrlIF getActionController(CATSession session, String namespace, String actionID, PortalUID[] aPortalUID) {

    // Only a null array stops here. An empty array goes on with size 0, so loops do nothing, but
    // Delete still asks for confirmation and Bookmark still sends its notification.
    if (aPortalUID == null) {
      return null;
    }

    _trace.println("ds getActionControler, ActionID=" + actionID);

    // Get user Id
    String uid = session.getUserID() + "";

    // uid is the login as a String (string concatenation turns any value into text). It is used
    // both to resolve sid and to compare against each workspace's Workspace_OwnerID.
    sid = session.getPO().getUserFromLogin(uid);

    // The environment is read only by Open, to get the servlet root URI.
    CATEnvironment env = session.getEnv();

    // The loop index doubles as the window-name suffix in Open ("win0", "win1", ...).
    int i;
    int size = aPortalUID.length;

    // Set when the current node is the root; bookmarks then go to My Network or to a dedicated
    // folder instead of the current workspace.
    boolean bMainTree = false;

    //----------------------------------------------------------------------------
    // BOOKMARK
    //----------------------------------------------------------------------------

    if (actionID.equals("Bookmark")) {
      String WsOwner;

      PortalUID bookmarkParent = null;

      PortalUID myNetworkPUID = null;
      PortalUID currentPUID = null;
      
      // Written by SetAsCurrent as the selected tree node. It is null on first use or after a
      // branch cleared it.
      currentPUID = (PortalUID) session.getProperty("SetAsCurrentNode");
      if (currentPUID == null) {
          // No current node: create the workspace home
          String pUIDWorkspaceID = GUIDGenerator.generate();
          PortalUID homePUID = PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#" + pUIDWorkspaceID,
              "Workspace");
          try {
            String WIDSHome = PPRAccessFactory.getAccess().CreateWorkspaceHomeIfNotExist(uid, homePUID.toString());
            currentPUID = PortalUIDServices.convertToUID(WIDSHome);
          } catch (Exception aException) {
            _trace.printStackTrace(aException);
          }
      }
      
      if (_trace.isActivated()) {
        _trace.println("SetAsCurrentNode =" + currentPUID.toString());
      }

      // The ID prefix picks the target. Any node not starting with "root" is resolved to its real
      // workspace and rights-checked; the root sends bookmarks to My Network without any rights
      // check.
      if (!currentPUID.getID().startsWith("root")) {
        // the current node is a workspace: the user needs write rights on it
        bookmarkParent = PortalUIDTreeUtils.extractRealPUID(currentPUID);
        // One map supplies both the owner ID and the ACL attribute for the rights test.
        ENOVMap wsMap = PPRAccessFactory.getAccess().getAllFromWorkspace(bookmarkParent.toString());
        if (_trace.isActivated()) {
          _trace.println("CurrentWSinfo=" + wsMap);
        }

        WsOwner = PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_OwnerID");
        if (_trace.isActivated()) {
          _trace.println("WOWNER=" + WsOwner);
        }

        if (_trace.isActivated()) {
          _trace.println("UID=" + uid);
        }

        // getAcl returns an empty ACL when decoding fails, so in that case only the owner passes
        // this test.
        if (getAcl(wsMap).isAuthorized(sid, _writeAccess) || WsOwner.equals(uid)) {
          // the user is authorized or the Workspace owner OK
        } else {
          if (_trace.isActivated()) {
            _trace.println("YOU ARE NOT AUTHORIZED TO ADD DOCUMENT");
          }

          CATMessageCatalog mc = session.getMessageCatalog();

          String boxTitle = mc.get("Workspace", "TitleMessageBox");
          String boxText = mc.get("Workspace", "DetailMessageBox");
          String[] param = { boxTitle, boxText, "0" };
          // Refusal returns a message dialog whose title and text come from the "Workspace"
          // catalog; no bookmark is created for any of the selected objects.
          return new ActionCtrl("", 7, 2, "JDialog", param);
        }
      } else {
        bMainTree = true;
        // the current node is the root: bookmark into My Network
        String myNetworkWsID = PPRAccessFactory.getAccess().getWIDFromTypeWorkspace("MyNetwork", uid);
        // When the user has no MyNetwork workspace, the real UID behind the root node itself
        // becomes the parent.
        if (myNetworkWsID != null) {
          myNetworkPUID = PortalUIDServices.convertToUID(myNetworkWsID);
        } else {
          myNetworkPUID = PortalUIDTreeUtils.extractRealPUID(currentPUID);
        }
      }

      // The notification payload is an empty first element followed by the parent UID, which is
      // appended after the loop.
      Vector notifData = new Vector();
      notifData.addElement("");

      // ATTACH DOCUMENT
      for (i = 0; i < size; i++) {

        if (_trace.isActivated()) {
          _trace.println("BookmarkPerformed uid=" + aPortalUID[i].toString());
        }

        String uidBk = aPortalUID[i].getID();
        // change parentUID if we are dealing with object whose type is affected to folder like document to documentFolder
        if (myNetworkPUID != null) {
          // In root mode the parent is reset on each pass, so one object's dedicated folder never
          // carries over to the next object.
          bookmarkParent = myNetworkPUID;

          // A negative result means no folder is assigned to this type, and the bookmark stays in
          // My Network.
          int folderWSID = FolderClassificationUtils.getInstance(session).getRootForType(aPortalUID[i].getType());

          if (folderWSID >= 0) {
            // try to get GUID for the most fitted default dedicated folder 
            String dedicatedPNodeWsID = PPRAccessFactory.getAccess(session).getWIDFromTypeWorkspace(folderWSID + "", uid);
            if (dedicatedPNodeWsID != null) {
              // convert the WSID to corresponding dedicated folder PUID
              bookmarkParent = PortalUIDServices.convertToUID(dedicatedPNodeWsID);
            }
          }
        }

        // Both branches build the same bookmark. The second one only calls extractParameters on
        // the object before its name is read.
        if (bMainTree) {
          // A fresh GUID for each object gives each bookmark its own ID, even when the same object
          // is bookmarked twice.
          String rand = GUIDGenerator.generate();
          if (_trace.isActivated()) {
            _trace.println("uidBk=" + uidBk);
          }

          String docType = aPortalUID[i].getType();
          String extension = aPortalUID[i].getExtension();

          if (_trace.isActivated()) {
            _trace.println("ptype=" + docType + " pextension=" + extension);
          }

          // The bookmark belongs to the Workspace adapter and keeps the bookmarked object's type.
          PortalUID bookmarkPUID = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#" + rand, docType);

          // An extension that is missing or merely repeats the type is stored as empty: for
          // example, type "pdf" with extension "pdf" gives "".
          if (extension == null || extension.equals(docType)) {
            extension = "";
          }

          if (_trace.isActivated()) {
            _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
          }

          // The name is taken from the object's adapter or nickname and is cut to at most 300
          // characters.
          String nickName = getObjectName(session, aPortalUID[i], 300);

          // The stored document links the bookmark UID to the original object's full UID under the
          // chosen parent, owned by uid, with "NOCHECK-OUT" and the cleaned extension.
          PPRAccessFactory.getAccess().CreateDoc(bookmarkPUID.toString(), nickName, aPortalUID[i].toString(), bookmarkParent.toString(), uid, "NOCHECK-OUT",
              extension);
        } else {
          String rand = GUIDGenerator.generate();
          if (_trace.isActivated()) {
            _trace.println("uidBk=" + uidBk);
          }

          String docType = aPortalUID[i].getType();
          String extension = aPortalUID[i].getExtension();

          if (_trace.isActivated()) {
            _trace.println("extension=" + docType);
          }
          PortalUID bookmarkPUID = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#" + rand, docType);

          if (extension == null || extension.equals(docType)) {
            extension = "";
          }

          if (_trace.isActivated()) {
            _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
          }

          // Same creation as the root branch, but this object's parameters are extracted before
          // naming.
          aPortalUID[i].extractParameters();

          String nickName = getObjectName(session, aPortalUID[i], 300);
        	  PPRAccessFactory.getAccess().CreateDoc(bookmarkPUID.toString(), nickName, aPortalUID[i].toString(), bookmarkParent.toString(), uid, "NOCHECK-OUT",
              extension);

        }
      }

      // Only the parent in effect after the last object is sent, so a batch spread over several
      // dedicated folders reports just that last one.
      notifData.addElement(bookmarkParent.toString());
      ENOVWorkspaceNotification AjaxNotif = new ENOVWorkspaceNotification(notifData);

      // The notification goes out through the session's callback hookup; returning null means no
      // dialog follows.
      CATCallbackSource notifSource = CATHookup.getHookup(session);
      notifSource.sendNotification(AjaxNotif);

      return null;
    } // if bookmark

    //----------------------------------------------------------------------------
    // DELETE
    //----------------------------------------------------------------------------

    else if (actionID.equals("Delete")) {

      // Ask for a confirmation
      {
        // Delete removes nothing here. It returns the confirmation dialog controller and keeps the
        // selection in a volatile session property.
        ActionCtrl ctrl = new ActionCtrl("WorkspaceDeleteConfirm", 2, 1, "JDialog", null);

        // The key is spelled "DeletedBoomarkObjects"; any code reading it must use exactly this
        // spelling.
        session.setVolatileProperty("DeletedBoomarkObjects", aPortalUID);

        return ctrl;
      }

    } // if Delete

    // ----------------------------------------------------
    // SetAsCurrent
    // ----------------------------------------------------

    else if ((size == 1) && (actionID.equals("SetAsCurrent"))) {
      // Reached only for a single selection. A multi-selection SetAsCurrent falls into the generic
      // branch, matches none of its action names and returns null.
      String WsOwner = null;

      // Getting concern Workspace

     PortalUID wsUID = PortalUIDTreeUtils.extractRealPUID(aPortalUID[0]);

      // A missing or empty map is treated as a deleted workspace. The current node is cleared so
      // that later bookmarks do not target it.
      ENOVMap wsMap = PPRAccessFactory.getAccess().getAllFromWorkspace(wsUID.toString());
      if ((wsMap == null) || (wsMap.isEmpty())) {

        CATMessageCatalog mc = session.getMessageCatalog();

        String boxTitle = mc.get("Workspace", "TitleDeleteMessageBox");
        String boxText = mc.get("Workspace", "DetailMessageBoxDelete");
        session.setProperty("SetAsCurrentNode", null);

        String[] param = { boxTitle, boxText, "0" };
        return new ActionCtrl("", 7, 2, "JDialog", param);
      }

      // The owner is read only after the empty-map check, unlike in CreateWS and the following
      // branches.
      WsOwner = PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_OwnerID");

      // Get Rights
      if (getAcl(wsMap).isAuthorized(sid, _writeAccess) || WsOwner.equals(uid)) {

        String WidHome = null;

        try {
          // Here the home is requested with an empty UID. If the call throws, WidHome stays null
          // and the attachment check below is skipped.
          WidHome = PPRAccessFactory.getAccess().CreateWorkspaceHomeIfNotExist(uid, "");
        } catch (Exception ex) {

        }

        // a workspace of another user must be attached to the user's home before becoming current
        if ((WsOwner.equals(uid) == false) && (WidHome != null) && WidHome.equalsIgnoreCase(wsUID.toString()) == false && PPRAccessFactory.getAccess().IsWSExistInWSHome(WidHome, wsUID.toString()) == false) {
          // WARNING CANNOT SELECT AS CURRENT
          CATMessageCatalog mc = session.getMessageCatalog();

          // Refused only when the user is not the owner, the home is known, the workspace is not
          // the home itself and it is not listed in the home. A shared workspace added through
          // AddSharedWorkspace therefore passes.
          String boxTitle = mc.get("Workspace", "WarningMessageBox"); // Warning Message
          String boxText = mc.get("Workspace", "SharedFolderNotAttached"); // Warning Message
          String[] param = { boxTitle, boxText, "0" };
          return new ActionCtrl("", 7, 2, "JDialog", param);
        }

        // only these root types can become the current node
        String type = (String) wsMap.get("RichAtt:Workspace_ROOT");

        // Only these root attribute values make the node current; any other value leaves the
        // current node unchanged and returns null with no message.
        if (type.equalsIgnoreCase("0") || type.equalsIgnoreCase("1") || type.equalsIgnoreCase("4") || type.equalsIgnoreCase("5")) {
          // The tree node is stored as given, not its real UID; readers call extractRealPUID on it
          // themselves.
          session.setProperty("SetAsCurrentNode", aPortalUID[0]);
          // The notification carries the node's nickname ("" if absent) followed by its UID.
          Hashtable workspaceNode = aPortalUID[0].extractParameters();
          String nickName = null;
          if (workspaceNode != null && workspaceNode.get("Nickname") != null) {
            nickName = (String) workspaceNode.get("Nickname");
          } else
            nickName = "";

          Vector notifData = new Vector();
          notifData.addElement(nickName);
          notifData.addElement(aPortalUID[0].toString());
          ENOVWorkspaceNotification AjaxNotif = new ENOVWorkspaceNotification(notifData);

          CATCallbackSource notifSource = CATHookup.getHookup(session);
          notifSource.sendNotification(AjaxNotif);
        }
      } else {
        // WARNING CANNOT SELECT AS CURRENT

        CATMessageCatalog mc = session.getMessageCatalog();

        // Same title as the Bookmark refusal, but with the DetailMessageBox4 text.
        String boxTitle = mc.get("Workspace", "TitleMessageBox");
        String boxText = mc.get("Workspace", "DetailMessageBox4");

        String[] param = { boxTitle, boxText, "0" };
        return new ActionCtrl("", 7, 2, "JDialog", param);
      }

      return null;

    } // if SetAsCurrent

    // ----------------------------------------------------
    // AddSharedWorkspace
    // ----------------------------------------------------
    else if (actionID.equals("AddSharedWorkspace")) {
      Vector pv = new Vector();
      // If home creation fails, "" stays here and is still used for the membership checks and the
      // notification.
      String WidHome = "";

      try {
        WidHome = PPRAccessFactory.getAccess(session).CreateWorkspaceHomeIfNotExist(uid, "");
      } catch (Exception ex) {
        _trace.printStackTrace(ex);
      }

      // Each selected workspace is toggled: if it is already in the home it is removed, otherwise
      // it is added. Selecting the same workspace twice therefore adds it and then removes it.
      for (i = 0; i < size; i++) {
        PortalUID wsUID = PortalUIDTreeUtils.extractRealPUID(aPortalUID[i]);

        //if there is already such workspace in WS home
        if (PPRAccessFactory.getAccess().IsWSExistInWSHome(WidHome, wsUID.toString())) {
          // Before removal, the current node is cleared when its real UID equals the removed
          // workspace.
          PortalUID currentNode = PortalUIDTreeUtils.extractRealPUID((PortalUID) session.getProperty("SetAsCurrentNode"));
         //if we remove the current node from the tree
          if (currentNode != null && currentNode.equals(wsUID)) {
            CATSession.getCurrentSession().setProperty("SetAsCurrentNode", null);
          }

          // Only the home's entry for this workspace is removed.
          PPRAccessFactory.getAccess(session).DeleteWSHierarchy1entry(WidHome, wsUID.toString());

        } else {
          PPRAccessFactory.getAccess(session).AddWSInWSHomeIfNotExist(WidHome, wsUID.toString());
        }
      }

      // Same payload shape as Bookmark: an empty element followed by the home ID.
      pv.addElement("");
      pv.addElement(WidHome);

      ENOVWorkspaceNotification AjaxNotif = new ENOVWorkspaceNotification(pv);

      CATCallbackSource notifSource = CATHookup.getHookup(session);
      notifSource.sendNotification(AjaxNotif);

      return null;
    }

    // ----------------------------------------------------

    else {

      // Selected nodes are handled in order. The first one that returns a controller ends the
      // call, so only Open and AddToFavorite act on several nodes.
      for (i = 0; i < size; i++) {

        // Node parameters may mark a node from another adapter as coming from the Workspace.
        Hashtable workspaceNode = aPortalUID[i].extractParameters();

        String source = null;

        if (workspaceNode != null) {
          source = (String) workspaceNode.get("source");
        }

        // Nodes that neither belong to the Workspace adapter nor have source "Workspace" are
        // skipped.
        if (aPortalUID[i].getAdapter().equals("Workspace") || (source != null && source.equals("Workspace"))) {

          // puid is the real object behind the tree node. It is used for lookups and for the
          // dialog parameters below.
          PortalUID puid = PortalUIDTreeUtils.extractRealPUID(aPortalUID[i]);
          // neither a workspace nor the root
          if (aPortalUID[i].getID().startsWith("Workspace") != true && aPortalUID[i].getID().startsWith("root") != true) {

            // Only document, reference and bookmark nodes are handled here; other IDs are ignored.
            if (aPortalUID[i].getID().startsWith("Document") || aPortalUID[i].getID().startsWith("Reference")
                || aPortalUID[i].getID().startsWith("Bookmark")) {

              if (actionID.equals("Open")) {

                String link = null;
                CATSessionManager SM;
                String path = "";

                // The document's attribute map is the first element of the returned vector.
                Vector podata = PPRAccessFactory.getAccess().getAllFromDocument(puid.toString());
                ENOVMap docMap = (ENOVMap) podata.elementAt(0);
                if ((docMap == null) || (docMap.isEmpty())) {

                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.getCatalog("Workspace").getProperty("TitleDeleteFatherMessageBox",
                      "Document deleted");
                  String boxText = mc.getCatalog("Workspace").getProperty("DetailMessageBoxDeleteFather",
                      "The document seems to have been deleted");

                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                path = PPRAccessFactory.getAccess().getArgs(docMap, "Document_Path");

                // Three kinds of link are built. A Document ID opens the FFDocAccess servlet with
                // the encoded node UID. A node from another adapter (reached through source
                // "Workspace") uses the pprwsdownload servlet with the stored path. A Workspace
                // bookmark or reference uses the stored path as it is.
                if (aPortalUID[i].getID().startsWith("Document")) {
                  link = session.getProperty("HTTP.Server") + env.getValue("CATServletRootURI", "/")
                      + "FFDocAccess?DOCID=" + EncodeDecodeString.encode(aPortalUID[i].toString());
                } else if (aPortalUID[i].getAdapter().equals("Workspace") != true) {
                  link = session.getProperty("HTTP.Server") + env.getValue("CATServletRootURI", "/")
                      + "pprwsdownload/PortalUID=" + path;
                } else {
                  link = path;
                }
                SM = CATSessionManager.getSessionManager(session);
                // Each node opens its own 800 by 600 window named after its position in the
                // selection.
                SM.newURLWindow("win" + i, link, new CATSize(800, 600));

              } // if open
              if (actionID.equals("AddToFavorite")) {

                String link = null;

                Vector podata = PPRAccessFactory.getAccess().getAllFromDocument(puid.toString());
                ENOVMap docMap = (ENOVMap) podata.elementAt(0);
                if ((docMap == null) || (docMap.isEmpty())) {

                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.getCatalog("Workspace").getProperty("TitleDeleteFatherMessageBox",
                      "Document deleted");
                  String boxText = mc.getCatalog("Workspace").getProperty("DetailMessageBoxDeleteFather",
                      "The document seems to have been deleted");

                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                // The stored path is the default link. Document IDs replace it with a servlet URI
                // built from the node UID; an empty path is replaced by one built from the real
                // puid.
                link = PPRAccessFactory.getAccess().getArgs(docMap, "Document_Path");
                String title = PPRAccessFactory.getAccess().getArgs(docMap, "Document_Name");

                String mimetype = PPRAccessFactory.getAccess().getArgs(docMap, "Document_Mimetype");

                String nickname = null;
                // A missing name becomes "noname" so the file part and the bookmark title are
                // never null.
                if (title == null) {
                  title = "noname";
                }

                // For non-Document nodes with a stored path, that path is kept unchanged.
                if (link != null && !link.equals("")) {
                  if (aPortalUID[i].getID().startsWith("Document")) {
                    // The mimetype is appended as the file extension: title "spec" with mimetype
                    // "pdf" gives FFDocAccess/spec.pdf?DOCID=..., the file name and the ID encoded.
                    if (mimetype != null)
                      link = CATServletManager.getURI(session,
                          "FFDocAccess/" + EncodeDecodeString.encode(title + "." + mimetype) + "?DOCID="
                              + EncodeDecodeString.encode(aPortalUID[i].toString()));
                    else
                      link = CATServletManager.getURI(session,
                          "FFDocAccess/" + EncodeDecodeString.encode(title) + "?DOCID=" + EncodeDecodeString.encode(aPortalUID[i].toString()));
                  }
                } else {
                  if (mimetype != null)
                    link = CATServletManager.getURI(session,
                        "FFDocAccess/" + EncodeDecodeString.encode(title + "." + mimetype) + "?DOCID=" + EncodeDecodeString.encode(puid.toString()));
                  else
                    link = CATServletManager.getURI(session,
                        "FFDocAccess/" + EncodeDecodeString.encode(title) + "?DOCID=" + EncodeDecodeString.encode(puid.toString()));
                }

                // turn a UNC path into a file URL
                if (link.startsWith("\\\\")) {
                  StringTokenizer stoken = new StringTokenizer(link, "\\");
                  String outprotocol = "file://";
                  while (stoken.countTokens() > 1) {
                    outprotocol = outprotocol + stoken.nextToken() + "/";
                  }
                  outprotocol = outprotocol + stoken.nextToken();

                  link = outprotocol;
                }

                _trace.println("url en changeant les \\=" + link);
                CATSessionManager SM = CATSessionManager.getSessionManager(session);
                // The browser bookmark is stored under the document name or "noname".
                SM.setBookmark(link, title);

              } // if add to favorite

            } // end if document
          } // if uid not workspace
          else {

            // On a workspace node the rights are checked and the child-creation dialog is opened.
            // On the root node the top-level creation dialog opens with no check.
            if (actionID.equals("CreateWS")) {

              ENOVMap podata;
              String WsOwner;

              // a workspace is selected

              if (aPortalUID[i].getID().startsWith("Workspace")) {
                podata = PPRAccessFactory.getAccess().getAllFromWorkspace(puid.toString());
                // The owner is read before the empty-map check; an empty map still returns the
                // deletion message below.
                WsOwner = PPRAccessFactory.getAccess().getArgs(podata, "Workspace_OwnerID");

                if ((podata == null) || (podata.isEmpty())) {
                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.get("Workspace", "TitleDeleteMessageBox");
                  String boxText = mc.get("Workspace", "DetailMessageBoxDelete");
                  session.setProperty("SetAsCurrentNode", null);

                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                // Get Rights
                if (!getAcl(podata).isAuthorized(sid, _writeAccess) && !WsOwner.equals(uid)) {

                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.get("Workspace", "TitleMessageBox");
                  String boxText = mc.get("Workspace", "DetailMessageBox2");
                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                // The dialog receives the real UID's bytes, in the platform default charset,
                // encoded by encodeBinary as its only parameter.
                String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
                String[] param = { encodedUID };
                return new ActionCtrl("WorkspaceCreateChild", 2, 1, "JDialog", param);
              }
              // the root is selected
              String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
              String[] param = { encodedUID };
              return new ActionCtrl("WorkspaceCreate", 2, 1, "JDialog", param);

            } else if (actionID.equals("AddLink")) {

              // AddLink checks rights only on workspace nodes; on the root it opens the link
              // dialog directly.
              ENOVMap podata;
              String WsOwner;

              // a workspace is selected

              if (aPortalUID[i].getID().startsWith("Workspace")) {
                podata = PPRAccessFactory.getAccess().getAllFromWorkspace(puid.toString());
                WsOwner = PPRAccessFactory.getAccess().getArgs(podata, "Workspace_OwnerID");

                if ((podata == null) || (podata.isEmpty())) {

                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.get("Workspace", "TitleDeleteMessageBox");
                  String boxText = mc.get("Workspace", "DetailMessageBoxDelete");
                  session.setProperty("SetAsCurrentNode", null);

                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                // Get Rights
                if (getAcl(podata).isAuthorized(sid, _writeAccess) || WsOwner.equals(uid)) {
                  if (_trace.isActivated()) {
                    _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
                  }

                } else {

                  if (_trace.isActivated()) {
                    _trace.println("YOU ARE NOT AUTHORIZED TO ADD DOCUMENT");
                  }
                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.get("Workspace", "TitleMessageBox");
                  String boxText = mc.get("Workspace", "DetailMessageBox");
                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }
              }
              // Reached from the root, or from a workspace that passed the rights check.
              String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
              String[] param = { encodedUID };
              return new ActionCtrl("DocumentLinkCreate", 2, 1, "JDialog", param);
            } else if (actionID.equals("Create doc")) {

              // Same checks as AddLink. The messages are read through getProperty, with fallback
              // texts where the catalog gives them.
              ENOVMap podata;
              String WsOwner;

              // a workspace is selected

              if (aPortalUID[i].getID().startsWith("Workspace")) {
                podata = PPRAccessFactory.getAccess().getAllFromWorkspace(puid.toString());
                WsOwner = PPRAccessFactory.getAccess().getArgs(podata, "Workspace_OwnerID");

                if ((podata == null) || (podata.isEmpty())) {

                  CATMessageCatalog mc = session.getMessageCatalog();

                  String boxTitle = mc.getCatalog("Workspace").getProperty("TitleDeleteMessageBox", "Workspace deleted");
                  String boxText = mc.getCatalog("Workspace").getProperty("DetailMessageBoxDelete",
                      "This Workspace seems to have been deleted");
                  session.setProperty("SetAsCurrentNode", null);

                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }

                // Get Rights
                if (getAcl(podata).isAuthorized(sid, _writeAccess) || WsOwner.equals(uid)) {
                  if (_trace.isActivated()) {
                    _trace.println("YOU ARE AUTHORIZED TO ADD DOCUMENT");
                  }

                } else {

                  if (_trace.isActivated()) {
                    _trace.println("YOU ARE NOT AUTHORIZED TO ADD DOCUMENT");
                  }
                  CATMessageCatalog mc = session.getMessageCatalog();

                  // These fallbacks are empty strings, unlike the deletion texts above.
                  String boxTitle = mc.getCatalog("Workspace").getProperty("TitleMessageBox", "");
                  String boxText = mc.getCatalog("Workspace").getProperty("DetailMessageBox", "");
                  String[] param = { boxTitle, boxText, "0" };
                  return new ActionCtrl("", 7, 2, "JDialog", param);
                }
              }

              String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());

              String[] param = { encodedUID };
              return new ActionCtrl("DocumentCreate", 2, 1, "JDialog", param);
            } else if (actionID.equals("EditWS")) {

              ENOVMap podata;
              String WsOwner;

              // EditWS has no prefix test, so it also runs on the root node's real UID.
              podata = PPRAccessFactory.getAccess().getAllFromWorkspace(puid.toString());
              WsOwner = PPRAccessFactory.getAccess().getArgs(podata, "Workspace_OwnerID");

              if ((podata == null) || (podata.isEmpty())) {
                CATMessageCatalog mc = session.getMessageCatalog();

                String boxTitle = mc.getCatalog("Workspace").getProperty("TitleDeleteMessageBox", "Workspace deleted");
                String boxText = mc.getCatalog("Workspace").getProperty("DetailMessageBoxDelete",
                    "This Workspace seems to have been deleted");
                session.setProperty("SetAsCurrentNode", null);

                String[] param = { boxTitle, boxText, "0" };
                return new ActionCtrl("", 7, 2, "JDialog", param);
              } else {
                // the owner may edit, others only view
                if (WsOwner.equals(uid)) {
                  // Only the owner gets the editable properties dialog; everyone else, even with
                  // write access, gets the view-only dialog.
                  String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
                  String[] param = { encodedUID };
                  return new ActionCtrl("WorkspaceProperties", 2, 1, "JDialog", param);
                } else {

                  String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
                  String[] param = { encodedUID };
                  return new ActionCtrl("WorkspacePropView", 2, 1, "JDialog", param);
                }
              }
            } else if (actionID.equals("ShowHide")) {
              // ShowHide opens the chooser dialog without any lookup or rights check.
              String encodedUID = CATUtilities.encodeBinary(puid.toString().getBytes());
              String[] param = { encodedUID };
              return new ActionCtrl("WorkspaceChoose", 2, 1, "JDialog", param);
            }

          }

        }
      }

    }
    // Reached when a branch finished without a dialog, or no action name matched.
    return null;

  }

  /**
   * Reads the workspace's "Workspace_ACL" attribute, decodes it and rebuilds the ACL from it. Any
   * failure is logged and an empty ACL, granting nothing, is returned.
   */
  private CATACL getAcl(ENOVMap aWSMap) {

    // Every step is inside the try block, so a missing attribute, a decoding error or a stream
    // failure all lead to the empty ACL below.
    try {
      CATACL acl = new CATACL();
      ENOVBLOBUtil blobUtil = new ENOVBLOBUtil(true);
      String mywsacl = PPRAccessFactory.getAccess().getArgs(aWSMap, "Workspace_ACL");

      // The attribute string is decoded into an in-memory stream, and the ACL entries are read
      // from it.
      ByteArrayInputStream aclStream = blobUtil.Decode_in_FileInputStream1Time(mywsacl);
      acl.unstream(aclStream);
      aclStream.close();
      return acl;
    } catch (Exception ex) {
      _trace.printStackTrace(ex);
    }
    // With an empty ACL, isAuthorized decides only from what a fresh CATACL allows; callers still
    // let the owner through.
    return new CATACL();

  }

  /**
   * Returns a display name for the object, at most aDefaultLength characters long. It asks the
   * name model of the object's adapter first; when that gives "" or fails, it uses the "Nickname"
   * or "nickname" parameter, or else the object's ID.
   */
  public static String getObjectName(CATSession aCATSession, PortalUID aPUid, int aDefaultLength) {
    String result = "";
    try {
      // Models are looked up per adapter. With no model the result stays "", and the fallback
      // below runs.
      PPRObjectNameModelIF model = PPRObjectNameServices.getObjectNameModel(aCATSession, aPUid.getAdapter());
      if (model != null) {
        result = model.getObjectName(aCATSession, aPUid);
      }
    } catch (Exception e) {
      _trace.printStackTrace(e);
    }
    // Only an empty adapter name triggers the fallback; any non-empty name is kept as it is.
    if (result.equals("")) {
      // no name from the adapter: use the nickname given by the bookmark, else the ID
      Hashtable workspaceNode = aPUid.extractParameters();
      String nickName = "";
      // "Nickname" wins over "nickname" when both are present. Without either, or without
      // parameters at all, the raw ID is used.
      if (workspaceNode != null && (workspaceNode.get("Nickname") != null || workspaceNode.get("nickname") != null)) {
        nickName = (String) workspaceNode.get("Nickname");
        if (nickName == null) {
          nickName = (String) workspaceNode.get("nickname");
        }
      } else {
        nickName = aPUid.getID();
      }
      result = nickName;
    }
    // Longer names are cut: for example, a 450-character name with aDefaultLength 300 keeps its
    // first 300 characters.
    if (result.length() > (aDefaultLength)) {
      result = result.substring(0, aDefaultLength);
    }
    return result;
  }

}
