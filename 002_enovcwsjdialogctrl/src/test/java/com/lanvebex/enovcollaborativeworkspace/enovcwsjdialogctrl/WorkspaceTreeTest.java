/*
 * Tests the workspace tree page. It covers which nodes alice's home shows, the father of each key,
 * the contextual menu built for each kind of node, and how menu commands react to missing rights
 * or deleted objects. Setup has the Administrator create the content admin, whose workspaces
 * appear as folders in the home. It then gives alice a home holding bob's readable Shared and
 * unreadable Secret workspaces, a link and a stored PDF, and builds the tree through tree, which
 * TreeActionsTest also uses.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATKeyTreeModel;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATTree;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkspaceTreeTest {

    @TempDir
    Path folder;

    CATSession alice;
    PPRAccess access;
    String home;
    String shared;
    String secret;
    WorkspaceTree page;
    CATTree tree;

    @BeforeEach
    void start() throws Exception {
        CATSession admin = PortalTestHost.open(folder, "Administrator");
        access(admin).CreateContentAdmin();
        CATSession bob = PortalTestHost.open(folder, "bob");
        workspace(bob);
        shared = PortalTestHost.workspace(bob, "Shared", home(bob), "alice:Read Access");
        // Secret has no entry for alice, so she can't read it even after it is added to her home.
        secret = PortalTestHost.workspace(bob, "Secret", home(bob));
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
        workspace(alice);
        home = home(alice);
        access.AddWSInWSHomeIfNotExist(home, shared);
        access.AddWSInWSHomeIfNotExist(home, secret);
        access.CreateDoc("Workspace|default|Reference#Document_ID#r|link", "Readme", "http://example.org/readme", home, "alice", "NOCHECK-OUT", null);
        access.CreateDocBase("Workspace|default|Document#Document_ID#d|pdf", "report", null, home, "alice", new byte[] {1}, "pdf");
        page = tree(alice);
        tree = page._tree;
    }

    /** The WorkspaceTree page past its licence check, as its onCreate goes on. */
    static WorkspaceTree tree(CATSession session) {
        WorkspaceTree page = new WorkspaceTree(pages(session).getWindow(), "WorkspaceTree");
        page._tree.setKeyModel(new ENOVWorkspaceTreeModel(page._tree, page, null));
        CATKeyTreeModel model = page._tree.getKeyModel();
        page._tree.expandKey(model.getRootKey());
        CATHookup.getHookup(session).addCallback(new ENOVWorkspaceNotification(null), page, "onHookup", null);
        return page;
    }

    /**
     * describe gives the whole tree as one string. Splitting its first entry yields one line per
     * node, where + marks a collapsed node and - an expanded one.
     */
    private List<String> shown() {
        List<String> lines = new ArrayList<>();
        tree.describe(lines);
        return List.of(lines.get(0).split("\n"));
    }

    private List<Object> menu(String label) {
        return tree.getContextualMenuItems(tree.findKey(label));
    }

    @Test
    void theTreePageStopsAtTheLicenceCheck() {
        // Without the licence, stacking the page pushes nothing and logs an error box.
        pages(alice).stack("WorkspaceTree", null);
        assertNull(page(alice));
        assertEquals("ErrorBox WorkspaceTree: No licence for W3N.prd", lastRecord(alice));
    }

    @Test
    void theHomeShowsReadableWorkspacesAdministratorFoldersAndDocuments() throws Exception {
        // Secret is missing from the shown nodes because alice can't read it, yet it stays in her
        // home.
        assertEquals(List.of("_tree",
                "  - alice Home (icons/small/I_PNRFavCurrent.gif)",
                "    + My Network (icons/small/I_PNRFavFolder.gif)",
                "    + Shared (icons/small/I_PNRFavShared.gif)",
                "    + History (icons/small/I_PNRFavFolder.gif)",
                "    + Network (icons/small/I_PNRFavFolder.gif)",
                "    + Search (icons/small/I_PNRFavFolder.gif)",
                "      Readme (icons/small/I_PNRFavRef.gif)",
                "      report (icons/small/I_PDF.gif)"), shown());
        assertTrue(access.IsWSExistInWSHome(home, secret));

        ENOVWorkspaceTreeModel model = (ENOVWorkspaceTreeModel) tree.getKeyModel();
        // Workspaces and documents at the top level have the home as father, and the root has
        // none.
        assertEquals(home, model.getFatherKey(tree.findKey("My Network")));
        assertEquals(home, model.getFatherKey(tree.findKey("report")));
        assertNull(model.getFatherKey(model.getRootKey()));
        // A workspace removed from the hierarchy gets the root as father; its key carries the
        // Nickname parameter.
        String orphan = PortalTestHost.workspace(alice, "Orphan", home);
        access.DeleteWSHierarchy1entry(home, orphan);
        assertEquals(model.getRootKey(), model.getFatherKey(orphan + "?Nickname=Orphan"));

        PortalTestHost.workspace(alice, "Projects", home);
        // A notification with an empty name and the home id makes the tree reload, so Projects
        // appears right after My Network.
        CATHookup.getHookup(alice).sendNotification(new ENOVWorkspaceNotification(new Vector(List.of("", home))));
        assertEquals("    + Projects (icons/small/I_PNRFavFolder.gif)", shown().get(3));

        // With the Administrator's workspaces deleted and a check constraint forbidding their
        // recreation, a rebuilt tree shows the root with no children.
        sql(folder, "DELETE FROM WORKSPACE WHERE Workspace_OwnerID = 'Administrator'");
        sql(folder, "ALTER TABLE WORKSPACE ADD CHECK (Workspace_OwnerID <> 'Administrator')");
        tree = tree(alice)._tree;
        assertEquals(List.of("_tree", "  - alice Home (icons/small/I_PNRFavCurrent.gif)"), shown());
    }

    @Test
    void eachKindOfNodeHasItsActions() {
        // The root offers only AddLink and CreateWS. The Network folder has no actions. A link can
        // be opened and favorited, while a stored document offers Delete and AddToFavorite but not
        // Open.
        assertEquals(List.of("AddLink", "CreateWS"), tree.getContextualMenuItems(tree.getKeyModel().getRootKey()));
        assertEquals(List.of("EditWS", "SetAsCurrent", "AddLink", "CreateWS", "Delete"), menu("My Network"));
        assertEquals(List.of("AddSharedWorkspace", "SetAsCurrent", "AddLink", "CreateWS"), menu("Shared"));
        assertEquals(List.of(), menu("Network"));
        assertEquals(List.of("Open", "AddToFavorite", "Delete"), menu("Readme"));
        assertEquals(List.of("Delete", "AddToFavorite"), menu("report"));

        // Once My Network is current, the root gains SetAsCurrent and My Network loses it.
        alice.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(tree.findKey("My Network")));
        assertEquals(List.of("SetAsCurrent", "AddLink", "CreateWS"), tree.getContextualMenuItems(tree.getKeyModel().getRootKey()));
        assertEquals(List.of("EditWS", "AddLink", "CreateWS", "Delete"), menu("My Network"));

        // An object outside the tree gets only Bookmark when its uid has a type, and no action
        // when it has none.
        WorkspaceMenuModel other = (WorkspaceMenuModel) ((ENOVWorkspaceTreeModel) tree.getKeyModel()).getContextualMenu(
                PortalUID.getPortalUID("PLM", "default", "Part#1", "Part").toString());
        assertEquals(List.of("Bookmark"), java.util.Collections.list(other.getItems(null, null)));
        WorkspaceMenuModel untyped = (WorkspaceMenuModel) ((ENOVWorkspaceTreeModel) tree.getKeyModel()).getContextualMenu(
                PortalUID.getPortalUID("PLM", "default", "Part#2", null).toString());
        assertEquals(List.of(), java.util.Collections.list(untyped.getItems(null, null)));
        // A bookmark document, whose path is a PLM uid, offers only Delete.
        String bookmark = PortalUID.getPortalUID("Workspace", "default", "Bookmark#Document_ID#b", "Part").toString();
        access.CreateDoc(bookmark, "Part 1", "PLM|default|Part#1|Part", home, "alice", "NOCHECK-OUT", "Part");
        assertEquals(List.of("Delete"), tree.getContextualMenuItems(bookmark + "?Nickname=Part%201"));
    }

    @Test
    void actionsNeedReadRightsAndLiveBookmarks() {
        // resets collects notifications. Opening a link stored in the unreadable Secret sends one
        // with an empty name and opens no page.
        WorkspacePageTest.Listener resets = new WorkspacePageTest.Listener();
        CATHookup.getHookup(alice).addCallback(new ENOVWorkspaceNotification(null), resets, "onHookup", null);
        String hidden = "Workspace|default|Reference#Document_ID#h|link";
        access.CreateDoc(hidden, "Hidden", "http://example.org/hidden", secret, "bob", "NOCHECK-OUT", null);
        WorkspaceMenuModel menu = (WorkspaceMenuModel) ((ENOVWorkspaceTreeModel) tree.getKeyModel()).getContextualMenu(hidden);
        menu.OnMenuCommand(tree, new CATMenuNotification("Open"), null);
        assertEquals(List.of(List.of("")), resets.seen);
        assertNull(page(alice));

        // A bookmark id that was never stored: Delete logs a deleted-document message as the
        // session's first record.
        String dead = "Workspace|default|Bookmark#Document_ID#gone|Part";
        menu = (WorkspaceMenuModel) ((ENOVWorkspaceTreeModel) tree.getKeyModel()).getContextualMenu(dead);
        menu.OnMenuCommand(tree, new CATMenuNotification("Delete"), null);
        assertEquals("MessageBox Document deleted: The document seems to have been deleted.", pages(alice).getRecords().get(0));
    }
}
