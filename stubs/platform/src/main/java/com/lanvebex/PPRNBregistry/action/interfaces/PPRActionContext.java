// Stand-in for the portal platform's interface PPRActionContext: where actions are asked for.
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.catjsystem.CATSession;

public interface PPRActionContext {

    CATSession getSession();
}
