/*
 * Exercises the launch-time popups chosen on each MainActivity start: the favorites feature popup
 * and the review prompt. Both are shown by starting PopupActivity with title and text extras. The
 * tests fake the launch history by writing to the Preferences singleton, read the started intent
 * from the activity's shadow, then build PopupActivity from that intent to check its layout and
 * buttons. Preference values written by one start decide what later starts in the same test show.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.garritro.core.DateUtilities;
import com.garritro.core.PopupActivity;
import com.garritro.watchcore.preferences.IPreferences;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

/**
 * The new-feature popup and the review prompt, through PopupBuilder and PopupActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupsTest {
    /**
     * Starts the feed server and grants normal permissions for every test, since each
     * MainScreen.start loads both feeds.
     */
    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();
    private IPreferences mPreferences;

    @Before
    public void setUp() throws Exception {
        // The same singleton the activity uses, so values written here decide which popup a later
        // start shows.
        mPreferences = Preferences.getInstance();
    }

    @Test
    public void theSecondLaunchShowsTheFavoritesPopupOnce() {
        // The first start only records the launch. The second start is the one that shows the
        // favorites popup.
        MainScreen.start();
        Intent popup = shadowOf(MainScreen.start()).getNextStartedActivity();
        assertEquals(PopupActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("Favorites", popup.getStringExtra(PopupActivity.TITLE));

        // The popup is built from the captured intent, so its text comes only from the intent's
        // extras.
        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, popup).setup().get();
        assertEquals("Favorites", MainScreen.text(activity.getWindow().getDecorView(), R.id.popup_activity_title));
        assertEquals("To view your favorites, click on the heart in the top right corner.",
                MainScreen.text(activity.getWindow().getDecorView(), R.id.popup_activity_body2));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.popup_activity_icon).getVisibility());
        Button confirm = activity.findViewById(R.id.popup_activity_confirm_button);
        assertEquals("OK", confirm.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.colorAccent), confirm.getCurrentTextColor());
        assertEquals(View.GONE, activity.findViewById(R.id.popup_activity_cancel_button).getVisibility());
        // The window is three quarters of the screen width, truncated to an int. On a 480 pixel
        // screen that is 360.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.75), activity.getWindow().getAttributes().width);

        // The third launch shows nothing: the review prompt's first check stores a date six weeks back.
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());
        // The epoch-zero value is only a starting point and must be overwritten by the stored
        // date.
        Date lastAsked = new Date(0);
        assertTrue(mPreferences.getLastAskedForPlayStoreReview(lastAsked));
        long sixWeeksAgo = DateUtilities.getRightNow().getTime() - DateUtilities.convertWeeksToMilliseconds(6);
        // Within one minute of six weeks ago. The prompt, which waits between seven and nine weeks
        // after the stored date, therefore comes a few weeks after this third launch.
        assertTrue(Math.abs(lastAsked.getTime() - sixWeeksAgo) < 60000);
    }

    @Test
    public void theReviewPromptShowsEightWeeksAfterTheStoredDate() {
        // Marks the app as opened before and the favorites popup as shown, so the next start goes
        // straight to the review check.
        launchedBefore();
        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(7));
        // Seven weeks since the last request is not enough. Nine weeks, below, is.
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());

        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(9));
        Intent prompt = shadowOf(MainScreen.start()).getNextStartedActivity();
        assertEquals("Love Trump Watch?", prompt.getStringExtra(PopupActivity.TITLE));
        // Showing the prompt counts it. The fourth-prompt test relies on this counter.
        assertEquals(1, mPreferences.getNumTimesAskedForPlayStoreReview());

        PopupActivity activity = Robolectric.buildActivity(PopupActivity.class, prompt).setup().get();
        assertEquals(View.GONE, activity.findViewById(R.id.popup_activity_body2).getVisibility());
        assertEquals(75, ((ImageView) activity.findViewById(R.id.popup_activity_icon)).getMaxHeight());
        assertEquals("Rate it", MainScreen.text(activity.getWindow().getDecorView(), R.id.popup_activity_confirm_button));
        // On an early prompt the cancel button just closes the popup. It does not set the
        // don't-ask-again flag.
        activity.findViewById(R.id.popup_activity_cancel_button).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(mPreferences.getUserClickedOnDontAskAgainButton());

        // Asking stored today's date, so the next launch doesn't ask.
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());
    }

    @Test
    public void rateItOpensTheStoreAndStopsThePrompts() {
        launchedBefore();
        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(9));
        MainActivity main = MainScreen.start();
        PopupActivity prompt = Robolectric.buildActivity(PopupActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        // Confirming starts a view intent for the app's store page and finishes the popup.
        prompt.findViewById(R.id.popup_activity_confirm_button).performClick();

        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.garritro.trumpwatch"), store.getData());
        assertTrue(prompt.isFinishing());
        // Twenty weeks would be enough again, yet nothing is shown, so a click on Rate it stops
        // every later prompt.
        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(20));
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());
    }

    @Test
    public void fromTheFourthPromptOnDontAskAgainStopsThem() {
        launchedBefore();
        // Three earlier prompts are recorded, so the prompt shown next is the fourth and its
        // cancel button offers "Don't ask again".
        for (int prompt = 0; prompt < 3; prompt++) {
            mPreferences.incrementNumTimesAskedForPlayStoreReview();
        }
        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(9));
        PopupActivity prompt = Robolectric.buildActivity(PopupActivity.class, shadowOf(MainScreen.start()).getNextStartedActivity()).setup().get();
        assertEquals("Don't ask again", MainScreen.text(prompt.getWindow().getDecorView(), R.id.popup_activity_cancel_button));

        prompt.findViewById(R.id.popup_activity_cancel_button).performClick();

        // From the fourth prompt on, cancel sets the flag, and even a twenty-week gap then shows
        // no prompt.
        assertTrue(mPreferences.getUserClickedOnDontAskAgainButton());
        mPreferences.setLastAskedForPlayStoreReview(weeksAgo(20));
        assertNull(shadowOf(MainScreen.start()).getNextStartedActivity());
    }

    /**
     * Skips the first-launch and favorites-popup steps, so a start can reach the review prompt.
     */
    private void launchedBefore() {
        mPreferences.setHaveOpenedAppBefore();
        mPreferences.setShownFavoritesNewFeaturePopup(true);
    }

    /**
     * A date the given number of weeks before now. 9 gives nine weeks back, past the prompt's
     * wait.
     */
    private static Date weeksAgo(int weeks) {
        return new Date(DateUtilities.getRightNow().getTime() - DateUtilities.convertWeeksToMilliseconds(weeks));
    }
}
