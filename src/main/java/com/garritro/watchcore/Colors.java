/*
 * Resource ids for the few text colors the item cards use, and a helper that resolves an id to a
 * color int; passing a null theme means themed attributes are not resolved.
 */
package com.garritro.watchcore;

import android.content.res.Resources;

import androidx.core.content.res.ResourcesCompat;

public class Colors {
    public static final int COLOR_LIGHT_GRAY = R.color.lightGray;
    public static final int COLOR_ALMOST_BLACK = R.color.almostBlack;
    public static final int COLOR_GRAY = R.color.gray;

    public static final int getColor(int color, Resources resources) {
        return ResourcesCompat.getColor(resources, color, null);
    }
}
