/*
 * Drives the delete confirmation dialog. onCreate fills the table from the session volatile
 * property "DeletedBoomarkObjects", and onButtonYes reads those URIs back from that table model,
 * so onCreate must run first. Each URI is routed by its ID prefix to a workspace, document or
 * bookmark delete helper. Each helper returns a message text instead of throwing, and on success
 * queues a parent workspace ID in _parentRefresh. One ENOVWorkspaceNotification carrying those IDs
 * is then sent through the session hookup, and the per-row messages appear in the table's status
 * column.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.icon.IconsServices;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATButton;
import com.lanvebex.catjdialog.CATCallbackSource;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATFrame;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATNotification;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjdialog.CATTableModel;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATMessageCatalog;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.pprgenericws.IPPRGenericServices2;
import com.lanvebex.pprgenericws.Identifier;
import com.lanvebex.pprgenericws.Status;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Vector;

/**
 * <B>ENOVWorkspaceDeleteConfirm:</B> This dialog is used to handle the
 * deletion of the selected element(s).
 */
public class ENOVWorkspaceDeleteConfirm {
    private static CATTrace _trace = CATTrace.getTrace("WorkspaceDeleteConfirm");
    /**
     * A single instance shared by all dialogs and built with a null vector; onButtonYes sends
     * fresh instances with a real payload instead.
     */
    private static ENOVWorkspaceNotification _updateWsNotification = new ENOVWorkspaceNotification(null);
    private boolean debug = false;

    public static ENOVWorkspaceNotification getWSNotification() {
        return _updateWsNotification;
    }

    // Graphic component
    // -----------------
    public CATFrame _Frame;
    /**
     * Its model is the WSTableModel installed in onCreate, which onButtonYes casts back to get the
     * URIs.
     */
    public CATTable _TabWsToDelete;
    public CATButton _buttonNo;
    public CATButton _buttonYes;
    public CATLabel _msg;

    /**
     * A new vector sized to the item count is created on each Yes click, before any helper runs,
     * because every delete helper appends to it. It then becomes the notification payload.
     */
    private Vector _parentRefresh = null;


    /**
     * Enable callback for Dialog creation.
     */
    public void onCreate(CATDialog dialog, CATNotification nod, Object data) {
        if (_trace.isActivated()) debug = true;
        // The property may be null; the model then reports zero rows and onButtonYes does nothing.
        PortalUID[] PortalUIDSet = (PortalUID[]) dialog.getSession().getVolatileProperty("DeletedBoomarkObjects");
        _TabWsToDelete.setSelectionMode(0);
        _TabWsToDelete.setModel(new WSTableModel(this, PortalUIDSet));
    }


    /**
     * Enable callback for Button 'Yes'. <br>
     */
    public void onButtonYes(CATDialog dialog, CATNotification nod, Object data) {
        WSTableModel model = (WSTableModel) _TabWsToDelete.getModel();
        PortalUID[] uris = model.getURI();
        if (uris != null) {
            int nc = uris.length;
            _parentRefresh = new Vector(nc);
            String[] status = new String[nc];
            // IDs such as "Workspace…" go to deleteContainer and "Document…" to deleteDocument.
            // Any other prefix, including "Reference", is treated as a bookmark.
            for (int i = 0; i < nc; i++) {
                if ((uris[i].getID()).startsWith("Workspace")) {
                    status[i] = deleteContainer(dialog.getSession(), uris[i]);
                } else if ((uris[i].getID()).startsWith("Document")) {
                    status[i] = deleteDocument(dialog.getSession(), uris[i]);
                } else {
                    status[i] = deleteBookmark(dialog.getSession(), uris[i]);
                }
            }
            // Sent once after all items are processed, so listeners get every queued parent ID in
            // one notification.
            CATCallbackSource hookup = CATHookup.getHookup(dialog.getSession());
            hookup.sendNotification(new ENOVWorkspaceNotification(_parentRefresh));
            // status[i] holds the result text for uris[i] and is shown in column 2.
            model.setStatus(status);
            // Hiding Yes and retitling No to Cancel leaves no way to run the deletion again on the
            // same rows.
            _buttonYes.setVisibility(false);
            CATMessageCatalog MessageCatalog = dialog.getSession().getMessageCatalog();
            // modifie le label du button Cancel
            _buttonNo.setTitle(MessageCatalog.get("WorkspaceDeleteConfirm", "buttons.ButtonCancel.Title"));
            _msg.setVisibility(false);
            model.refreshContent();
        }
    }

    /**
     * Deletes a document through the "Workspace" web service after checking its parent workspace.
     * Returns a catalog message on success or refusal, or the service status or exception text on
     * failure.
     */
    private String deleteDocument(CATSession session, PortalUID URI) {

        CATMessageCatalog _MessageCatalog = session.getMessageCatalog();

        PortalUID URIReal = PortalUIDTreeUtils.extractRealPUID(URI);

        String didStr = URIReal.toStringWithoutParameters();
        String uid = "" + session.getUserID();
        // The parent workspace is found from the document ID; if its data is null or empty, the
        // method refuses to delete.
        String wsidStr = PPRAccessFactory.getAccess(session).getWSFatherIDWithDID(didStr);
        ENOVMap wsMap = PPRAccessFactory.getAccess(session).getAllFromWorkspace(wsidStr);
        if (wsMap == null || wsMap.isEmpty()) {
            return _MessageCatalog.get("Workspace", "DetailMessageBoxDeleteDocFather"); //"no root for this Doc, cannot delete";
        }
        String wsOwner = PPRAccessFactory.getAccess(session).getArgs(wsMap, "Workspace_OwnerID");

        CATSecurityToken sec_token = CATSecurityToken.get("Write Access");
        CATIUser user = session.getPO().getUserFromLogin(uid);

        // Either write access in the workspace ACL or being the workspace owner (owner ID equal to
        // the user ID string) is enough.
        if (!getAcl(wsMap).isAuthorized(user, sec_token) && !wsOwner.equals(uid)) {
            return _MessageCatalog.get("Workspace", "DetailMessageBox5"); //"no write access on WS";
        }

        String webServiceName = WSRegisterManager.getRegisterManager(session).getWebServiceForAdapter("Workspace");
        SessionToken token = WSRegisterManager.getRegisterManager(session).getSessionToken("Workspace");
        Identifier id1 = new Identifier();
        id1.setIdentifier(didStr.getBytes());
        Identifier[] ids = new Identifier[1];
        ids[0] = id1;
        IPPRGenericServices2 service = null;
        try {
            CATServiceManager serviceManager = CATServiceManager.getInstance();
            service = (IPPRGenericServices2) serviceManager.findService(webServiceName);
            // A status text containing "KO" anywhere counts as failure and is returned as is; a
            // null status, or one without "KO", counts as success.
            Status s = service.deleteObjects(token, ids);
            String strLog = "";
            if (s != null && s.getStatus() != null) {
                strLog = s.getStatus();
                if (s.getStatus().indexOf("KO") != -1) {
                    return strLog;
                }
            }
        } catch (Exception e) {
            return e.getMessage();
        }

        // The parent is queued for refresh only after a successful delete.
        _parentRefresh.addElement(wsidStr);

        return _MessageCatalog.get("Workspace", "DetailDeleteDocument");//"Document deleted successfully";

    }

    /**
     * Deletes a bookmark entry. If its Document_Path parses to a PortalUID with adapter "wec",
     * WECServices.deleteWEC is first invoked by reflection; failure there is only traced and the
     * deletion carries on.
     */
    private String deleteBookmark(CATSession session, PortalUID URI) {

        CATMessageCatalog _MessageCatalog = session.getMessageCatalog();

        String didStr = URI.toStringWithoutParameters();
        String uid = "" + session.getUserID();

        // The first element of the document data supplies Document_Path; path stays null when that
        // element is null.
        ENOVMap docCtx = (ENOVMap) PPRAccessFactory.getAccess().getAllFromDocument(didStr).elementAt(0);
        String path = null;
        if (docCtx != null) {
            path = PPRAccessFactory.getAccess().getArgs(docCtx, "Document_Path");
        }

        PortalUID wecUID = PortalUID.getPortalUID(path);

        if ((wecUID != null) && ("wec".equals(wecUID.getAdapter()))) {
            try {
                // The class is loaded by name at run time and its static method is invoked with a
                // null target.
                Class c = Class.forName("com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec.WECServices");
                Method deleteWECMethod = c.getMethod("deleteWEC",
                        new Class[]{
                                CATSession.class,
                                PortalUID.class
                        });

                deleteWECMethod.invoke(null, new Object[]{session, wecUID});

            }
            catch (Exception e) {
                _trace.printStackTrace(e);
            }
        }

        String wsidStr = PPRAccessFactory.getAccess(session).getWSFatherIDWithDID(didStr);
        ENOVMap wsMap = PPRAccessFactory.getAccess(session).getAllFromWorkspace(wsidStr);
        if (wsMap == null || wsMap.isEmpty()) {
            return _MessageCatalog.get("Workspace", "DetailMessageBoxDeleteBookFather"); //"no root for this Doc, cannot delete";
        }
        String wsOwner = PPRAccessFactory.getAccess(session).getArgs(wsMap, "Workspace_OwnerID");

        CATSecurityToken sec_token = CATSecurityToken.get("Write Access");
        CATIUser user = session.getPO().getUserFromLogin(uid);

        // Same access rule as deleteDocument, reported with a different message key.
        if (!getAcl(wsMap).isAuthorized(user, sec_token) && !wsOwner.equals(uid)) {
            return _MessageCatalog.get("Workspace", "DetailMessageBox6"); //"no write access on WS";
        }
        try {
            PPRAccessFactory.getAccess(session).deleteDocWithDID(didStr);
        } catch (Exception e) {
            return e.getMessage();
        }

        // Queued only when deleteDocWithDID did not throw.
        _parentRefresh.addElement(wsidStr);

        return _MessageCatalog.get("Workspace", "DetailDeleteBookmark");//"Document bookmakr deleted successfully";

    }

    /**
     * Deletes a workspace folder only if all checks pass, in this order: workspace data exists, it
     * has no children, the caller is the owner, it is not the session's "SetAsCurrentNode", and
     * its root flag is "1".
     */
    private String deleteContainer(CATSession session, PortalUID URI) {

        String wsidStr = URI.toStringWithoutParameters();
        String uid = "" + session.getUserID();
        CATMessageCatalog _MessageCatalog = session.getMessageCatalog();

        ENOVContainer wsc = PPRAccessFactory.getAccess(session).getAllWSChild(wsidStr);

        ENOVMap wsMap = PPRAccessFactory.getAccess(session).getAllFromWorkspace(wsidStr);
        String wsOwner = PPRAccessFactory.getAccess(session).getArgs(wsMap, "Workspace_OwnerID");
        if (wsMap == null || wsMap.isEmpty()) {
            return _MessageCatalog.get("Workspace", "DeleteTitleMessageBox5");//"no root for this WS, cannot delete";
        }

        // Root flag is the entry with key "RichAtt:Workspace_ROOT"
        String rootId = (String) wsMap.get("RichAtt:Workspace_ROOT");

        // Any child at all blocks the delete.
        if (wsc != null && !wsc.isEmpty()) {
            return _MessageCatalog.get("Workspace", "DeleteDetailMessageBox"); //"Folder not empty,cannot delete.";
        }
        // Unlike documents and bookmarks, the ACL is not consulted here; only the owner may
        // delete.
        if (!wsOwner.equals(uid)) {
            return _MessageCatalog.get("Workspace", "DeleteTitleMessageBox2"); //"you are not the owner of the WS,cannot delete";
        }
        if (session.getProperty("SetAsCurrentNode")!=null&&URI.equals(session.getProperty("SetAsCurrentNode"))) {
            return _MessageCatalog.get("Workspace", "DeleteTitleMessageBox4"); //"workspace as current node, cannot delete";
        }

        // A null or any other flag value gets the same message as missing workspace data.
        if (!"1".equals(rootId)) {
            return _MessageCatalog.get("Workspace", "DeleteTitleMessageBox5"); //"no root for this WS, cannot delete";
        }


        System.out.println("Root ID=" + rootId);


        // The parent is queued before deleteWS runs, so it is still refreshed if deleteWS throws.
        String wsidToRefresh = PPRAccessFactory.getAccess(session).getWS_FatherFromWS_Child(wsidStr, uid);
        _parentRefresh.addElement(wsidToRefresh);

        try {
            PPRAccessFactory.getAccess(session).deleteWS(wsidStr);
        } catch (Exception e) {
            return e.getMessage();
        }

        return _MessageCatalog.get("Workspace", "DetailDeleteFolder");//"Folder deleted successfully";
    }

    /**
     * Enable callback for Button 'No'. <br>
     */
    public void onButtonNo(CATDialog dialog, CATNotification nod, Object data) {
        // Unstacks the current document through the document manager without deleting anything.
        CATDocumentManager dm = CATDocumentManager.getDocumentManager(dialog);
        dm.unstack();
    }

    /**
     * Three columns (icon, title, status), with one row per URI. The status column stays blank
     * until setStatus is called.
     */
    private static class WSTableModel extends CATTableModel {
        PortalUID[] _uris;
        boolean _withStatus;
        String[] _status;
        private final ENOVWorkspaceDeleteConfirm owner;

        public WSTableModel(ENOVWorkspaceDeleteConfirm dialog, PortalUID[] uris) {
            super();
            this.owner = dialog;
            _withStatus = false;
            _status = null;
            _uris = uris;
        }

        protected PortalUID[] getURI() {
            return _uris;
        }

        public String getColumnTitle(int Col) {
            switch (Col) {
                case 0:
                    return "";//icon
                case 1:
                    return "";//title
                case 2:
                    return "";//status
                default:
                    return "";
            }
        }

        /**
         * Column 1 shows the URI's "Nickname" parameter, or "" when the URI has no parameters. For
         * column 2 with _status still null, the case falls through to default and returns "".
         */
        public String getCell(int Row, int Col) {
            switch (Col) {
                case 1: {
                    Hashtable parameters = _uris[Row].extractParameters();
                    String Title = null;
                    if (parameters != null)
                        Title = (String) parameters.get("Nickname");
                    else Title = "";
                    return Title;
                }
                case 2: {
                    if (_status != null)
                        return _status[Row];
                }
                default:
                    return "";
            }
        }

        /**
         * id is the row index as a decimal string, so parseInt throws on anything else. In column
         * 0 a non-empty extension picks the icon from IconsServices; otherwise a "Reference" ID
         * gets a fixed icon, and anything else gets "".
         */
        public String getImage(String id, int Col) {

            int Row = Integer.parseInt(id);
            if (Col == 0) {
                if (_uris[Row].getExtension() != null && _uris[Row].getExtension().length() > 0)
                    return IconsServices.getIconName(CATSession.getCurrentSession(), _uris[Row].getExtension());
                if ((_uris[Row].getID()).startsWith("Reference"))
                    return "icons/small/I_PNRFavRef.gif";
            }
            return "";
        }

        /**
         * Column 0, the one getImage serves, reports type 1; all others report 0.
         */
        public int getType(String id, int Col) {
            switch (Col) {
                case 0:
                    return 1;
                default:
                    return 0;
            }
        }

        public int getColumnCount() {
            return 3;
        }

        /**
         * A null URI array gives an empty table.
         */
        public int getRowCount() {
            if (_uris != null)
                return _uris.length;
            return 0;
        }

        public void setStatus(String[] s) {
            _status = s;
        }
    }


    /**
     * Decodes the workspace's "Workspace_ACL" string into a stream and unstreams it into a CATACL.
     * Any exception is traced and a fresh empty CATACL is returned, so callers never get an
     * exception from this method.
     */
    private CATACL getAcl(ENOVMap wsMap) {
        try {
            CATACL cl = new CATACL();
            ENOVBLOBUtil util = new ENOVBLOBUtil(true);
            String ACL = PPRAccessFactory.getAccess().getArgs(wsMap, "Workspace_ACL");
            ByteArrayInputStream ba = util.Decode_in_FileInputStream1Time(ACL);
            cl.unstream(ba);
            ba.close();
            return cl;
        }
        catch (Exception e) {
            _trace.printStackTrace(e);
            return new CATACL();
        }
    }


}
