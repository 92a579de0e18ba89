/*
 * Supplies a tree widget with keys, labels, icons and child lists for a hierarchy of stored
 * workspaces and their documents, reached through PPRAccessFactory. Every key is the string form
 * of a PortalUID. The constructor resolves the session user and calls init, which gets the user's
 * home workspace from storage and makes it both the root and the current node. getNodeInfo turns a
 * key into a label and icon and, when asked, calls needChildren, which reads child workspaces and
 * documents from storage and filters child workspaces by owner and ACL. getFatherKey walks upward
 * through storage lookups and falls back to the root key, and getContextualMenu points the single
 * shared menu model at the clicked object before returning it.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.exception.CATPPRWidgetError;
import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.uid.PortalUIDServices;
import com.lanvebex.PPRNBregistry.action.model.ActionMenuModel;
import com.lanvebex.PPRNBregistry.dialog.interfaces.PPRWidgetDialogIF;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATKeyTreeModel;
import com.lanvebex.catjdialog.CATKeyTreeModelBase;
import com.lanvebex.catjdialog.CATKeyTreeModelCtxMenuEx;
import com.lanvebex.catjdialog.CATKeyTreeModelFatherEx;
import com.lanvebex.catjdialog.CATMenuModel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTreeExpandNotification;
import com.lanvebex.catjdialog.CATTreeNodeInfo;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.ENOVACLUtils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

import java.io.ByteArrayInputStream;
import java.text.MessageFormat;
import java.util.Hashtable;
import java.util.Vector;

//-----------------------------------------------------------------------------

/**
 * Tree model giving the CATTree graphic component access to the workspace
 * hierarchy and its documents.
 */

public class
        ENOVWorkspaceTreeModel
     extends CATKeyTreeModelBase
  implements CATKeyTreeModel, CATKeyTreeModelCtxMenuEx, CATKeyTreeModelFatherEx {
    //-------------------------------------------------------------------------
    // Public constants
    //-------------------------------------------------------------------------

    // ENOVWorkspaceTreeModel identification
    ///////////////////////////////////////////
    public static String COMPONENT_NAME = "ENOVWorkspaceTreeModel";

    //-------------------------------------------------------------------------
    // Static fields
    //-------------------------------------------------------------------------

    // Notification
    ///////////////////////////////////////////
    private static ENOVWorkspaceNotification
            _updateWsNotification
            = new ENOVWorkspaceNotification(null);

    //-------------------------------------------------------------------------
    // Instance friendly fields
    //-------------------------------------------------------------------------
    // Tree model
    ///////////////////////////////////////////
    private PortalUID _rootNode = null;
    /**
     * Starts as the root in init and is replaced in getNodeInfo when it draws the workspace named
     * by the session property "SetAsCurrentNode"; getCurrentNode returns it.
     */
    private PortalUID _currentNode = null;
    private CATDialog _dialog;
    private CATSession _session = null;

    /**
     * Shared by all instances; the debug flag below copies its activation state at construction
     * time.
     */
    private static CATTrace _trace = CATTrace.getTrace(COMPONENT_NAME);

    // Contextual menu
    ///////////////////////////////////////////
    private ActionMenuModel _menuModel = null;

    // ACL et users
    private CATACL _aclWSChild = null;
    /**
     * Passed to ENOVBLOBUtil when needChildren decodes a child workspace's ACL; it becomes true
     * only if the trace is active when the constructor runs.
     */
    private boolean debug = false;
    /**
     * The session user as a CATIUser, looked up from the login in the constructor before init
     * runs; it is the subject of every ACL check in needChildren.
     */
    private CATIUser sid = null;
    /**
     * Tokens are fetched by name; needChildren checks write access first and read access only when
     * write is refused.
     */
    private CATSecurityToken _readAccess = CATSecurityToken.get("Read Access");
    private CATSecurityToken _writeAccess = CATSecurityToken.get("Write Access");
    private ENOVMap WSProperties = new ENOVMap();
    /**
     * Owner id of the child workspace that needChildren examined most recently; each loop pass
     * overwrites it, so it holds only the last child's owner.
     */
    private String WOWNER;

    //-------------------------------------------------------------------------
    // Constructors
    //-------------------------------------------------------------------------

    //===================================================================
    public
    ENOVWorkspaceTreeModel(CATDialog dialog, PPRWidgetDialogIF pDlg, String[] pTabShow)
    //===================================================================
    {
        super();

        if (_trace.isActivated()) {
            _trace.println("constructeur ENOVWorkspaceTreeModel(CATDialog dialog )");
        }
        _dialog = dialog;
        if (_trace.isActivated()) {
            debug = true;
        }
        // Appending "" turns the user id into its string form, and a null id becomes the text
        // "null".
        String login = _dialog.getSession().getUserID() + "";
        _session = dialog.getSession();
        // sid must be set before any call to needChildren, because the ACL checks there use it as
        // the subject.
        sid = _session.getPO().getUserFromLogin(login);
        // init builds the home root; it must run before setContextualMenuModel and before the tree
        // asks for getRootKey.
        init(_session, null);
        // getContextualMenu uses this model without a null check, so it has to be set here.
        setContextualMenuModel(new WorkspaceMenuModel(dialog, pDlg));
    }

    //-------------------------------------------------------------------------
    // Initialisation method
    //-------------------------------------------------------------------------

    //===================================================================
    void
    init(CATSession session, PortalUID RootUID)
    //===================================================================
    {
        // Registers onHookup as the listener for ENOVWorkspaceNotification events on the session
        // hookup, such as the one needChildren sends when read access is refused.
        CATHookup.getHookup(session).addCallback(new ENOVWorkspaceNotification(null), this, "onHookup", null);

        if (_trace.isActivated()) {
            _trace.println("ds init ENOVWorkspaceTreeModel");
        }
        _session = session;

        // On initie la racine StorageHome avec l'user connecte en parametre
        String storage_username = session.getUserID() + "";
        // A fresh GUID gives a new candidate home id on every call; storage receives it together
        // with the user name and returns the storage id used as the root's key.
        String rootId = GUIDGenerator.generate();
        // The id starts with "root", which is the same prefix that getNodeInfo, needChildren and
        // getFatherKey test on node ids.
        PortalUID home_puid = PortalUID.getPortalUID("Workspace",
                "default", "root" + "#Workspace_ID#" + rootId, "Workspace");
        // If the storage call throws, this empty default stays and the root is built from an empty
        // id.
        String Home_StorageID = "";
        try {
            Home_StorageID = PPRAccessFactory.getAccess().CreateWorkspaceHomeIfNotExist(storage_username, home_puid.toString());
        } catch (Exception e) {
            // Shows an error box with severity argument 2 and traces the exception; init then
            // continues and still sets the root.
            CATDocumentManager.getDocumentManager(_dialog).errorBox(
                    new CATPPRWidgetError(COMPONENT_NAME, "database connection failed, check Favorites Configuration Panel"),
                    COMPONENT_NAME,
                    2);
            _trace.printStackTrace(e);
        }
        // The root is labelled "<user> Home" and is also the starting current node.
        _rootNode = PortalUIDTreeUtils.buildNodeLeaf(Home_StorageID, storage_username + " Home");
        // current node = home
        _currentNode = _rootNode;
    }


    //-------------------------------------------------------------------------
    // Implements CATKeyTreeModel
    //-------------------------------------------------------------------------

    //===================================================================
    public String
    getRootKey()
    //===================================================================
    {
        // Returns the root's string form, or the literal "No root" when _rootNode is null.
        if (_rootNode != null) {
            _trace.println(("_rootNode=" + _rootNode.toString()));
            return (_rootNode.toString());
        } else {
            _trace.println(("_rootNode is null"));
        }
        return ("No root");
    }

    //===================================================================
    public CATTreeNodeInfo
    getNodeInfo(String iKey, boolean iNeedChildren)
    //===================================================================
    {
        if (_trace.isActivated()) {
            _trace.println("************************************************* dans getNodeInfo(" + iKey + "," + iNeedChildren + ") ########################################################");
        }
        // A key that does not convert, or a missing storage access, gives a leaf labelled "???"
        // with the generic file icon and no children.
        PortalUID current = PortalUIDServices.convertToUID(iKey);
        if (current == null || PPRAccessFactory.getAccess() == null) {
            CATTreeNodeInfo resultNull = new CATTreeNodeInfo(false);
            resultNull.setLabel("???");
            resultNull.setIcon("icons/small/I_PNRFavFile.gif");
            return resultNull;
        }
        // The node's kind is read from the prefix of its id: "root" and "Workspace" are expandable
        // folders, and every other prefix is a leaf.
        String current_type = current.getID();
        boolean isFolder;
        if (current_type.startsWith("root") || current_type.startsWith("Workspace")) {
            isFolder = true;
        } else {
            isFolder = false;
        }
        CATTreeNodeInfo result = new CATTreeNodeInfo(isFolder);

        // Calcul des parametres du current node
        Hashtable Namehash = current.extractParameters();
        if (_trace.isActivated()) _trace.println("Namehash=" + Namehash);

        // Label de l'icone
        String userName = _session.getUserID() + "";
        // The home label is the catalog entry WorkspaceTree/HomeFolder with the user name filled
        // in as {0}. For example, the pattern "{0} favorites" with user u1 gives "u1 favorites",
        // and with no entry the label is "u1 Home". Any node without a Nickname also gets this
        // label.
        if (current_type.startsWith("root") || Namehash == null || Namehash.get("Nickname") == null) { // charge du noeud racine
            String value = _dialog.getSession().getMessageCatalog().get("WorkspaceTree", "HomeFolder");
            String label = null;
            if (value == null) {
                label = userName + " Home";
            } else {
                label = value.toString();
                label = MessageFormat.format(label, new Object[]{userName});
            }
            result.setLabel(label);
        } else {
            //  utilise l'object
            result.setLabel((String) Namehash.get("Nickname"));
        }

        // icone
        if (_trace.isActivated()) {
            _trace.println("---------------getIcon---------------");
        }
        // A Document gets an icon by its extension, or the generic file icon. Its type matches
        // none of the branches below, so it reaches the final trace-only else and keeps this icon.
        if (current_type.startsWith("Document")) {
            String iconPath = IconsServices.getIconName(_dialog.getSession(), current.getExtension());
            if (iconPath == null) {
                iconPath = "icons/small/I_PNRFavFile.gif";
            }
            result.setIcon(iconPath);
        }
        if (current_type.startsWith("Report")) {
            result.setIcon("icons/small/I_PNRFavFile.gif");
        } else if (current_type.startsWith("Reference")) {
            result.setIcon("icons/small/I_PNRFavRef.gif");
        } else if (current_type.startsWith("Bookmark")) {
            // Bookmark icon fallback order: the icon for its "Extension" parameter, then the
            // generic "Bookmark" icon, then the built-in bookmark image.
            String ext = Namehash == null ? null : (String) Namehash.get(
                    "Extension");
            String icon = null;
            if (ext != null) {
                icon = IconsServices.getIconName(_dialog.getSession(), ext, null);
            }
            if (icon == null) {
                icon = IconsServices.getIconName(_dialog.getSession(), "Bookmark");
            }
            if (icon == null) {
                icon = "icons/small/I_PNRFavBkmk.gif";
            }

            result.setIcon(icon);
        } else if (current_type.startsWith("root") || current_type.startsWith("Workspace")) {
            // The session property "SetAsCurrentNode" marks the current workspace; a value that is
            // not a PortalUID is ignored and the root is used instead.
            PortalUID node = null;
            Object obj = _session.getProperty("SetAsCurrentNode");
            if (_trace.isActivated()) {
                _trace.println("SetAsCurrentNode=" + obj);
            }
            if (obj != null && obj instanceof PortalUID) {
                _trace.println("SetAsCurrentNode.getClass().toString()=" + obj.getClass().toString());
                node = (PortalUID) obj;
            } else {
                node = _rootNode;
            }
            _trace.println("SetAsCurrentNode en session=" + node);
            // node is null here only when the session property is missing and _rootNode is null.
            if (current_type.startsWith("root") && node == null) { // cas 1
                boolean b = _currentNode.getID().equalsIgnoreCase(current_type);
                _trace.println("ICONE = I_PNRFavCurrent cas 1");
                result.setIcon("icons/small/I_PNRFavCurrent.gif");
            } else if (current_type.startsWith("root") &&
                    (node == null || !current.toString().equals(node.toString()))) {
                _trace.println("ICONE = I_PNRFavFolder cas 1");
                result.setIcon("icons/small/I_PNRFavFolder.gif");
            } else if (current_type.startsWith("Workspace") &&
                    (node == null || !current_type.equals(node.getID()))) {
                _trace.println("ICONE = I_PNRFavFolder cas 2");
                // afficher icone d'un ws partage
                String iconPath = null;
                if (Namehash != null) {
                    String sharedWS = (String) Namehash.get("SharedWS");
                    if (sharedWS != null && sharedWS.equals("1")) {
                        iconPath = IconsServices.getIconName(_dialog.getSession(), "SharedWorkspace");
                    }
                }
                if (iconPath == null) {
                    iconPath = IconsServices.getIconName(_dialog.getSession(), current.getExtension());
                    if (iconPath == null) {
                        iconPath = "icons/small/I_PNRFavFolder.gif";
                    }
                }
                result.setIcon(iconPath);
            } else if (current_type.equals(node.getID())) {
                _currentNode = current;
                // afficher icone d'un ws partage
                String path = null;
                if (Namehash != null) {
                    String sharedWS = (String) Namehash.get(
                            "SharedWS");
                    if (sharedWS != null && sharedWS.equals("1")) {
                        path = IconsServices.getIconName(_dialog.getSession(), "CurrentSharedWorkspace");
                    }
                }
                if (path == null) {
                    path = "icons/small/I_PNRFavCurrent.gif";
                }
                result.setIcon(path);
            } else {
                _trace.println("PAS D'ICONE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            }
        } else {
            _trace.println("PAS D'ICONE !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }

        // Child keys are the string forms of the PortalUIDs that needChildren returns, kept in the
        // same order.
        if (iNeedChildren) {
            Vector iChildKeys = needChildren(current);
            String[] children = new String[iChildKeys.size()];
            for (int i = 0; i < iChildKeys.size(); i++) {
                children[i] = ((PortalUID) iChildKeys.elementAt(i)).toString();
            }
            result.setChildrenKeys(children);
        }
        return result;
    }

    //-------------------------------------------------------------------------
    // Methods

    //===================================================================
    public void
    onHookup(CATDialog iD, CATNotification iN, Object iCD)
    //===================================================================
    {
        // Only writes trace output; no notification type changes any state in this model.
        if (_trace.isActivated()) {
            _trace.println("on est passe dans le onHookup de WorkspaceTreeModel");
        }
        if (_trace.isActivated()) {
            _trace.println(("on est passe une notification de type :" + iN.getClass().toString()));
        }
        if (iN instanceof CATTreeExpandNotification) {
            if (_trace.isActivated())
                _trace.println("on est passe dans le onHookup de WorkspaceTreeModel -> notification de type CATTreeExpandNotification");
        }
        if (iN instanceof ENOVWorkspaceNotification) {
            if (_trace.isActivated()) {
                _trace.println("on est passe dans le onHookup de WorkspaceTreeModel");
            }
        }
    }


    public Vector
    needChildren(PortalUID current)
    //======================================
    {
        // Three cases: Document, Reference and Bookmark nodes have no children; a node of type
        // DEFAULTTREEROOT re-runs init and returns only the home; every other node is handled as a
        // workspace.
        String current_type = current.getID();
        // CAS DOCUMENT
        //===================================================================
        if (current_type.startsWith("Document") || current_type.startsWith("Reference") || current_type.startsWith("Bookmark")) {
            Vector results = new Vector();
            return results;
        }
        // CAS DE LA RACINE
        //===================================================================
        else if (current.getType().equals("DEFAULTTREEROOT")) {
            // Re-running init asks storage for the home again with a new GUID, replaces _rootNode
            // and resets _currentNode to it.
            init(_session, null);
            Vector results = new Vector();
            results.addElement(_rootNode);
            return results;
        } else {// CAS DES WS
            //===================================================
            if (_trace.isActivated()) {
                _trace.println("needchildren.current node=" + current.toString());
            }
            if (current_type.startsWith("Workspace")) {
                // on verifie si le user courant possede des droits sur le WS en lecture ou ecriture
                if (!ENOVACLUtils.canUserReadWorkspace(_session, current)) {
                    Vector resultsReset = new Vector();
                    resultsReset.addElement("");
                    CATHookup.getHookup(_session).sendNotification(new ENOVWorkspaceNotification(resultsReset));

                    Vector results = new Vector();
                    return results;
                }
            }
            // -----------------------------------------------
            // GET ALL OBJETS POINTED BY CURRENT NODE
            PortalUID current_wsc = PortalUIDTreeUtils.extractRealPUID(current);
            String ws_id = current_wsc.toString();
            // Documents and child workspaces are both fetched at this point, and either may be
            // null; each is checked before it is used.
            ENOVContainer wsdoc = PPRAccessFactory.getAccess().getDocsFromWSID(ws_id);
            ENOVContainer hierarchy = PPRAccessFactory.getAccess().getAllWSChild(ws_id);
            Vector results = new Vector();

            boolean shared = false;
            if (hierarchy != null) {
                boolean wsOK = true;
                String UID = _session.getUserID() + "";
                for (int j = 0; j < hierarchy.size(); j++) {
                    ENOVMap map = (ENOVMap) hierarchy.elementAt(j);
                    //on recupere le proprietaire du ws enfant
                    WOWNER = PPRAccessFactory.getAccess(_session).getArgs(map, "Workspace_OwnerID");
                    if (_trace.isActivated()) {
                        _trace.println("WOWNER=" + WOWNER + "/UID=" + UID);
                    }
                    // Both flags are reset for each child so that one child's result never carries
                    // over to the next.
                    shared = false;
                    wsOK = true;
                    //L'user n'est pas le proprietaire
                    if (!WOWNER.equals(UID) && !(WOWNER.equals("Administrator"))) {
                        // on recup les acl associes aux wsc s'il y en a
                        _aclWSChild = new CATACL();
                        try {
                            ENOVBLOBUtil util = new ENOVBLOBUtil(debug);
                            if (_trace.isActivated()) {
                                _trace.println("avant sc.getArgs");
                            }
                            String aclText = PPRAccessFactory.getAccess(_session).getArgs(map, "Workspace_ACL");
                            // The ACL is stored as encoded text in Workspace_ACL; it is decoded
                            // into a byte stream and unstreamed into _aclWSChild.
                            ByteArrayInputStream is = util.Decode_in_FileInputStream1Time(aclText);
                            _aclWSChild.unstream(is);
                            is.close();

                        } catch (Exception e) {
                            _trace.printStackTrace(e);
                        }
                        //on verifie si l'user a le droit d'ecriture ou de lecture sur le ws
                        if (!_aclWSChild.isAuthorized(sid, _writeAccess)) {
                            if (!_aclWSChild.isAuthorized(sid, _readAccess)) {
                                // A child that grants neither write nor read access is left
                                // out; its link under this parent stays in the storage.
                                wsOK = false;
                                if (_trace.isActivated()) {
                                    _trace.println("wsOK=" + wsOK);
                                }
                            }
                        }
                        if (wsOK) {
                            shared = true;
                            if (_trace.isActivated()) {
                                _trace.println("wsOK=" + wsOK + " shared=" + shared);
                            }
                        }
                    }

                    // Example: a child owned by another user that grants the session user read
                    // access only is listed with shared set to true; one that grants neither
                    // access is skipped.
                    if (wsOK) {
                        String id = PPRAccessFactory.getAccess(_session).getArgs(map, "Workspace_Child_ID");
                        String WSName = PortalUIDTreeUtils.calculateName(_session, PPRAccessFactory.getAccess(_session).getArgs(map, "Workspace_Name"));
                        if (_trace.isActivated()) {
                            _trace.println("WSName=" + WSName);
                        }
                        // The shared flag is passed to buildNodeLeaf along with the child's id and
                        // display name.
                        results.addElement(PortalUIDTreeUtils.buildNodeLeaf(id, WSName, shared));
                    }
                }
            }

            // For the home root, the children of the "Administrator" home are also listed, never
            // marked as shared, after the user's own child workspaces.
            if (current.getID().startsWith("root")) { //cas ou le noeud courant est la racine
                String Home_StorageID = "";
                // On initie la racine StorageHome avec "Administrator"
                String storage_username = "Administrator";
                String rootId = GUIDGenerator.generate();
                PortalUID home_puid = PortalUID.getPortalUID("Workspace",
                        "default", "root" + "#Workspace_ID#" + rootId, "Workspace");

                try {
                    Home_StorageID = PPRAccessFactory.getAccess(_session).CreateWorkspaceHomeIfNotExist(storage_username,
                            home_puid.toString());
                } catch (Exception e) {
                    // The result is then an empty Vector: the workspace children gathered so far
                    // are discarded.
                    return new Vector();
                }
                // When storage returns a null id, the "Administrator" children are skipped and
                // only the user's own entries remain.
                if (Home_StorageID != null) {
                    ENOVContainer adminChildren = PPRAccessFactory.getAccess(_session).getAllWSChild(Home_StorageID);
                    for (int i = 0; i < adminChildren.size(); i++) {
                        ENOVMap wsc = (ENOVMap) adminChildren.elementAt(i);
                        results.addElement(
                                PortalUIDTreeUtils.buildNodeLeaf(PPRAccessFactory.getAccess(_session).getArgs(wsc, "Workspace_Child_ID"),
                                        PortalUIDTreeUtils.calculateName(_session, PPRAccessFactory.getAccess(_session).getArgs(wsc, "Workspace_Name")), false));
                    }
                }
            }

            // Document
            if (wsdoc != null) {
                // Documents are always added last, so the order is: child workspaces, then the
                // "Administrator" children (root only), then documents.
                for (int i = 0; i < wsdoc.size(); i++) {
                    ENOVMap m = (ENOVMap) wsdoc.elementAt(i);
                    PortalUID doc = PortalUIDTreeUtils.buildNodeLeaf(PPRAccessFactory.getAccess().getArgs(m, "Document_ID"),
                            PortalUIDTreeUtils.calculateName(_session, PPRAccessFactory.getAccess(_session).getArgs(m, "Document_Name")));
                    // The Document_Mimetype value is stored as the node's "Extension" parameter,
                    // and only when it is non-empty.
                    String extension = PPRAccessFactory.getAccess().getArgs(m, "Document_Mimetype");
                    if (extension != null && extension.length() > 0)
                        doc.addParameter("Extension", extension);
                    results.addElement(doc);
                }
            }

            if (_trace.isActivated()) {
                _trace.println(("result=" + results));
            }
            return results;
        }
    }


    //-------------------------------------------------------------------------
    // Implements CATKeyTreeModelCtxMenuEx
    //-------------------------------------------------------------------------

    //===================================================================
    public void setContextualMenuModel(ActionMenuModel iMenuModel) {
        if (_trace.isActivated()) {
            _trace.println("ds setContextualMenuModel");
        }
        // Replaces the single shared model; getContextualMenu changes and returns this same
        // instance on every call.
        _menuModel = iMenuModel;
    }

    //-------------------------------------------------------------------------
    // Implements CATKeyTreeModelFatherEx

    //===================================================================
    public String
    getFatherKey(String iKey)
    //===================================================================
    {
        _trace.println(("dans getFatherKey iKey=" + iKey));
        String father = null;
        String UID = _session.getUserID() + "";
        // The real storage UID's string is the lookup key: a Workspace's parent is found from the
        // child id and the user id, and a Document's parent from the document id.
        String suKey = PortalUIDTreeUtils.extractRealPUID(PortalUIDServices.convertToUID(iKey)).toString();
        PortalUID current = PortalUIDServices.convertToUID(iKey);
        PortalUID fatherUID = null;
        // Other kinds, such as Bookmark, Reference and root, get no storage lookup, so fatherUID
        // stays null for them.
        if (current.getID().startsWith("Workspace")) {
            fatherUID = PortalUIDTreeUtils.extractRealPUID(PortalUIDServices.convertToUID(PPRAccessFactory.getAccess().getWS_FatherFromWS_Child(suKey, UID)));
        } else if (current.getID().startsWith("Document")) {
            fatherUID = PortalUIDTreeUtils.extractRealPUID(PortalUIDServices.convertToUID(PPRAccessFactory.getAccess().getWSFatherIDWithDID(suKey)));
        }
        if (fatherUID != null)
            father = fatherUID.toString();
        _trace.println((" --> father=" + father));
        // Root keys return null so the tree stops climbing there. For any other key whose father
        // is not found, the lines below fall back to getRootKey; for example, a Bookmark always
        // reports the home as its parent.
        if (current.getID().startsWith("root")) //risque d'erreur si dossier commence par root cf ConvertToUID
            return null;
        // si l'enfant n'a pas de parent on va vers la racine Home de l'utilisateur connecte
        if (father == null)
            father = getRootKey();
        _trace.println((" --> father=" + father));
        return father;
    }

    //===================================================================
    public CATMenuModel
    getContextualMenu(String iKey)
    //===================================================================
    {
        if (_trace.isActivated()) {
            _trace.println(("ds getContextualMenu, iKey=" + iKey));
        }
        // The same menu model is re-targeted on each call, so a menu returned earlier now refers
        // to the object passed most recently.
        PortalUID uid = PortalUIDServices.convertToUID(iKey);
        // On passe toutes les informations sur l'objet
        _menuModel.setObjectUID(_dialog.getSession(), uid);
        // On renvoi le menu associe
        return _menuModel;
    }

    //-------------------------------------------------------------------------
    // Public methods
    //-------------------------------------------------------------------------

    //===================================================================
    public PortalUID getCurrentNode() {
        // Returns the node set by init, or by the last getNodeInfo call that drew the current
        // workspace.
        return (_currentNode);
    }


}
