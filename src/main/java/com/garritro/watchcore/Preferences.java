/*
 * Holds one process-wide IPreferences; getInstance returns null until setInstance is called.
 */
package com.garritro.watchcore;

import com.garritro.watchcore.preferences.IPreferences;

public class Preferences {
    private static IPreferences mInstance;

    public static void setInstance(IPreferences preferences) {
        mInstance = preferences;
    }

    public static IPreferences getInstance() {
        return mInstance;
    }
}
