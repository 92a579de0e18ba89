// Stand-in for the portal platform's interface ActionDescription.
package com.lanvebex.PPRNBregistry.action.interfaces;

public interface ActionDescription {
}
