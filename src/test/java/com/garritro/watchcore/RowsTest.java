/*
 * Robolectric tests that start MainActivity through the MainScreen helpers, under the
 * MainScreen.Feeds rule, and act on the row at index 1. They check the intents the app starts, its
 * snackbar, the read and favorite state kept in Preferences, and how the row draws its read state.
 * The helpers below open a row's popup menu, press its items and check which items are visible.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garritro.watchcore.preferences.PreferencesImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * Opening a story, and the row menu.
 */
@RunWith(RobolectricTestRunner.class)
public class RowsTest {
    /**
     * Link of the story shown at row index 1. It is checked as the viewed URI, as the shared text
     * and as the key for the read and favorite state.
     */
    private static final String REUTERS_LINK = "https://www.reuters.com/world/us/trump-signs-stopgap-budget-bill";

    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();

    @Test
    public void openingAStoryViewsItsLinkAndKeepsItRead() {
        MainActivity activity = MainScreen.start();
        View row = MainScreen.rows(activity).get(1);

        row.findViewById(R.id.item_fragment_main_content).performClick();

        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse(REUTERS_LINK), view.getData());
        assertRead(activity, row, true);

        // A new screen over a new PreferencesImpl on the same file, as after a restart.
        Preferences.setInstance(new PreferencesImpl(RuntimeEnvironment.getApplication().getSharedPreferences("com.garritro.trumpwatch", 0)));
        // After the restart, row 1 is still drawn as read and row 3 as unread, so the read state
        // comes from the stored file and covers only the opened story.
        MainActivity restarted = MainScreen.start();
        assertRead(restarted, MainScreen.rows(restarted).get(1), true);
        assertRead(restarted, MainScreen.rows(restarted).get(3), false);
    }

    @Test
    public void aStoryNoAppCanOpenStaysUnread() {
        MainActivity activity = MainScreen.start();
        // With this set, Robolectric's startActivity fails when no activity can take the intent,
        // so the view intent has nowhere to go.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        View row = MainScreen.rows(activity).get(1);

        // This clicks the image rather than the content, so the test also covers opening a story
        // from its image.
        row.findViewById(R.id.item_fragment_image).performClick();

        MainScreen.idleFor(500);
        assertTrue(MainScreen.snackbars(activity).contains("Error opening news item"));
        assertRead(activity, row, false);
        assertFalse(Preferences.getInstance().isRead(REUTERS_LINK));
    }

    @Test
    public void theMenuOffersOnlyTheActionsThatChangeState() {
        MainActivity activity = MainScreen.start();
        View row = MainScreen.rows(activity).get(1);

        PopupMenu menu = openMenu(row);
        // A fresh row offers exactly these three actions, so neither "unread" nor "unfavorite"
        // shows yet.
        assertVisible(menu, R.id.action_markAsRead, R.id.action_favorite, R.id.action_share);
        click(menu, R.id.action_markAsRead);
        click(menu, R.id.action_favorite);
        assertRead(activity, row, true);
        assertTrue(Preferences.getInstance().isFavorited(REUTERS_LINK));

        // The menu is opened again because the items it shows follow the state at the moment it
        // opens.
        menu = openMenu(row);
        assertVisible(menu, R.id.action_markAsUnread, R.id.action_unfavorite, R.id.action_share);
        click(menu, R.id.action_markAsUnread);
        click(menu, R.id.action_unfavorite);
        assertRead(activity, row, false);
        assertFalse(Preferences.getInstance().isFavorited(REUTERS_LINK));

        // Sharing starts a chooser that wraps an ACTION_SEND intent carrying the link as its text.
        click(openMenu(row), R.id.action_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(REUTERS_LINK, share.getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * Returns the newest popup Robolectric has recorded, so call it again after each open rather
     * than reusing an older menu.
     */
    static PopupMenu openMenu(View row) {
        row.findViewById(R.id.item_fragment_menu).performClick();
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    /**
     * Calls the menu's listener directly instead of tapping the item. An id that is not in the
     * menu gives a null item.
     */
    static void click(PopupMenu menu, int itemId) {
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
    }

    /**
     * The count must match and each given id must be visible, so the visible items are exactly the
     * given ones. For example, three ids with four visible items fails.
     */
    private static void assertVisible(PopupMenu popupMenu, int... itemIds) {
        Menu menu = popupMenu.getMenu();
        int visible = 0;
        for (int index = 0; index < menu.size(); index++) {
            if (menu.getItem(index).isVisible()) {
                visible++;
            }
        }
        assertEquals(itemIds.length, visible);
        for (int itemId : itemIds) {
            assertTrue(menu.findItem(itemId).isVisible());
        }
    }

    /**
     * Read rows draw a light gray title and show the overlay. Unread rows draw an almost black
     * title and make the overlay INVISIBLE rather than GONE, so its width stays above zero, as the
     * last line checks.
     */
    private static void assertRead(MainActivity activity, View row, boolean read) {
        int color = activity.getResources().getColor(read ? R.color.lightGray : R.color.almostBlack);
        assertEquals(color, ((TextView) row.findViewById(R.id.item_fragment_title)).getCurrentTextColor());
        assertEquals(read ? View.VISIBLE : View.INVISIBLE, row.findViewById(R.id.item_fragment_image_read_overlay).getVisibility());
        assertTrue(row.findViewById(R.id.item_fragment_image_read_overlay).getWidth() > 0);
    }
}
