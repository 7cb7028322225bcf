/*
 * Lazily creates one shared in-memory registry of notification channels, reached through a static
 * accessor. Registration refuses null channels and ids already present, so each id is stored at
 * most once. Lookup scans the list in order and returns null when no id matches.
 */
package com.garritro.core;

import java.util.ArrayList;

public class NotificationChannelRepository {
    /**
     * Public and static, so callers can replace the instance directly; getInstance builds the
     * default registry only while this field is null.
     */
    public static INotificationChannelRepository mInstance;

    public static INotificationChannelRepository getInstance() {
        if(mInstance == null)
            mInstance = new INotificationChannelRepository() {
                private ArrayList<AppNotificationChannel> mChannels = new ArrayList<>();

                @Override
                public AppNotificationChannel getChannel(String id) {
                    for(AppNotificationChannel channel : mChannels) {
                        // compareTo returns 0 only for equal strings. A null id, whether the
                        // argument or a stored channel's, throws NullPointerException here.
                        if(channel.getId().compareTo(id) == 0)
                            return channel;
                    }

                    return null;
                }

                @Override
                public boolean registerChannel(AppNotificationChannel channel) {
                    if(channel == null)
                        return false;

                    // A duplicate id returns false and keeps the channel registered first.
                    AppNotificationChannel existing = getChannel(channel.getId());
                    if(existing != null) {
                        return false;
                    }

                    // ArrayList.add always returns true, so a new id reports success.
                    return mChannels.add(channel);
                }
            };

        return mInstance;
    }
}
