// Stand-in for the portal platform's class CATEnvException.
package com.lanvebex.catjsystem.catjsyenv;

public class CATEnvException extends Exception {
    public CATEnvException(String message) {
        super(message);
    }
}
