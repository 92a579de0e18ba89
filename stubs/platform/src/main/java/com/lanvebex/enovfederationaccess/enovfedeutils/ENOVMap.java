// Stand-in for the platform's class ENOVMap: the attributes of one row, in column order.
package com.lanvebex.enovfederationaccess.enovfedeutils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ENOVMap {

    private final Map<Object, Object> values = new LinkedHashMap<>();

    public Object get(Object key) {
        return values.get(key);
    }

    public void put(Object key, Object value) {
        values.put(key, value);
    }

    public Object[] keys() {
        return values.keySet().toArray();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public String toString() {
        return values.toString();
    }
}
