/*
 * Opens social profiles by firing ACTION_VIEW intents on addresses built by SocialUriBuilder. For
 * Twitter it tries the app scheme first and, if that start throws, retries once with the web
 * address; a failure of either try is only logged. For Facebook it builds one web address and lets
 * buildFacebookIntent decide whether to wrap it for the app; a failure is logged and not retried.
 * Plain web links go to Utilities.
 */
package com.garritro.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

public class SocialIntentBuilder {

    public static void startTwitterIntent(Context context, String twitterAccount) {
        try {
            String url = SocialUriBuilder.buildTwitterAppUrl(twitterAccount);

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
        } catch (Exception ex) {
            String tag = SocialIntentBuilder.class.getSimpleName();
            Log.e(tag, "startTwitterIntent with buildTwitterAppUrl threw exception: ", ex);

            try {
                String url = SocialUriBuilder.buildTwitterWebUrl(twitterAccount);

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                context.startActivity(intent);
            } catch (Exception ex2) {
                Log.e(tag, "startTwitterIntent with buildTwitterWebUrl threw exception: ", ex2);
            }
        }
    }

    public static void startFacebookIntent(Context context, String facebookAccount) {
        try {
            String url = SocialUriBuilder.buildFacebookAppUrl(facebookAccount);
            PackageManager pm = context.getPackageManager();
            context.startActivity(buildFacebookIntent(pm, url));
        } catch (Exception ex) {
            String tag = SocialIntentBuilder.class.getSimpleName();
            Log.e(tag, "startFacebookIntent threw exception: ", ex);
        }
    }

    // Opens the page in the Facebook app when it is installed and enabled, otherwise as a web URL
    private static Intent buildFacebookIntent(PackageManager pm, String url) {
        Uri uri;
        try {
            uri = pm.getApplicationInfo("com.facebook.katana", 0).enabled
                    ? Uri.parse("fb://facewebmodal/f?href=" + url)
                    : Uri.parse(url);
        } catch (PackageManager.NameNotFoundException ex) {
            // Thrown when the package is not installed.
            uri = Uri.parse(url);
        }
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    public static void startWebIntent(Context context, String url) { Utilities.startWebIntent(context, url); }
}
