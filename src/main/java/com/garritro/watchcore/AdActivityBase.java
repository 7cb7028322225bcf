/*
 * Base activity for screens with an ad: onCreate adds an AdFragment built from the ad unit id the
 * subclass passes to the constructor, a loader for a bundled ad image and a store link. The
 * fragment goes into the container returned by getAdId.
 */
package com.garritro.watchcore;

import android.os.Bundle;

import com.garritro.ads.AdFragment;
import com.garritro.ads.BitmapAdLoader;
import com.garritro.core.PermissionsActivity;

public class AdActivityBase extends PermissionsActivity {
    private String mAdUnitId;

    public AdActivityBase(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdFragment adFragment = AdFragment.newInstance(mAdUnitId, new BitmapAdLoader(getResources(), R.drawable.offline_diary_ad), "https://play.google.com/store/apps/details?id=com.garritro.offlinediary");
        // commit only schedules the transaction, so the container does not have to exist yet;
        // FavoritesActivity calls setContentView after this super call.
        getSupportFragmentManager().beginTransaction().add(getAdId(), adFragment).commit();
    }

    /**
     * Subclasses can override this to put the ad in a different container of their layout.
     */
    protected int getAdId() {
        return R.id.ad_container;
    }
}
