/*
 * Hands the loader's adapter to a list view once the inherited initialization has run, so the list
 * shows whatever the base loader supplies.
 */
package com.garritro.core;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

public abstract class ActivityLoaderBase extends LoaderBase
{
    private ListView _listView;

    public ActivityLoaderBase(Activity activity, ListView listView, Uri contentUri, String[] projection, String selection, String sortOrder, int loaderId)
    {
        super(activity, contentUri, projection, selection, sortOrder, loaderId);

        _listView = listView;
    }

    @Override
    public void initialize(int initializeResultCode, String[] databaseColumns, int[] layoutFields) {
        super.initialize(initializeResultCode, databaseColumns, layoutFields);

        // This must run after super.initialize, since the adapter is only attached once the base
        // class has set it up from the column and layout-field arrays.
        _listView.setAdapter(this.GetAdapter());
    }
}
