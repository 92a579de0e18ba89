// Stand-in for the portal platform's class CATUtilities.
package com.lanvebex.catjsystem;

import java.io.File;
import java.util.Arrays;
import java.util.Base64;

public class CATUtilities {

    public static String encodeBinary(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decodeBinary(String text) {
        return text == null ? new byte[0] : Base64.getDecoder().decode(text);
    }

    /** The files of rootDir/relSubDir whose names end with nameOrSuffix, sorted by name. */
    public static File[] searchFiles(String rootDir, String relSubDir, String nameOrSuffix) {
        if (rootDir == null) {
            return new File[0];
        }
        File[] found = new File(rootDir, relSubDir).listFiles(f -> f.isFile() && f.getName().endsWith(nameOrSuffix));
        if (found == null) {
            return new File[0];
        }
        Arrays.sort(found);
        return found;
    }
}
