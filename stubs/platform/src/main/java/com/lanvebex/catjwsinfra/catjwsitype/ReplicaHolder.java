// Stand-in for the portal platform's class ReplicaHolder: an output parameter of web services.
package com.lanvebex.catjwsinfra.catjwsitype;

import com.lanvebex.catjsystem.catjsyreplica.Replica;

public class ReplicaHolder {

    private Replica value;

    public Replica getValue() {
        return value;
    }

    public void setValue(Replica value) {
        this.value = value;
    }
}
