package com.lanvebex.enovcollaborativeworkspace.enovcwsutils;

import java.util.UUID;

/**
 * Fresh unique ids, also usable as file names.
 */
public class GUIDGenerator {
    public static String generate() {
        return UUID.randomUUID().toString();
    }
}
