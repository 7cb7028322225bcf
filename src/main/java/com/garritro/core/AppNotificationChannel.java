package com.garritro.core;

/**
 * A notification channel known to the app, identified by its id.
 */
public class AppNotificationChannel {
    private final String mId;

    public AppNotificationChannel(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }
}
