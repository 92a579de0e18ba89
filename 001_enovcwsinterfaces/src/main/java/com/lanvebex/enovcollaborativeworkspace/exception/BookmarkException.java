package com.lanvebex.enovcollaborativeworkspace.exception;

/**
 * An element could not be bookmarked.
 */
public class BookmarkException extends Exception {
    public BookmarkException(String message) {
        super(message);
    }
}
