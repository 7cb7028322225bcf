/*
 * Runs the favorites screen under Robolectric, with feeds served by the MainScreen.Feeds rule. The
 * first test favorites two main-screen rows through their menus and opens favorites from the menu.
 * It then replaces the Preferences singleton with one read from the same shared-preferences file
 * and builds FavoritesActivity from the captured intent, expecting both titles. The second test
 * stores a favorite directly, shares it, unfavorites it, and expects the empty area and Up closing
 * the screen.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.garritro.watchcore.preferences.PreferencesImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/**
 * The favorites screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {
    /**
     * JUnit applies the rule around each test, so every test has the feeds available.
     */
    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();

    @Test
    public void favoritesSavedOnTheMainScreenShowThereAfterARestart() {
        MainActivity main = MainScreen.start();
        // Rows 1 and 3 are the second and fourth news items on the main screen.
        RowsTest.click(RowsTest.openMenu(MainScreen.rows(main).get(1)), R.id.action_favorite);
        RowsTest.click(RowsTest.openMenu(MainScreen.rows(main).get(3)), R.id.action_favorite);

        shadowOf(main).clickMenuItem(R.id.action_favorites);
        Intent favoritesIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(FavoritesActivity.class.getName(), favoritesIntent.getComponent().getClassName());

        // Read back through a new PreferencesImpl, as after a restart.
        Preferences.setInstance(new PreferencesImpl(RuntimeEnvironment.getApplication().getSharedPreferences("com.garritro.trumpwatch", 0)));
        // Robolectric does not start the captured intent on its own, so the activity is built from
        // it here.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class, favoritesIntent).setup().get();
        // Idling lets the favorites load before the rows are read.
        MainScreen.idle();

        List<View> rows = MainScreen.rows(favorites, R.id.content_favorites_items_container);
        // The titles are compared as sets, so the order of the two rows is not checked.
        assertEquals(new HashSet<>(Arrays.asList(
                "Trump signs stopgap budget bill hours before deadline",
                "Trump holds first cabinet meeting of the winter")),
                new HashSet<>(Arrays.asList(MainScreen.text(rows.get(0), R.id.item_fragment_title), MainScreen.text(rows.get(1), R.id.item_fragment_title))));
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.content_favorites_items_container).getVisibility());
        // The empty area is INVISIBLE, not GONE, while rows are shown.
        assertEquals(View.INVISIBLE, favorites.findViewById(R.id.content_favorites_no_items_container).getVisibility());
    }

    @Test
    public void unfavoritingTheLastRowShowsTheEmptyAreaAndUpCloses() {
        String redirect = "http://news.google.com/news/url?sa=t&fd=R&url=https://www.politico.com/news/senate-budget-vote";
        Preferences.getInstance().addFavorite(new NewsItem("politico-1", "Senate schedules a vote on the budget", null, "Politico",
                redirect, NewsSource.POLITICO, new Date(), false));
        // Built without an intent, the screen reads its favorites from the Preferences singleton
        // that was just filled.
        FavoritesActivity favorites = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        MainScreen.idle();
        View row = MainScreen.rows(favorites, R.id.content_favorites_items_container).get(0);

        // A Google News redirect is shared as the article it carries.
        RowsTest.click(RowsTest.openMenu(row), R.id.action_share);
        // The started intent wraps the share intent in EXTRA_INTENT.
        Intent share = shadowOf(favorites).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://www.politico.com/news/senate-budget-vote", share.getStringExtra(Intent.EXTRA_TEXT));

        RowsTest.click(RowsTest.openMenu(row), R.id.action_unfavorite);
        // Idling lets the list update after the favorite is removed.
        MainScreen.idle();
        assertFalse(Preferences.getInstance().isFavorited("politico-1"));
        assertEquals(0, MainScreen.rows(favorites, R.id.content_favorites_items_container).size());
        assertEquals(View.VISIBLE, favorites.findViewById(R.id.content_favorites_no_items_container).getVisibility());

        // android.R.id.home is the Up button, and pressing it finishes the screen.
        shadowOf(favorites).clickMenuItem(android.R.id.home);
        assertTrue(favorites.isFinishing());
    }
}
