/*
 * Posts a notification through SystemNotificationSender and reads it back from Robolectric's
 * shadow NotificationManager. The channel must exist with the given id and name. The notification
 * must be stored under id 7 with the title, the text and an immutable content intent aimed at the
 * given activity class. A second test checks that NotificationChannelRepository is one shared
 * instance that keys channels by id, refuses duplicates and null, and returns null for ids it does
 * not know.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.garritro.watchcore.MainActivity;
import com.garritro.watchcore.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A notification on its channel that opens the given activity, and the channel registry.
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    @Test
    public void theNotificationIsPostedOnItsChannelAndOpensTheActivity() {
        Context context = RuntimeEnvironment.getApplication();
        // The call returns true once the channel and the notification are in place. The 7 passed
        // here is the notification id used to look it up below.
        assertTrue(SystemNotificationSender.sendNotification(context, R.mipmap.trump_watch_app, 0xFF1565C0, "news", "News",
                "New stories", 7, "Budget signed", "The stopgap bill is law.", MainActivity.class));

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("News", manager.getNotificationChannel("news").getName());
        Notification notification = shadowOf(manager).getNotification(7);
        assertEquals("news", notification.getChannelId());
        assertEquals("Budget signed", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("The stopgap bill is law.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The content intent's saved intent names the activity class passed to sendNotification.
        assertEquals(MainActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(notification.contentIntent.isImmutable());
    }

    @Test
    public void channelsAreRegisteredByUniqueId() {
        INotificationChannelRepository channels = NotificationChannelRepository.getInstance();
        // The repository is a process-wide singleton that keeps registrations across tests, so a
        // nanoTime suffix keeps each run's id unused.
        AppNotificationChannel news = new AppNotificationChannel("news-" + System.nanoTime());

        assertTrue(channels.registerChannel(news));
        // A second channel with the same id is refused, and the first channel stays registered, as
        // the assertSame below shows.
        assertFalse(channels.registerChannel(new AppNotificationChannel(news.getId())));
        assertFalse(channels.registerChannel(null));
        assertSame(news, channels.getChannel(news.getId()));
        assertNull(channels.getChannel("unknown"));
        assertSame(channels, NotificationChannelRepository.getInstance());
    }
}
