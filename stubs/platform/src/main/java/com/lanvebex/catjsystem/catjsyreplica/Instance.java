// Stand-in for the portal platform's class Instance: one row of a replica class, its values
// keyed by attribute name.
package com.lanvebex.catjsystem.catjsyreplica;

import java.util.HashMap;
import java.util.Map;

public class Instance {

    private final ClassDef classDef;
    private final Map<String, Object> values = new HashMap<>();

    Instance(ClassDef classDef) {
        this.classDef = classDef;
    }

    public void setValue(AttributeDef attribute, Object value) {
        values.put(attribute.getName(), value);
    }

    /** The value of the class's attribute at that index, null when unset or out of range. */
    public Object getValue(int index) {
        return index < 0 || index >= classDef.getAttributes().size() ? null : getValue(classDef.getAttributes().get(index).getName());
    }

    public Object getValue(String attributeName) {
        return values.get(attributeName);
    }
}
