// Stand-in for the portal platform's class ClassDefSet: the classes of a replica.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.ArrayList;

public class ClassDefSet extends ArrayList<ClassDef> {

    /** The class of that name, null when the replica has none. */
    public ClassDef getItem(String className) {
        for (ClassDef def : this) {
            if (def.getName().equals(className)) {
                return def;
            }
        }
        return null;
    }
}
