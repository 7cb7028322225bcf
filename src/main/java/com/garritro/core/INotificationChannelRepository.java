package com.garritro.core;

public interface INotificationChannelRepository {
    /**
     * Null when no channel has that id.
     */
    AppNotificationChannel getChannel(String id);

    /**
     * False for null or for an id that is already registered.
     */
    boolean registerChannel(AppNotificationChannel channel);
}
