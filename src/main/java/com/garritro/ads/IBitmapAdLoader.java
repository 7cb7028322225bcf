/*
 * Supplies the house ad image; isSmall asks for a reduced version.
 */
package com.garritro.ads;

import android.graphics.Bitmap;

public interface IBitmapAdLoader {
    Bitmap loadBitmapAd(final boolean isSmall);
}
