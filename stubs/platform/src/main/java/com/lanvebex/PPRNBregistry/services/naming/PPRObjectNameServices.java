// Stand-in for the portal platform's class PPRObjectNameServices: the name model declared for an adapter.
package com.lanvebex.PPRNBregistry.services.naming;

import com.lanvebex.PPRNBbase.interfaces.PPRObjectNameModelIF;
import com.lanvebex.PPRNBregistry.PPRExtensions;
import com.lanvebex.catjsystem.CATSession;

public class PPRObjectNameServices {

    /** Null when no name model is declared for the adapter. */
    public static PPRObjectNameModelIF getObjectNameModel(CATSession session, String adapter) {
        return (PPRObjectNameModelIF) PPRExtensions.get("ObjectNameModel." + adapter);
    }
}
