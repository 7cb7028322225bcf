/*
 * Reports whether a marker file exists at a fixed path on the device's shared storage; the file's
 * contents are never read.
 */
package com.garritro.core;

import java.io.File;

public class DebugKey {

    private final static String DEBUG_KEY_PATH = "/storage/emulated/0/debug.key";

    public static boolean exists() {
        File file = new File(DEBUG_KEY_PATH);

        if (file.exists()) {
            return true;
        }
        else {
            return false;
        }
    }
}
