/*
 * Saves four bookmarked WECs per test for alice in a fresh workspace database, then checks which
 * of them keyword searches return. Each search builds criteria from keywords, an optional type and
 * a match mode, runs them, takes the WEC uids from the replica and restores each one to read its
 * name. The saved set is Gear {gear, steel}, Axle {steel} and Wheel {gear, steel, round}, all
 * Drawings, plus Audit {gear, steel}, a Report.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

class WECQueriesTest {

    @TempDir
    Path folder;

    CATSession session;

    @BeforeEach
    void bookmarkWecs() throws Exception {
        session = WECTestHost.open(folder, "alice");
        save("Drawing", "Gear", "gear", "steel");
        save("Drawing", "Axle", "steel");
        save("Drawing", "Wheel", "gear", "steel", "round");
        save("Report", "Audit", "gear", "steel");
    }

    private void save(String type, String name, String... keywords) throws WECException {
        WEC wec = new WEC(type);
        wec.setName(name);
        wec.setMetadata(keywords);
        WECServices.saveAndBookmarkWEC(session, wec);
    }

    private Set<String> find(String type, int mode, String... keywords) throws WECException {
        PortalUID[] found = WECQueries.extractWECUidsFromReplica(session,
                WECQueries.performSearch(session, WECQueries.computeCriteria(keywords, type, mode)));
        // A TreeSet lets the result match Set.of by content alone, in any order.
        Set<String> names = new TreeSet<>();
        for (PortalUID uid : found) {
            names.add(WECServices.restoreWEC(session, uid).getName());
        }
        return names;
    }

    @Test
    void wecsAreFoundByKeywordsAndType() throws Exception {
        // With at least one keyword, "steel" matches every Drawing and "wood" adds nothing; Audit
        // is left out by its type.
        assertEquals(Set.of("Axle", "Gear", "Wheel"), find("Drawing", WECQueries.SEARCH_AT_LEAST_ONE, "steel", "wood"));
        // With all keywords, Axle drops out because it lacks "gear"; Wheel's extra "round" is
        // allowed.
        assertEquals(Set.of("Gear", "Wheel"), find("Drawing", WECQueries.SEARCH_AT_LEAST_ALL, "gear", "steel"));
        // The exact mode also drops Wheel, whose keywords are a superset of the ones searched.
        assertEquals(Set.of("Gear"), find("Drawing", WECQueries.SEARCH_EXACTLY, "gear", "steel"));
        // A null type lifts the type filter, so the Report Audit joins the Drawings that have
        // "gear".
        assertEquals(Set.of("Audit", "Gear", "Wheel"), find(null, WECQueries.SEARCH_AT_LEAST_ALL, "gear"));
        assertEquals(Set.of(), find("Drawing", WECQueries.SEARCH_AT_LEAST_ONE, "wood"));
    }

    @Test
    void noKeywordsGiveNoCriteria() {
        // The two-argument form gives null criteria for null and for empty keywords alike.
        assertNull(WECQueries.computeCriteria(null, "Drawing"));
        assertNull(WECQueries.computeCriteria(new String[0], "Drawing"));
    }
}
