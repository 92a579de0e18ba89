/*
 * Tests the contextual-menu actions of the workspace tree through the test host. Setup creates two
 * workspaces owned by bob, one granting alice read access and one granting her write access. It
 * then gives alice a home holding an Alpha workspace, the read-only shared workspace, two link
 * documents and one stored PDF document, and builds her tree. Actions run in one of two ways: by
 * selecting a tree node and firing a command, or by asking the tree model for the menu of an
 * object the tree does not show and calling its command handler. Results are read from the
 * session's last record, its open page, its properties and the documents stored in each workspace.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.PPRNBregistry.action.interfaces.ActionCtrlIF;
import com.lanvebex.catjdialog.CATMenuNotification;
import com.lanvebex.catjdialog.CATTree;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.FolderClassificationUtils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec.WEC;
import com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec.WECServices;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TreeActionsTest {

    /**
     * JUnit gives each test a new temporary directory, and both open and sql take it, so every
     * test starts from its own store.
     */
    @TempDir
    Path folder;

    CATSession alice;
    PPRAccess access;
    /**
     * Workspace id of alice's home, which is the parent of Alpha and of the three documents.
     */
    String home;
    String alpha;
    /**
     * Id of bob's workspace where alice holds only Read Access; start adds it to her home, so the
     * tree shows it as the Shared node.
     */
    String shared;
    /**
     * Id of bob's workspace granting alice Write Access; it is never added to her home, so the
     * tree does not show it.
     */
    String team;
    CATTree tree;

    @BeforeEach
    void start() throws Exception {
        // Both of bob's workspaces are made before alice's session opens, so her home can refer to
        // shared.
        CATSession bob = PortalTestHost.open(folder, "bob");
        workspace(bob);
        shared = PortalTestHost.workspace(bob, "Shared", home(bob), "alice:Read Access");
        team = PortalTestHost.workspace(bob, "Team", home(bob), "alice:Write Access");
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
        workspace(alice);
        home = home(alice);
        alpha = PortalTestHost.workspace(alice, "Alpha", home);
        access.AddWSInWSHomeIfNotExist(home, shared);
        // A reference whose path is a web address; Open and AddToFavorite both use that address
        // unchanged.
        access.CreateDoc("Workspace|default|Reference#Document_ID#r|link", "Readme", "http://example.org/readme", home, "alice", "NOCHECK-OUT", null);
        // A reference to a UNC path; the favorites test shows it turned into a file URL with
        // forward slashes.
        access.CreateDoc("Workspace|default|Reference#Document_ID#u|link", "Share", "\\\\server\\share\\d.txt", home, "alice", "NOCHECK-OUT", null);
        // A stored document with one byte of pdf content and no path, so its URLs are built by the
        // portal from its id.
        access.CreateDocBase("Workspace|default|Document#Document_ID#d|pdf", "report", null, home, "alice", new byte[] {1}, "pdf");
        // Uses the builder in WorkspaceTreeTest, which sets the model and expands the root without
        // the page's licence check.
        tree = WorkspaceTreeTest.tree(alice)._tree;
    }

    /**
     * Selects the node with the given label, or the root when label is null, and then fires the
     * command, so the action applies to that selection.
     */
    private void command(String label, String action) {
        tree.fire("select", label == null ? tree.getKeyModel().getRootKey() : tree.findKey(label));
        tree.fire("command", action);
    }

    /** Runs the action of the tree's menu on an object the tree does not show. */
    private void command(PortalUID object, String action) {
        // Asks the model for the menu built for the uid string and calls its handler directly,
        // with no selection; the object therefore need not be a node of the tree.
        ENOVWorkspaceTreeModel model = (ENOVWorkspaceTreeModel) tree.getKeyModel();
        ((WorkspaceMenuModel) model.getContextualMenu(object.toString())).OnMenuCommand(tree, new CATMenuNotification(action), null);
    }

    /**
     * Collects the Document_Name of each document stored in the workspace, in the order
     * getDocsFromWSID returns them.
     */
    private List<String> names(String workspace) {
        List<String> names = new ArrayList<>();
        for (Object document : access.getDocsFromWSID(workspace)) {
            names.add(access.getArgs((ENOVMap) document, "Document_Name"));
        }
        return names;
    }

    /**
     * Builds a PLM uid carrying a Nickname parameter; the bookmark test shows that this nickname
     * becomes the name of the stored bookmark.
     */
    private static PortalUID element(String id, String type, String name) {
        PortalUID element = PortalUID.getPortalUID("PLM", "default", id, type);
        element.addParameter("Nickname", name);
        return element;
    }

    @Test
    void bookmarksGoToTheCurrentNodeOrToTheirDefaultFolder() {
        // With no current node, a Part bookmark lands in alice's MyNetwork workspace. A Report
        // bookmark lands in the root folder that folder classification gives for the Report type.
        command(element("Part#1", "Part", "Part 1"), "Bookmark");
        command(element("Report#7", "Report", "Q3"), "Bookmark");
        assertEquals(List.of("Part 1"), names(access.getWIDFromTypeWorkspace("MyNetwork", "alice")));
        int reports = FolderClassificationUtils.getInstance(alice).getRootForType("Report");
        assertEquals(List.of("Q3"), names(access.getWIDFromTypeWorkspace(reports + "", "alice")));

        // Once Alpha is the current node, a new bookmark goes to Alpha instead of the default
        // folder.
        alice.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(tree.findKey("Alpha")));
        command(element("Part#2", "Part", "Part 2"), "Bookmark");
        assertEquals(List.of("Part 2"), names(alpha));
        // With the read-only Shared workspace current, the bookmark is refused with an
        // authorization message and nothing is stored there.
        alice.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(tree.findKey("Shared")));
        command(element("Part#3", "Part", "Part 3"), "Bookmark");
        assertEquals("MessageBox Authorization warning: You have not the right to add a document in this workspace.", lastRecord(alice));
        assertEquals(List.of(), names(shared));
    }

    @Test
    void theCurrentNodeAndTheSharedWorkspacesOfTheHome() {
        // SetAsCurrent stores the node's uid in the session property and switches the node's icon
        // to the current-node icon.
        command("Alpha", "SetAsCurrent");
        assertEquals(PortalUID.getPortalUID(tree.findKey("Alpha")), alice.getProperty("SetAsCurrentNode"));
        assertTrue(tree.getNode(tree.findKey("Alpha")).getIcon().endsWith("I_PNRFavCurrent.gif"));
        // A workspace the user can only read can't become the current one.
        command("Shared", "SetAsCurrent");
        assertEquals("MessageBox Authorization warning: You have not the right to make this workspace the current one.", lastRecord(alice));
        // The SharedWS=1 parameter marks a shared workspace. Team is refused with a warning
        // because it is not in the home, even though alice has write access on it.
        command(PortalUID.getPortalUID(team + "?SharedWS=1"), "SetAsCurrent");
        assertEquals("MessageBox Warning: Show this shared workspace in your home before making it the current one.", lastRecord(alice));

        // Run on the Shared node, which start already added to the home, AddSharedWorkspace takes
        // it out of the home. Run on a uid carrying SharedWS=1, it puts it back.
        command("Shared", "AddSharedWorkspace");
        assertFalse(access.IsWSExistInWSHome(home, shared));
        command(PortalUID.getPortalUID(shared + "?SharedWS=1"), "AddSharedWorkspace");
        assertTrue(access.IsWSExistInWSHome(home, shared));
    }

    @Test
    void deletingABookmarkOfAWecDeletesTheWec() throws Exception {
        // Saving the WEC also bookmarks it. Expanding My Network loads its children, so findKey
        // can then reach the Gear node.
        WEC wec = new WEC("Drawing");
        wec.setName("Gear");
        PortalUID gear = WECServices.saveAndBookmarkWEC(alice, wec);
        tree.fire("expand", tree.findKey("My Network"));
        // Delete first opens a confirmation page. Yes lists each deleted row with its outcome,
        // removes the node and leaves the WEC no longer restorable.
        command("Gear", "Delete");
        assertEquals("WorkspaceDeleteConfirm", page(alice).getName());
        page(alice).find("_buttonYes").fire("activate", null);
        assertEquals(List.of("|Gear|Bookmark deleted."), rows(page(alice).find("_TabWsToDelete")));
        assertNull(tree.findKey("Gear"));
        assertNull(WECServices.restoreWEC(alice, gear));
        // Dismisses the result page so that the next Delete starts again from the tree.
        page(alice).find("_buttonNo").fire("activate", null);

        // Deleting a workspace node deletes the workspace itself, so reading its content
        // afterwards gives null.
        command("Alpha", "Delete");
        page(alice).find("_buttonYes").fire("activate", null);
        assertEquals(List.of("|Alpha|Workspace deleted."), rows(page(alice).find("_TabWsToDelete")));
        assertNull(access.getAllFromWorkspace(alpha));
    }

    @Test
    void documentsOpenOrGoToTheBrowserFavorites() {
        command("Readme", "Open");
        // Open on a link shows its path in an 800x600 URL window.
        assertEquals("URLWindow win0 800x600 http://example.org/readme", lastRecord(alice));
        ((WorkspaceMenuModel) ((ENOVWorkspaceTreeModel) tree.getKeyModel()).getContextualMenu(tree.findKey("Share"))).activateAction(tree, 0, 0, null);
        // The preceding activateAction on the Share menu opens the UNC path unchanged.
        assertEquals("URLWindow win0 800x600 \\\\server\\share\\d.txt", lastRecord(alice));
        command("Readme", "AddToFavorite");
        assertEquals("Bookmark Readme http://example.org/readme", lastRecord(alice));
        command("Share", "AddToFavorite");
        // AddToFavorite rewrites the UNC path as a file URL: backslashes become forward slashes
        // after the file scheme.
        assertEquals("Bookmark Share file://server/share/d.txt", lastRecord(alice));
        new ENOVWorkspaceControlerAdapterWS().getActionController(alice, "WorkspaceTree", "Open", new PortalUID[] {PortalUID.getPortalUID(tree.findKey("report"))});
        // Opening a stored document through the action controller builds a portal URL whose DOCID
        // is the id encoded by EncodeDecodeString.
        assertEquals("URLWindow win0 800x600 http://portal.test/portal/FFDocAccess?DOCID=" + EncodeDecodeString.encode(tree.findKey("report")), lastRecord(alice));
        command("report", "AddToFavorite");
        // The favorite URL of a stored document also carries its name and extension in the path,
        // with the id percent-encoded as the query.
        assertEquals("Bookmark report http://portal.test/portal/FFDocAccess/report.pdf?DOCID=Workspace%7Cdefault%7CDocument%23Document_ID%23d%7Cpdf", lastRecord(alice));
    }

    @Test
    void pagesOpenAfterTheRightsChecks() throws Exception {
        // Alpha's ACL is set to NULL in the store, yet its owner still gets each page below.
        sql(folder, "UPDATE WORKSPACE SET Workspace_ACL = NULL WHERE Workspace_ID = ?", alpha);
        // A null label selects the root, where CreateWS opens the top-level creation page.
        command((String) null, "CreateWS");
        assertEquals("WorkspaceCreate", page(alice).getName());
        // On a workspace node, each action opens its own page: child creation, link creation and
        // the editable properties.
        for (String[] action : new String[][] {{"CreateWS", "WorkspaceCreateChild"}, {"AddLink", "DocumentLinkCreate"}, {"EditWS", "WorkspaceProperties"}}) {
            command("Alpha", action[0]);
            assertEquals(action[1], page(alice).getName());
        }
        // On the read-only Shared node, adding a workspace or a document is refused with an
        // authorization message each.
        command("Shared", "CreateWS");
        assertEquals("MessageBox Authorization warning: You have not the right to add a workspace in this workspace.", lastRecord(alice));
        command("Shared", "AddLink");
        assertEquals("MessageBox Authorization warning: You have not the right to add a document in this workspace.", lastRecord(alice));
        // Run through the controller on the shared workspace, EditWS gives the read-only
        // properties view and ShowHide gives the chooser page.
        for (String[] action : new String[][] {{"EditWS", "WorkspacePropView"}, {"ShowHide", "WorkspaceChoose"}}) {
            ActionCtrlIF control = new ENOVWorkspaceControlerAdapterWS().getActionController(alice, "WorkspaceTree", action[0], new PortalUID[] {PortalUID.getPortalUID(shared)});
            control.perform(alice);
            assertEquals(action[1], page(alice).getName());
        }

        // Alpha stays the current node while it is deleted in the store. The next action finds a
        // deleted workspace, logs a warning and clears the session property.
        PortalUID deleted = PortalUID.getPortalUID(tree.findKey("Alpha"));
        alice.setProperty("SetAsCurrentNode", deleted);
        access.deleteWS(alpha);
        new ENOVWorkspaceControlerAdapterWS().getActionController(alice, "WorkspaceTree", "CreateWS", new PortalUID[] {deleted}).perform(alice);
        assertEquals("MessageBox Workspace deleted: This workspace seems to have been deleted.", lastRecord(alice));
        assertNull(alice.getProperty("SetAsCurrentNode"));
    }
}
