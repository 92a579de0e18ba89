// Stand-in for the portal platform's class ClassDef: the attributes and the instances of one class
// of a replica.
package com.lanvebex.catjsystem.catjsyreplica;

public class ClassDef {

    private final String name;
    private final AttributeDefList attributes = new AttributeDefList();
    private final InstanceSet instances = new InstanceSet();

    public ClassDef(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public AttributeDefList getAttributes() {
        return attributes;
    }

    public Instance createInstance() {
        Instance instance = new Instance(this);
        instances.add(instance);
        return instance;
    }

    public InstanceSet getInstances() {
        return instances;
    }
}
