/*
 * Checks a WEC's full life through WECServices: save, restore, delete, resave with replaced
 * contents and save with a bookmark. The test also reads the stored container as XML to see which
 * Content is kept inside it and which in a separate document. Each test opens alice's session on a
 * new database in a temporary folder, so the tests share no data. Foreign uids and empty types
 * must be refused.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATXMLNode;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import com.lanvebex.pprnbpersistency.DocumentDescription;
import com.lanvebex.pprnbpersistency.PersistencyService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class WECServicesTest {

    @TempDir
    Path folder;

    CATSession session;

    @BeforeEach
    void open() throws Exception {
        session = WECTestHost.open(folder, "alice");
    }

    /**
     * Builds a Drawing with fixed fields and a small specification; only the results come from the
     * caller, so each test picks how large they are. The description holds XML special characters,
     * so the restore checks that they survive storage.
     */
    private WEC drawing(byte[] result) throws WECException {
        WEC wec = new WEC("Drawing");
        wec.setName("Gear");
        wec.setDescription("A gear <with> teeth & more");
        wec.setMetadata(new String[] {"gear", "steel"});
        wec.setSpecifications(session, "small spec".getBytes(StandardCharsets.UTF_8));
        wec.setResults(session, result);
        return wec;
    }

    /** The storage of each Content of the stored container. */
    private Map<String, CATXMLNode> contents(PortalUID wecUid) throws Exception {
        // The container is loaded by the WEC uid's ID alone, rebuilt as a PortalUID.
        DocumentDescription container = PersistencyService.getPersistencyService(session).loadDocument(session, PortalUID.getPortalUID(wecUid.getID()));
        // The size is read before the stream is opened, and the whole container is read into one
        // buffer.
        byte[] data = new byte[container.getDocumentStreamer().getSize()];
        container.getDocumentStreamer().openStream(session);
        container.getDocumentStreamer().read(data, 0, data.length);
        Map<String, CATXMLNode> contents = new HashMap<>();
        // Only "Content" children are kept, keyed by their id attribute; a repeated id keeps the
        // last node.
        for (Enumeration e = CATXMLNode.createNode(new StringReader(new String(data, StandardCharsets.UTF_8))).getChildren(); e.hasMoreElements(); ) {
            CATXMLNode node = (CATXMLNode) e.nextElement();
            if (node.tagIs("Content")) {
                contents.put(node.getAttributeValue("id"), node);
            }
        }
        return contents;
    }

    @Test
    void aWecIsSavedRestoredAndDeleted() throws Exception {
        // 1500 bytes of results against the 10-byte specification: the checks below expect the
        // results stored externally and the specification internally.
        byte[] result = new byte[1500];
        Arrays.fill(result, (byte) 7);
        PortalUID uid = WECServices.saveWEC(session, drawing(result));
        assertEquals("wec", uid.getAdapter());
        assertEquals("Drawing", uid.getType());

        Map<String, CATXMLNode> contents = contents(uid);
        assertEquals("internal", contents.get("specification").getAttributeValue("storage"));
        assertEquals("external", contents.get("result").getAttributeValue("storage"));

        // The WEC is restored through a uid parsed back from its string form, which also tests
        // that round trip.
        WEC restored = WECServices.restoreWEC(session, PortalUID.getPortalUID(uid.toString()));
        assertEquals("Gear", restored.getName());
        assertEquals("A gear <with> teeth & more", restored.getDescription());
        assertArrayEquals(new String[] {"gear", "steel"}, restored.getMetadata());
        assertArrayEquals("small spec".getBytes(StandardCharsets.UTF_8), restored.getSpecifications(session));
        assertArrayEquals(result, restored.getResults(session));

        // Deleting must remove both the container and the separate document that held the external
        // results; after that, a restore gives null.
        WECServices.deleteWEC(session, uid);
        PersistencyService store = PersistencyService.getPersistencyService(session);
        assertNull(store.loadDocument(session, PortalUID.getPortalUID(uid.getID())));
        assertNull(store.loadDocument(session, PortalUID.getPortalUID(contents.get("result").getContent())));
        assertNull(WECServices.restoreWEC(session, uid));

        // Here the specification is also the large array, and both contents are then replaced by
        // small ones and saved again; the new bytes must come back.
        WEC external = drawing(result);
        external.setSpecifications(session, result);
        WEC replaced = WECServices.restoreWEC(session, WECServices.saveWEC(session, external));
        replaced.setSpecifications(session, "new spec".getBytes(StandardCharsets.UTF_8));
        replaced.setResults(session, "new result".getBytes(StandardCharsets.UTF_8));
        WEC saved = WECServices.restoreWEC(session, WECServices.saveWEC(session, replaced));
        assertArrayEquals("new spec".getBytes(StandardCharsets.UTF_8), saved.getSpecifications(session));
        assertArrayEquals("new result".getBytes(StandardCharsets.UTF_8), saved.getResults(session));
    }

    @Test
    void saveAndBookmarkPutsTheWecInMyNetwork() throws Exception {
        PortalUID uid = WECServices.saveAndBookmarkWEC(session, drawing(new byte[10]));
        PPRAccess access = PPRAccessFactory.getAccess(session);
        // alice's MyNetwork workspace; its first document is taken as the bookmark, since this
        // test saves only one WEC.
        String myNetwork = access.getWIDFromTypeWorkspace("MyNetwork", "alice");
        ENOVMap bookmark = (ENOVMap) access.getDocsFromWSID(myNetwork).elementAt(0);
        assertEquals("Gear", access.getArgs(bookmark, "Document_Name"));
        assertEquals(uid.toString(), access.getArgs(bookmark, "Document_Path"));
        assertEquals("Drawing", access.getArgs(bookmark, "Document_Mimetype"));
        // The bookmark's Document_ID parses to a uid that keeps the WEC type.
        assertEquals("Drawing", PortalUID.getPortalUID(access.getArgs(bookmark, "Document_ID")).getType());
    }

    @Test
    void badTypesAndForeignUidsAreRefused() throws Exception {
        // Both an empty type and a null type are refused with INVALID_TYPE.
        assertEquals(WECException.INVALID_TYPE, assertThrows(WECException.class, () -> new WEC("")).getReasonCode());
        assertEquals(WECException.INVALID_TYPE, assertThrows(WECException.class, () -> new WEC(null)).getReasonCode());
        PortalUID saved = WECServices.saveWEC(session, drawing(new byte[1]));
        // Same ID but the Workspace adapter: the restore gives null. The next line restores the
        // real uid, so the null comes from the adapter and not from missing data.
        assertNull(WECServices.restoreWEC(session, PortalUID.getPortalUID("Workspace", "default", saved.getID(), "Drawing")));
        assertNotNull(WECServices.restoreWEC(session, saved));
    }
}
