// Stand-in for the portal platform's class CATBase64Utils.
package com.lanvebex.catjsystem.catjsysso;

import java.util.Base64;

public class CATBase64Utils {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String text) {
        return Base64.getMimeDecoder().decode(text);
    }
}
