// Stand-in for the portal platform's class PersistencyException.
package com.lanvebex.pprnbpersistency.exception;

public class PersistencyException extends Exception {
    public PersistencyException(String message) {
        super(message);
    }
}
