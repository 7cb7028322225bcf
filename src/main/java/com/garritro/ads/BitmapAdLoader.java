/*
 * Decodes one drawable resource as the house ad image, optionally scaled to 512 pixels wide with
 * its aspect ratio kept.
 */
package com.garritro.ads;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapAdLoader implements IBitmapAdLoader
{
    private int _bitmapId;
    private Resources _resources;

    public BitmapAdLoader(final Resources resources, final int bitmapId)
    {
        _resources = resources;
        _bitmapId = bitmapId;
    }

    public Bitmap loadBitmapAd(final boolean isSmall)
    {
        Bitmap fullSizedBitmap = BitmapFactory.decodeResource(_resources, _bitmapId);

        if(!isSmall)
        {
            return fullSizedBitmap;
        }
        else
        {
            final int NEW_WIDTH = 512;
            // The integer math keeps the ratio: a 1024x768 image becomes 512x384, and any fraction
            // is truncated.
            final int NEW_HEIGHT = NEW_WIDTH * fullSizedBitmap.getHeight() / fullSizedBitmap.getWidth();

            return Bitmap.createScaledBitmap(fullSizedBitmap, NEW_WIDTH, NEW_HEIGHT, true);
        }
    }
}
