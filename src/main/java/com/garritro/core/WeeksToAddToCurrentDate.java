/*
 * Holds one replaceable process-wide IWeeksToAddToCurrentDate; until setInstance supplies one,
 * getInstance returns a default that reports zero weeks, and setInstance(null) brings that default
 * back.
 */
package com.garritro.core;

public class WeeksToAddToCurrentDate {
    private static IWeeksToAddToCurrentDate _default = new IWeeksToAddToCurrentDate() {
        @Override
        public int getNumWeeks() {
            return 0;
        }
    };

    private static IWeeksToAddToCurrentDate _instance = null;

    public static IWeeksToAddToCurrentDate getInstance() {
        if (_instance == null)
            return _default;

        return _instance;
    }

    public static void setInstance(final IWeeksToAddToCurrentDate instance) {
        _instance = instance;
    }
}
