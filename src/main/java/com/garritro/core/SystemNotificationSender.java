/*
 * Posts one notification in order. On Android 8.0 and later it first creates the channel; it then
 * builds the notification, attaches an activity to open on tap and posts it under notificationId.
 * Returns true unless posting throws.
 */
package com.garritro.core;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class SystemNotificationSender {

    @SuppressWarnings("SameParameterValue")
    public static boolean sendNotification(Context context, int smallIconId, int smallIconColor, String channelId, String channelName, String channelDescription, int notificationId, String contentTitle, String contentText, Class<?> classToLaunchWhenNotificationIsClicked) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0. Older versions get no channel, and the builder's
        // channelId then has no effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(channelDescription);
            notificationChannel.canShowBadge();
            notificationChannel.setShowBadge(true);
            // Creating a channel whose id already exists does not recreate it; only its name and
            // description can change.
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // Auto-cancel removes the notification once the user taps it.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, channelId)
                        .setContentTitle(contentTitle)
                        .setContentText(contentText)
                        .setSmallIcon(smallIconId)
                        .setColor(smallIconColor)
                        .setStyle(new NotificationCompat.BigTextStyle())
                        .setAutoCancel(true);
        // Request code 0 on every call means calls for the same target class share one
        // PendingIntent, which FLAG_UPDATE_CURRENT updates in place. Android 12 and later require
        // the mutability flag.
        mBuilder.setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, classToLaunchWhenNotificationIsClicked), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));

        try {
            // Posting again with the same notificationId replaces the shown notification instead
            // of adding a second one.
            notificationManager.notify(notificationId, mBuilder.build());
            return true;
        } catch (Exception ex) {
            // Any exception while posting is reported as false instead of propagating.
            return false;
        }
    }
}
