// Stand-in for the portal platform's class EncodeDecodeString: text made safe for a URL.
package com.lanvebex.PPRNBbase.utils;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class EncodeDecodeString {

    public static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
