/*
 * Immutable pair of float width and height whose equality compares both values exactly.
 */
package com.garritro.core;

/**
 * Represents a size as a width and height as two floats.
 */
public final class FloatSize {
    private final float mWidth;
    private final float mHeight;

    public FloatSize(float widthAndHeight) {
        mWidth = widthAndHeight;
        mHeight = widthAndHeight;
    }

    public FloatSize(float width, float height) {
        mWidth = width;
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    @Override
    public boolean equals(Object obj) {
        // Float == treats 0.0 and -0.0 as equal and NaN as unequal to itself, so a size holding
        // NaN equals only the same instance.
        return (obj != null) && ((this == obj) || ((obj instanceof FloatSize) &&
                (this.mWidth == ((FloatSize) obj).mWidth) &&
                (this.mHeight == ((FloatSize) obj).mHeight)));
    }

    @Override
    public int hashCode() {
        // Adding 0 turns -0.0 into 0.0, so sizes that equals matches hash alike.
        return 31 * Float.floatToIntBits(mWidth + 0f) + Float.floatToIntBits(mHeight + 0f);
    }

    @Override
    public String toString() {
        // Formats as width, "x", height, e.g. 1.5 by 2 gives "1.5x2.0".
        return mWidth + "x" + mHeight;
    }

    /**
     * Throws the NumberFormatException itself rather than returning it.
     */
    private static NumberFormatException invalidSize(String in) {
        throw new NumberFormatException("Invalid Size: \"" + in + "\"");
    }
}
