// Stand-in for the portal platform's class Replica: a data set exchanged with web services, made of
// classes of instances.
package com.lanvebex.catjsystem.catjsyreplica;

public class Replica {

    private final ClassDefSet classes = new ClassDefSet();

    public Replica(String name) {
    }

    public ClassDef createClassDef(String className) {
        ClassDef def = new ClassDef(className);
        classes.add(def);
        return def;
    }

    public ClassDefSet getClasses() {
        return classes;
    }
}
