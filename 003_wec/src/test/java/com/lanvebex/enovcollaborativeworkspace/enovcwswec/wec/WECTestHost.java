/*
 * Opens a session for one user on a new H2 workspace database in the given folder. It sets the
 * environment, writes the database setting as the Administrator and then obtains PPRAccess to
 * create the tables and views and the user's home. Last it registers the WorkspaceWS service and
 * binds "Workspace" to it for the user. Each test calls it once, with its own temporary folder.
 */
package com.lanvebex.enovcollaborativeworkspace.enovcwswec.wec;

import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.workspacews.WorkspaceWebService;

import java.io.File;
import java.nio.file.Path;

/**
 * The host's part for the WEC tests: a user's session on a new workspace database under the
 * folder, with the Workspace web service registered and the user's home made.
 */
class WECTestHost {

    static CATSession open(Path folder, String user) throws Exception {
        // Naming the environment after the user and the folder keeps each temporary folder's
        // environment distinct.
        CATEnvironment env = new CATEnvironment(user + "@" + folder);
        // A relative path, resolved against the working directory, to the sibling module's install
        // folder.
        env.setValue("CATInstallPath", new File("../001_enovcwsinterfaces/src/main/install").getAbsolutePath());
        env.setValue("CATSettingRoot", folder.toString());
        env.setValue("CATUserSettingPath", user);
        CATSession session = new CATSession(new CATIUser(user, user, user, user + "@example.org"), env);
        // An Administrator environment with the same name writes the database URL. It is set
        // before the access is obtained and the tables are made.
        CATEnvironment admin = new CATEnvironment(env.getName());
        admin.setValue("CATUserSettingPath", "Administrator");
        new CATSetting(admin, true).setString("WorkspaceDBConfig", "DSName", "jdbc:h2:" + folder.resolve("db"), 0);
        PPRAccess access = PPRAccessFactory.getAccess(session);
        access.createTableandViews();
        // Creates the user's home with a root id built from the user name.
        access.CreateWorkspaceHomeIfNotExist(user, "Workspace|default|root#Workspace_ID#" + user + "|Workspace");
        CATServiceManager.getInstance().registerService("WorkspaceWS", new WorkspaceWebService());
        WSRegisterManager.getRegisterManager(session).register("Workspace", "WorkspaceWS", new SessionToken(user));
        return session;
    }
}
