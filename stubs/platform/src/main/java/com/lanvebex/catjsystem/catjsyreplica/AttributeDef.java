// Stand-in for the portal platform's class AttributeDef: a named, typed attribute.
package com.lanvebex.catjsystem.catjsyreplica;

public class AttributeDef {

    private final String name;

    public AttributeDef(String name, AttributeType type) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
