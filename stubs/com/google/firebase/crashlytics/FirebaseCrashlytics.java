// Stand-in for Firebase Crashlytics, a crash-report service that no registry here serves. It sends
// nothing anywhere: collection is only a flag, and logged lines go to the device log.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private boolean mCollectionEnabled;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public void log(String message) {
        Log.i(TAG, (mCollectionEnabled ? "" : "(collection off) ") + message);
    }
}
