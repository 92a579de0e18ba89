// Stand-in for the portal platform's class AttributeDef: a named, typed attribute.
package com.lanvebex.catjsystem.catjsyreplica;

public class AttributeDef {

    private final String name;
    private final AttributeType type;

    public AttributeDef(String name, AttributeType type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public AttributeType getType() {
        return type;
    }
}
