/*
 * main runs the one test through JUnitCore, so the Robolectric runner sets up the Android
 * environment. It prints any failure traces and exits with 0 on success or 1 on failure.
 * showMainScreen starts the feed server, grants the normal permissions and starts MainActivity. It
 * then prints the action bar title and one numbered line per row, with a pinned marker, title,
 * source and date, and then whether the news list and the empty-state area are visible. The feed
 * server is stopped in finally, even when a step throws.
 */
package com.garritro.trumpwatch;

import android.view.View;

import com.garritro.watchcore.MainActivity;
import com.garritro.watchcore.MainScreen;
import com.garritro.watchcore.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import feed.FeedServer;

/**
 * The start (see README.md): the app as the manifest declares it, under Robolectric, reading the
 * stand-in feed server on this machine. It prints what the main screen shows. Not a test: the
 * test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    public static void main(String[] args) {
        // Calling showMainScreen directly would skip RobolectricTestRunner, so it would run with
        // no Android environment.
        Result result = new JUnitCore().run(AppStart.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void showMainScreen() throws Exception {
        FeedServer feeds = MainScreen.startFeeds();
        try {
            MainScreen.grantNormalPermissions();
            MainActivity activity = MainScreen.start();

            System.out.println();
            // Non-breaking spaces in the title are removed before printing.
            System.out.println(activity.getSupportActionBar().getTitle().toString().replace("\u00a0", ""));
            int number = 0;
            for (View row : MainScreen.rows(activity)) {
                boolean pinned = row.findViewById(R.id.item_fragment_pin_overlay).getVisibility() == View.VISIBLE;
                // %2d pads the row number to two columns, so numbers up to 99 line up.
                System.out.println(String.format("%2d. %s%s | %s | %s", ++number, pinned ? "[pinned] " : "",
                        MainScreen.text(row, R.id.item_fragment_title),
                        MainScreen.text(row, R.id.item_fragment_source),
                        MainScreen.text(row, R.id.item_fragment_date)));
            }
            System.out.println("News list: " + visibility(activity.findViewById(R.id.content_main_items_container))
                    + "; empty state: " + visibility(activity.findViewById(R.id.content_main_no_items_container)));
            System.out.println();
        } finally {
            feeds.stop();
        }
    }

    private static String visibility(View view) {
        return view.getVisibility() == View.VISIBLE ? "visible" : "hidden";
    }
}
