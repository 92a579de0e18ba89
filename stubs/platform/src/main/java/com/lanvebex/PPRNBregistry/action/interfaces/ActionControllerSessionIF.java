// Stand-in for the portal platform's interface ActionControllerSessionIF: runs a plug-in's actions
// (extension point "ActionController.<namespace>").
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.catjsystem.CATSession;

public interface ActionControllerSessionIF {

    ActionCtrlIF getActionController(CATSession session, String namespace, String actionID, PortalUID[] objects);
}
