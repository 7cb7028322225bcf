/*
 * Specializes the generic HTTP request so the response body is decoded into a Bitmap.
 */
package com.garritro.core;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

public class BitmapHttpRequest extends HttpRequest<Bitmap>
{
    @Override
    protected Bitmap convertStreamToType(InputStream in, String urlString)
    {
        // BitmapFactory returns null when the bytes are not a decodable image, so callers can
        // receive a null result.
        return BitmapFactory.decodeStream(in);
    }
}
