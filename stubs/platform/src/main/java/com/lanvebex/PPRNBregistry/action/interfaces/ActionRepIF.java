// Stand-in for the portal platform's interface ActionRepIF: an action offered on objects.
package com.lanvebex.PPRNBregistry.action.interfaces;

public interface ActionRepIF {

    String getId();
}
