// Stand-in for the portal platform's class CATServiceManager: the host's registry of web services
// by name.
package com.lanvebex.catjwsinfra;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CATServiceManager {

    private static final CATServiceManager INSTANCE = new CATServiceManager();

    private final Map<String, Object> services = new ConcurrentHashMap<>();

    public static CATServiceManager getInstance() {
        return INSTANCE;
    }

    public void registerService(String name, Object service) {
        services.put(name, service);
    }

    /** The service registered under that name, null when there is none. */
    public Object findService(String name) {
        return name == null ? null : services.get(name);
    }
}
