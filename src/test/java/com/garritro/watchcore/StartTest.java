package com.garritro.watchcore;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;

import com.garritro.ads.AdFragment;
import com.garritro.trumpwatch.TrumpWatchApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startShowsTitleAndHouseAd() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof TrumpWatchApplication);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("\u00a0\u00a0Trump Watch", toolbar.getTitle().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.ad_container) instanceof AdFragment);
        ImageButton houseAd = activity.findViewById(R.id.ad_fragment_house_ad);
        assertEquals(View.VISIBLE, houseAd.getVisibility());
    }
}
