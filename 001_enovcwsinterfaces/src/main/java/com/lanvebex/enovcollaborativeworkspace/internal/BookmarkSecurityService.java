/*
 * Decides whether the session user may add to a workspace given by a tree key. The parameters are
 * stripped from the key first. An id starting with "root" passes at once. Otherwise the workspace
 * row is read through PPRAccess: its owner passes, and anyone else is checked against the decoded
 * Workspace_ACL for the Write Access token.
 */
package com.lanvebex.enovcollaborativeworkspace.internal;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

/**
 * The rule the dialogs apply before adding to a workspace: a home may always be added to, another
 * workspace by its owner or by a user with write access in its ACL.
 */
public class BookmarkSecurityService {

    private static CATTrace _trace = CATTrace.getTrace("BookmarkSecurityService");

    public static boolean isAuthorizedToCreateBookmark(CATSession session, PortalUID parentWorkspace) {
        // Tree keys carry Nickname and SharedWS parameters, and only the bare PortalUID matches
        // stored rows.
        PortalUID parent = PortalUIDTreeUtils.extractRealPUID(parentWorkspace);
        if (parent == null || parent.getID() == null) {
            return false;
        }
        if (parent.getID().startsWith("root")) {
            return true;
        }
        PPRAccess access = PPRAccessFactory.getAccess(session);
        ENOVMap workspace = access.getAllFromWorkspace(parent.toString());
        // An id that has no workspace row is refused.
        if (workspace == null) {
            return false;
        }
        if (session.getUserID().equals(access.getArgs(workspace, "Workspace_OwnerID"))) {
            return true;
        }
        CATACL acl = new CATACL();
        // A Workspace_ACL that is missing or can't be decoded is only traced. The write check
        // below still runs, on the ACL as it stands after unstream.
        try {
            acl.unstream(new ENOVBLOBUtil(false).Decode_in_FileInputStream1Time(access.getArgs(workspace, "Workspace_ACL")));
        } catch (Exception e) {
            _trace.printStackTrace(e);
        }
        return acl.isAuthorized(session.getPO().getUserFromLogin(session.getUserID()), CATSecurityToken.get("Write Access"));
    }
}
