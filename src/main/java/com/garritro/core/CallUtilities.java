/*
 * Opens the phone's dialer or SMS composer for a given number by starting system intents.
 */
package com.garritro.core;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CallUtilities
{
    // TODO Unit test
    public final static void callPhoneNumber(Context context, String phoneNumberBackslashDash)
    {
        try
        {
            // ACTION_DIAL only opens the dialer with the number filled in, so the user still has
            // to place the call and no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            callIntent.setData(Uri.parse("tel:" + phoneNumberBackslashDash));
            context.startActivity(callIntent);
        }
        catch (ActivityNotFoundException activityException)
        {
            // When no app can handle dialing, the failure is logged and the method returns
            // normally without telling the caller.
            LogBase log = new LogBase("CallUtilities");
            log.logException("Calling failed", activityException);
        }
    }

    // TODO Unit test
    public final static boolean textPhoneNumber(Context context, String phoneNumberBackslashDash)
    {
        return textPhoneNumber(context, phoneNumberBackslashDash, null);
    }

    /**
     * Returns false when no app can handle the SMS intent, and true once the composer has been
     * started.
     */
    public final static boolean textPhoneNumber(Context context, String phoneNumberBackslashDash, String body)
    {
        Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
        sendIntent.setData(Uri.parse("smsto:" + phoneNumberBackslashDash));

        if (!Utilities.isNullOrEmpty(body))
        {
            // The body goes into the "sms_body" extra only when it is non-empty, so the
            // two-argument overload opens a blank message.
            sendIntent.putExtra("sms_body", body);
        }

        // Checking resolveActivity first avoids the ActivityNotFoundException that startActivity
        // would throw when no app can handle the intent.
        if (sendIntent.resolveActivity(context.getPackageManager()) == null) {
            LogBase log = new LogBase("CallUtilities");
            log.logException("Sending sms failed: resolveActivity failed");
            return false;
        }

        context.startActivity(sendIntent);
        return true;
    }
}
