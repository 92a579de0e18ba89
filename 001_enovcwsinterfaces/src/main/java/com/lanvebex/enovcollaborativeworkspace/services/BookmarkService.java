package com.lanvebex.enovcollaborativeworkspace.services;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.PortalUIDTreeUtils;
import com.lanvebex.enovcollaborativeworkspace.exception.BookmarkException;
import com.lanvebex.enovcollaborativeworkspace.internal.BookmarkSecurityService;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;

/**
 * Bookmarks elements into workspaces. A bookmark is a document row "Bookmark#Document_ID#..." of
 * the element's type, whose path is the element's PortalUID and whose mimetype is the element's
 * extension (its type when it has none); the element's keywords are kept with it.
 */
public class BookmarkService {

    /**
     * Bookmarks the element, named name, into parent (the default parent when null), with keywords.
     */
    public static void bookmarkElement(CATSession session, PortalUID element, String name, PortalUID parent, String[] keywords) throws BookmarkException {
        PPRAccess access = PPRAccessFactory.getAccess(session);
        if (access == null) {
            throw new BookmarkException("No workspace database");
        }
        PortalUID folder = parent == null ? defaultParent(session, access) : PortalUIDTreeUtils.extractRealPUID(parent);
        if (folder == null || !BookmarkSecurityService.isAuthorizedToCreateBookmark(session, folder)) {
            throw new BookmarkException("Not authorized to bookmark " + name + " into " + folder);
        }
        if (access.isDocExist(folder.toString(), element.toString())) {
            return;
        }
        String extension = element.getExtension();
        String mimetype = extension == null || extension.isEmpty() ? element.getType() : extension;
        PortalUID bookmark = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#" + GUIDGenerator.generate(), element.getType());
        if (access.CreateDoc(bookmark.toString(), name, element.toString(), folder.toString(), session.getUserID(), "NOCHECK-OUT", mimetype, 0, keywords) == null) {
            throw new BookmarkException("The bookmark of " + name + " was not stored");
        }
    }

    /**
     * Bookmarks the elements into parent, each named by its Nickname, else by its stored name.
     */
    public static void bookmarkElement(CATSession session, PortalUID parent, PortalUID[] elements) throws BookmarkException {
        PPRAccess access = PPRAccessFactory.getAccess(session);
        for (PortalUID element : elements) {
            String name = (String) element.extractParameters().get("Nickname");
            if (name == null && access != null) {
                name = access.getArgs((ENOVMap) access.getAllFromDocument(element.toString()).elementAt(0), "Document_Name");
            }
            bookmarkElement(session, element, name == null ? element.getID() : name, parent, null);
        }
    }

    /**
     * Bookmarks the element, named name, with keywords, into the default parent.
     */
    public static void bookmarkElement(CATSession session, String name, PortalUID element, String[] keywords) throws BookmarkException {
        bookmarkElement(session, element, name, null, keywords);
    }

    /**
     * The session's current node when it is a workspace, else the user's MyNetwork folder, else
     * the user's home.
     */
    private static PortalUID defaultParent(CATSession session, PPRAccess access) throws BookmarkException {
        Object current = session.getProperty("SetAsCurrentNode");
        if (current instanceof PortalUID && ((PortalUID) current).getID().startsWith("Workspace")) {
            return PortalUIDTreeUtils.extractRealPUID((PortalUID) current);
        }
        String folder = access.getWIDFromTypeWorkspace("MyNetwork", session.getUserID());
        try {
            if (folder == null) {
                folder = access.CreateWorkspaceHomeIfNotExist(session.getUserID(),
                        PortalUID.getPortalUID("Workspace", "default", "root#Workspace_ID#" + GUIDGenerator.generate(), "Workspace").toString());
            }
        } catch (Exception e) {
            throw new BookmarkException("No home for " + session.getUserID() + ": " + e.getMessage());
        }
        return PortalUID.getPortalUID(folder);
    }
}
