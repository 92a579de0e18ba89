/*
 * Runs FolderCreationUtils against an H2 workspace database in a temporary folder.
 * createAdminContent fills the Administrator home with folders from the folder index and must
 * reuse them on a second run. createUserContent builds the MyNetwork tree for ordinary users only.
 * cleanAdminContent removes the Administrator folders together with their documents.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVContainer;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class FolderCreationUtilsTest {

    @TempDir
    Path folder;

    CATSession session;
    PPRAccess access;

    @BeforeEach
    void configure() throws Exception {
        // Each test gets its own settings and database under the TempDir, so no rows carry over
        // between tests.
        session = TestHost.open(folder, "Administrator");
        access = TestHost.configureDatabase(session, folder);
    }

    /**
     * Reads one column from each row of a query result, keeping the order in which the rows came
     * back.
     */
    private List<String> names(ENOVContainer rows, String column) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            names.add(access.getArgs((ENOVMap) row, column));
        }
        return names;
    }

    private String home(String user) throws Exception {
        // An empty id only returns a home that already exists. JDBCPPRAccessTest shows that a user
        // without a home gets null this way.
        return access.CreateWorkspaceHomeIfNotExist(user, "");
    }

    @Test
    void adminContentComesFromTheFolderIndexAndIsReused() throws Exception {
        new FolderCreationUtils().createAdminContent(session);
        String home = home("Administrator");
        // Folder and document names are stored as Sys# catalog references, not as display text.
        // PortalUIDTreeUtils.calculateName turns them into labels.
        assertEquals(List.of("Sys#Favorites#Folder.History", "Sys#Favorites#Folder.Network", "Sys#Favorites#Folder.Search"),
                names(access.getAllWSChild(home), "Workspace_Name"));
        String network = access.getWIDFromTypeWorkspace("Network", "Administrator");
        ENOVMap help = (ENOVMap) access.getDocsFromWSID(network).elementAt(0);
        assertEquals("Sys#Favorites#Document.Help", access.getArgs(help, "Document_Name"));
        assertEquals("http://localhost/help/favorites.html", access.getArgs(help, "Document_Path"));
        assertEquals("link", access.getArgs(help, "Document_Mimetype"));
        // The Network folder row is stored with Workspace_ROOT 2.
        assertEquals("2", access.getArgs(access.getAllFromWorkspace(network), "Workspace_ROOT"));

        // A second run must neither add children to the home nor replace the Network folder.
        new FolderCreationUtils().createAdminContent(session);
        assertEquals(3, access.getAllWSChild(home).size());
        assertEquals(network, access.getWIDFromTypeWorkspace("Network", "Administrator"));
    }

    @Test
    void userContentIsMadeForUsersOnly() throws Exception {
        // The Administrator gets no user content, so this home stays empty.
        String admin = access.CreateWorkspaceHomeIfNotExist("Administrator", "Workspace|default|root#Workspace_ID#a|Workspace");
        new FolderCreationUtils("Administrator").createUserContent(session, admin);
        assertEquals(0, access.getAllWSChild(admin).size());

        String alice = "Workspace|default|root#Workspace_ID#b|Workspace";
        new FolderCreationUtils("alice").createUserContent(session, alice);
        ENOVMap myNetwork = (ENOVMap) access.getAllWSChild(alice).elementAt(0);
        assertEquals("My Network", access.getArgs(myNetwork, "Workspace_Name"));
        assertEquals("alice", access.getArgs(myNetwork, "Workspace_OwnerID"));
        // The Workspace_Child_ID of My Network is the id of that folder, used here as the parent
        // for the next level. Reports is the only folder under it.
        assertEquals(List.of("Reports"), names(access.getAllWSChild(access.getArgs(myNetwork, "Workspace_Child_ID")), "Workspace_Name"));
        // The Reports folder is found through the root number that FolderClassificationUtils gives
        // the report type, turned into a string.
        String reports = access.getWIDFromTypeWorkspace(FolderClassificationUtils.getInstance(session).getRootForType("report") + "", "alice");
        assertEquals("Reports", access.getArgs(access.getAllFromWorkspace(reports), "Workspace_Name"));
    }

    @Test
    void cleanAdminContentRemovesTheAdministratorFolders() throws Exception {
        new FolderCreationUtils().createAdminContent(session);
        String network = access.getWIDFromTypeWorkspace("Network", "Administrator");
        new FolderCreationUtils().cleanAdminContent(session);
        assertEquals(0, access.getAllWSChild(home("Administrator")).size());
        for (String category : new String[] {"Network", "Search", "History"}) {
            assertNull(access.getWIDFromTypeWorkspace(category, "Administrator"));
        }
        // The Network folder's documents are removed as well, not only its hierarchy row.
        assertEquals(0, access.getDocsFromWSID(network).size());
    }
}
