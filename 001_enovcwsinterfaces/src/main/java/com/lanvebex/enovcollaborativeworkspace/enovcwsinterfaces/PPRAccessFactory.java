package com.lanvebex.enovcollaborativeworkspace.enovcwsinterfaces;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATSetting;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

/**
 * Gives the PPRAccess of a session: a JDBC access to the data source that the Administrator's
 * setting WorkspaceDBConfig/DSName names (a JDBC URL). The access is kept in the session property
 * "PPRAccess_Session_Instance"; removing it makes the next call build a new one.
 */
public class PPRAccessFactory {

    private static CATTrace _trace = CATTrace.getTrace("PPRAccessFactory");

    private static final String SESSION_INSTANCE = "PPRAccess_Session_Instance";

    /** The access of the current session; null when there is none. */
    public static PPRAccess getAccess() {
        CATSession session = CATSession.getCurrentSession();
        return session == null ? null : getAccess(session);
    }

    /** The access of the session; null when no data source is configured. */
    public static PPRAccess getAccess(CATSession session) {
        Object access = session.getProperty(SESSION_INSTANCE);
        if (access == null) {
            try {
                CATEnvironment env = new CATEnvironment(session.getEnv().getName());
                env.setValue("CATUserSettingPath", "Administrator");
                String dataSource = new CATSetting(env, true).getString("WorkspaceDBConfig", "DSName", null);
                if (dataSource != null) {
                    access = new JDBCPPRAccess(dataSource, session);
                    session.setProperty(SESSION_INSTANCE, access);
                }
            } catch (Exception e) {
                _trace.printStackTrace(e);
            }
        }
        return (PPRAccess) access;
    }
}
