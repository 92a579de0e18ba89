// Stand-in for the portal platform's class PPRDocumentServices.
package com.lanvebex.PPRNBregistry.services.document;

public class PPRDocumentServices {

    /** The extension of the file name, without its dot; "" when it has none. */
    public static String getDocumentExtension(String fileName) {
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1);
    }
}
