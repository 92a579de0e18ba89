// Stand-in for the portal platform's class CATEnvironment: a named set of variables.
// The first environment made under a name is that name's master; a later one made under the same
// name starts as a copy of the master, so changing the copy leaves the master as it is.
package com.lanvebex.catjsystem.catjsyenv;

import java.util.HashMap;
import java.util.Map;

public class CATEnvironment {

    private static final Map<String, CATEnvironment> NAMED = new HashMap<>();

    private final String name;
    private final Map<String, String> values = new HashMap<>();

    public CATEnvironment(String name) throws CATEnvException {
        if (name == null) {
            throw new CATEnvException("no environment name");
        }
        this.name = name;
        synchronized (NAMED) {
            CATEnvironment master = NAMED.putIfAbsent(name, this);
            if (master != null) {
                values.putAll(master.values);
            }
        }
    }

    public String getName() {
        return name;
    }

    public String getValue(String key, String defaultValue) {
        String value = values.get(key);
        return value == null ? defaultValue : value;
    }

    public void setValue(String key, String value) throws CATEnvException {
        if (key == null) {
            throw new CATEnvException("no variable name");
        }
        values.put(key, value);
    }
}
