/*
 * Exercises the JDBC workspace access on an H2 database for users bob, alice and carol. It covers
 * one home per user, workspaces shared into several homes through hierarchy rows, and the stored
 * ACL with the read check built on it. It also covers deletion of a workspace tree. alice and
 * carol get sessions under the same folder before bob's session is made current and the database
 * is configured.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.ENOVBLOBUtil;
import com.lanvebex.enovcollaborativeworkspace.exception.WkAccessException;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class JDBCPPRAccessTest {

    /**
     * READ and WRITE are the two rights the ACL tests grant and check.
     */
    static final CATSecurityToken READ = CATSecurityToken.get("Read Access");
    static final CATSecurityToken WRITE = CATSecurityToken.get("Write Access");

    @TempDir
    Path folder;

    CATSession session;
    PPRAccess access;
    String bobHome;
    String aliceHome;

    @BeforeEach
    void configure() throws Exception {
        session = TestHost.open(folder, "bob");
        TestHost.open(folder, "alice");
        TestHost.open(folder, "carol");
        session.makeCurrent();
        access = TestHost.configureDatabase(session, folder);
        // Home ids have a "root#" id part, which BookmarkSecurityService treats as a home that may
        // always be added to.
        bobHome = access.CreateWorkspaceHomeIfNotExist("bob", "Workspace|default|root#Workspace_ID#bob|Workspace");
        aliceHome = access.CreateWorkspaceHomeIfNotExist("alice", "Workspace|default|root#Workspace_ID#alice|Workspace");
    }

    private CATIUser user(String id) {
        return session.getPO().getUserFromID(id);
    }

    /**
     * Creates a workspace whose id is built from its name, hung under father. Names must therefore
     * differ within a test.
     */
    private String workspace(String name, String owner, CATACL acl, String father) {
        return access.CreateWSChildWithWID(name, owner, acl, father, "Workspace|default|Workspace#Workspace_ID#" + name + "|Workspace", "1");
    }

    @Test
    void aUserHasOneHome() throws Exception {
        // An empty id does not create a home, so carol gets null.
        assertNull(access.CreateWorkspaceHomeIfNotExist("carol", ""));
        // A second call for bob returns the existing home and ignores the new id.
        assertEquals(bobHome, access.CreateWorkspaceHomeIfNotExist("bob", "Workspace|default|root#Workspace_ID#other|Workspace"));
        ENOVMap home = access.getAllFromWorkspace(bobHome);
        assertEquals("0", access.getArgs(home, "Workspace_ROOT"));
        assertEquals("bob", access.getArgs(home, "Workspace_OwnerID"));
        // A fresh home for an ordinary user already holds one child, while the Administrator's
        // holds none.
        assertEquals(1, access.getAllWSChild(bobHome).size());
        assertEquals(0, access.getAllWSChild(access.CreateWorkspaceHomeIfNotExist("Administrator", "Workspace|default|root#Workspace_ID#adm|Workspace")).size());
    }

    @Test
    void sharedWorkspacesHangInSeveralHomes() {
        String shared = workspace("Alpha", "bob", new CATACL(), bobHome);
        access.AddWSInWSHomeIfNotExist(aliceHome, shared);
        // The second add changes nothing. alice's home then has two children, with the shared
        // workspace listed first.
        access.AddWSInWSHomeIfNotExist(aliceHome, shared);
        assertTrue(access.IsWSExistInWSHome(aliceHome, shared));
        assertEquals(2, access.getAllWSChild(aliceHome).size());
        assertEquals(shared, access.getArgs((ENOVMap) access.getAllWSChild(aliceHome).elementAt(0), "Workspace_Child_ID"));
        // The father depends on whose home is asked about: for alice it is her home, for bob the
        // parent the workspace was created under.
        assertEquals(aliceHome, access.getWS_FatherFromWS_Child(shared, "alice"));
        assertEquals(bobHome, access.getWS_FatherFromWS_Child(shared, "bob"));

        // Removing alice's hierarchy entry unlinks the workspace from her home only. Asked for
        // alice, the father then falls back to bob's home.
        access.DeleteWSHierarchy1entry(aliceHome, shared);
        assertFalse(access.IsWSExistInWSHome(aliceHome, shared));
        assertEquals(bobHome, access.getWS_FatherFromWS_Child(shared, "alice"));
    }

    @Test
    void theAclIsStoredAndDecidesWhoReads() throws Exception {
        CATACL acl = new CATACL();
        acl.addEntry("alice", READ);
        String ws = workspace("Beta", "bob", acl, bobHome);

        CATACL stored = new CATACL();
        // The ACL column holds the streamed ACL as text. Decoding and unstreaming it restores
        // alice's read-only entry.
        stored.unstream(new ENOVBLOBUtil(false).Decode_in_FileInputStream1Time(access.getArgs(access.getAllFromWorkspace(ws), "Workspace_ACL")));
        assertTrue(stored.isAuthorized(user("alice"), READ));
        assertFalse(stored.isAuthorized(user("alice"), WRITE));
        // bob passes as owner without any ACL entry, alice passes by her read grant, and carol has
        // no grant.
        assertTrue(access.IsWSAuthorized(user("bob"), ws));
        assertTrue(access.IsWSAuthorized(user("alice"), ws));
        assertFalse(access.IsWSAuthorized(user("carol"), ws));

        CATACL changed = new CATACL();
        changed.addEntry("carol", WRITE);
        // UpdateWSACL replaces the whole ACL: carol gains access and alice loses it.
        access.UpdateWSACL(ws, changed);
        assertTrue(access.IsWSAuthorized(user("carol"), ws));
        assertFalse(access.IsWSAuthorized(user("alice"), ws));
        // A workspace owned by Administrator is open to carol even with an empty ACL.
        assertTrue(access.IsWSAuthorized(user("carol"), workspace("Admin", "Administrator", new CATACL(), bobHome)));
    }

    @Test
    void deletingAWorkspaceKeepsOtherOwnersWorkspaces() throws Exception {
        String parent = workspace("Gamma", "bob", new CATACL(), bobHome);
        String child = workspace("Delta", "bob", new CATACL(), parent);
        String foreign = workspace("Epsilon", "alice", new CATACL(), aliceHome);
        access.AddWSInWSHomeIfNotExist(parent, foreign);
        // A document in the child workspace checks that deletion reaches documents below the
        // deleted workspace.
        access.CreateDoc("Workspace|default|Reference#Document_ID#1|link", "Link", "http://example.org", child, "bob", "NOCHECK-OUT", null);

        // deleteWS removes parent, its own child and that child's document. alice's Epsilon, only
        // linked in, keeps its place in her home.
        access.deleteWS(parent);
        assertNull(access.getAllFromWorkspace(parent));
        assertNull(access.getAllFromWorkspace(child));
        // A deleted document reads back as an empty map rather than as no row.
        assertTrue(((ENOVMap) access.getAllFromDocument("Workspace|default|Reference#Document_ID#1|link").elementAt(0)).isEmpty());
        assertEquals(aliceHome, access.getWS_FatherFromWS_Child(foreign, "alice"));
        // bob's home is back to the one child it started with.
        assertEquals(1, access.getAllWSChild(bobHome).size());

        // Deleting a workspace that is already gone, or a document that never existed, throws
        // WkAccessException.
        assertThrows(WkAccessException.class, () -> access.deleteWS(parent));
        assertThrows(WkAccessException.class, () -> access.deleteDocWithDID("Workspace|default|Document#Document_ID#none|pdf"));
    }
}
