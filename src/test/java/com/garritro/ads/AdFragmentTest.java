/*
 * Drives the ad fragment under Robolectric in three settings: on the main screen with its feeds
 * rule, on the favorites screen with no ad unit id, and hosted alone in a bare FragmentActivity
 * with stub IBitmapAdLoader lambdas. The checks cover which views exist, house-ad visibility, the
 * size of the bitmap shown, the store intent sent on a click, and behaviour after the fragment is
 * removed.
 */
package com.garritro.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.fragment.app.FragmentActivity;

import com.garritro.watchcore.FavoritesActivity;
import com.garritro.watchcore.MainActivity;
import com.garritro.watchcore.MainScreen;
import com.garritro.watchcore.adunitids.AdUnitIdRepository;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad area of each screen.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFragmentTest {
    /**
     * The store page the house ad must open; the tests also pass it to AdFragment.newInstance as
     * the third argument.
     */
    private static final String HOUSE_AD_URL = "https://play.google.com/store/apps/details?id=com.garritro.offlinediary";

    /**
     * JUnit applies this MainScreen.Feeds rule around every test in the class.
     */
    @Rule
    public final MainScreen.Feeds mFeeds = new MainScreen.Feeds();

    @Test
    public void theBannerFailsToLoadSoTheHouseAdShowsAndOpensTheStore() {
        MainActivity activity = MainScreen.start();

        ViewGroup adArea = activity.findViewById(R.id.fragment_ad_container);
        // Counts the children that carry the banner's id, so the assert proves exactly one banner
        // was added, not zero or several.
        int banners = 0;
        for (int index = 0; index < adArea.getChildCount(); index++) {
            banners += adArea.getChildAt(index).getId() == R.id.ad_view ? 1 : 0;
        }
        assertEquals(1, banners);
        ImageButton houseAd = activity.findViewById(R.id.ad_fragment_house_ad);
        assertEquals(View.VISIBLE, houseAd.getVisibility());
        // A width of 1024 means the full-size house-ad bitmap is shown; the small one in the
        // fallback test is 512 wide.
        assertEquals(1024, ((BitmapDrawable) houseAd.getDrawable()).getBitmap().getWidth());
        assertTrue(activity.findViewById(R.id.content_main).getHeight() > 0);
        // The ad container may be no taller than the house ad, and the main content must still get
        // some height.
        assertTrue(activity.findViewById(R.id.ad_container).getHeight() <= houseAd.getHeight());

        houseAd.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals(Uri.parse(HOUSE_AD_URL), store.getData());
    }

    @Test
    public void withoutAnAdUnitIdTheHouseAdShowsAtOnce() {
        // With the favorites ad unit id cleared before the activity starts, no AdView should exist
        // at all.
        AdUnitIdRepository.FAVORITES_AD_UNIT_ID = null;
        FavoritesActivity activity = Robolectric.buildActivity(FavoritesActivity.class).setup().get();
        MainScreen.idle();

        assertNull(activity.findViewById(R.id.ad_view));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ad_fragment_house_ad).getVisibility());
    }

    @Test
    public void aLoaderThatFailsForTheFullBitmapFallsBackToTheSmallOne() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BitmapAdLoader bundled = new BitmapAdLoader(activity.getResources(), R.drawable.offline_diary_ad);
        // Throws only for the full-size request, so the fragment must survive it and ask again
        // with isSmall true; 512 by 80 is the small bitmap.
        IBitmapAdLoader failsForFullSize = isSmall -> {
            if (!isSmall) {
                throw new IllegalStateException("Out of memory for the full bitmap");
            }
            return bundled.loadBitmapAd(true);
        };

        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, AdFragment.newInstance(null, failsForFullSize, HOUSE_AD_URL)).commitNow();

        ImageButton houseAd = activity.findViewById(R.id.ad_fragment_house_ad);
        assertEquals(View.VISIBLE, houseAd.getVisibility());
        Bitmap shown = ((BitmapDrawable) houseAd.getDrawable()).getBitmap();
        assertEquals(512, shown.getWidth());
        assertEquals(80, shown.getHeight());
    }

    @Test
    public void aRemovedFragmentDestroysItsBannerAndALateFailureDoesNotCrash() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BitmapAdLoader bundled = new BitmapAdLoader(activity.getResources(), R.drawable.offline_diary_ad);
        List<Boolean> loads = new ArrayList<>();
        // Records each isSmall flag and returns null for the first two loads, so loads.size()
        // counts how often the fragment asked.
        IBitmapAdLoader nothingAtFirst = isSmall -> {
            loads.add(isSmall);
            return loads.size() > 2 ? bundled.loadBitmapAd(isSmall) : null;
        };
        AdFragment fragment = AdFragment.newInstance("banner", nothingAtFirst, HOUSE_AD_URL);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        AdView banner = activity.findViewById(R.id.ad_view);
        ImageButton houseAd = activity.findViewById(R.id.ad_fragment_house_ad);
        // Adding the fragment makes exactly two loads, both of which get null.
        assertEquals(2, loads.size());

        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        // Loading the banner after removal must not reach the loader again; a count still at 2
        // shows the removed fragment no longer reacts.
        banner.loadAd(new AdRequest.Builder().build());
        assertEquals(2, loads.size());

        // Calling showHouseAd on the removed fragment must not throw, and the house-ad button
        // stays visible.
        fragment.showHouseAd();
        assertEquals(View.VISIBLE, houseAd.getVisibility());
    }
}
