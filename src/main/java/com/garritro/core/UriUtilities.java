package com.garritro.core;

import android.net.Uri;

public class UriUtilities {

    public static final Uri buildUriFromFilePath(String filePath) {
        return Uri.parse("file://" + filePath);
    }
}
