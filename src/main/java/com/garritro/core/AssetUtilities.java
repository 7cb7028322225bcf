/*
 * Copies one named file from the root of the app's assets into a directory and returns the full
 * path of the copy, or null. The two entry points only choose the base directory: the device's
 * external storage root or the app's private files directory, each with an optional subdirectory.
 * Both then share copyAssetToStorage, which finds the asset by name, creates the target directory
 * and streams the bytes across.
 */
package com.garritro.core;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetUtilities
{
    public static String copyAssetToExternalStorage(Context context, String externalDirectoryName, String assetFileName) {
        String rootPath = Environment.getExternalStorageDirectory().getPath();
        String path = rootPath;

        // A null or empty directory name writes straight into the base directory rather than into
        // a subdirectory.
        if (!Utilities.isNullOrEmpty(externalDirectoryName)) {
            path = rootPath + "/" + externalDirectoryName;
        }

        return copyAssetToStorage(context, path, assetFileName);
    }

    public static String copyAssetToFilesStorage(Activity context, String externalDirectoryName, String assetFileName) {
        String rootPath = context.getFilesDir().getPath();
        String path = rootPath;

        if (!Utilities.isNullOrEmpty(externalDirectoryName)) {
            path = rootPath + "/" + externalDirectoryName;
        }

        return copyAssetToStorage(context, path, assetFileName);
    }

    public static String copyAssetToStorage(Context context, String externalStoragePath, String assetFileName) {
        AssetManager assetManager = context.getAssets();

        String[] files = null;
        try
        {
            // The empty path lists only the top level of the assets, so an asset inside an asset
            // subfolder is never found.
            files = assetManager.list("");
        }
        catch (IOException e)
        {
            Log.e("Garritro", e.getMessage());
        }

        for (String filename : files)
        {
            // The name match ignores case, but the copy keeps the asset's own spelling: asking for
            // "Data.db" when the asset is "data.db" writes ".../data.db" and returns that path.
            if (filename.equalsIgnoreCase(assetFileName))
            {
                InputStream in = null;
                OutputStream out = null;
                try
                {
                    File outputDirectory = new File(externalStoragePath);
                    if (!outputDirectory.exists())
                    {
                        // mkdirs also creates any missing parent directories, so a nested path
                        // such as "a/b" works on first use.
                        outputDirectory.mkdirs();
                    }
                    in = assetManager.open(filename);

                    String outputFile = externalStoragePath + "/" + filename;
                    out = new FileOutputStream(outputFile);
                    FileOperations.copyFile(in, out);
                    in.close();
                    in = null;
                    out.flush();
                    out.close();
                    out = null;
                    // Returns on the first match, so at most one file is copied per call.
                    return outputFile;
                }
                catch (Exception e)
                {
                    // Any failure while opening, creating or copying is logged and reported as
                    // null, the same result as when no asset matched.
                    Log.e("Garritro", e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }
}
