package com.lanvebex.enovcollaborativeworkspace.enovcwsutils;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

/**
 * Tree keys are the stored PortalUIDs of workspaces and documents with display parameters:
 * "Nickname" (the label) and, for a workspace shared by another user, "SharedWS" = "1".
 */
public class PortalUIDTreeUtils {

    public static PortalUID buildNodeLeaf(String id, String label) {
        return buildNodeLeaf(id, label, false);
    }

    /**
     * The tree key of the stored id; null when the id is not a PortalUID.
     */
    public static PortalUID buildNodeLeaf(String id, String label, boolean shared) {
        PortalUID node = PortalUID.getPortalUID(id);
        if (node != null) {
            node.addParameter("Nickname", label);
            if (shared) {
                node.addParameter("SharedWS", "1");
            }
        }
        return node;
    }

    /**
     * The stored PortalUID of a tree key: the key without its parameters. Null for null.
     */
    public static PortalUID extractRealPUID(PortalUID node) {
        return node == null ? null : PortalUID.getPortalUID(node.toStringWithoutParameters());
    }

    /**
     * The display name of a stored name: "Sys#catalog#key" names are the text of key in the message
     * catalog (the key itself when the catalog has no text for it), other names are shown as they are.
     */
    public static String calculateName(CATSession session, String name) {
        if (name == null || !name.startsWith("Sys#")) {
            return name;
        }
        int sep = name.indexOf('#', 4);
        if (sep < 0) {
            return name;
        }
        String key = name.substring(sep + 1);
        String text = session.getMessageCatalog().get(name.substring(4, sep), key);
        return text == null ? key : text;
    }
}
