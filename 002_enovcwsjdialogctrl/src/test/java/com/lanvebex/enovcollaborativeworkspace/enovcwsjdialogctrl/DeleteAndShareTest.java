/*
 * Drives the Workspace widget and its search page through fired widget events, as two users
 * sharing one database under a temporary folder, and checks the resulting table rows, message
 * records and stored workspaces. Setup opens the other user first and then the tested user, whose
 * access object and widget every test uses. Deletion goes through a helper that fires a selection
 * and then the toolbar action. Searching goes through a helper that opens the Show/Hide page and
 * fills its four fields before firing Search.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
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

class DeleteAndShareTest {

    /**
     * JUnit makes a fresh directory for each test, so each test gets its own database file and
     * settings root.
     */
    @TempDir
    Path folder;

    CATSession alice;
    CATSession bob;
    PPRAccess access;
    ENOVWorkspace workspace;

    @BeforeEach
    void start() throws Exception {
        bob = PortalTestHost.open(folder, "bob");
        // The other user's widget is built and dropped; only the tested user's widget is kept.
        workspace(bob);
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
        workspace = workspace(alice);
    }

    /**
     * Rows is a comma-separated list of zero-based row indexes, as the "0,1" selection in the
     * search test shows. The selection must be fired before the toolbar action, which acts on the
     * current selection.
     */
    private void delete(String rows) {
        workspace._Content.fire("select", rows);
        workspace._Content.fire("toolbar", "Delete");
    }

    @Test
    void documentsGoAtOnceAndWorkspacesAfterConfirmation() throws Exception {
        String home = home(alice);
        String foreign = PortalTestHost.workspace(bob, "Foreign", home(bob), "alice:Read Access");
        // Adding the other user's workspace to this home makes it a row owned by that user; the
        // Plan document and the Draft child make it non-empty.
        access.AddWSInWSHomeIfNotExist(home, foreign);
        access.AddWSInWSHomeIfNotExist(home, PortalTestHost.workspace(bob, "Zeta", home(bob), "alice:Read Access"));
        access.CreateDoc("Workspace|default|Reference#Document_ID#f|link", "Plan", "http://example.org/plan", foreign, "bob", "NOCHECK-OUT", null);
        PortalTestHost.workspace(bob, "Draft", foreign);
        String w1 = PortalTestHost.workspace(alice, "W1", home);
        PortalTestHost.workspace(alice, "W2a", PortalTestHost.workspace(alice, "W2", home));
        access.CreateDoc("Workspace|default|Reference#Document_ID#d|link", "D", "http://example.org/d", home, "alice", "NOCHECK-OUT", null);
        // These rows were created through the access object, bypassing the widget, so the widget
        // is refreshed before its table is read.
        workspace.onRefresh(workspace._Content, null, null);
        // Rows read as name|owner: workspaces first, then documents with an empty owner cell, so
        // index 5 is D, 3 is W2, 2 is W1 and 0 is Foreign.
        assertEquals(List.of("Foreign|bob", "My Network|alice", "W1|alice", "W2|alice", "Zeta|bob", "D|"), rows(workspace._Content));

        // A document is removed at once, with no confirmation.
        delete("5");
        assertEquals(List.of("Foreign|bob", "My Network|alice", "W1|alice", "W2|alice", "Zeta|bob"), rows(workspace._Content));
        // W2 holds W2a, so deletion is refused and the message names W2.
        delete("3");
        assertEquals("MessageBox Some of your workspaces are not empty.: Please empty these workspaces before deleting them:  W2", lastRecord(alice));
        // Foreign belongs to the other user, who granted only Read Access, so the refusal is an
        // authorization warning.
        delete("0");
        assertEquals("MessageBox Authorization warning: You are not allowed to delete this workspace: Foreign\n ", lastRecord(alice));

        // W1 is empty and owned by this user, so a confirmation page is stacked instead of
        // deleting at once.
        delete("2");
        CATDialog confirm = page(alice);
        assertEquals("WorkspaceDeleteConfirm", confirm.getName());
        assertEquals(List.of("|W1|"), rows(confirm.find("_TabWsToDelete")));
        confirm.find("_buttonYes").fire("activate", null);
        // After Yes the third cell carries the result and the Yes button is hidden.
        assertEquals(List.of("|W1|Workspace deleted."), rows(confirm.find("_TabWsToDelete")));
        assertFalse(confirm.find("_buttonYes").getVisibility());
        assertNull(access.getAllFromWorkspace(w1));
        // The widget drops W1 from its table without a manual refresh.
        assertEquals(List.of("Foreign|bob", "My Network|alice", "W2|alice", "Zeta|bob"), rows(workspace._Content));

        // Double-clicking a workspace row opens it in the same table. Draft has no rights for this
        // user, so only Plan is listed, though Draft is still stored as a child.
        workspace._Content.fire("doubleClick", "0");
        assertEquals(List.of("Plan|"), rows(workspace._Content));
        assertEquals(1, access.getAllWSChild(foreign).size());
        // A document in another user's read-only workspace cannot be deleted, and it stays stored.
        delete("0");
        assertEquals("MessageBox Authorization warning: You are not allowed to delete this document: Plan", lastRecord(alice));
        assertEquals(1, access.getDocsFromWSID(foreign).size());
    }

    /** The rows of the search, without their creation dates. */
    private List<String> found(CATDialog page) {
        List<String> found = new ArrayList<>();
        for (String row : rows(page.find("_Workspaces"))) {
            String[] cells = row.split("\\|");
            // Cell 2 is dropped; with the assertions below, the kept cells read owner, name, and
            // shown or hidden, that is whether the workspace is already in the home.
            found.add(cells[0] + "|" + cells[1] + "|" + cells[3]);
        }
        return found;
    }

    /**
     * Modes are the combo labels, such as "beginning with:" or "equals to:".
     */
    private CATDialog search(String name, String nameMode, String owner, String ownerMode) {
        workspace._Content.fire("toolbar", "Show/Hide");
        // The page is read back as the session's current page, so it must be fetched after the
        // toolbar event has stacked it.
        CATDialog page = page(alice);
        page.find("_NameWSValue").fire("modify", name);
        page.find("_Combo1").fire("select", nameMode);
        page.find("_OwnerWSValue").fire("modify", owner);
        page.find("_Combo2").fire("select", ownerMode);
        page.find("_Search").fire("activate", null);
        return page;
    }

    private String warning(CATDialog page) {
        return ((CATLabel) page.find("_WarningLabel")).getTitle();
    }

    @Test
    void readableWorkspacesOfOthersAreFoundAndShownInTheHome() throws Exception {
        String plans = PortalTestHost.workspace(bob, "Plans", home(bob), "alice:Read Access");
        PortalTestHost.workspace(bob, "Planning", home(bob), "alice:Write Access");
        // With no rights entry this workspace is never found by the tested user.
        PortalTestHost.workspace(bob, "Plan secret", home(bob));
        // Clearing the ACL column directly leaves this workspace out of results, even though it
        // was created with Read Access.
        sql(folder, "UPDATE WORKSPACE SET Workspace_ACL = NULL WHERE Workspace_ID = ?", PortalTestHost.workspace(bob, "Plan without ACL", home(bob), "alice:Read Access"));
        PortalTestHost.workspace(bob, "Old plans", home(bob), "alice:Read Access");

        openPage(alice, "DocumentLinkCreate", home(alice));
        // Only Planning and Plans match: the others lack rights, lack an ACL or don't begin with
        // Plan. An empty owner does not narrow the search.
        CATDialog page = search("Plan", "beginning with:", "", "equals to:");
        assertEquals(List.of("bob|Planning|hidden", "bob|Plans|hidden"), found(page));
        // AddHide adds both selected rows to the home and returns to the DocumentLinkCreate page
        // stacked before, and the widget lists them at once.
        page.find("_Workspaces").fire("select", "0,1");
        page.find("_AddHide").fire("activate", null);
        assertEquals("DocumentLinkCreate", page(alice).getName());
        assertTrue(access.IsWSExistInWSHome(home(alice), plans));
        assertEquals(List.of("My Network|alice", "Planning|bob", "Plans|bob"), rows(workspace._Content));

        // Old plans now matches "ending with: lans", and Plans shows as shown because it is
        // already in the home.
        page = search("lans", "ending with:", "b", "beginning with:");
        assertEquals(List.of("bob|Old plans|hidden", "bob|Plans|shown"), found(page));
        page.find("_Workspaces").fire("select", "1");
        // AddHide on a shown workspace removes it from the home.
        page.find("_Workspaces").fire("cellMenu", "AddHide");
        assertFalse(access.IsWSExistInWSHome(home(alice), plans));

        // Naming oneself as owner gives a warning instead of results.
        page = search("", "equals to:", "alice", "equals to:");
        assertEquals("You are the owner you are searching for.", warning(page));
        // Fields are changed on the same page and Search fired again, without reopening it through
        // the helper.
        page.find("_NameWSValue").fire("modify", "zzz");
        page.find("_Combo1").fire("select", "containing:");
        page.find("_OwnerWSValue").fire("modify", "");
        page.find("_Search").fire("activate", null);
        assertEquals("No results.", warning(page));

        page.find("_NameWSValue").fire("modify", "Plans");
        page.find("_Combo1").fire("select", "equals to:");
        page.find("_Search").fire("activate", null);
        assertEquals(List.of("bob|Plans|hidden"), found(page));
        page.find("_Workspaces").fire("select", "0");
        // The Properties row menu stacks the property view. The search page object still answers
        // afterwards, and a name with no match leaves its table empty.
        page.find("_Workspaces").fire("cellMenu", "Properties");
        assertEquals("WorkspacePropView", page(alice).getName());
        page.find("_NameWSValue").fire("modify", "zzz");
        page.find("_Search").fire("activate", null);
        assertEquals(List.of(), found(page));
    }
}
