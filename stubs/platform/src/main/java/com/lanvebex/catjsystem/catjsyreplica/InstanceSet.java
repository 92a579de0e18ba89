// Stand-in for the portal platform's class InstanceSet: the instances of a replica class.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;

public class InstanceSet extends ArrayList<Instance> {

    public int getCount() {
        return size();
    }

    public Instance getItem(int index) {
        return get(index);
    }
}
