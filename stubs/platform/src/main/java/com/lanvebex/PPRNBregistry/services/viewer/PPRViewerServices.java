// Stand-in for the portal platform's class PPRViewerServices: the formats the portal's viewer shows
// itself.
package com.lanvebex.PPRNBregistry.services.viewer;

import com.lanvebex.catjsystem.CATSession;

import java.util.Set;

public class PPRViewerServices {

    private static final Set<String> NATIVE = Set.of("pdf", "txt", "htm", "html", "xml", "gif", "jpg", "jpeg", "png");

    public static boolean isViewerFormatNative(CATSession session, String extension) {
        return extension != null && NATIVE.contains(extension.toLowerCase());
    }
}
