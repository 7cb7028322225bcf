/*
 * Checks that an ActivityLoaderBase pointed at a content URI fills its ListView from a content
 * provider. The nested StoriesProvider is registered under AUTHORITY and answers every query with
 * the same fixed two-row cursor. The test builds an activity holding a ListView and maps the title
 * and source columns onto the two text views of a built-in two-line row layout. It then
 * initializes the loader and waits until the adapter holds both rows before reading the views of
 * the second row. The provider has to be registered before initialize runs, because the loader's
 * URI is built from the same authority.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * An ActivityLoaderBase shows a content URI's rows in its ListView.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentListTest {
    /**
     * The loader's URI is built from this authority, and the provider is registered under it, so
     * the two always agree and queries reach StoriesProvider.
     */
    private static final String AUTHORITY = "com.garritro.core.test.stories";

    public static class StoriesProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The URI, projection, selection and sort order are all ignored, so the loader always
            // receives these two rows in this order.
            MatrixCursor cursor = new MatrixCursor(new String[]{"_id", "title", "source"});
            cursor.addRow(new Object[]{1, "Budget signed", "Reuters"});
            cursor.addRow(new Object[]{2, "Cabinet meets", "CNN"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Type lookup and the write operations do nothing, because the test only reads.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theRowsOfTheUriShowEachColumnInItsView() throws Exception {
        Robolectric.setupContentProvider(StoriesProvider.class, AUTHORITY);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ListView listView = new ListView(activity);
        activity.setContentView(listView);
        ColumnToLayoutFieldMap map = new ColumnToLayoutFieldMap();
        map.add("title", android.R.id.text1);
        map.add("source", android.R.id.text2);

        // The empty braces create an anonymous subclass with no overrides, so the base loader's
        // own behaviour is what gets tested.
        ActivityLoaderBase loader = new ActivityLoaderBase(activity, listView, Uri.parse("content://" + AUTHORITY + "/stories"),
                new String[]{"_id", "title", "source"}, null, null, 7) {
        };
        loader.initialize(android.R.layout.simple_list_item_2, map.getColumns(), map.getLayoutFields());

        // The adapter must already be attached to the list when initialize returns, before any
        // rows have arrived.
        assertSame(loader.GetAdapter(), listView.getAdapter());
        // Rows arrive asynchronously, so the main looper is drained every 10 ms until two rows
        // appear or ten seconds pass; a timeout then shows up as a failed count assertion.
        long deadline = System.currentTimeMillis() + 10000;
        while (listView.getAdapter().getCount() < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, listView.getAdapter().getCount());
        // Position 1 is the provider's second row, so text1 and text2 must hold that row's title
        // and source, which confirms each column reaches its mapped view.
        View second = listView.getAdapter().getView(1, null, listView);
        assertEquals("Cabinet meets", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("CNN", ((TextView) second.findViewById(android.R.id.text2)).getText().toString());
    }
}
