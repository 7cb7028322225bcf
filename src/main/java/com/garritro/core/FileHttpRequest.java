/*
 * Saves an HTTP response body into the public Downloads folder under a file name taken from the
 * request URL by Utilities.getFileNameFromUri, and returns a Uri for the saved file, or null if an
 * I/O error occurs.
 */
package com.garritro.core;

import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileHttpRequest extends HttpRequest<Uri> {
    @Override
    protected Uri convertStreamToType(InputStream stream, String urlString) {
        try {
            String filePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString() + "/" +
                    Utilities.getFileNameFromUri(Uri.parse(urlString));
            File file = new File(filePath);
            // try-with-resources closes the file even when the copy throws; an existing file with
            // the same name is truncated and overwritten.
            try (FileOutputStream fileOutput = new FileOutputStream(file)) {
                byte[] buffer = new byte[1024];

                int bufferLength;
                // Copies the stream in 1 KB chunks until read stops returning bytes.
                while ((bufferLength = stream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
            }

            return UriUtilities.buildUriFromFilePath(filePath);
        } catch (IOException e) {
            return null;
        }
    }
}
