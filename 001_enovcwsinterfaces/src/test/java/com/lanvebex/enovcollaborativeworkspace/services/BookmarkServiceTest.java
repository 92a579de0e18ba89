/*
 * Runs BookmarkService through the write rule of BookmarkSecurityService. carol, with Write Access
 * in the ACL of bob's shared workspace, may bookmark into it, and a second bookmark of the same
 * element is skipped. dave, with Read Access only, is refused. bob, bookmarking without a parent,
 * lands in the workspace set as his session's current node.
 */
package com.lanvebex.enovcollaborativeworkspace.services;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.TestHost;
import com.lanvebex.enovcollaborativeworkspace.exception.BookmarkException;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class BookmarkServiceTest {

    @TempDir
    Path folder;

    @Test
    void bookmarksNeedWriteRightsAndAreNotRepeated() throws Exception {
        CATSession bob = TestHost.open(folder, "bob");
        PPRAccess access = TestHost.configureDatabase(bob, folder);
        String home = access.CreateWorkspaceHomeIfNotExist("bob", "Workspace|default|root#Workspace_ID#bob|Workspace");
        CATACL acl = new CATACL();
        acl.addEntry("carol", CATSecurityToken.get("Write Access"));
        acl.addEntry("dave", CATSecurityToken.get("Read Access"));
        String shared = access.CreateWSChildWithWID("Shared", "bob", acl, home, "Workspace|default|Workspace#Workspace_ID#s|Workspace", "1");
        PortalUID element = PortalUID.getPortalUID("Collaboration", "default", "Part#42", "Part");
        // With an Extension parameter, the bookmark's mimetype becomes CATPart instead of the Part
        // type.
        element.addParameter("Extension", "CATPart");

        CATSession carol = TestHost.open(folder, "carol");
        BookmarkService.bookmarkElement(carol, element, "Part 42", PortalUID.getPortalUID(shared), null);
        // The same element under another name is found by isDocExist and not stored again, so one
        // row remains.
        BookmarkService.bookmarkElement(carol, element, "Part 42 again", PortalUID.getPortalUID(shared), null);
        assertEquals(1, access.getDocsFromWSID(shared).size());
        assertEquals("CATPart", access.getArgs((ENOVMap) access.getDocsFromWSID(shared).elementAt(0), "Document_Mimetype"));

        CATSession dave = TestHost.open(folder, "dave");
        // Read Access alone fails the write check, so bookmarkElement throws instead of storing
        // anything.
        assertThrows(BookmarkException.class, () -> BookmarkService.bookmarkElement(dave, element, "Part", PortalUID.getPortalUID(shared), null));

        bob.makeCurrent();
        // The current node is a tree key with a Nickname parameter. Its id starts with Workspace,
        // so defaultParent strips the parameter and uses it, and the second element goes into the
        // shared workspace.
        bob.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(shared + "?Nickname=Shared"));
        BookmarkService.bookmarkElement(bob, "Other", PortalUID.getPortalUID("Collaboration", "default", "Part#43", "Part"), new String[] {"k"});
        assertEquals(2, access.getDocsFromWSID(shared).size());
    }
}
