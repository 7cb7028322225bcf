/*
 * An immutable pair of an id of any type and the text shown for it; both fields are set once in
 * the constructor.
 */
package com.garritro.core;

public class DisplayNameIdMapping<T>
{
    private final T mId;
    private final String mDisplayName;

    public DisplayNameIdMapping(T id, String displayName)
    {
        this.mId = id;
        this.mDisplayName = displayName;
    }

    public String getDisplayName()
    {
        return mDisplayName;
    }

    public T getId()
    {
        return mId;
    }
}
