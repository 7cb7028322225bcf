/*
 * Shows the main news feed. A refresh first asks for the INTERNET permission and then
 * ACCESS_NETWORK_STATE, then starts two string HTTP requests: one for an RSS search feed and one
 * for a JSON item list. Each response callback adds its parsed items to a shared pending list and
 * sets its own finished flag. Once both flags are true, the pending items are split into pinned
 * and unpinned groups, each group is sorted, and each item is shown as an ItemFragment, while a
 * NoInternetFragment fills the empty state. mIsRefreshing stops a second refresh from starting
 * while one runs, and on create a one-time feature popup or a review prompt may be shown.
 */
package com.garritro.watchcore;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.garritro.core.DateUtilities;
import com.garritro.core.HttpResponse;
import com.garritro.core.IGetSnackBarContainerView;
import com.garritro.core.IHttpRequestCallback;
import com.garritro.core.IWorkNeedsPermissionCallback;
import com.garritro.core.LogPackager;
import com.garritro.core.LogRepository;
import com.garritro.core.NetworkUtilities;
import com.garritro.core.PopupBuilder;
import com.garritro.core.SocialIntentBuilder;
import com.garritro.core.StringHttpRequest;
import com.garritro.core.Utilities;
import com.garritro.core.rss.Item;
import com.garritro.core.rss.RssParser;
import com.garritro.core.ui.NoInternetFragment;
import com.garritro.watchcore.adunitids.AdUnitIdRepository;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AdActivityBase
        implements
        IHttpRequestCallback<String>,
        NoInternetFragment.OnFragmentInteractionListener,
        IGetSnackBarContainerView {

    /**
     * Tag passed to every LogRepository begin/end and information entry from this class.
     */
    private static final String CLASS_NAME = "MainActivity";
    /**
     * Ids given to each StringHttpRequest; onHttpRequestDone compares the response id with these
     * to pick the parser.
     */
    private static final String GOOGLE_NEWS_REQUEST = "GOOGLE_NEWS_REQUEST";
    private static final String MHS_ITEMS_REQUEST = "MHS_ITEMS_REQUEST";

    /**
     * True from the moment refreshFeedImpl starts the requests until checkIfAllDoneRefreshing
     * finds both finished, or until the no-network path resets it. While it is true, a new refresh
     * only keeps the spinner showing.
     */
    private boolean mIsRefreshing = false;
    /**
     * Set true by removeAllItemsFromUI and false once addItemsToUI queues an item;
     * updateUIVisbility reads it to choose between the items container and the no-items container.
     * It starts true, so an update before any items arrive shows the empty state.
     */
    private boolean mIsUIListEmpty = true;
    /**
     * The empty-state fragment this class added last, or null. updateUIVisbility adds one only
     * while this is null, and it removes and nulls it once items show, so repeated calls don't
     * stack copies.
     */
    private NoInternetFragment mNoInternetFragment = null;
    /**
     * Collects the items from both responses for one refresh. It is cleared at the start of each
     * refresh and moved into the UI only after both requests finish, so one response's items wait
     * for the other.
     */
    private ArrayList<IDisplayableNewsItem> _displayableNewsItemsToAdd = new ArrayList<>();
    /**
     * Both flags start true because no request is pending. refreshFeedImpl clears each one before
     * its request, and the matching process method sets it back on each path, whatever the
     * outcome.
     */
    private boolean _isGoogleNewsRequestFinished = true;
    private boolean _isMhsRequestFinished = true;

    public MainActivity() {
        super(AdUnitIdRepository.MAIN_AD_UNIT_ID);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogRepository.logMethodBegin(CLASS_NAME, "onCreate");
        super.onCreate(savedInstanceState);
        FirebaseCrashlytics.getInstance().log("TrumpWatch - MainActivity::onCreate");
        setContentView(R.layout.activity_main);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        myToolbar.setOnClickListener(new View.OnClickListener() {
            // A one-element array lets the anonymous listener keep a mutable tap count. From the
            // seventh tap on, saveLogs runs on that tap and on every later tap, because the count
            // is never reset.
            int[] numTimesClicked = new int[]{0};
            @Override
            public void onClick(View view) {
                numTimesClicked[0]++;
                if (numTimesClicked[0] >= 7) {
                    saveLogs();
                }
            }
        });

        // Set whether or not the user has opened this app before AFTER we've gotten this value out.
        boolean haveOpenedAppBefore = Preferences.getInstance().getHaveOpenedAppBefore();
        // Because this write comes after the read, haveOpenedAppBefore is false on the very first
        // launch, and neither popup below is shown then.
        Preferences.getInstance().setHaveOpenedAppBefore();

        ActionBar actionBar = getSupportActionBar();
        actionBar.setLogo(ApplicationIconRepository.AppIconResId);
        actionBar.setDisplayUseLogoEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        // This code sets the color of the title text.
        int colorValue = getResources().getColor(R.color.colorActionBarTitleText);
        // The 0xFFFFFF mask below drops the alpha byte anyway, so only RGB reaches the string; for
        // a resource colour 0xFF336699 the format gives "#336699".
        int alpha = 0;
        int red = Color.red(colorValue);
        int green = Color.green(colorValue);
        int blue = Color.blue(colorValue);
        String hexColor_alpha_Last = String.format(Locale.US, "#%06X", (0xFFFFFF & Color.argb(alpha, red, green, blue)));
        // The title is built from HTML so that the font tag can colour it, and the two
        // non-breaking spaces add a gap before the app name.
        actionBar.setTitle(Html.fromHtml("<font color=\"" + hexColor_alpha_Last + "\">&nbsp;&nbsp;" + getString(R.string.app_name) + "</font>"));

        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.content_main_swipe_refresh);
        // A pull-to-refresh gesture runs the same permission-gated refresh as the launch below.
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshFeed();
                    }
                }
        );

        // Starts the first load at once; the spinner is turned on inside refreshFeedImpl, after
        // both permissions are granted.
        refreshFeed();

        // Only returning users see a popup, and at most one per launch: the feature popup until it
        // has been shown once, and the review check after that.
        if (haveOpenedAppBefore) {
            if (!Preferences.getInstance().getShownFavoritesNewFeaturePopup()) {
                // Show the New Feature dialog once.
                new PopupBuilder<>(getResources().getColor(R.color.colorAccent))
                    .setTitle("Favorites")
                    .setIcon(R.drawable.ic_favorite_border_black_24dp)
                    .setBody1("Now you can save any article you want. Just click on the three dots next to any article and then click on the heart to favorite it.")
                    .setBody2("To view your favorites, click on the heart in the top right corner.")
                    .show(this);
                // Recorded right after showing, whatever the user taps, so the popup appears only
                // once.
                Preferences.getInstance().setShownFavoritesNewFeaturePopup(true);
            } else {
                askForPlayStoreReviewIfNeeded();
            }
        }
        LogRepository.logMethodEnd(CLASS_NAME, "onCreate");
    }

    /**
     * Asks for write access to shared storage. Once that is granted, every entry LogRepository
     * holds is joined by getLogText and written through LogPackager to a date-stamped file in the
     * public Downloads folder, with this activity as the context.
     */
    private void saveLogs() {
        requestPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                this,
                getResources().getString(R.string.text_write_log_file_permission_explanation),
                new IWorkNeedsPermissionCallback() {
                    public void performWork() {
                        String fileName = Utilities.buildPrefixedDateTimeFileName(
                                "Trump Watch",
                                DateUtilities.getRightNow(),
                                "bwl"
                        );
                        String absoluteLocation = Utilities.buildPath(
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(),
                                fileName
                        );
                        LogPackager.saveLogsToDisk(
                                getLogText(
                                        LogRepository.getLogs()
                                ),
                                absoluteLocation,
                                MainActivity.this
                        );
                    }
                }
        );
    }

    /**
     * Joins the entries in order with no separator, so any line breaks come only from the entries
     * themselves; an empty list gives an empty string.
     */
    private String getLogText(ArrayList<String> logs) {
        StringBuilder sb = new StringBuilder();
        for (String log : logs) {
            sb.append(log);
        }
        return sb.toString();
    }

    /**
     * Chains two permission requests. The ACCESS_NETWORK_STATE request is made only from the
     * INTERNET callback, and refreshFeedImpl runs only from the second callback, so the fetch
     * waits until both are granted. If a grant completes asynchronously, the end log entry can
     * come before the fetch.
     */
    private void refreshFeed() {
        LogRepository.logMethodBegin(CLASS_NAME, "refreshFeed");
        LogRepository.logInformation(CLASS_NAME, "requesting permission for INTERNET");
        requestPermission(
                Manifest.permission.INTERNET,
                this,
                getResources().getString(R.string.text_internet_permission_explanation),
                new IWorkNeedsPermissionCallback() {
                    public void performWork() {
                        LogRepository.logInformation(CLASS_NAME, "Got INTERNET permission!");
                        LogRepository.logInformation(CLASS_NAME, "requesting permission for c");
                        requestPermission(
                                Manifest.permission.ACCESS_NETWORK_STATE,
                                MainActivity.this,
                                getResources().getString(R.string.text_internet_permission_explanation),
                                new IWorkNeedsPermissionCallback() {
                                    public void performWork() {
                                        LogRepository.logInformation(CLASS_NAME, "Got ACCESS_NETWORK_STATE permission!");
                                        LogRepository.logInformation(CLASS_NAME, "calling refreshFeedImpl");
                                        refreshFeedImpl();
                                    }
                                }
                        );
                    }
                }
        );
        LogRepository.logMethodEnd(CLASS_NAME, "refreshFeed");
    }

    /**
     * Turns the spinner on before checking the busy flag, so a second pull during a running
     * refresh keeps the spinner going and then returns early.
     */
    private void refreshFeedImpl() {
        LogRepository.logMethodBegin(CLASS_NAME, "refreshFeedImpl");
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.content_main_swipe_refresh);

        if (!swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }

        if (mIsRefreshing)
            return;

        mIsRefreshing = true;

        // With no network, the pending list is left alone: the visibility update shows whatever
        // state the last refresh left, and the spinner and busy flag are reset so that the next
        // pull can try again.
        if (!NetworkUtilities.isNetworkConnected(this)) {
            updateUIVisbility();
            Snackbar.make(findViewById(R.id.content_main), "No Internet connection", Snackbar.LENGTH_LONG).show();
            swipeRefreshLayout.setRefreshing(false);
            mIsRefreshing = false;
            return;
        }

        Snackbar.make(findViewById(R.id.content_main), "Refreshing news...", Snackbar.LENGTH_LONG).show();

        // Cleared here rather than after display, so each refresh starts from an empty set and
        // items from the previous refresh aren't shown twice.
        _displayableNewsItemsToAdd.clear();

        // Each process method sets its flag back to true, and the UI is rebuilt once a callback
        // finds both flags true.
        _isGoogleNewsRequestFinished = false;
        new StringHttpRequest(GOOGLE_NEWS_REQUEST)
            .execute(new Pair<>(this, UrlRepository.SearchUrl));

        _isMhsRequestFinished = false;
        new StringHttpRequest(MHS_ITEMS_REQUEST)
            .execute(new Pair<>(this, UrlRepository.NewsItemsUrl));

        LogRepository.logMethodEnd(CLASS_NAME, "refreshFeedImpl");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_favorites) {
            Intent favoritesActivityIntent = new Intent(MainActivity.this, FavoritesActivity.class);
            startActivity(favoritesActivityIntent);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onHttpRequestDone(HttpResponse<String> response) {
        LogRepository.logMethodBegin(CLASS_NAME, "onHttpRequestDone");
        if (!isDestroyed()) {
            if (response.getId() == GOOGLE_NEWS_REQUEST) {
                processGoogleNewsResponse(response);
            } else if (response.getId() == MHS_ITEMS_REQUEST) {
                processMhsItemsResponse(response);
            } else {
                Log.w(MainActivity.class.getSimpleName(), "Unrecognized HTTP Response id: " + response.getId());
            }
            checkIfAllDoneRefreshing();
        }
        LogRepository.logMethodEnd(CLASS_NAME, "onHttpRequestDone");
    }

    /**
     * Parses the RSS body and turns each item into an unpinned NewsItem. A failed request, or a
     * body that yields no items, shows a snackbar instead and adds nothing. The finished flag is
     * set at the end on each path, and the completion check depends on it.
     */
    public void processGoogleNewsResponse(HttpResponse<String> response) {
        if (response.isSuccess()) {
            RssParser rss = new RssParser();
            List<Item> parsedItems = rss.parse(response.getFileContents());

            if ((parsedItems != null) && (parsedItems.size() > 0)) {
                List<NewsItem> newsItems = new ArrayList<>();
                for (Item item : parsedItems) {
                    String source = null;
                    // The NewsSource is looked up from the link's domain, while the display source
                    // is cut from the description text; the two are found separately.
                    NewsSource newsSource = NewsSourceRepository.getNewsSourceFromDomain(
                            Utilities.getDomainName(item.getLink())
                    );

                    // If the description can't be cut apart, source stays null and the check below
                    // compares against " - null", so a normal title is kept whole.
                    try {
                        source = GoogleNewsRssUtilities.getSourceFromItemDescription(item.getDescription());
                    } catch (StringIndexOutOfBoundsException e) {
                        Log.e(MainActivity.class.getSimpleName(), "getSourceFromItemDescription threw " + e.getMessage());
                    }

                    String title = item.getTitle();
                    // Strips a trailing " - source" from the title. For example, the title "Vote
                    // passes - Local Desk" with source "Local Desk" is 24 characters minus 13,
                    // which leaves the 11 characters "Vote passes".
                    if (title.endsWith(" - " + source)) {
                        title = title.substring(0, title.length() - (" - " + source).length());
                    }

                    newsItems.add(new NewsItem(
                        item.getGuid(),
                        title,
                        item.getDescription(),
                        source,
                        item.getLink(),
                        newsSource,
                        item.getDate(),
                        false)
                    );
                }
                _displayableNewsItemsToAdd.addAll(newsItems);
            } else {
                Snackbar.make(findViewById(R.id.content_main), "Problems refreshing news", Snackbar.LENGTH_LONG).show();
            }
        } else {
            Snackbar.make(findViewById(R.id.content_main), "No Internet connection", Snackbar.LENGTH_LONG).show();
        }
        _isGoogleNewsRequestFinished = true;
    }

    /**
     * Parses the JSON body with NewsItemsJsonParser. Unlike the RSS path, a valid but empty list
     * adds nothing and shows no snackbar, and each item's pinned flag comes from the JSON.
     */
    public void processMhsItemsResponse(HttpResponse<String> response) {
        if (response.isSuccess()) {
            List<NewsItem> newsItems = new ArrayList<>();
            // A malformed body, like a null result, adds nothing and shows the snackbar below.
            try {
                newsItems = NewsItemsJsonParser.parse(response.getFileContents());
            } catch (IOException e) {
                e.printStackTrace();
                newsItems = null;
            }

            if (newsItems == null) {
                Snackbar.make(findViewById(R.id.content_main), "Problems refreshing news", Snackbar.LENGTH_LONG).show();
            } else {
                if (newsItems.size() > 0) {
                    _displayableNewsItemsToAdd.addAll(newsItems);
                }
            }
        } else {
            Snackbar.make(findViewById(R.id.content_main), "No Internet connection", Snackbar.LENGTH_LONG).show();
        }
        _isMhsRequestFinished = true;
    }

    /**
     * Acts only when both flags are true. It clears the container views, adds the sorted pending
     * items, and only then updates visibility, because addItemsToUI is what sets mIsUIListEmpty to
     * false; an empty pending list therefore ends in the no-items state. The spinner and busy flag
     * are reset last, which allows the next refresh.
     */
    private void checkIfAllDoneRefreshing() {
        if (_isGoogleNewsRequestFinished && _isMhsRequestFinished) {
            removeAllItemsFromUI();
            addItemsToUI(sortDisplayableItems(_displayableNewsItemsToAdd));
            updateUIVisbility();
            SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.content_main_swipe_refresh);
            swipeRefreshLayout.setRefreshing(false);
            mIsRefreshing = false;
        }
    }

    /**
     * Returns true only when the review popup is shown. Once the user has tapped "Rate it" or
     * "Don't ask again", it stops at the first check and never asks again.
     */
    private boolean askForPlayStoreReviewIfNeeded() {
        if (Preferences.getInstance().getUserClickedOnLeaveReviewButton() || Preferences.getInstance().getUserClickedOnDontAskAgainButton()) {
            return false;
        }

        Date rightNow = DateUtilities.getRightNow();
        // When this preference check with the current time returns false, no popup is shown on
        // this launch.
        if (!Preferences.getInstance().getLastAskedForPlayStoreReview(rightNow)) {
            // Store a last-asked date six weeks in the past.
            Date fakeLastAskedForPlayStoreReview = new Date(DateUtilities.getRightNow().getTime() - DateUtilities.convertWeeksToMilliseconds(6));
            Preferences.getInstance().setLastAskedForPlayStoreReview(fakeLastAskedForPlayStoreReview);
            return false;
        } else {
            long minimumTimeBetweenPlayStoreReviewRequests = DateUtilities.convertWeeksToMilliseconds(8);
            Date minTimeForNextRequest = new Date(rightNow.getTime() + minimumTimeBetweenPlayStoreReviewRequests);
            if (DateUtilities.getRightNow().after(minTimeForNextRequest)) {
                Preferences.getInstance().setLastAskedForPlayStoreReview(DateUtilities.getRightNow());

                // The cancel button reads "Don't ask again" only once the stored count is above 2.
                // Before that it reads "Not now", and dismissing the popup records nothing.
                boolean showDontAskAgainButton = Preferences.getInstance().getNumTimesAskedForPlayStoreReview() > 2;

                // Show a popup that says "Love Trump Watch? Leave a review at the Play Store.
                new PopupBuilder<>(getResources().getColor(R.color.colorAccent))
                    .setTitle("Love Trump Watch?")
                    .setIcon(R.drawable.ic_five_stars)
                    .setIconMaxHeight(75)
                    .setBody1("Good ratings help the app grow. If you like Trump Watch, would you help me out and rate the app?")
                    .setConfirmButtonText("Rate it")
                    .setOnConfirmButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Remember that the user went to rate the app so we stop asking.
                            Preferences.getInstance().setUserClickedOnLeaveReviewButton(true);
                            SocialIntentBuilder.startWebIntent(
                                    MainActivity.this,
                                    "https://play.google.com/store/apps/details?id=com.garritro.trumpwatch"
                            );
                        }
                    })
                    .setCancelButtonText(showDontAskAgainButton ? "Don't ask again" : "Not now")
                    .setOnCancelButtonListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The captured flag decides here as well, so a "Not now" dismissal
                            // never sets the stop preference.
                            if (showDontAskAgainButton) {
                                Preferences.getInstance().setUserClickedOnDontAskAgainButton(true);
                            }
                        }
                    })
                    .show(this);
                // Counted after show is called, so the button text above reflects only earlier
                // prompts.
                Preferences.getInstance().incrementNumTimesAskedForPlayStoreReview();
                return true;
            }
        }

        return false;
    }

    /**
     * Puts every pinned item before every unpinned one, with each group ordered by
     * DateUtilities.sortItems. The result is written back into the given list, which is also
     * returned, so the pending list is reordered in place. For example, pinned A and C and
     * unpinned B give A and C in sortItems order, followed by B.
     */
    private ArrayList<IDisplayableNewsItem> sortDisplayableItems(ArrayList<IDisplayableNewsItem> itemsToSort) {
        ArrayList<IDisplayableNewsItem> pinnedItems = new ArrayList<>();
        ArrayList<IDisplayableNewsItem> unpinnedItems = new ArrayList<>();

        for (IDisplayableNewsItem displayableItem : itemsToSort) {
            if (displayableItem.isPinned()) {
                pinnedItems.add(displayableItem);
            } else {
                unpinnedItems.add(displayableItem);
            }
        }

        ArrayList<IDisplayableNewsItem> sortedPinnedItems = DateUtilities.sortItems(pinnedItems);
        ArrayList<IDisplayableNewsItem> sortedUnpinnedItems = DateUtilities.sortItems(unpinnedItems);

        itemsToSort.clear();
        itemsToSort.addAll(sortedPinnedItems);
        itemsToSort.addAll(sortedUnpinnedItems);

        return itemsToSort;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // ANDROID_PLATFORM_ISSUE
    // Committing a fragment transaction can throw if the activity's state has already been saved.
    ////////////////////////////////////////////////////////////////////////////////////////////////
    private void addItemsToUI(List<IDisplayableNewsItem> rssItems) {
        // All item fragments go into one transaction, committed once. mIsUIListEmpty turns false
        // as soon as any item is queued, even if the commit is later skipped or throws. An empty
        // list leaves the flag as removeAllItemsFromUI set it. The same transaction removes the
        // earlier item fragments, so they don't pile up and come back when the activity is
        // recreated.
        FragmentTransaction itemsTransaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ItemFragment) {
                itemsTransaction.remove(fragment);
            }
        }
        for (IDisplayableNewsItem item : rssItems) {
            // Each fragment receives the item's fields as plain values, with the date as
            // milliseconds since the epoch.
            ItemFragment itemFragment = ItemFragment.newInstance(
                item.getTitle(),
                item.getGuid(),
                item.getSource(),
                item.getUrl(),
                item.getDate().getTime(),
                item.getNewsSource(),
                item.isPinned());

            itemsTransaction.add(R.id.content_main_items_container, itemFragment);
            mIsUIListEmpty = false;
        }
        // The commit is skipped once the activity is destroyed; commitAllowingStateLoss lets it go
        // through after state is saved, and the catch covers the platform exception described
        // above.
        if (!this.isDestroyed()) {
            try {
                itemsTransaction.commitAllowingStateLoss();
            } catch (IllegalStateException e) {
                // See "ANDROID_PLATFORM_ISSUE" above for more info on this.
                Log.w("MainActivity", "User probably rotated screen. Caught exception:" + e.getMessage());
            }
        }
    }

    /**
     * Clears the container's views directly. The ItemFragment objects themselves are removed by
     * the transaction in addItemsToUI, which checkIfAllDoneRefreshing calls right after this
     * method.
     */
    private void removeAllItemsFromUI() {
        LinearLayout llContainer = findViewById(R.id.content_main_items_container);
        llContainer.removeAllViews();
        mIsUIListEmpty = true;
    }

    private boolean isUIListEmpty() {
        return mIsUIListEmpty;
    }

    /**
     * Shows exactly one of the two containers, based on mIsUIListEmpty, and uses INVISIBLE so the
     * hidden one keeps its layout space. The NoInternetFragment is removed when items show and
     * added when none do; the null checks keep either step from repeating on later calls.
     */
    private void updateUIVisbility() {
        boolean showItems = !isUIListEmpty();
        boolean showNoItems = !showItems;

        LinearLayout itemsContainer = findViewById(R.id.content_main_items_container);
        itemsContainer.setVisibility(showItems ? View.VISIBLE : View.INVISIBLE);

        View noItemsContainer = findViewById(R.id.content_main_no_items_container);
        noItemsContainer.setVisibility(showNoItems ? View.VISIBLE : View.INVISIBLE);

        if (showItems && (mNoInternetFragment != null)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(mNoInternetFragment);
            if (!this.isDestroyed()) {
                try {
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // See "ANDROID_PLATFORM_ISSUE" above for more info on this.
                    Log.w("MainActivity", "User probably rotated screen or closed app. Caught exception:" + e.getMessage());
                }
            }
            // Nulled even if the commit was skipped or threw, so a later empty state creates a new
            // fragment instead of reusing this one.
            mNoInternetFragment = null;
        }

        if (showNoItems && (mNoInternetFragment == null)) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // The field is set before the commit, so if the commit is skipped the field still
            // holds this fragment, and no new one is tried until items show.
            mNoInternetFragment = NoInternetFragment.newInstance();
            transaction.add(R.id.content_main_no_items_container, mNoInternetFragment);
            if (!this.isDestroyed()) {
                try {
                    transaction.commitAllowingStateLoss();
                } catch (IllegalStateException e) {
                    // See "ANDROID_PLATFORM_ISSUE" above for more info on this.
                    Log.w("MainActivity", "User probably rotated screen or closed app. Caught exception:" + e.getMessage());
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    // NoInternetFragment.OnFragmentInteractionListener
    ////////////////////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onInternetConnected() {
        // Called by NoInternetFragment; starts a full permission-gated refresh, whose items
        // replace the empty state when they arrive.
        Snackbar.make(findViewById(R.id.content_main), "Internet connected!", Snackbar.LENGTH_LONG).show();
        refreshFeed();
    }

    @Override
    public boolean showSnackBar(String message) {
        // Shown on main_activity_container, not on content_main like the other snackbars here, and
        // it always reports true.
        Utilities.showSnackBar(findViewById(R.id.main_activity_container), message);
        return true;
    }
}
