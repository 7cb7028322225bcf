/*
 * Returns the ad unit id to use for a given class.
 */
package com.garritro.ads;

public interface IAdUnitIdsRepository
{
    String getAdUnitId(Class<?> clazz);
}
