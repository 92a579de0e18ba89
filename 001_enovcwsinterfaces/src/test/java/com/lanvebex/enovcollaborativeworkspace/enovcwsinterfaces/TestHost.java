package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIUser;

import java.io.File;
import java.nio.file.Path;

/**
 * The host's part for the tests: sessions of users whose settings live under a test folder, and
 * the Administrator's configuration of the workspace database there.
 */
public class TestHost {

    public static CATSession open(Path folder, String user) throws Exception {
        CATEnvironment env = new CATEnvironment(user + "@" + folder);
        env.setValue("CATInstallPath", new File("src/main/install").getAbsolutePath());
        env.setValue("CATSettingRoot", folder.toString());
        env.setValue("CATUserSettingPath", user);
        return new CATSession(new CATIUser(user, user, user + " Name", user + "@example.org"), env);
    }

    /** Names a new H2 database under the folder in the Administrator's settings and creates its tables. */
    public static PPRAccess configureDatabase(CATSession session, Path folder) throws Exception {
        CATEnvironment env = new CATEnvironment(session.getEnv().getName());
        env.setValue("CATUserSettingPath", "Administrator");
        new CATSetting(env, true).setString("WorkspaceDBConfig", "DSName", "jdbc:h2:" + folder.resolve("db"), 0);
        PPRAccess access = PPRAccessFactory.getAccess(session);
        access.createTableandViews();
        return access;
    }
}
