package com.garritro.watchcore;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import feed.FeedServer;

/**
 * Test helper: the feed stand-in on this machine, the host's install-time grants, and what the
 * main screen shows.
 */
public final class MainScreen {
    /**
     * Starts the stand-in feed server and points both of the app's feed URLs at it.
     */
    public static FeedServer startFeeds() throws IOException {
        FeedServer feeds = new FeedServer(new File("stubs/feed"));
        UrlRepository.SearchUrl = feeds.onThisMachine(UrlRepository.SearchUrl);
        UrlRepository.NewsItemsUrl = feeds.onThisMachine(UrlRepository.NewsItemsUrl);
        return feeds;
    }

    /**
     * Runs each test with the feed stand-in started and the normal permissions granted.
     */
    public static class Feeds extends ExternalResource {
        private FeedServer mFeeds;

        @Override
        protected void before() throws IOException {
            mFeeds = startFeeds();
            grantNormalPermissions();
        }

        @Override
        protected void after() {
            mFeeds.stop();
        }

        public String onThisMachine(String url) {
            return mFeeds.onThisMachine(url);
        }
    }

    /**
     * The normal permissions of the manifest, which a device grants at install.
     */
    public static void grantNormalPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE);
    }

    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForRefresh(activity);
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper until the refresh spinner is off, so both responses were handled.
     */
    public static void waitForRefresh(MainActivity activity) {
        SwipeRefreshLayout swipeRefreshLayout = activity.findViewById(R.id.content_main_swipe_refresh);
        long deadline = System.currentTimeMillis() + 10000;
        do {
            idle();
            if (!swipeRefreshLayout.isRefreshing()) {
                idle();
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException ex) {
                throw new AssertionError(ex);
            }
        } while (System.currentTimeMillis() < deadline);
        throw new AssertionError("The refresh did not finish");
    }

    public static List<View> rows(Activity activity, int containerId) {
        ViewGroup container = activity.findViewById(containerId);
        List<View> rows = new ArrayList<>();
        for (int index = 0; index < container.getChildCount(); index++) {
            rows.add(container.getChildAt(index));
        }
        return rows;
    }

    public static List<View> rows(MainActivity activity) {
        return rows(activity, R.id.content_main_items_container);
    }

    public static String text(View row, int textViewId) {
        return ((TextView) row.findViewById(textViewId)).getText().toString();
    }

    /**
     * Lets the given time pass on the main looper.
     */
    public static void idleFor(long milliseconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(milliseconds));
    }

    /**
     * The texts of the snackbars in the activity's views. A snackbar takes about 300 ms to give way
     * to the next.
     */
    public static List<String> snackbars(Activity activity) {
        List<String> texts = new ArrayList<>();
        collectSnackbars(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    /**
     * Records the text of each snackbar the main screen shows from now on, even of one that gives
     * way to the next at once.
     */
    public static List<String> recordSnackbars(MainActivity activity) {
        List<String> texts = new ArrayList<>();
        ViewGroup container = activity.findViewById(R.id.main_activity_container);
        container.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                collectSnackbars(child, texts);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
            }
        });
        return texts;
    }

    private static void collectSnackbars(View view, List<String> texts) {
        if (view.getId() == com.google.android.material.R.id.snackbar_text) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                collectSnackbars(((ViewGroup) view).getChildAt(index), texts);
            }
        }
    }
}
