/*
 * Writes logText as bytes to absolutePath through FileOperations.writeToNewFile, then reports by
 * toast; a false result from the write is reported as the file already existing.
 */
package com.garritro.core;

import android.app.Activity;

import java.io.IOException;

/**
 * Saves the log text as a new file and tells the user how it went.
 */
public class LogPackager {
    private static final String CLASS_NAME = LogPackager.class.getSimpleName();

    public static void saveLogsToDisk(String logText, String absolutePath, Activity activity) {
        try {
            // An IOException from the write is logged and becomes a generic error toast, so it
            // never reaches the caller.
            if (FileOperations.writeToNewFile(absolutePath, Utilities.fromStringToBytes(logText))) {
                Utilities.showToast(activity, "Logs saved to " + absolutePath);
            } else {
                Utilities.showToast(activity, "Logs not saved: " + absolutePath + " already exists");
            }
        } catch (IOException ex) {
            LogRepository.logException(CLASS_NAME, ex, "Saving the logs failed");
            Utilities.showToast(activity, "Error saving logs");
        }
    }
}
