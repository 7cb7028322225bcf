package com.garritro.core;

/**
 * The number of weeks DateUtilities.getRightNow adds to the clock.
 */
public interface IWeeksToAddToCurrentDate {
    int getNumWeeks();
}
