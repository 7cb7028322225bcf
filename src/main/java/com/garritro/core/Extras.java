/*
 * Re-exports the platform's standard text extra key under a shorter name.
 */
package com.garritro.core;

import android.content.Intent;

public class Extras {
    public static final String TEXT = Intent.EXTRA_TEXT;
}
