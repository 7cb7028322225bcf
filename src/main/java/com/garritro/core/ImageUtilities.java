package com.garritro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;

public class ImageUtilities {
    /**
     * Decodes the image already subsampled, so the full-size bitmap is never held, then scales it
     * to exactly scale times the image's size (at least 1 px each way).
     */
    public static Bitmap shrinkImage(File file, float scale) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Can't decode the image " + file.getPath());
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = Math.max(1, (int) (1 / scale));
        Bitmap sampled = BitmapFactory.decodeFile(file.getPath(), options);
        if (sampled == null) {
            throw new IOException("Can't decode the image " + file.getPath());
        }

        int width = Math.max(1, Math.round(bounds.outWidth * scale));
        int height = Math.max(1, Math.round(bounds.outHeight * scale));
        return Bitmap.createScaledBitmap(sampled, width, height, true);
    }
}
