// Stand-in for the portal platform's class ActionRepSet: actions in the order they were added.
package com.lanvebex.PPRNBregistry.action.defaultkit;

import java.util.ArrayList;
import java.util.List;

public class ActionRepSet {

    private final List<ActionRep> actions = new ArrayList<>();

    public void addActionRep(ActionRep action) {
        actions.add(action);
    }

    public List<ActionRep> getActions() {
        return actions;
    }
}
