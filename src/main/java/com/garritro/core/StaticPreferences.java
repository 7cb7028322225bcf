/*
 * Holds one lazily created, in-memory IStaticPreferences in static state. getInstance builds an
 * anonymous implementation with default values on its first call and returns that same object
 * afterwards. reset clears it, so the next getInstance starts again from defaults and drops any
 * values set since. Nothing is persisted.
 */
package com.garritro.core;

public class StaticPreferences {

    public static IStaticPreferences mInstance = null;

    public static IStaticPreferences getInstance() {

        if (mInstance == null)
        {
            mInstance = new IStaticPreferences() {
                // Evaluated once when the instance is created, so debugging mode defaults to on
                // when running on an emulator.
                private boolean _isDebuggingModeEnabled = Utilities.isRunningOnEmulator();
                public boolean isDebuggingMode() { return _isDebuggingModeEnabled; }
                public void setDebuggingMode(boolean value) { _isDebuggingModeEnabled = value; }

                private boolean _shouldCheckLockStatusBasedOnActivityLifecycle = true;
                public boolean shouldCheckLockStatusBasedOnActivityLifecycle() { return _shouldCheckLockStatusBasedOnActivityLifecycle; }
                public void setShouldCheckLockStatusBasedOnActivityLifecycle(boolean value) { _shouldCheckLockStatusBasedOnActivityLifecycle = value; }

                // Defaults to 102400 (100 * 1024).
                private int _logPageSize = 100 * 1024;
                public void setLogPageSize(int value) { _logPageSize = value; }
                public int getLogPageSize() { return _logPageSize; }

                // Both sleep settings start at 0 until a setter changes them.
                private int _debugSleepBetweenProcessingEntriesForExport = 0;
                public void setDebugSleepBetweenProcessingEntriesForExport(int value) { _debugSleepBetweenProcessingEntriesForExport = value; }
                public int getDebugSleepBetweenProcessingEntriesForExport() { return _debugSleepBetweenProcessingEntriesForExport; }

                private int _debugSleepBetweenProcessingEntriesForImport = 0;
                public void setDebugSleepBetweenProcessingEntriesForImport(int value) { _debugSleepBetweenProcessingEntriesForImport = value; }
                public int getDebugSleepBetweenProcessingEntriesForImport() { return _debugSleepBetweenProcessingEntriesForImport; }
            };
        }

        return mInstance;
    }

    public static void reset() {
        // Any reference already handed out keeps its values. Only later getInstance calls see a
        // fresh instance.
        mInstance = null;
    }
}
