// Stand-in for the portal platform's class PortalUIDServices.
package com.lanvebex.PPRNBbase.uid;

public class PortalUIDServices {

    /** Reads a PortalUID string form; null when it is not one. */
    public static PortalUID convertToUID(String text) {
        return PortalUID.getPortalUID(text);
    }
}
