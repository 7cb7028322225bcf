package com.garritro.core;

import android.app.Activity;
import android.content.Context;

import androidx.fragment.app.Fragment;

/**
 * Keeps the activity the fragment was attached to, for work that runs after it is detached.
 */
public class FragmentBase extends Fragment {
    private Activity mCachedActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            mCachedActivity = (Activity) context;
        }
    }

    public Activity getCachedActivity() {
        return mCachedActivity;
    }
}
