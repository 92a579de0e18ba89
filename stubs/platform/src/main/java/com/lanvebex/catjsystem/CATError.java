// Stand-in for the portal platform's class CATError: an error shown to the user.
package com.lanvebex.catjsystem;

public class CATError extends RuntimeException {

    public CATError(String source, String message) {
        super(message);
    }
}
