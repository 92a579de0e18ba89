// Stand-in for the portal platform's class SessionToken: a web-service session of a user.
package com.lanvebex.catjwsinfra;

public class SessionToken {

    private final String userName;

    public SessionToken() {
        this(null);
    }

    public SessionToken(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
