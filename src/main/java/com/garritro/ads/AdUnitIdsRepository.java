/*
 * Holds one process-wide IAdUnitIdsRepository in a static field, which is null until setInstance
 * is called.
 */
package com.garritro.ads;

public class AdUnitIdsRepository {
    private static IAdUnitIdsRepository mInstance = null;

    public static void setInstance(final IAdUnitIdsRepository value) {
        mInstance = value;
    }

    public static IAdUnitIdsRepository getInstance() {
        return mInstance;
    }
}
