/*
 * Drives the FavoritesConfig page as Administrator through PortalTestHost. The page shows and
 * writes the Administrator's WorkspaceDBConfig settings and tests the database connection. It
 * creates, refreshes and removes the Administrator content, and chooses and certifies a vault
 * listed in VaultClient.properties. It also sets the upload cache folder that a user's upload then
 * goes through. Each check fires the widget event a user would cause, then reads back label titles
 * and stored settings.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.catjdialog.CATCheckBox;
import com.lanvebex.catjdialog.CATComboBox;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATLabel;
import com.lanvebex.catjdialog.CATTextField;
import com.lanvebex.catjdialog.CATUploadButton;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovfederationaccess.enovfedeutils.ENOVMap;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import static com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl.PortalTestHost.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ConfigurationPanelTest {

    @TempDir
    Path folder;

    /** An install folder whose VaultClient.properties names the vault Main (a folder) and Backup (none). */
    private String install() throws Exception {
        // The properties file goes under docs/java of the install path, where the panel finds it.
        // Main names a folder that exists, while Backup names a path that is never created.
        Path java = Files.createDirectories(folder.resolve("install/docs/java"));
        Path main = Files.createDirectories(folder.resolve("vaults/main"));
        Files.writeString(java.resolve("VaultClient.properties"), "Main=" + main + "\nBackup=" + folder.resolve("vaults/backup") + "\n");
        return folder.resolve("install").toString();
    }

    private static CATDialog panel(CATSession session) {
        // Stacking the page anew makes it read the settings as they are now. This is why the first
        // test builds it again after changing them.
        pages(session).stack("FavoritesConfig", null);
        return page(session);
    }

    private static String title(CATDialog panel, String label) {
        return ((CATLabel) panel.find(label)).getTitle();
    }

    /**
     * Reads a WorkspaceDBConfig value from the Administrator's settings, where the panel writes.
     * Returns null when the value was never written.
     */
    private static String stored(CATSession session, String key) throws Exception {
        CATEnvironment admin = new CATEnvironment(session.getEnv().getName());
        admin.setValue("CATUserSettingPath", "Administrator");
        return new CATSetting(admin, true).getString("WorkspaceDBConfig", key, null);
    }

    /**
     * The state is set before change fires, so the handler sees the new state of the box.
     */
    private static void tick(CATDialog panel, String box, boolean state) {
        ((CATCheckBox) panel.find(box)).setState(state);
        panel.find(box).fire("change", null);
    }

    private static List<String> names(PPRAccess access, String folder) {
        List<String> names = new ArrayList<>();
        for (Object document : access.getDocsFromWSID(folder)) {
            names.add(access.getArgs((ENOVMap) document, "Document_Name"));
        }
        return names;
    }

    @Test
    void thePanelShowsTheStoredSettings() throws Exception {
        CATSession admin = session(folder, "Administrator", install());
        CATDialog panel = panel(admin);
        // With nothing stored, the panel shows the default database name and a history count of 10
        // out of 5, 10 and 20. The vault combo is hidden.
        assertEquals("jdbc:h2:./data/workspaces", title(panel, "_DSName"));
        assertEquals("_HistoryNumberValue: 10 [5, 10, 20]", shown(panel.find("_HistoryNumberValue")));
        assertFalse(panel.find("_Combo1").getVisibility());

        setting(admin, "DSName", "jdbc:h2:mem:stored");
        setting(admin, "HistoryNumber", "20");
        // VaultActivation true makes the vault combo visible when the page is next built.
        setting(admin, "VaultActivation", "true");
        panel = panel(admin);
        assertEquals("jdbc:h2:mem:stored", title(panel, "_DSName"));
        assertEquals("20", ((CATComboBox) panel.find("_HistoryNumberValue")).getSelection());
        assertTrue(panel.find("_Combo1").getVisibility());

        // Picking a history count writes it to the settings at once, without a separate save
        // action.
        panel.find("_HistoryNumberValue").fire("select", "5");
        assertEquals("5", stored(admin, "HistoryNumber"));
    }

    @Test
    void theConnectionAndTheAdministratorContent() throws Exception {
        CATSession admin = session(folder, "Administrator");
        CATDialog panel = panel(admin);
        ((CATLabel) panel.find("_DSName")).setTitle("jdbc:h2:" + folder.resolve("db"));
        // A working connection is stored as DSName, so later accesses through the helper reach the
        // same database.
        panel.find("_onTestConnect").fire("activate", null);
        assertEquals("Db connection OK", title(panel, "_connectionImg"));
        assertEquals("jdbc:h2:" + folder.resolve("db"), stored(admin, "DSName"));
        PPRAccess access = access(admin);

        panel.find("_onInitAdapters").fire("activate", null);
        assertEquals("Data sources update OK", title(panel, "_adaptersImg"));
        String network = access.getWIDFromTypeWorkspace("Network", "Administrator");
        // A stale document added by hand checks that a second init replaces the Network folder's
        // documents rather than adding to them.
        access.CreateDoc("Workspace|default|Reference#Document_ID#s|link", "Stale", "http://example.org", network, "Administrator", "NOCHECK-OUT", null);
        panel.find("_onInitAdapters").fire("activate", null);
        assertEquals(List.of("Sys#Favorites#Document.Help"), names(access, network));
        // Removing the adapters removes the Network folder itself.
        panel.find("_onRemoveAdapters").fire("activate", null);
        assertEquals("Data sources remove OK", title(panel, "_noadaptersImg"));
        assertNull(access.getWIDFromTypeWorkspace("Network", "Administrator"));

        ((CATLabel) panel.find("_DSName")).setTitle("jdbc/JSystem");
        panel.find("_onTestConnect").fire("activate", null);
        assertEquals("Db connection failed", title(panel, "_connectionImg"));
        panel.find("_onInitAdapters").fire("activate", null);
        assertEquals("Data sources update KO (check DB connection)", title(panel, "_adaptersImg"));
        panel.find("_onRemoveAdapters").fire("activate", null);
        assertEquals("Data sources remove KO (check DB connection)", title(panel, "_noadaptersImg"));
    }

    @Test
    void theVaultIsChosenAndCertified() throws Exception {
        // With an install path that has no VaultClient.properties, ticking the activation box
        // reports the file as not found.
        CATSession admin = session(folder, "Administrator", folder.resolve("nothing").toString());
        CATDialog panel = panel(admin);
        tick(panel, "_cbActivateVault", true);
        assertEquals("VaultClient.properties not found", title(panel, "_connectionImg"));

        // A separate settings folder gives this part a fresh Administrator with nothing stored.
        admin = session(folder.resolve("other"), "Administrator", install());
        panel = panel(admin);
        panel.find("_onTestvaultConnect").fire("activate", null);
        // Testing before the box is ticked only asks for activation.
        assertEquals("Vault not activated, tick the box to activate it", title(panel, "_vaultconnectionImg"));
        tick(panel, "_cbActivateVault", true);
        tick(panel, "_cbActivateVault", false);
        // Ticking off and on again must not add the vault names twice, so the combo keeps the two
        // entries of the file.
        tick(panel, "_cbActivateVault", true);
        assertTrue(panel.find("_Combo1").getVisibility());
        assertEquals(2, ((CATComboBox) panel.find("_Combo1")).getItemCount());
        panel.find("_Combo1").fire("select", "Main");
        panel.find("_onTestvaultConnect").fire("activate", null);
        // A certified vault is stored as CurrentVaultUsed with VaultActivation true. The path of
        // the properties file is shown in a separate label, and testing again leaves the combo at
        // two entries.
        assertEquals("Vault connection certified on: Main and VaultClient.properties found in: ", title(panel, "_vaultconnectionImg"));
        assertEquals(folder.resolve("install/docs/java/VaultClient.properties").toString(), title(panel, "_vaultconnectiontext"));
        assertEquals("Main", stored(admin, "CurrentVaultUsed"));
        assertEquals("true", stored(admin, "VaultActivation"));
        assertEquals(2, ((CATComboBox) panel.find("_Combo1")).getItemCount());

        panel.find("_Combo1").fire("select", "Backup");
        panel.find("_onTestvaultConnect").fire("activate", null);
        // An uncertified vault is still stored as the current one. Activation is turned off, both
        // in the box and in the settings, while the combo keeps Backup selected.
        assertEquals("Vault not certified, but VaultClient.properties found in: ", title(panel, "_vaultconnectionImg"));
        assertFalse(((CATCheckBox) panel.find("_cbActivateVault")).getState());
        assertEquals("Backup", stored(admin, "CurrentVaultUsed"));
        assertEquals("false", stored(admin, "VaultActivation"));
        assertEquals("Backup", ((CATComboBox) panel.find("_Combo1")).getSelection());
    }

    @Test
    void uploadsGoThroughTheCacheFolderSetInThePanel() throws Exception {
        File cache = Files.createDirectory(folder.resolve("cache")).toFile();
        CATSession admin = open(folder, "Administrator");
        setting(admin, "VaultActivation", "true");
        admin.getEnv().setValue("CATInstallPath", install());
        CATDialog panel = panel(admin);
        tick(panel, "_cbActivateUploadCache", true);
        assertEquals("true", stored(admin, "UploadCacheTmp"));
        // The first Set unlocks the folder field. After the path is typed, the second Set stores
        // it as UploadCacheDir and locks the field again.
        panel.find("_CacheSetValue").fire("activate", null);
        assertTrue(((CATTextField) panel.find("_CacheDirValue")).getEnable());
        panel.find("_CacheDirValue").fire("modify", cache.getPath());
        panel.find("_CacheSetValue").fire("activate", null);
        assertFalse(((CATTextField) panel.find("_CacheDirValue")).getEnable());
        assertEquals(cache.getPath(), stored(admin, "UploadCacheDir"));

        CATSession alice = open(folder, "alice");
        // alice gets a workspace as an ordinary user, then opens the document creation page on her
        // home.
        workspace(alice);
        openPage(alice, "DocumentCreate", home(alice));
        ((CATUploadButton) page(alice).find("_Upload")).upload("notes.txt", "notes".getBytes());
        // The uploaded file lands in a folder named after the uploading user, inside the cache
        // folder.
        assertEquals(1, new File(cache, "alice").listFiles().length);
    }
}
