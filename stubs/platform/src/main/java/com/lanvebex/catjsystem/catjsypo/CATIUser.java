// Stand-in for the portal platform's class CATIUser: one user of the portal's user directory.
package com.lanvebex.catjsystem.catjsypo;

public class CATIUser {

    private final String id;
    private final String login;
    private final String name;
    private final String mail;

    public CATIUser(String id, String login, String name, String mail) {
        this.id = id;
        this.login = login;
        this.name = name;
        this.mail = mail;
    }

    public String getId() {
        return id;
    }

    public String getLogin() {
        return login;
    }

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }
}
