// Stand-in for the portal platform's class CATError: an error shown to the user.
package com.lanvebex.catjsystem;

public class CATError extends RuntimeException {

    private final String source;

    public CATError(String source, String message) {
        super(message);
        this.source = source;
    }

    public String getSource() {
        return source;
    }
}
