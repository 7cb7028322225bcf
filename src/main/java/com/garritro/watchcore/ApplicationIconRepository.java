package com.garritro.watchcore;

/**
 * Common static place for app specific classes to store icon resources that the watch app needs easy
 * access to.
 */
public class ApplicationIconRepository {
    /**
     * Both stay 0 until the application's onCreate assigns them.
     */
    public static int AppIconResId;
    public static int DefaultNewStoryIconResId;
}
