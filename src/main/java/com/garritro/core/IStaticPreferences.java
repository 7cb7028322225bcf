/*
 * Each setting is a getter and setter pair: a debugging flag, whether lock status is checked from
 * the activity lifecycle, the log page size, and two debug pauses between entries, one for export
 * and one for import.
 */
package com.garritro.core;

/**
 * Process-wide settings that are not persisted; StaticPreferences holds the instance.
 */
public interface IStaticPreferences {
    boolean isDebuggingMode();
    void setDebuggingMode(boolean value);
    boolean shouldCheckLockStatusBasedOnActivityLifecycle();
    void setShouldCheckLockStatusBasedOnActivityLifecycle(boolean value);
    void setLogPageSize(int value);
    int getLogPageSize();
    void setDebugSleepBetweenProcessingEntriesForExport(int value);
    int getDebugSleepBetweenProcessingEntriesForExport();
    void setDebugSleepBetweenProcessingEntriesForImport(int value);
    int getDebugSleepBetweenProcessingEntriesForImport();
}
