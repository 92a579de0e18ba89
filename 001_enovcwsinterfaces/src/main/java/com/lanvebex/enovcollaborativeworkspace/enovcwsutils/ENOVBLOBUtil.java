package com.lanvebex.enovcollaborativeworkspace.enovcwsutils;

import com.lanvebex.catjsystem.CATTrace;
import com.lanvebex.catjsystem.CATUtilities;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

/**
 * Reads back the binary values the workspace database keeps as text (the ACLs) and the zipped
 * document contents.
 */
public class ENOVBLOBUtil {

    private static CATTrace _trace = CATTrace.getTrace("ENOVBLOBUtil");

    private final boolean debug;

    public ENOVBLOBUtil(boolean debug) {
        this.debug = debug;
    }

    /**
     * The bytes of a value stored as text by the workspace database, e.g. a Workspace_ACL.
     */
    public ByteArrayInputStream Decode_in_FileInputStream1Time(String stored) throws IOException {
        if (stored == null) {
            throw new IOException("no stored value");
        }
        try {
            return new ByteArrayInputStream(CATUtilities.decodeBinary(stored));
        } catch (IllegalArgumentException e) {
            throw new IOException("not a stored binary value", e);
        }
    }

    /**
     * True for the content of a zip archive.
     */
    public static boolean isCompressedFile(byte[] content) {
        return content != null && content.length > 3 && content[0] == 'P' && content[1] == 'K' && content[2] == 3 && content[3] == 4;
    }

    /**
     * The content of the first file of a zip archive.
     */
    public ByteArrayInputStream unzipIt(byte[] content) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(content))) {
            if (zip.getNextEntry() == null) {
                throw new IOException("empty zip archive");
            }
            byte[] unzipped = zip.readAllBytes();
            if (debug) {
                _trace.println("unzipped " + content.length + " bytes into " + unzipped.length);
            }
            return new ByteArrayInputStream(unzipped);
        }
    }
}
