/*
 * Shows a banner ad in a fragment and falls back to a locally loaded house ad image when the
 * banner can't be used. The factory methods set the ad unit id, bitmap loader, click URL and
 * predicate before any view exists. onCreateView either shows the house ad at once or builds an
 * AdViewWrapper, and onActivityCreated asks that wrapper for an ad. A failed load comes back
 * through showHouseAd, and onDestroyView destroys the wrapper and clears it.
 */
package com.garritro.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.garritro.core.FragmentBase;
import com.garritro.core.LogRepository;
import com.garritro.core.SocialIntentBuilder;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class AdFragment extends FragmentBase implements IHouseAdContainer {
    private final static String CLASS_NAME = "AdFragment";

    /**
     * Stays null when the predicate declines the banner or the house ad path was taken, and is set
     * back to null in onDestroyView.
     */
    private AdViewWrapper mAdView = null;

    private String mAdUnitId = null;
    private ImageButton mHouseAd = null;
    private RelativeLayout mAdContainer = null;
    /**
     * When null, showHouseAd returns without showing anything.
     */
    private IBitmapAdLoader mHouseAdLoader = null;
    private String mHouseAdOnClickUrl = null;
    /**
     * Asked once per onCreateView; when it returns false, neither the banner nor the house ad is
     * shown.
     */
    private IShouldLoadAdmobAd mShouldLoadAdmobAd = null;

    public AdFragment() {
    }

    public static AdFragment newInstance(final String adUnitId, final IBitmapAdLoader houseAdLoader, final String houseAdOnClickUrl, final IShouldLoadAdmobAd shouldLoadAdmobAd) {
        AdFragment fragment = new AdFragment();

        fragment.mAdUnitId = adUnitId;
        fragment.mHouseAdLoader = houseAdLoader;
        fragment.mHouseAdOnClickUrl = houseAdOnClickUrl;
        fragment.mShouldLoadAdmobAd = shouldLoadAdmobAd;

        return fragment;
    }

    /**
     * Same as the four-argument factory, but the predicate always allows the banner.
     */
    public static AdFragment newInstance(final String adUnitId, final IBitmapAdLoader houseAdLoader, final String houseAdOnClickUrl) {
        AdFragment fragment = new AdFragment();

        fragment.mAdUnitId = adUnitId;
        fragment.mHouseAdLoader = houseAdLoader;
        fragment.mHouseAdOnClickUrl = houseAdOnClickUrl;

        fragment.mShouldLoadAdmobAd = new IShouldLoadAdmobAd() {
            public boolean shouldLoadAdmobAd() {
                return true;
            }
        };

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_ad, container, false);

        // find the required views
        mHouseAd = rootView.findViewById(R.id.ad_fragment_house_ad);
        mAdContainer = rootView.findViewById(R.id.fragment_ad_container);

        // Starts hidden so that showHouseAd's visibility check lets it load the image; it turns
        // visible only once a bitmap loads.
        mHouseAd.setVisibility(View.GONE);

        final Context context = getContext();

        // The context and ad unit id are checked before the predicate, so if either is missing the
        // house ad is shown whatever the predicate says.
        if(context == null)
        {
            FirebaseCrashlytics.getInstance().log("ERROR: Context is null in AdFragment::onCreateView!");
            showHouseAd();
        }
        else if (mAdUnitId == null) {
            FirebaseCrashlytics.getInstance().log("ERROR: AdUnitId has not been set!");
            showHouseAd();
        }
        else if (mShouldLoadAdmobAd.shouldLoadAdmobAd()) {
            // This fragment is passed as the fallback target; the request itself waits for
            // onActivityCreated.
            mAdView = new AdViewWrapper(context, mAdUnitId, mAdContainer, this);
        }

        return rootView;
    }

    /**
     * Called from onCreateView, or by AdViewWrapper when the banner fails to load. It returns
     * early if the image is already showing, so repeated failures don't reload it. It tries the
     * full-size bitmap first, and then the small one if that threw or returned null. If the small
     * load throws it returns; if both loads give null, the image stays hidden.
     */
    public void showHouseAd() {
        LogRepository.logMethodBegin(CLASS_NAME, "showHouseAd");

        if (mHouseAd.getVisibility() == View.VISIBLE || mHouseAdLoader == null) {
            LogRepository.logMethodEnd(CLASS_NAME, "showHouseAd");
            return;
        }

        Bitmap houseAdBitmap = null;

        try {
            LogRepository.logInformation(CLASS_NAME, "Load full ad bitmap...");
            houseAdBitmap = mHouseAdLoader.loadBitmapAd(false);
        } catch (Exception ex) {
            LogRepository.logException(CLASS_NAME, ex, "Error when loading the full house ad bitmap");
            houseAdBitmap = null;
        }

        if (houseAdBitmap == null) {
            try {
                LogRepository.logInformation(CLASS_NAME, "Load small ad bitmap...");
                houseAdBitmap = mHouseAdLoader.loadBitmapAd(true);
            } catch (Exception ex) {
                LogRepository.logException(CLASS_NAME, ex, "Error when loading the scaled down house ad bitmap");
                houseAdBitmap = null;
                LogRepository.logMethodEnd(CLASS_NAME, "showHouseAd");
                return;
            }
        }

        if (houseAdBitmap != null) {
            LogRepository.logInformation(CLASS_NAME, "Showing ad bitmap...");
            // The view's resources, since a late call may come when the fragment has no context.
            mHouseAd.setImageDrawable(new BitmapDrawable(mHouseAd.getResources(), houseAdBitmap));

            // The URL is read at click time and opened with the fragment's cached activity.
            mHouseAd.setOnClickListener(view -> SocialIntentBuilder.startWebIntent(getCachedActivity(), mHouseAdOnClickUrl));

            mHouseAd.setVisibility(View.VISIBLE);
        }

        LogRepository.logMethodEnd(CLASS_NAME, "showHouseAd");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Null when no banner was built, so only the banner path sends a request.
        if(mAdView != null){
            mAdView.requestAd();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The banner belongs to this view. Destroying it stops its loads and drops its listener.
        if(mAdView != null){
            mAdView.destroy();
            mAdView = null;
        }
    }
}
