/*
 * Tests the workspace creation and properties pages against a GreenMail SMTP server on a dynamic
 * port, so that the mails sent to users named in an ACL can be read back. Each test opens three
 * sessions on a fresh temporary folder and drives the pages by firing widget events. It then
 * checks the listed rows as name|owner, the logged message boxes, the stored rights, and the
 * recipients and bodies of the mails. The server is started before each test and stopped after it.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsyadmin.CATACLEditor;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import jakarta.mail.internet.MimeMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

class WorkspaceCreateAndPropertiesTest {

    @TempDir
    Path folder;

    /**
     * A dynamic port avoids a clash with a fixed SMTP port; stop releases it after every test.
     */
    GreenMail smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
    CATSession bob;
    CATSession carol;
    CATSession alice;

    @BeforeEach
    void start() throws Exception {
        // The server starts first, and the mail.smtp host and port system properties point at it
        // before any session opens, so mail sent during the test reaches this server.
        smtp.start();
        System.setProperty("mail.smtp.host", "localhost");
        System.setProperty("mail.smtp.port", Integer.toString(smtp.getSmtp().getPort()));
        bob = PortalTestHost.open(folder, "bob");
        carol = PortalTestHost.open(folder, "carol");
        alice = PortalTestHost.open(folder, "alice");
    }

    @AfterEach
    void stop() {
        smtp.stop();
    }

    /** Recipient to body of the mails received. */
    private Map<String, String> mails() throws Exception {
        Map<String, String> mails = new TreeMap<>();
        for (MimeMessage mail : smtp.getReceivedMessages()) {
            assertEquals("alice@example.org", mail.getFrom()[0].toString());
            mails.put(mail.getAllRecipients()[0].toString(), mail.getSubject() + " / " + GreenMailUtil.getBody(mail));
        }
        return mails;
    }

    @Test
    void aWorkspaceIsCreatedAtHomeAndItsUsersAreMailed() throws Exception {
        ENOVWorkspace workspace = workspace(alice);
        // The Create toolbar action at home opens the top-level creation page.
        workspace._Content.fire("toolbar", "Create");
        assertEquals("WorkspaceCreate", page(alice).getName());

        // Submitting with no name logs a Name missing message and keeps the page open.
        page(alice).find("_Submit").fire("activate", null);
        assertEquals("MessageBox Name missing: Please give the workspace a name.", lastRecord(alice));
        assertEquals("WorkspaceCreate", page(alice).getName());

        page(alice).find("_TextField1").fire("modify", "Projects");
        // Grants bob read access and carol write access. After submit the page closes, the new
        // workspace is listed at home, and each grantee gets one mail stating their right.
        CATACLEditor editor = (CATACLEditor) page(alice).find("_ACLEditor");
        editor.edit("bob", "Read Access", true);
        editor.edit("carol", "Write Access", true);
        page(alice).find("_Submit").fire("activate", null);
        assertNull(page(alice));
        assertEquals(List.of("My Network|alice", "Projects|alice"), rows(workspace._Content));
        assertEquals(Map.of(
                "bob@example.org", "New workspace: Projects / The workspace \"Projects\" has been created by alice. Your right on it: Read Access. Open the portal: http://portal.test/portal/portal",
                "carol@example.org", "New workspace: Projects / The workspace \"Projects\" has been created by alice. Your right on it: Write Access. Open the portal: http://portal.test/portal/portal"),
                mails());
    }

    @Test
    void inAWorkspaceOnlyWritersCreateWithTheParentsAcl() throws Exception {
        workspace(bob);
        // Both alice, a writer, and carol, a reader, add bob's Shared to their homes so they can
        // open it from their own page.
        String shared = PortalTestHost.workspace(bob, "Shared", home(bob), "alice:Write Access", "carol:Read Access");
        for (CATSession user : new CATSession[] {alice, carol}) {
            workspace(user);
            access(user).AddWSInWSHomeIfNotExist(home(user), shared);
        }

        ENOVWorkspace carolsPage = workspace(carol);
        // Row 1 is Shared, listed after My Network at row 0.
        carolsPage._Content.fire("doubleClick", "1");
        carolsPage._Content.fire("toolbar", "Create");
        // A reader gets no creation page, only the authorization warning.
        assertNull(page(carol));
        assertEquals("MessageBox Authorization warning: You have not the right to add a workspace in this workspace.", lastRecord(carol));

        ENOVWorkspace alicesPage = workspace(alice);
        alicesPage._Content.fire("doubleClick", "1");
        alicesPage._Content.fire("toolbar", "Create");
        assertEquals("WorkspaceCreateChild", page(alice).getName());
        // The child page starts from the parent's ACL, so alice already holds Write Access in the
        // editor before she changes anything.
        CATACL prefilled = ((CATACLEditor) page(alice).find("_ACLEditor")).getACL();
        assertTrue(prefilled.isAuthorized(alice.getPO().getUserFromID("alice"), CATSecurityToken.get("Write Access")));
        page(alice).find("_TextField1").fire("modify", "Child");
        page(alice).find("_Submit").fire("activate", null);
        assertEquals(List.of("Child|alice"), rows(alicesPage._Content));
        // The mails go to alice and carol, the users of the inherited ACL; bob, the owner of
        // Shared, is not mailed.
        assertEquals(List.of("alice@example.org", "carol@example.org"), List.copyOf(mails().keySet()));

        // Plain has no ACL at all and alice is not its owner, so adding a document and creating a
        // workspace are both refused, and no page opens.
        String plain = PortalTestHost.workspace(bob, "Plain", home(bob));
        sql(folder, "UPDATE WORKSPACE SET Workspace_ACL = NULL WHERE Workspace_ID = ?", plain);
        // Points the page straight at Plain without going through the home list.
        alicesPage.setWIDFirst(plain);
        alicesPage._Content.fire("toolbar", "Add document");
        assertEquals("MessageBox Authorization warning: You have not the right to add a document in this workspace.", lastRecord(alice));
        alicesPage._Content.fire("toolbar", "Create");
        assertEquals("MessageBox Authorization warning: You have not the right to add a workspace in this workspace.", lastRecord(alice));
        assertNull(page(alice));
    }

    @Test
    void anAclLongerThanAKibibyteIsStoredByEachDialog() {
        // The preemptive timeout fails the test after 30 seconds if any dialog blocks or loops.
        assertTimeoutPreemptively(Duration.ofSeconds(30), () -> {
            // Sixty extra users with Read Access push the ACL past a kibibyte, the size this test
            // is about.
            for (int i = 0; i < 60; i++) {
                alice.getPO().addUser(new CATIUser("member" + i, "member" + i, "Member " + i, "member" + i + "@example.org"));
            }
            ENOVWorkspace workspace = workspace(alice);
            workspace._Content.fire("toolbar", "Create");
            page(alice).find("_TextField1").fire("modify", "Team");
            for (int i = 0; i < 60; i++) {
                ((CATACLEditor) page(alice).find("_ACLEditor")).edit("member" + i, "Read Access", true);
            }
            page(alice).find("_Submit").fire("activate", null);
            assertEquals(List.of("My Network|alice", "Team|alice"), rows(workspace._Content));

            // The child created inside Team inherits the long ACL, so the creation page stores it
            // a second time.
            workspace._Content.fire("doubleClick", "1");
            workspace._Content.fire("toolbar", "Create");
            page(alice).find("_TextField1").fire("modify", "Sub");
            page(alice).find("_Submit").fire("activate", null);
            assertEquals(List.of("Sub|alice"), rows(workspace._Content));

            // Back returns to the home list, where Team is row 1. Renaming it through the
            // properties page stores the long ACL a third time, and the page must close.
            workspace._Content.fire("toolbar", "Back");
            workspace._Content.fire("select", "1");
            workspace._Content.fire("cellMenu", "Edit");
            page(alice).find("_WSNameTextField").fire("modify", "Team 2");
            page(alice).find("_SubmitBtn").fire("activate", null);
            assertNull(page(alice));
            assertEquals(List.of("My Network|alice", "Team 2|alice"), rows(workspace._Content));
        });
    }

    @Test
    void theOwnerEditsThePropertiesOthersViewThem() throws Exception {
        workspace(bob);
        String beta = PortalTestHost.workspace(bob, "Beta", home(bob), "alice:Read Access");
        ENOVWorkspace workspace = workspace(alice);
        String alpha = PortalTestHost.workspace(alice, "Alpha", home(alice), "bob:Read Access");
        access(alice).AddWSInWSHomeIfNotExist(home(alice), beta);
        // onRefresh reloads the list, so Alpha and the added Beta both appear.
        workspace.onRefresh(workspace._Content, null, null);

        // Row 0 is Alpha, owned by alice, so Edit opens the editable properties page.
        workspace._Content.fire("select", "0");
        workspace._Content.fire("cellMenu", "Edit");
        CATDialog page = page(alice);
        assertEquals("WorkspaceProperties", page.getName());
        // An empty name is rejected with the Name missing message and the page stays open.
        page.find("_WSNameTextField").fire("modify", "");
        page.find("_SubmitBtn").fire("activate", null);
        assertEquals("MessageBox Name missing: Please give the workspace a name.", lastRecord(alice));
        page.find("_WSNameTextField").fire("modify", "Alpha2");
        ((CATACLEditor) page.find("_ACLEditor")).edit("carol", "Write Access", true);
        page.find("_SubmitBtn").fire("activate", null);
        assertNull(page(alice));
        // Renaming re-sorts the list. bob's existing read right is kept alongside carol's new
        // write right, and only carol, the new grantee, is mailed.
        assertEquals(List.of("Alpha2|alice", "Beta|bob", "My Network|alice"), rows(workspace._Content));
        assertTrue(access(alice).IsWSAuthorized(alice.getPO().getUserFromID("carol"), alpha));
        assertTrue(access(alice).IsWSAuthorized(alice.getPO().getUserFromID("bob"), alpha));
        assertEquals(List.of("carol@example.org"), List.copyOf(mails().keySet()));

        // Row 1 is Beta, owned by bob, so Edit gives the read-only view: a title, the owner, the
        // rights table and a Back button.
        workspace._Content.fire("select", "1");
        workspace._Content.fire("cellMenu", "Edit");
        List<String> view = new ArrayList<>();
        page(alice).describe(view);
        assertEquals(List.of("== Properties of Beta ==", "Owner: bob", "_table\n  | User | Right |\n 0 | Name of alice | Read Access |", "[Back]"), view);
    }
}
