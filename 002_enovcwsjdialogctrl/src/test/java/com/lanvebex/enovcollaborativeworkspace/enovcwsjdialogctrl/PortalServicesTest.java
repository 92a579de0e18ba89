/*
 * Exercises the portal services built on the workspace store: the bookmark persistency manager,
 * UID translation for the viewer, and the favorites service. Setup creates the administrator's
 * content. It then has another user make one workspace shared with Read Access and one kept
 * secret, and gives the tested user a workspace of its own. A PLM part UID with an Extension
 * parameter is the object to bookmark. Each test calls the services directly with the tested
 * session and checks the results against what the access object reads back, including refusals in
 * the shared and secret workspaces.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.favorites.FavoritesServiceIF;
import com.lanvebex.PPRNBbase.favorites.FavoritesUIDManager;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBbase.utils.UIDTranslateServices;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.PPRNBregistry.services.persistency.query.PPRPersistencyBookmarkManager;
import com.lanvebex.catjdialog.CATHookup;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.catjsysso.CATBase64Utils;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class PortalServicesTest {

    @TempDir
    Path folder;

    CATSession alice;
    PPRAccess access;
    String home;
    String mine;
    String shared;
    String secret;
    PortalUID part;

    @BeforeEach
    void start() throws Exception {
        // Creates the administrator content that later checks look up, such as its Search folder
        // and home.
        access(PortalTestHost.open(folder, "Administrator")).CreateContentAdmin();
        CATSession bob = PortalTestHost.open(folder, "bob");
        workspace(bob);
        shared = PortalTestHost.workspace(bob, "Shared", home(bob), "alice:Read Access");
        secret = PortalTestHost.workspace(bob, "Secret", home(bob));
        alice = PortalTestHost.open(folder, "alice");
        access = access(alice);
        workspace(alice);
        home = home(alice);
        mine = PortalTestHost.workspace(alice, "Mine", home);
        part = PortalUID.getPortalUID("PLM", "default", "Part#1", "Part");
        // The Extension parameter is what a bookmark stores as mimetype, as checked below.
        part.addParameter("Extension", "CATPart");
    }

    @Test
    void thePersistencyManagerStoresBookmarks() throws Exception {
        PPRPersistencyBookmarkManager manager = PPRPersistencyBookmarkManager.getManager("Workspace", alice.getEnv());
        WorkspacePageTest.Listener notified = new WorkspacePageTest.Listener();
        // The listener from WorkspacePageTest is hooked to the session, so each new bookmark is
        // seen as its name and bookmark UID.
        CATHookup.getHookup(alice).addCallback(new ENOVWorkspaceNotification(null), notified, "onHookup", null);
        PortalUID bookmark = manager.createBookmark(alice, part, "Part 1", "MyNetwork");
        assertEquals(List.of(List.of("Part 1", bookmark.toString())), notified.seen);
        // The stored row keeps the bookmarked UID as path and the Extension as mimetype, in the
        // MyNetwork workspace named by the folder argument.
        ENOVMap row = (ENOVMap) access.getAllFromDocument(bookmark.toString()).elementAt(0);
        assertEquals(part.toString(), access.getArgs(row, "Document_Path"));
        assertEquals("CATPart", access.getArgs(row, "Document_Mimetype"));
        assertEquals(access.getWIDFromTypeWorkspace("MyNetwork", "alice"), access.getArgs(row, "Workspace_ID"));
        // A 2000-character name makes creation fail with createBookmark_error, here with a null
        // folder.
        char[] tooLong = new char[2000];
        Arrays.fill(tooLong, 'x');
        assertEquals("createBookmark_error", assertThrows(CATPPRAccessError.class, () -> manager.createBookmark(alice, part, new String(tooLong), null)).getMessage());

        // Admin-folder bookmarks go into the Administrator's Search workspace, and
        // deleteAdminFolderContent empties that workspace.
        PortalUID found = manager.createBookmarkInAdminFolder(alice, part, "Found", "Search");
        assertEquals(access.getWIDFromTypeWorkspace("Search", "Administrator"), access.getWSFatherIDWithDID(found.toString()));
        manager.deleteAdminFolderContent(alice, "Search");
        assertEquals(0, access.getDocsFromWSID(access.getWIDFromTypeWorkspace("Search", "Administrator")).size());

        // With no current node, a non-null name is authorized and a null one is not. With the
        // user's own workspace as current node, the name is authorized again. With a read-only
        // shared one, the call throws instead of returning false.
        assertTrue(manager.isAuthorizedToBookmark(alice, "name"));
        assertFalse(manager.isAuthorizedToBookmark(alice, null));
        alice.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(mine));
        assertTrue(manager.isAuthorizedToBookmark(alice, "name"));
        alice.setProperty("SetAsCurrentNode", PortalUID.getPortalUID(shared));
        assertEquals("bookmark_notauthorized", assertThrows(CATPPRAccessError.class, () -> manager.isAuthorizedToBookmark(alice, "name")).getMessage());
    }

    /**
     * Builds a zip holding one spec.doc entry. Closing the stream in try-with-resources finishes
     * the archive before its bytes are taken.
     */
    private static byte[] zip(String content) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("spec.doc"));
            zip.write(content.getBytes());
        }
        return bytes.toByteArray();
    }

    @Test
    void workspaceObjectsTranslateToWhatTheViewerShows() throws Exception {
        access.CreateDocBase("Workspace|default|Document#Document_ID#z|doc", "Spec", null, mine, "alice", zip("zipped spec"), "doc");
        String spec = UIDTranslateServices.translate(alice, PortalUID.getPortalUID("Workspace|default|Document#Document_ID#z|doc?Nickname=Spec&Extension=doc"));
        // A zipped doc translates with the unzipped entry content, Base64-encoded, in a Stream
        // element.
        assertTrue(spec.contains("<Stream>" + CATBase64Utils.encode("zipped spec".getBytes()) + "</Stream>"), spec);

        access.CreateDocBase("Workspace|default|Document#Document_ID#p|pdf", "Paper", null, mine, "alice", new byte[] {1}, "pdf");
        String paper = UIDTranslateServices.translate(alice, PortalUID.getPortalUID("Workspace|default|Document#Document_ID#p|pdf?Extension=pdf"));
        // A pdf is not inlined. It becomes a Url on FFDocAccess carrying the whole UID, parameters
        // included, URL-encoded.
        assertTrue(paper.contains("<Url>http://portal.test/portal/FFDocAccess?DOCID=Workspace%7Cdefault%7CDocument%23Document_ID%23p%7Cpdf%3FExtension%3Dpdf</Url>"), paper);

        access.CreateDocBase("Workspace|default|Document#Document_ID#s|doc", "Hidden", null, secret, "bob", new byte[] {1}, "doc");
        String hidden = UIDTranslateServices.translate(alice, PortalUID.getPortalUID("Workspace|default|Document#Document_ID#s|doc?Extension=doc"));
        // A document in the other user's secret workspace translates to an AccessFailed error
        // element, not an exception.
        assertTrue(hidden.contains("<Error code=\"AccessFailed\">You are not authorized to access this document</Error>"), hidden);

        access.CreateDoc("Workspace|default|Reference#Document_ID#u|link", "Share", "\\\\server\\share", mine, "alice", "NOCHECK-OUT", null);
        // A UNC link becomes a Path element with status NONE.
        assertTrue(UIDTranslateServices.translate(alice, PortalUID.getPortalUID("Workspace|default|Reference#Document_ID#u|link")).contains("<Path status=\"NONE\">\\\\server\\share</Path>"));
        access.CreateDoc("Workspace|default|Reference#Document_ID#h|link", "Site", "http://example.org", mine, "alice", "NOCHECK-OUT", null);
        access.CreateDoc("Workspace|default|Bookmark#Document_ID#b|link", "Site", "Workspace|default|Reference#Document_ID#h|link", mine, "alice", "NOCHECK-OUT", null);
        // A bookmark to an http link resolves through to that link's Url.
        assertTrue(UIDTranslateServices.translate(alice, PortalUID.getPortalUID("Workspace|default|Bookmark#Document_ID#b|link")).contains("<Url>http://example.org</Url>"));
        // A UID outside the workspace provider translates to null.
        assertNull(UIDTranslateServices.translate(alice, part));
    }

    @Test
    void theFavoritesServiceBookmarksAndDescribes() throws Exception {
        FavoritesServiceIF favorites = (FavoritesServiceIF) PPRExtensions.get("FavoritesService");
        // bookmarkElement returns true in the user's own workspace and false, not an exception, in
        // the read-only shared one.
        assertTrue(favorites.bookmarkElement(alice, part, "B part", PortalUID.getPortalUID(mine), null));
        assertFalse(favorites.bookmarkElement(alice, part, "Part", PortalUID.getPortalUID(shared), null));
        access.CreateDoc("Workspace|default|Reference#Document_ID#a|link", "A link", "http://z.example.org", mine, "alice", "NOCHECK-OUT", null);

        // Index 0 is the link and 1 the bookmark, whether the sort argument is null or
        // Document_Path; the Nickname parameter on the father UID does not stop the lookup.
        PortalUID[] documents = favorites.getDocsFromFatherID(alice, PortalUID.getPortalUID(mine + "?Nickname=Mine"), null);
        PortalUID bookmark = documents[1];
        assertEquals("Workspace|default|Reference#Document_ID#a|link", documents[0].toString());
        assertEquals(bookmark, favorites.getDocsFromFatherID(alice, PortalUID.getPortalUID(mine), "Document_Path")[1]);
        assertTrue(favorites.isBookmarkUID(bookmark));
        assertFalse(favorites.isBookmarkUID(part));
        // A bookmark's original UID is the bookmarked part, while a non-bookmark UID is returned
        // unchanged.
        assertEquals(part, favorites.getBookmarkOriginalUid(bookmark));
        assertEquals(part, FavoritesUIDManager.getOriginalPortalUID(alice, bookmark));
        assertEquals(documents[0], favorites.getBookmarkOriginalUid(documents[0]));
        // Information maps are keyed by column names with a RichAtt: prefix. The root lookup used
        // here returns the My Network folder.
        assertEquals("B part", favorites.getDocumentInformation(alice, bookmark).get("RichAtt:Document_Name"));
        assertEquals("My Network", favorites.getFolderRootInformation(alice, 4).get("RichAtt:Workspace_Name"));

        // createFolder returns a UID with Nickname Remote File Place and stores a workspace named
        // Places with 12 in its ROOT column. The workspace is added to the Administrator's home.
        PortalUID place = favorites.createFolder(alice, "Places", "folder", "Place", 12);
        assertEquals("Remote File Place", place.extractParameters().get("Nickname"));
        ENOVMap stored = access.getAllFromWorkspace(place.toStringWithoutParameters());
        assertEquals("Places", access.getArgs(stored, "Workspace_Name"));
        assertEquals("12", access.getArgs(stored, "Workspace_ROOT"));
        assertTrue(access.IsWSExistInWSHome(access.CreateWorkspaceHomeIfNotExist("Administrator", ""), place.toStringWithoutParameters()));
    }
}
