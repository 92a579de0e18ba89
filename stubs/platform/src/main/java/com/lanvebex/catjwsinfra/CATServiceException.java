// Stand-in for the portal platform's class CATServiceException: a web-service call failed.
package com.lanvebex.catjwsinfra;

public class CATServiceException extends Exception {
    public CATServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
