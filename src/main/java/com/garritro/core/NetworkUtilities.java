/*
 * Reports whether the device has an active network, and traces entry and result through
 * LogRepository. A null context or any exception gives false, after the cause is logged.
 */
package com.garritro.core;

import android.content.Context;
import android.net.ConnectivityManager;

public final class NetworkUtilities
{
    private static final String CLASS_NAME = NetworkUtilities.class.getSimpleName();

    public static final boolean isNetworkConnected(Context context) {

        LogRepository.logMethodBegin(CLASS_NAME, "isNetworkConnected");

        if(context == null) {
            LogRepository.logInformation(CLASS_NAME, "isNetworkConnected has a null context, so it's returning false");
            LogRepository.logMethodEnd(CLASS_NAME, "isNetworkConnected", false);
            return false;
        }

        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Any non-null active network info counts as connected.
            boolean connected = cm.getActiveNetworkInfo() != null;

            LogRepository.logMethodEnd(CLASS_NAME, "isNetworkConnected", connected);

            return connected;
        }
        catch (Exception e) {
            LogRepository.logException(CLASS_NAME, e, "Caught exception in isNetworkConnected.");
            LogRepository.logMethodEnd(CLASS_NAME, "isNetworkConnected", false);
            return false;
        }
    }
}
