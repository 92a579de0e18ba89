// Stand-in for the portal platform's class CATSettingException.
package com.lanvebex.catjsystem.catjsysetting;

public class CATSettingException extends Exception {
    public CATSettingException(String message, Throwable cause) {
        super(message, cause);
    }
}
