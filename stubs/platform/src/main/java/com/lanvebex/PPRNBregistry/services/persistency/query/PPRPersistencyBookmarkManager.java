// Stand-in for the portal platform's class PPRPersistencyBookmarkManager: the bookmark store a
// plug-in declares for an adapter (extension point "PersistencyManager.<adapter>").
package com.lanvebex.PPRNBregistry.services.persistency.query;

import com.lanvebex.PPRNBbase.exception.CATPPRAccessError;
import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;

public abstract class PPRPersistencyBookmarkManager {

    protected static CATTrace _trace = CATTrace.getTrace("PPRPersistencyBookmarkManager");

    /** The manager declared for the adapter, initialized once; null when none is declared. */
    public static synchronized PPRPersistencyBookmarkManager getManager(String adapter, CATEnvironment env) {
        PPRPersistencyBookmarkManager manager = (PPRPersistencyBookmarkManager) PPRExtensions.get("PersistencyManager." + adapter);
        if (manager != null && !manager.initialized) {
            manager.init(env);
            manager.initialized = true;
        }
        return manager;
    }

    private boolean initialized;

    public abstract void init(CATEnvironment env);

    public abstract void destroy();

    public abstract PortalUID createBookmark(CATSession session, PortalUID uid, String name, String folderType) throws CATPPRAccessError;

    public abstract void deleteAdminFolderContent(CATSession session, String folderType) throws CATPPRAccessError;

    public abstract PortalUID createBookmarkInAdminFolder(CATSession session, PortalUID uid, String name, String folderType) throws CATPPRAccessError;

    public abstract boolean isAuthorizedToBookmark(CATSession session, String name) throws CATPPRAccessError;
}
