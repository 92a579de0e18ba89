// Stand-in for the portal platform's class ActionRep: an action with its label and icon.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import com.lanvebex.PPRNBregistry.action.interfaces.ActionRepIF;

public class ActionRep implements ActionRepIF {

    private final String id;
    private final String label;
    private final String icon;
    private final boolean enabled;

    public ActionRep(String id, String label, String help, String icon, boolean enabled) {
        this.id = id;
        this.label = label;
        this.icon = icon;
        this.enabled = enabled;
    }

    public ActionRep(String id, String label, String help) {
        this(id, label, help, null, true);
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public String getIcon() {
        return icon;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
