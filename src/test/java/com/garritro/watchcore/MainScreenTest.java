/*
 * Drives the main activity end to end against the local feed server. MainScreen.start launches the
 * activity and waits until both feeds have answered. The tests then read the rows, the fragments,
 * the snackbars and the empty-state container. Network loss is simulated through the shadow
 * ConnectivityManager, and feed failures by pointing UrlRepository's static URLs at a missing path
 * or at the wrong feed type. Pull to refresh is triggered by calling the layout's listener
 * directly.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garritro.ads.AdFragment;
import com.garritro.core.ui.NoInternetFragment;
import com.garritro.trumpwatch.TrumpWatchApplication;
import com.garritro.watchcore.adunitids.AdUnitIdRepository;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * The start, the refresh of both feeds, and the empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Starts the feed server and grants normal permissions before each test. Tests may then
     * repoint a feed URL before calling start.
     */
    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();
    /**
     * Each test reads and replaces the active network through this manager's shadow to simulate
     * going offline and coming back.
     */
    private ConnectivityManager mConnectivityManager;

    @Before
    public void setUp() throws Exception {
        mConnectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    @Test
    public void startFillsTheStaticsAndShowsTheScreen() {
        // The application class has already filled the static icon and ad unit values before any
        // activity starts.
        assertTrue(RuntimeEnvironment.getApplication() instanceof TrumpWatchApplication);
        assertEquals(R.mipmap.trump_watch_app, ApplicationIconRepository.AppIconResId);
        assertNotNull(AdUnitIdRepository.MAIN_AD_UNIT_ID);

        MainActivity activity = MainScreen.start();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        Spanned title = (Spanned) toolbar.getTitle();
        // Two non-breaking spaces precede the title text, which spaces it away from the toolbar
        // logo.
        assertEquals("\u00a0\u00a0Trump Watch", title.toString());
        ForegroundColorSpan color = title.getSpans(0, title.length(), ForegroundColorSpan.class)[0];
        // Only the RGB bits are compared. Masking with 0xFFFFFF ignores any difference in the
        // alpha byte between the resource and the span.
        assertEquals(activity.getResources().getColor(R.color.colorActionBarTitleText) & 0xFFFFFF, color.getForegroundColor() & 0xFFFFFF);
        assertNotNull(toolbar.getLogo());
        assertNotNull(activity.findViewById(R.id.content_main_no_items_container));
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ad_container) instanceof AdFragment);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_fragment_house_ad).getVisibility());
        // The first launch shows no popup and records the launch.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The first start stores that the app has been opened. That is why a second start in the
        // popup tests behaves differently.
        assertTrue(Preferences.getInstance().getHaveOpenedAppBefore());
    }

    @Test
    public void refreshShowsBothFeedsPinnedFirstThenNewest() {
        MainActivity activity = MainScreen.start();

        List<View> rows = MainScreen.rows(activity);
        String[] titles = new String[rows.size()];
        for (int index = 0; index < titles.length; index++) {
            titles[index] = MainScreen.text(rows.get(index), R.id.item_fragment_title);
        }
        // Eight rows from both feeds combined. The pinned item comes first and the rest follow
        // newest first, whichever feed they came from.
        assertEquals(Arrays.asList(
                "Welcome to Trump Watch: pull down to refresh, tap the dots to save a story",
                "Trump signs stopgap budget bill hours before deadline",
                "Video: Trump's budget speech in two minutes",
                "Trump holds first cabinet meeting of the winter",
                "Trump weighs new tariffs on steel imports",
                "Podcast: what the steel tariffs would mean",
                "Trump rallies supporters in Ohio",
                "Trump's visit draws crowds downtown"), Arrays.asList(titles));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_main_items_container).getVisibility());
        // With rows present, the empty-state container is hidden but still laid out (INVISIBLE,
        // not GONE).
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_main_no_items_container).getVisibility());

        View pinned = rows.get(0);
        assertEquals(View.VISIBLE, pinned.findViewById(R.id.item_fragment_pin_overlay).getVisibility());

        View reuters = rows.get(1);
        assertEquals("Reuters", MainScreen.text(reuters, R.id.item_fragment_source));
        // Either five or six minutes is accepted, so the check still holds if a minute boundary
        // passes during the test.
        assertTrue(MainScreen.text(reuters, R.id.item_fragment_date).matches("[56] minutes ago"));
        assertEquals(View.GONE, reuters.findViewById(R.id.item_fragment_pin_overlay).getVisibility());
        // A plain article row shows neither the pin overlay nor the type overlay.
        assertEquals(View.GONE, reuters.findViewById(R.id.item_fragment_type_overlay).getVisibility());
        assertLogo(activity, reuters, R.drawable.reuters, "REUTERS");
        // A row whose outlet is not recognised gets the default logo and the content description
        // "Logo for DEFAULT".
        assertLogo(activity, rows.get(7), R.drawable.default_trump, "DEFAULT");
        assertEquals("yesterday", MainScreen.text(rows.get(6), R.id.item_fragment_date));

        // Rows for video and podcast items show a type overlay with a matching icon.
        assertTypeOverlay(activity, rows.get(2), R.drawable.youtube);
        assertTypeOverlay(activity, rows.get(5), R.drawable.pocketcasts);

        // Unread rows are bold.
        Spanned title = (Spanned) ((TextView) reuters.findViewById(R.id.item_fragment_title)).getText();
        // An unread row's title carries a bold StyleSpan at its start.
        StyleSpan[] styles = title.getSpans(0, title.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
    }

    @Test
    public void pullToRefreshLoadsTheFeedsAgain() throws Exception {
        MainActivity activity = MainScreen.start();
        View firstRow = MainScreen.rows(activity).get(0);

        pullToRefresh(activity);
        MainScreen.waitForRefresh(activity);

        // Refreshing replaces the rows rather than adding to them. The first row is a new view,
        // and exactly eight ItemFragments remain, so the old fragments were removed.
        assertEquals(8, MainScreen.rows(activity).size());
        assertNotSame(firstRow, MainScreen.rows(activity).get(0));
        assertEquals(8, activity.getSupportFragmentManager().getFragments().stream().filter(fragment -> fragment instanceof ItemFragment).count());
    }

    @Test
    public void withoutNetworkTheListStaysAndTheUserIsTold() throws Exception {
        MainActivity activity = MainScreen.start();
        // A null active network makes the app treat the device as offline.
        shadowOf(mConnectivityManager).setActiveNetworkInfo(null);

        pullToRefresh(activity);

        // Without a network the spinner stops at once, no request is made and the eight existing
        // rows stay.
        assertFalse(((SwipeRefreshLayout) activity.findViewById(R.id.content_main_swipe_refresh)).isRefreshing());
        MainScreen.idleFor(500);
        assertTrue(MainScreen.snackbars(activity).contains("No Internet connection"));
        assertEquals(8, MainScreen.rows(activity).size());
    }

    @Test
    public void aFailedRequestIsReportedAndTheOtherFeedShows() {
        // A path the local server does not serve makes the search feed request fail. That failure
        // is reported with the same no-connection message, while the JSON feed's three items still
        // show.
        UrlRepository.SearchUrl = mFeeds.onThisMachine("https://news.example/no/such/feed");

        MainActivity activity = MainScreen.start();

        MainScreen.idleFor(500);
        assertTrue(MainScreen.snackbars(activity).contains("No Internet connection"));
        assertEquals(3, MainScreen.rows(activity).size());
    }

    @Test
    public void anRssBodyThatDoesNotParseIsReported() {
        // The search feed is pointed at the JSON feed, so the RSS parser gets a JSON body and
        // returns null. The app reports this as a refresh problem and still shows the three JSON
        // items.
        UrlRepository.SearchUrl = UrlRepository.NewsItemsUrl;

        MainActivity activity = MainScreen.start();

        MainScreen.idleFor(500);
        assertTrue(MainScreen.snackbars(activity).contains("Problems refreshing news"));
        assertEquals(3, MainScreen.rows(activity).size());
    }

    @Test
    public void theEmptyStateRefreshesOnceTheNetworkIsBack() {
        // Kept so the same network can be restored later.
        NetworkInfo network = mConnectivityManager.getActiveNetworkInfo();
        shadowOf(mConnectivityManager).setActiveNetworkInfo(null);

        MainActivity activity = MainScreen.start();

        assertEquals(0, MainScreen.rows(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.content_main_no_items_container).getVisibility());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_main_no_items_container) instanceof NoInternetFragment);

        // Five seconds let the earlier snackbars clear. Recording then starts so only snackbars
        // from the reconnect are captured.
        MainScreen.idleFor(5000);
        List<String> snackbars = MainScreen.recordSnackbars(activity);
        shadowOf(mConnectivityManager).setActiveNetworkInfo(network);
        // The connectivity broadcast is what makes the empty state start a new refresh once the
        // network is back.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        MainScreen.waitForRefresh(activity);

        assertTrue(snackbars.contains("Internet connected!"));

        assertEquals(8, MainScreen.rows(activity).size());
        // After the refresh the NoInternetFragment is removed and the empty-state container is
        // hidden again.
        assertNull(activity.getSupportFragmentManager().findFragmentById(R.id.content_main_no_items_container));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.content_main_no_items_container).getVisibility());
    }

    /**
     * SwipeRefreshLayout offers no getter for its listener, so the private mListener field is read
     * by reflection. Calling onRefresh directly runs the app's refresh without a swipe gesture.
     */
    private static void pullToRefresh(MainActivity activity) throws Exception {
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.content_main_swipe_refresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeRefreshLayout)).onRefresh();
    }

    /**
     * Checks the row logo's content description, built from the outlet enum name, and compares its
     * bitmap pixel by pixel with the decoded drawable resource.
     */
    private static void assertLogo(MainActivity activity, View row, int drawableId, String newsSource) {
        ImageView logo = row.findViewById(R.id.item_fragment_image);
        assertEquals("Logo for " + newsSource, logo.getContentDescription());
        Bitmap expected = BitmapFactory.decodeResource(activity.getResources(), drawableId);
        assertTrue(expected.sameAs(((BitmapDrawable) logo.getDrawable()).getBitmap()));
    }

    /**
     * The type overlay must be visible and its image must have been created from the given
     * drawable resource.
     */
    private static void assertTypeOverlay(MainActivity activity, View row, int drawableId) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.item_fragment_type_overlay).getVisibility());
        ImageView image = row.findViewById(R.id.item_fragment_type_overlay_image);
        assertEquals(drawableId, shadowOf(image.getDrawable()).getCreatedFromResId());
    }
}
