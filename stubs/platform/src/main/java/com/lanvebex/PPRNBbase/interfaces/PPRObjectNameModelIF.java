// Stand-in for the portal platform's interface PPRObjectNameModelIF: the names of an adapter's
// objects (extension point "ObjectNameModel.<adapter>").
package com.lanvebex.PPRNBbase.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

public interface PPRObjectNameModelIF {

    String getObjectName(CATSession session, PortalUID uid);
}
