/*
 * Opens the user's choice of mail app with a prefilled recipient, subject and body.
 */
package com.garritro.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailUtilities {
    public static final void sendEmail(Context context, String address, String subject, String body) {
        // Uses a default chooser title.
        sendEmail(context, address, subject, body, "Send mail...");
    }

    public static final void sendEmail(Context context, String address, String subject, String body, String message) {
        // Each part is percent-encoded so characters such as & or ? in the subject or body do not
        // split the query; ACTION_SENDTO with a mailto URI offers only apps that handle mailto.
        var uri = Uri.parse("mailto:" + Uri.encode(address) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body));
        var intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(uri);
        context.startActivity(Intent.createChooser(intent, message));
    }
}
