/*
 * Holds two ad unit ID strings, null until assigned elsewhere.
 */
package com.garritro.watchcore.adunitids;

public class AdUnitIdRepository {
    public static String FAVORITES_AD_UNIT_ID;
    public static String MAIN_AD_UNIT_ID;
}
