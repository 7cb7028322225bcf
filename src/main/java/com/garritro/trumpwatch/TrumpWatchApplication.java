/*
 * Application start-up that fills the shared watchcore statics with this app's values before any
 * activity is created. It turns on crash reporting, installs the preferences store that favorites
 * and read state go through, and sets the ad unit ids, icon resources and feed locations. Shared
 * classes such as FavoritesActivity and ItemFragment read these statics, so they must be set here
 * rather than later.
 */
package com.garritro.trumpwatch;

import androidx.multidex.MultiDexApplication;

import com.garritro.watchcore.ApplicationIconRepository;
import com.garritro.watchcore.Preferences;
import com.garritro.watchcore.UrlRepository;
import com.garritro.watchcore.adunitids.AdUnitIdRepository;
import com.garritro.watchcore.preferences.PreferencesImpl;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class TrumpWatchApplication extends MultiDexApplication {
    private static final String PACKAGE_NAME = "com.garritro.trumpwatch";
    private static final String FAVORITES_AD_UNIT_ID = "YOUR_FAVORITES_AD_UNIT_ID";
    private static final String MAIN_AD_UNIT_ID = "YOUR_MAIN_AD_UNIT_ID";

    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        // Favorites and read state are stored in this app's own preferences file.
        PreferencesImpl prefs = new PreferencesImpl(getApplicationContext().getSharedPreferences(PACKAGE_NAME, MODE_PRIVATE));
        // FavoritesActivity and ItemFragment call Preferences.getInstance, so the instance has to
        // exist before either runs, and Application.onCreate runs before any activity.
        Preferences.setInstance(prefs);
        // Read when an activity is constructed, for example by the FavoritesActivity constructor,
        // so these have to be set before that.
        AdUnitIdRepository.FAVORITES_AD_UNIT_ID = FAVORITES_AD_UNIT_ID;
        AdUnitIdRepository.MAIN_AD_UNIT_ID = MAIN_AD_UNIT_ID;
        // Resource ids come from this app module's R, so the shared code can show this app's own
        // icons.
        ApplicationIconRepository.AppIconResId = R.mipmap.trump_watch_app;
        ApplicationIconRepository.DefaultNewStoryIconResId = R.drawable.default_trump;
        UrlRepository.SearchUrl = "https://news.google.com/news/rss/search/section/q/trump/trump?hl=en&gl=US&ned=us";
        UrlRepository.NewsItemsUrl = "https://news-feed.example/trump_watch/news_items.json";
    }
}
