package com.lanvebex.enovcollaborativeworkspace.enovcwsjdialogctrl;

import com.lanvebex.PPRNBregistry.services.register.WSRegisterManager;
import com.lanvebex.catjdialog.CATDialog;
import com.lanvebex.catjdialog.CATDocumentManager;
import com.lanvebex.catjdialog.CATTable;
import com.lanvebex.catjsystem.CATACL;
import com.lanvebex.catjsystem.CATSecurityToken;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATUtilities;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIUser;
import com.lanvebex.catjwsinfra.CATServiceManager;
import com.lanvebex.catjwsinfra.SessionToken;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccess;
import com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces.PPRAccessFactory;
import com.lanvebex.enovcollaborativeworkspace.enovcwsutils.GUIDGenerator;
import com.lanvebex.workspacews.WorkspaceWebService;

import java.io.File;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;

/**
 * The host's part for the tests: users' sessions on a workspace database under a test folder, with
 * the Workspace web service, and the pages and widgets as the portal builds them.
 */
class PortalTestHost {

    /** A session of the user, on the product's install folder unless another one is given. */
    static CATSession session(Path folder, String user, String... installPath) throws Exception {
        CATEnvironment env = new CATEnvironment(user + "@" + folder);
        env.setValue("CATInstallPath", installPath.length > 0 ? installPath[0] : new File("../001_enovcwsinterfaces/src/main/install").getAbsolutePath());
        env.setValue("CATSettingRoot", folder.toString());
        env.setValue("CATUserSettingPath", user);
        env.setValue("CATServletRootURI", "/portal/");
        CATSession session = new CATSession(new CATIUser(user, user, "Name of " + user, user + "@example.org"), env);
        session.setProperty("HTTP.Server", "http://portal.test");
        return session;
    }

    /** A session of the user on a database under the folder, with the Workspace web service. */
    static CATSession open(Path folder, String user) throws Exception {
        CATSession session = session(folder, user);
        setting(session, "DSName", "jdbc:h2:" + folder.resolve("db"));
        PPRAccessFactory.getAccess(session).createTableandViews();
        CATServiceManager.getInstance().registerService("WorkspaceWS", new WorkspaceWebService());
        WSRegisterManager.getRegisterManager(session).register("Workspace", "WorkspaceWS", new SessionToken(user));
        return session;
    }

    /** Stores an Administrator setting of WorkspaceDBConfig. */
    static void setting(CATSession session, String key, String value) throws Exception {
        CATEnvironment admin = new CATEnvironment(session.getEnv().getName());
        admin.setValue("CATUserSettingPath", "Administrator");
        new CATSetting(admin, true).setString("WorkspaceDBConfig", key, value, 0);
    }

    /** Changes the database under the folder as another program sharing it would. */
    static void sql(Path folder, String sql, Object... values) throws Exception {
        try (Connection connection = DriverManager.getConnection("jdbc:h2:" + folder.resolve("db"));
             PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < values.length; i++) {
                statement.setObject(i + 1, values[i]);
            }
            statement.executeUpdate();
        }
    }

    static PPRAccess access(CATSession session) {
        return PPRAccessFactory.getAccess(session);
    }

    /** The Workspace widget as the WorkspaceHome page builds it, on the user's home. */
    static ENOVWorkspace workspace(CATSession session) {
        session.setProperty("CallingPage", "WorkspaceHome");
        return new ENOVWorkspace(pages(session).getWindow(), "_Workspace");
    }

    static CATDocumentManager pages(CATSession session) {
        return CATDocumentManager.getDocumentManager(session);
    }

    static CATDialog page(CATSession session) {
        return pages(session).getCurrentPage();
    }

    static void openPage(CATSession session, String page, String id) {
        pages(session).stack(page, CATUtilities.encodeBinary(id.getBytes()));
    }

    static String home(CATSession session) throws Exception {
        return access(session).CreateWorkspaceHomeIfNotExist(session.getUserID(), "");
    }

    /** A workspace of the user under father; rights are "user:Read Access" or "user:Write Access". */
    static String workspace(CATSession owner, String name, String father, String... rights) {
        CATACL acl = new CATACL();
        for (String right : rights) {
            acl.addEntry(right.substring(0, right.indexOf(':')), CATSecurityToken.get(right.substring(right.indexOf(':') + 1)));
        }
        return access(owner).CreateWSChildWithWID(name, owner.getUserID(), acl, father, "Workspace|default|Workspace#Workspace_ID#" + GUIDGenerator.generate() + "|Workspace", "1");
    }

    /** The rows a table shows, its cells trimmed and joined by "|". */
    static List<String> rows(CATDialog table) {
        List<String> rows = new ArrayList<>();
        for (String[] cells : ((CATTable) table).getRows()) {
            List<String> row = new ArrayList<>();
            for (String cell : cells) {
                row.add(cell == null ? null : cell.trim());
            }
            rows.add(String.join("|", row));
        }
        return rows;
    }

    /** The first line a browser would show of the widget. */
    static String shown(CATDialog widget) {
        List<String> lines = new ArrayList<>();
        widget.describe(lines);
        return lines.get(0);
    }

    static String lastRecord(CATSession session) {
        List<String> records = pages(session).getRecords();
        return records.isEmpty() ? null : records.get(records.size() - 1);
    }
}
