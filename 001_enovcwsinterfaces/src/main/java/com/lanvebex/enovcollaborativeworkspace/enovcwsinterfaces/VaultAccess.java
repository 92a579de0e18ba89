package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.pprgenericws.Status;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Access to the vaults that VaultClient.properties (under CATInstallPath/docs/java) declares: each
 * key is a vault alias, its value the vault's location. Here a vault is a folder on this machine.
 */
public class VaultAccess {

    private final CATSession session;

    VaultAccess(CATSession session) {
        this.session = session;
    }

    private Properties vaults() throws IOException {
        Properties vaults = new Properties();
        File[] files = CATUtilities.searchFiles(this.session.getEnv().getValue("CATInstallPath", null), "docs/java", "VaultClient.properties");
        if (files.length == 0) {
            throw new IOException("VaultClient.properties not found");
        }
        try (InputStream in = new FileInputStream(files[0])) {
            vaults.load(in);
        }
        return vaults;
    }

    public Enumeration getVaultAliasNames() throws IOException {
        return vaults().propertyNames();
    }

    /**
     * "ok" when the vault of the alias chosen in the Administrator's setting CurrentVaultUsed is
     * there and writable, "KO" with the reason otherwise.
     */
    public Status TestVaultConnection(CATSession session, SessionToken token) throws Exception {
        CATEnvironment env = new CATEnvironment(session.getEnv().getName());
        env.setValue("CATUserSettingPath", "Administrator");
        String alias = new CATSetting(env, true).getString("WorkspaceDBConfig", "CurrentVaultUsed", "");
        String location = vaults().getProperty(alias);
        if (location == null) {
            return new Status("KO: no vault " + alias);
        }
        File vault = new File(location.trim());
        return vault.isDirectory() && vault.canWrite() ? new Status("ok") : new Status("KO: vault " + alias + " not reachable at " + location);
    }
}
