// Stand-in for the portal platform's interface ActionCtrlIF: what the host does for an action.
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.catjsystem.CATSession;

public interface ActionCtrlIF {

    void perform(CATSession session);
}
