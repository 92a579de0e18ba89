// Stand-in for the portal platform's interface ActionAdapterContextIF: the actions a plug-in offers
// on objects (extension point "ActionAdapter.<namespace>").
package com.lanvebex.PPRNBregistry.action.interfaces;

import com.lanvebex.PPRNBbase.uid.PortalUID;
import com.lanvebex.PPRNBregistry.action.defaultkit.ActionRepSet;

public interface ActionAdapterContextIF {

    ActionRepSet getActionsOn(PPRActionContext context, PortalUID[] objects);
}
