// Stand-in for the portal platform's class UserNamePassword: web-service credentials.
package com.lanvebex.pprgenericws;

public class UserNamePassword {

    private final String userName;

    public UserNamePassword(String userName, String password) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
