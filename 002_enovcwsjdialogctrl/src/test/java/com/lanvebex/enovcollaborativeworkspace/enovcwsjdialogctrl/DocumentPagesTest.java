/*
 * Checks the pages that add documents to a workspace: the link page, the upload page reached from
 * the widget's toolbar, and the upload cache. Each is driven by fired events on one user's session
 * over a temporary database. Links are stored in the page's target workspace. Uploaded content is
 * stored in the user's MyNetwork workspace, and the home gets a bookmark to it, which is what the
 * widget lists. Results are read from the result label, from the session's message records, and
 * back from the store through the access object.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.EncodeDecodeString;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATUploadButton;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class DocumentPagesTest {

    @TempDir
    Path folder;

    CATSession alice;
    PPRAccess access;
    ENOVWorkspace workspace;
    String home;

    @BeforeEach
    void open() throws Exception {
        // Each test opens its own session, and the home is created here so pages can be stacked on
        // it.
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
        workspace = workspace(alice);
        home = home(alice);
    }

    /**
     * The link page writes its validation text into this label.
     */
    private String result(CATDialog page) {
        return ((CATLabel) page.find("_ResultLabel")).getTitle();
    }

    @Test
    void aLinkNeedsAnAddressOfAKnownFormAndAName() {
        // openPage passes the home ID encoded with encodeBinary as the page argument, telling the
        // page where to create the link.
        openPage(alice, "DocumentLinkCreate", home);
        CATDialog page = page(alice);
        // With both fields empty, submitting stops at the first check.
        page.find("_Submit").fire("activate", null);
        assertEquals("Please give the address and the name of the link.", result(page));
        // A mailto address fails the address-form check, which runs once both fields are set.
        page.find("_onText").fire("modify", "mailto:someone@example.org");
        page.find("_onText2").fire("modify", "Someone");
        page.find("_Submit").fire("activate", null);
        assertEquals("Please give an http(s), ftp, driver or vpm address, or a UNC path.", result(page));

        page.find("_onText").fire("modify", "ftp://files.example.org/specs");
        page.find("_Submit").fire("activate", null);
        // A valid ftp address closes the page, so no page is current. The widget lists the link in
        // the home without a refresh.
        assertNull(page(alice));
        assertEquals(List.of("My Network|alice", "Someone|"), rows(workspace._Content));
        // The link keeps the address unchanged as its path, and its ID's UID type is link.
        ENOVMap link = (ENOVMap) access.getDocsFromWSID(home).elementAt(0);
        assertEquals("ftp://files.example.org/specs", access.getArgs(link, "Document_Path"));
        assertEquals("link", PortalUID.getPortalUID(access.getArgs(link, "Document_ID")).getType());
    }

    @Test
    void anUploadedDocumentIsStoredAndShown() throws Exception {
        workspace._Content.fire("toolbar", "Add document");
        // Submitting with nothing uploaded records an error box and leaves the page open.
        page(alice).find("_Submit").fire("activate", null);
        assertEquals("ErrorBox DocumentCreate: Please choose a document to upload.", lastRecord(alice));

        ((CATUploadButton) page(alice).find("_Upload")).upload("C:\\docs\\report.pdf", "%PDF report".getBytes());
        // Uploading fills the name from the file name without folder or extension:
        // C:\docs\report.pdf gives report.
        assertEquals("_Name: report", shown(page(alice).find("_Name")));
        page(alice).find("_Submit").fire("activate", null);
        assertNull(page(alice));
        // Unlike the link page, an upload needs a Refresh before the widget shows the new row.
        workspace._Content.fire("toolbar", "Refresh");
        assertEquals(List.of("My Network|alice", "report|"), rows(workspace._Content));
        String myNetwork = access.getWIDFromTypeWorkspace("MyNetwork", "alice");
        ENOVMap stored = (ENOVMap) access.getDocsFromWSID(myNetwork).elementAt(0);
        // The extension becomes the mimetype, and the content comes back as an encoded string that
        // decodeBinary turns back into the uploaded bytes.
        assertEquals("pdf", access.getArgs(stored, "Document_Mimetype"));
        assertArrayEquals("%PDF report".getBytes(), CATUtilities.decodeBinary(access.getContentFromDocument(access.getArgs(stored, "Document_ID"))));
        String bookmark = access.getArgs((ENOVMap) access.getDocsFromWSID(home).elementAt(0), "Document_ID");
        // The home holds a bookmark whose ID part before the first # is Bookmark.
        assertEquals("Bookmark", PortalUID.getPortalUID(bookmark).getID().split("#")[0]);
        workspace._Content.fire("link", "1");
        // Following the row's link records a window on the FFDocAccess servlet, with the encoded
        // bookmark ID as DOCID.
        assertEquals("URLWindow _Content 800x600 http://portal.test/portal/FFDocAccess?DOCID=" + EncodeDecodeString.encode(bookmark), lastRecord(alice));

        // With MyNetwork deleted, the upload has no folder, and the failure is recorded as an
        // error box rather than thrown.
        access.deleteWS(myNetwork);
        workspace._Content.fire("toolbar", "Add document");
        ((CATUploadButton) page(alice).find("_Upload")).upload("C:\\docs\\notes.txt", "notes".getBytes());
        page(alice).find("_Submit").fire("activate", null);
        assertEquals("ErrorBox ENOVDocumentCreate: failed: no folder mynetwork for alice", lastRecord(alice));
    }

    @Test
    void theUploadCacheKeepsTheUploadInAFileUntilSubmit() throws Exception {
        // The cache folder is created first; both settings are stored as Administrator values.
        File cache = Files.createDirectory(folder.resolve("cache")).toFile();
        setting(alice, "UploadCacheTmp", "true");
        setting(alice, "UploadCacheDir", cache.getPath());
        openPage(alice, "DocumentCreate", home);
        ((CATUploadButton) page(alice).find("_Upload")).upload("notes.txt", "cached notes".getBytes());
        // Before submit, the upload sits as a single file in a subfolder named after the user.
        File[] uploads = new File(cache, "alice").listFiles();
        assertEquals(1, uploads.length);
        assertEquals("cached notes", Files.readString(uploads[0].toPath()));

        page(alice).find("_Submit").fire("activate", null);
        // Submit stores the content in MyNetwork and removes the cached file.
        assertEquals(0, new File(cache, "alice").listFiles().length);
        ENOVMap stored = (ENOVMap) access.getDocsFromWSID(access.getWIDFromTypeWorkspace("MyNetwork", "alice")).elementAt(0);
        assertEquals("cached notes", new String(CATUtilities.decodeBinary(access.getContentFromDocument(access.getArgs(stored, "Document_ID")))));
    }

}
