// Stand-in for the portal platform's class TranslateServiceException.
package com.lanvebex.PPRNBbase.exception;

public class TranslateServiceException extends Exception {
    public TranslateServiceException(String message) {
        super(message);
    }
}
