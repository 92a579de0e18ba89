/*
 * Tests the workspace home page. It covers the licence check that stops the home pages, workspaces
 * listed before documents, going down into workspaces and back up, and how each kind of document
 * opens. Listener records the vector carried by each workspace notification, so a test can check
 * what the page announces when a workspace is entered.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjdialog.CATNotification;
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
import static org.junit.jupiter.api.Assertions.assertThrows;

public class WorkspacePageTest {

    /** Listens to the workspace notifications as the pages holding the widget do. */
    public static class Listener {
        /**
         * The object vector of each notification, in the order the notifications arrive.
         */
        final List<Vector> seen = new ArrayList<>();

        /**
         * addCallback registers this method by the name onHookup, so renaming it would break that
         * registration.
         */
        public void onHookup(CATDialog source, CATNotification notification, Object data) {
            seen.add((Vector) ((ENOVWorkspaceNotification) notification).getObject());
        }
    }

    @TempDir
    Path folder;

    CATSession alice;
    PPRAccess access;

    @BeforeEach
    void open() throws Exception {
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
    }

    @Test
    void theHomePagesStopAtTheLicenceCheck() {
        // Stacking either home page without the licence pushes no page and logs an error box.
        // ENOVWorkspaceHome can't be stacked by that name at all and throws.
        pages(alice).stack("WorkspaceHome", null);
        assertNull(page(alice));
        assertEquals("ErrorBox WorkspaceHome: No licence for W3N.prd", lastRecord(alice));
        pages(alice).stack("ENOVWorkspaceSimpleIntegration", null);
        assertNull(page(alice));
        assertEquals("ErrorBox ENOVWorkspaceSimpleIntegration: No licence for W3N.prd", lastRecord(alice));
        assertThrows(IllegalStateException.class, () -> pages(alice).stack("ENOVWorkspaceHome", null));

        // Built directly to bypass the licence check. A notification naming a workspace shows its
        // title, and one with an empty name shows the home title.
        ENOVWorkspaceHome home = new ENOVWorkspaceHome(pages(alice).getWindow(), "WorkspaceHome");
        home.onHookup(null, new ENOVWorkspaceNotification(new Vector(List.of("Projects", "id"))), null);
        assertEquals("== Workspace Projects ==", shown(home._DialogFrame1));
        home.onHookup(null, new ENOVWorkspaceNotification(new Vector(List.of(""))), null);
        assertEquals("== My workspaces ==", shown(home._DialogFrame1));
        // Going back to the application logs an Activate record with empty arguments.
        home.onBacktoApp(home, null, null);
        assertEquals("Activate  ", lastRecord(alice));
    }

    @Test
    void theHomeListsWorkspacesThenDocuments() throws Exception {
        ENOVWorkspace workspace = workspace(alice);
        // A fresh home lists only My Network.
        assertEquals(List.of("My Network|alice"), rows(workspace._Content));
        String home = home(alice);
        String alpha = PortalTestHost.workspace(alice, "Alpha", home);
        access.CreateDoc("Workspace|default|Reference#Document_ID#1|link", "Readme", "http://example.org/readme", home, "alice", "NOCHECK-OUT", null);
        workspace._Content.fire("toolbar", "Refresh");
        // After Refresh, workspaces are listed sorted and before documents; a document row has an
        // empty owner column.
        assertEquals(List.of("Alpha|alice", "My Network|alice", "Readme|"), rows(workspace._Content));

        Listener titles = new Listener();
        // Opening Alpha by double click sends a notification with its name and id, and the list
        // switches to Alpha's content, which is empty.
        CATHookup.getHookup(alice).addCallback(ENOVWorkspace.getWSNotification(), titles, "onHookup", null);
        workspace._Content.fire("doubleClick", "0");
        assertEquals(List.of("Alpha", alpha), titles.seen.get(0));
        assertEquals(List.of(), rows(workspace._Content));
    }

    @Test
    void backClimbsToTheFatherThenHome() throws Exception {
        ENOVWorkspace workspace = workspace(alice);
        String alpha = PortalTestHost.workspace(alice, "Alpha", home(alice));
        PortalTestHost.workspace(alice, "Beta", alpha);
        String gamma = PortalTestHost.workspace(alice, "Gamma", home(alice));
        workspace.onRefresh(workspace._Content, null, null);
        List<String> atHome = List.of("Alpha|alice", "Gamma|alice", "My Network|alice");
        assertEquals(atHome, rows(workspace._Content));

        // Goes down into Alpha and then Beta. Each Back climbs one level to the father, and Home
        // returns to the home list from any depth.
        workspace._Content.fire("doubleClick", "0");
        assertEquals(List.of("Beta|alice"), rows(workspace._Content));
        workspace._Content.fire("doubleClick", "0");
        assertEquals(List.of(), rows(workspace._Content));
        workspace._Content.fire("toolbar", "Back");
        assertEquals(List.of("Beta|alice"), rows(workspace._Content));
        workspace._Content.fire("toolbar", "Back");
        assertEquals(atHome, rows(workspace._Content));
        workspace._Content.fire("doubleClick", "0");
        workspace._Content.fire("toolbar", "Home");
        assertEquals(atHome, rows(workspace._Content));

        // Gamma, row 1 of the home list, is deleted behind the page. Opening it warns and reloads
        // the list without it.
        access.deleteWS(gamma);
        workspace._Content.fire("doubleClick", "1");
        assertEquals("MessageBox Warning: workspace deleted: This workspace has been deleted. Please refresh your home.", lastRecord(alice));
        assertEquals(List.of("Alpha|alice", "My Network|alice"), rows(workspace._Content));
    }

    @Test
    void documentsOpenInAUrlWindow() throws Exception {
        ENOVWorkspace workspace = workspace(alice);
        String home = home(alice);
        // The paths cover http, https, another scheme and a UNC path. Workspaces sort first, so My
        // Network is row 0 and Doc0 to Doc3 are rows 1 to 4.
        String[] paths = {"http://example.org/a", "https://example.org/b", "driver://c", "\\\\server\\share\\d.txt"};
        for (int i = 0; i < paths.length; i++) {
            access.CreateDoc("Workspace|default|Reference#Document_ID#" + i + "|link", "Doc" + i, paths[i], home, "alice", "NOCHECK-OUT", null);
        }
        String document = "Workspace|default|Document#Document_ID#5|pdf";
        access.CreateDocBase(document, "Doc5", null, home, "alice", new byte[] {1}, "pdf");
        workspace.onRefresh(workspace._Content, null, null);
        for (int row = 1; row <= 4; row++) {
            workspace._Content.fire("doubleClick", Integer.toString(row));
            // Each link opens its path unchanged in the DOCUMENTS window.
            assertEquals("URLWindow DOCUMENTS 800x600 " + paths[row - 1], lastRecord(alice));
        }
        // The stored Doc5 at row 5 opens through the portal URL with its percent-encoded id.
        workspace._Content.fire("doubleClick", "5");
        assertEquals("URLWindow DOCUMENTS 800x600 http://portal.test/portal/FFDocAccess?DOCID=Workspace%7Cdefault%7CDocument%23Document_ID%235%7Cpdf", lastRecord(alice));
    }
}
