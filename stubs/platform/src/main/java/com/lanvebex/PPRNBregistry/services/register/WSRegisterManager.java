// Stand-in for the portal platform's class WSRegisterManager: for each session, the web service
// and the session token registered for each adapter.
package com.lanvebex.PPRNBregistry.services.register;

import com.lanvebex.catjsystem.CATSession;
import com.lanvebex.catjwsinfra.SessionToken;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class WSRegisterManager {

    private static final Map<CATSession, WSRegisterManager> MANAGERS = new WeakHashMap<>();

    private final Map<String, String> services = new HashMap<>();
    private final Map<String, SessionToken> tokens = new HashMap<>();

    public static synchronized WSRegisterManager getRegisterManager(CATSession session) {
        return MANAGERS.computeIfAbsent(session, s -> new WSRegisterManager());
    }

    public void register(String adapter, String webService, SessionToken token) {
        services.put(adapter, webService);
        tokens.put(adapter, token);
    }

    public String getWebServiceForAdapter(String adapter) {
        return services.get(adapter);
    }

    public String getWebServiceForAdapter(CATSession session, String adapter) {
        return getRegisterManager(session).getWebServiceForAdapter(adapter);
    }

    public SessionToken getSessionToken(String adapter) {
        return tokens.get(adapter);
    }
}
