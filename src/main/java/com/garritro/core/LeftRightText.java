/*
 * An immutable pair of strings, set once in the constructor and read through two getters; neither
 * part is checked for null.
 */
package com.garritro.core;

/**
 * The two parts of a split text.
 */
public class LeftRightText {
    private final String mLeftText;
    private final String mRightText;

    public LeftRightText(String leftText, String rightText) {
        mLeftText = leftText;
        mRightText = rightText;
    }

    public String getLeftText() {
        return mLeftText;
    }

    public String getRightText() {
        return mRightText;
    }
}
