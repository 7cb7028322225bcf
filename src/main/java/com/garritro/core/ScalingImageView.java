/*
 * Loads an image file into an ImageView, trying full size first. After each OutOfMemoryError it
 * retries at half the previous scale, with at most five shrunken attempts. The static method works
 * on any ImageView, and the instance method applies it to this view.
 */
package com.garritro.core;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

public class ScalingImageView extends ImageView {
    private static final String CLASS_NAME = ScalingImageView.class.getSimpleName();

    public ScalingImageView(Context context) {
        super(context);
    }

    public void setImageFromFile(File file) throws IOException {
        setImageFromFile(this, file);
    }

    public static void setImageFromFile(ImageView imageView, File file) throws IOException {
        boolean memoryError = false;

        try {
            LogRepository.logInformation(CLASS_NAME, "Loading the full image...");
            // setImageURI decodes the file on the calling thread, so a large file can raise
            // OutOfMemoryError here.
            imageView.setImageURI(Uri.fromFile(file));
        }
        catch(OutOfMemoryError e) {
            memoryError = true;
            LogRepository.logException(CLASS_NAME, e, "OutOfMemoryError when loading the full image");
        }

        float scaleFactor = 1;
        int maxRetries = 5;
        // The scale goes 0.5, 0.25, 0.125, 0.0625, 0.03125. The loop stops at the first success.
        // After five failures it exits without throwing, leaving the view as the last failed
        // attempt left it.
        while(memoryError && (maxRetries-- > 0)) {
            scaleFactor *= 0.5f;
            try {
                // The percentage is truncated, so a scale of 0.125 logs as 12%.
                LogRepository.logInformation(CLASS_NAME, "Loading the shrunken image (" + (int)(scaleFactor*100) + "%)...");
                imageView.setImageBitmap(ImageUtilities.shrinkImage(file, scaleFactor));
                memoryError = false;
            }
            catch (OutOfMemoryError e) {
                memoryError = true;
                LogRepository.logException(CLASS_NAME, e, "OutOfMemoryError when loading the shrunken image with scaleFactor: " + scaleFactor);
            }
            catch (IOException e) {
                // An IOException from shrinking is logged and rethrown to the caller, which ends
                // the retries at once.
                memoryError = false;
                LogRepository.logException(CLASS_NAME, e, "IOException when loading the shrunken image");
                throw e;
            }
        }
    }
}
