/*
 * Calls the intent helpers against a Robolectric activity and reads back the intents they start
 * from the shadow activity's started-activity queue. canOpen registers a resolver entry so that
 * the package manager reports an app for one exact intent. This decides whether a helper starts
 * its intent, reports failure or falls back. The file also checks how a display file name is taken
 * from intent extras and data, that a new CustomListView reports a scroll position of 0, and that
 * no debug key exists.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * On Android: the web, mail, phone and social intents, file names from intents, the custom
 * list view and the debug key.
 */
@RunWith(RobolectricTestRunner.class)
public class IntentsTest {
    private final Application mApplication = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new test instance for each test, so every test gets its own application state
     * and activity.
     */
    private final Activity mActivity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Resolution matches only an intent equal to the one given here. The package and class names
     * are arbitrary.
     */
    private void canOpen(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.example.viewer";
        info.activityInfo.name = "Viewer";
        shadowOf(mApplication.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void webMailAndPhoneIntents() {
        Utilities.startWebIntent(mActivity, "https://www.npr.org/");
        Intent web = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Uri.parse("https://www.npr.org/"), web.getData());

        EmailUtilities.sendEmail(mActivity, "me@example.com", "Q&A?", "a=b & c");
        // The started intent is a wrapper, and the ACTION_SENDTO intent that was built sits inside
        // it under EXTRA_INTENT.
        Intent mail = shadowOf(mActivity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        // The address, subject and body are all percent-encoded. For example "@" becomes %40,
        // "Q&A?" becomes "Q%26A%3F" and spaces become %20, not "+".
        assertEquals("mailto:me%40example.com?subject=Q%26A%3F&body=a%3Db%20%26%20c", mail.getDataString());

        CallUtilities.callPhoneNumber(mActivity, "555-0100");
        Intent dial = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:555-0100"), dial.getData());

        // Without a resolver for the smsto URI, textPhoneNumber returns false and starts nothing.
        // Once canOpen registers one, it returns true and passes the text in "sms_body".
        assertFalse(CallUtilities.textPhoneNumber(mActivity, "555-0100", "Hi"));
        assertNull(shadowOf(mActivity).getNextStartedActivity());
        canOpen(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555-0100")));
        assertTrue(CallUtilities.textPhoneNumber(mActivity, "555-0100", "Hi"));
        assertEquals("Hi", shadowOf(mActivity).getNextStartedActivity().getStringExtra("sms_body"));
    }

    @Test
    public void withNoAppTheLinkFailsGentlyAndSocialLinksFallBackToTheWeb() {
        // With activity checking on, starting an intent that nothing resolves throws. The helper
        // catches this and shows the toast checked below instead of crashing.
        shadowOf(mApplication).checkActivities(true);
        Utilities.startWebIntent(mActivity, "https://www.npr.org/");
        assertEquals("Could not open link", ShadowToast.getTextOfLatestToast());

        // Only the https address is made resolvable, and the started intent carries that address.
        canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/npr")));
        SocialIntentBuilder.startTwitterIntent(mActivity, "npr");
        assertEquals(Uri.parse("https://twitter.com/npr"), shadowOf(mActivity).getNextStartedActivity().getData());

        canOpen(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/npr")));
        SocialIntentBuilder.startFacebookIntent(mActivity, "npr");
        assertEquals(Uri.parse("https://www.facebook.com/npr"), shadowOf(mActivity).getNextStartedActivity().getData());
    }

    @Test
    public void fileNamesComeFromTheIntentInItsOrder() {
        Intent titled = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TITLE, "Notes.txt").putExtra(Intent.EXTRA_SUBJECT, "Subject");
        assertEquals("Notes.txt", Utilities.getDisplayFileNameFromIntent(titled));
        // Changing the title to plain words makes the subject win, so the title is not always
        // taken first.
        titled.putExtra(Intent.EXTRA_TITLE, "Open this file");
        assertEquals("Subject", Utilities.getDisplayFileNameFromIntent(titled));

        Intent stream = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/My%20Notes.txt"));
        assertEquals(Uri.parse("file:///sdcard/My%20Notes.txt"), Utilities.getUriFromAnywhereInIntent(stream));
        // The name is taken from the stream URI's last segment and percent-decoded, so
        // "My%20Notes.txt" becomes "My Notes.txt".
        assertEquals("My Notes.txt", Utilities.getDisplayFileNameFromIntent(stream));
        // A content URI that comes only as intent data, with no extras, yields no display name.
        assertNull(Utilities.getDisplayFileNameFromIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.dropbox.android.files/x.txt"))));
    }

    @Test
    public void anEmptyListIsAtTheTopAndThereIsNoDebugKey() {
        assertEquals(0, new CustomListView(mApplication).getVerticalScrollPosition());
        assertFalse(DebugKey.exists());
    }
}
