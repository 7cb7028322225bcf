/*
 * Wraps a banner AdView that is built with the given context and attached to its container lazily.
 * The first requestAd sets the id, banner size, ad unit id and a listener that calls the
 * container's showHouseAd when a load fails, then adds the view to the container. Every call, the
 * first included, loads a fresh request, and destroy passes through to the AdView.
 */
package com.garritro.ads;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdViewWrapper {
    private IHouseAdContainer mHouseAdContainer = null;
    private AdView mAdView = null;
    private ViewGroup mAdContainerView = null;
    private boolean mIsInitialized = false;
    private String mAdUnitId = null;

    public AdViewWrapper(final Context context, final String adUnitId, final ViewGroup adContainerView, final IHouseAdContainer houseAdContainer) {
        mAdView = new AdView(context);

        mAdUnitId = adUnitId;
        mAdContainerView = adContainerView;
        mHouseAdContainer = houseAdContainer;
    }

    public void requestAd() {
        // This guard keeps repeat calls from adding the same view to the container again, which
        // Android rejects because the view already has a parent.
        if (!mIsInitialized) {
            mAdView.setId(R.id.ad_view);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(mAdUnitId);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    mHouseAdContainer.showHouseAd();
                }
            });

            mAdContainerView.addView(mAdView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            mIsInitialized = true;
        }

        final AdRequest adRequest = new AdRequest.Builder().build();

        mAdView.loadAd(adRequest);
    }

    public void destroy() {
        mAdView.destroy();
    }
}
