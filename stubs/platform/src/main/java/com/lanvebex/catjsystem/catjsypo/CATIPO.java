// Stand-in for the portal platform's user directory, the object CATSession.getPO() returns.
// The host adds the portal's users to it.
package com.lanvebex.catjsystem.catjsypo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CATIPO {

    private static final CATIPO DIRECTORY = new CATIPO();

    private final Map<String, CATIUser> byId = new ConcurrentHashMap<>();
    private final Map<String, CATIUser> byLogin = new ConcurrentHashMap<>();

    public static CATIPO getDirectory() {
        return DIRECTORY;
    }

    public void addUser(CATIUser user) {
        byId.put(user.getId(), user);
        byLogin.put(user.getLogin(), user);
    }

    public CATIUser getUserFromLogin(String login) {
        return login == null ? null : byLogin.get(login);
    }

    public CATIUser getUserFromID(String id) {
        return id == null ? null : byId.get(id);
    }
}
