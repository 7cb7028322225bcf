package com.garritro.core;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

/**
 * Loads the rows of a content URI through the activity's loader manager into a cursor adapter.
 * The cursor must have an _id column.
 */
public abstract class LoaderBase implements LoaderManager.LoaderCallbacks<Cursor> {
    private final Activity mActivity;
    private final Uri mContentUri;
    private final String[] mProjection;
    private final String mSelection;
    private final String mSortOrder;
    private final int mLoaderId;
    private SimpleCursorAdapter mAdapter;

    public LoaderBase(Activity activity, Uri contentUri, String[] projection, String selection, String sortOrder, int loaderId) {
        mActivity = activity;
        mContentUri = contentUri;
        mProjection = projection;
        mSelection = selection;
        mSortOrder = sortOrder;
        mLoaderId = loaderId;
    }

    /**
     * Each row is made from the layout rowLayoutId, and each column goes into the view of the same
     * index in layoutFields. The rows arrive once the loader has finished.
     */
    public void initialize(int rowLayoutId, String[] databaseColumns, int[] layoutFields) {
        mAdapter = new SimpleCursorAdapter(mActivity, rowLayoutId, null, databaseColumns, layoutFields, 0);
        mActivity.getLoaderManager().initLoader(mLoaderId, null, this);
    }

    public SimpleCursorAdapter GetAdapter() {
        return mAdapter;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return new CursorLoader(mActivity, mContentUri, mProjection, mSelection, null, mSortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        mAdapter.swapCursor(null);
    }
}
