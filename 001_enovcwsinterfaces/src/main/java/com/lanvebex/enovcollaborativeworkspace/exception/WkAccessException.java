package com.lanvebex.enovcollaborativeworkspace.exception;

/**
 * A workspace or a document could not be deleted.
 */
public class WkAccessException extends Exception {
    public WkAccessException(String message) {
        super(message);
    }
}
