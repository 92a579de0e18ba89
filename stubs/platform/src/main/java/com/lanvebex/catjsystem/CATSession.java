// Stand-in for the portal platform's class CATSession: the session of one user, with its
// environment, its properties and the user directory. The session made or made current last is
// the current session.
package com.lanvebex.catjsystem;

import com.lanvebex.catjsystem.catjsyenv.CATEnvironment;
import com.lanvebex.catjsystem.catjsypo.CATIPO;
import com.lanvebex.catjsystem.catjsypo.CATIUser;

import java.util.HashMap;
import java.util.Map;

public class CATSession {

    private static volatile CATSession current;

    private final CATIUser user;
    private final CATEnvironment env;
    private final CATMessageCatalog catalog = new CATMessageCatalog();
    private final Map<String, Object> properties = new HashMap<>();
    private final Map<String, Object> volatileProperties = new HashMap<>();

    public CATSession(CATIUser user, CATEnvironment env) {
        this.user = user;
        this.env = env;
        CATIPO.getDirectory().addUser(user);
        makeCurrent();
    }

    public static CATSession getCurrentSession() {
        return current;
    }

    public void makeCurrent() {
        current = this;
    }

    public String getUserID() {
        return user.getId();
    }

    public CATIPO getPO() {
        return CATIPO.getDirectory();
    }

    public CATEnvironment getEnv() {
        return env;
    }

    public CATMessageCatalog getMessageCatalog() {
        return catalog;
    }

    public Object getProperty(String key) {
        return properties.get(key);
    }

    public void setProperty(String key, Object value) {
        properties.put(key, value);
    }

    public void removeProperty(String key) {
        properties.remove(key);
    }

    public Object getVolatileProperty(String key) {
        return volatileProperties.get(key);
    }

    public void setVolatileProperty(String key, Object value) {
        volatileProperties.put(key, value);
    }
}
