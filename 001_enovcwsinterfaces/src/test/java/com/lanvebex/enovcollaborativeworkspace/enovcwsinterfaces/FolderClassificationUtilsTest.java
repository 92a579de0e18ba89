/*
 * Checks how FolderClassificationUtils numbers roots. Fixed categories have set numbers. New types
 * and categories take the next free number unless one is given. Type names ignore case, and the
 * mappings are written to the settings.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.assertEquals;

class FolderClassificationUtilsTest {

    @TempDir
    Path folder;

    @Test
    void typesAndCategoriesGetPersistedRoots() throws Exception {
        CATSession session = TestHost.open(folder, "alice");
        FolderClassificationUtils roots = FolderClassificationUtils.getInstance(session);

        // The categories root, MyNetwork and admindefault come with roots 0, 4 and 7 before
        // anything is declared.
        assertEquals(0, roots.getRootForCategory("root"));
        assertEquals(4, roots.getRootForCategory("MyNetwork"));
        assertEquals(7, roots.getRootForCategory("admindefault"));

        int drawing = roots.declareType("Drawing");
        int report = roots.declareType("Report", 3);
        // Drawing gets 9 as the first free root, while Report keeps the 3 it was given.
        assertEquals(9, drawing);
        assertEquals(3, report);
        // DRAWING matches the existing drawing entry, so its root stays 9 and the requested 5 is
        // ignored.
        assertEquals(drawing, roots.declareType("DRAWING", 5));
        assertEquals(10, roots.declareCategory("Projects"));
        assertEquals(drawing, roots.getRootForType("drawing"));
        assertEquals(-1, roots.getRootForType("Unknown"));

        // A fresh CATSetting on the same environment reads what was declared, under lower-case
        // keys. NextRoot holds 10, the number the Projects category got.
        CATSetting stored = new CATSetting(session.getEnv(), true);
        assertEquals(drawing, stored.getInt("FavoritesType2Root", "drawing", -1));
        assertEquals(3, stored.getInt("FavoritesType2Root", "report", -1));
        assertEquals(10, stored.getInt("FavoritesCategory2Root", "projects", -1));
        assertEquals(10, stored.getInt("FavoritesAvailableRoot", "NextRoot", -1));
    }
}
