/*
 * Tests PreferencesImpl directly on a SharedPreferences file. Each check writes through one
 * instance and reads through a new instance on the same file, so values must survive a fresh load,
 * not just stay in memory. The preferences covered are the read-guid list, favorites stored as a
 * serialized list, and the review prompt state. A last test covers StaticPreferences, a resettable
 * singleton of debug and logging settings.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;

import com.garritro.core.IStaticPreferences;
import com.garritro.core.ObjectSerializer;
import com.garritro.core.StaticPreferences;
import com.garritro.watchcore.preferences.PreferencesImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

/**
 * PreferencesImpl's read list, favorites and prompt state, and StaticPreferences.
 */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
    /**
     * One named preferences file shared by the writer and the reopened instances within a test.
     */
    private final SharedPreferences mShared = RuntimeEnvironment.getApplication().getSharedPreferences("preferences-test", 0);

    @Test
    public void readGuidsAreTrimmedPastSixtyAndKept() {
        PreferencesImpl preferences = new PreferencesImpl(mShared);
        // Marks 61 guids, g0 to g60, as read.
        for (int guid = 0; guid <= 60; guid++) {
            preferences.markRead("g" + guid);
        }
        // Unmarks one guid from the middle of the list.
        preferences.markUnread("g59");

        // A new instance reading the same file. g0 to g10 are gone and g11 to g60 remain, so the
        // newest fifty are kept.
        PreferencesImpl reopened = new PreferencesImpl(mShared);
        assertFalse(reopened.isRead("g10"));
        assertTrue(reopened.isRead("g11"));
        assertFalse(reopened.isRead("g59"));
        assertTrue(reopened.isRead("g60"));
    }

    @Test
    public void favoritesSurviveANewInstanceAndKeepTheFirstOfAGuid() throws Exception {
        PreferencesImpl preferences = new PreferencesImpl(mShared);
        Date date = new Date(1781600000000L);
        // Three adds: the first and second share guid "a". Only the first is kept, so a duplicate
        // guid is ignored, not replaced.
        preferences.addFavorite(new NewsItem("a", "First", null, "CNN", "https://www.cnn.com/a", NewsSource.CNN, date, true));
        preferences.addFavorite(new NewsItem("a", "Again", null, "CNN", "https://www.cnn.com/a", NewsSource.CNN, date, false));
        preferences.addFavorite(new NewsItem("b", "Second", null, "NPR", "https://www.npr.org/b", NewsSource.NPR, date, false));
        preferences.removeFavorite("b");
        // Removing a guid that was never added has no effect.
        preferences.removeFavorite("unknown");

        ArrayList<NewsItem> favorites = new PreferencesImpl(mShared).getFavorites();
        assertEquals(1, favorites.size());
        NewsItem kept = favorites.get(0);
        assertEquals("First", kept.getTitle());
        assertEquals(NewsSource.CNN, kept.getNewsSource());
        assertEquals(date, kept.getDate());
        // The pinned flag, outlet and date all survive serialization and a fresh load.
        assertTrue(kept.isPinned());

        // An empty string deserializes to null, not to an empty list.
        assertNull(ObjectSerializer.deserialize(""));
        // A value that cannot be deserialized gives an empty favorites list, not an error.
        mShared.edit().putString("favorites", "not a serialized list").commit();
        assertTrue(new PreferencesImpl(mShared).getFavorites().isEmpty());
    }

    @Test
    public void promptStateStartsUnsetAndIsStored() {
        PreferencesImpl preferences = new PreferencesImpl(mShared);
        // Unset state returns false and leaves the passed Date unchanged, so callers must keep
        // their own default in it.
        Date untouched = new Date(5);
        assertFalse(preferences.getLastAskedForPlayStoreReview(untouched));
        assertEquals(new Date(5), untouched);
        assertFalse(preferences.getHaveOpenedAppBefore());

        preferences.setLastAskedForPlayStoreReview(new Date(1781600000000L));
        preferences.incrementNumTimesAskedForPlayStoreReview();
        preferences.incrementNumTimesAskedForPlayStoreReview();
        preferences.setUserClickedOnDontAskAgainButton(true);

        PreferencesImpl reopened = new PreferencesImpl(mShared);
        Date lastAsked = new Date(0);
        // Once set, the stored time is written into the passed Date and true is returned.
        assertTrue(reopened.getLastAskedForPlayStoreReview(lastAsked));
        assertEquals(new Date(1781600000000L), lastAsked);
        assertEquals(2, reopened.getNumTimesAskedForPlayStoreReview());
        assertTrue(reopened.getUserClickedOnDontAskAgainButton());
        // Setting don't-ask-again leaves the separate leave-review flag false.
        assertFalse(reopened.getUserClickedOnLeaveReviewButton());
    }

    @Test
    public void staticPreferencesStartAtTheirDefaults() {
        // Resets the singleton first, so values set elsewhere cannot change the defaults read
        // here.
        StaticPreferences.reset();
        IStaticPreferences defaults = StaticPreferences.getInstance();
        assertFalse(defaults.isDebuggingMode());
        assertTrue(defaults.shouldCheckLockStatusBasedOnActivityLifecycle());
        assertEquals(102400, defaults.getLogPageSize());
        assertEquals(0, defaults.getDebugSleepBetweenProcessingEntriesForExport());

        // A setter changes the shared instance, and reset brings back the default page size of
        // 102400.
        defaults.setLogPageSize(10);
        assertEquals(10, StaticPreferences.getInstance().getLogPageSize());
        StaticPreferences.reset();
        assertEquals(102400, StaticPreferences.getInstance().getLogPageSize());
    }
}
