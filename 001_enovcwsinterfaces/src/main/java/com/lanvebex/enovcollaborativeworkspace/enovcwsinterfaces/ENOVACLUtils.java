package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;

/**
 * Read rights of the session user on workspaces and their elements.
 */
public class ENOVACLUtils {

    /**
     * The user may read the workspace of that tree key: as its owner, because the Administrator
     * owns it, or with read or write access in its ACL.
     */
    public static boolean canUserReadWorkspace(CATSession session, PortalUID workspace) {
        PortalUID real = PortalUIDTreeUtils.extractRealPUID(workspace);
        return real != null && PPRAccessFactory.getAccess(session).IsWSAuthorized(session.getPO().getUserFromLogin(session.getUserID()), real.toString());
    }

    /**
     * A workspace, or an element held by a workspace, that the user may read; elements of other
     * adapters, or that no workspace holds (any more), are not the workspaces' to refuse.
     */
    public static boolean canUserReadWorkspaceElement(CATSession session, PortalUID element) {
        if (element == null || !"Workspace".equals(element.getAdapter())) {
            return true;
        }
        String id = element.getID();
        if (id.startsWith("Workspace") || id.startsWith("root")) {
            return canUserReadWorkspace(session, element);
        }
        String father = PPRAccessFactory.getAccess(session).getWSFatherIDWithDID(element.toString());
        return father == null || canUserReadWorkspace(session, PortalUID.getPortalUID(father));
    }
}
