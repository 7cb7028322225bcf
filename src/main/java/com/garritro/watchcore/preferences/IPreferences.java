/*
 * Contract for per-user app state: read and unread marks and favorites keyed by news item GUID,
 * plus the date, counter and button flags used when asking for a Play Store review, and
 * first-launch and feature-popup flags.
 */
package com.garritro.watchcore.preferences;

import com.garritro.watchcore.NewsItem;

import java.util.ArrayList;
import java.util.Date;

public interface IPreferences {
    void markRead(String guid);
    void markUnread(String guid);
    boolean isRead(String guid);
    void addFavorite(NewsItem newsItem);
    void removeFavorite(String guid);
    boolean isFavorited(String guid);
    void setLastAskedForPlayStoreReview(Date value);
    /**
     * The Date argument is an out parameter filled in by the implementation; the boolean says
     * whether a date was stored.
     */
    boolean getLastAskedForPlayStoreReview(Date value);
    void setUserClickedOnLeaveReviewButton(boolean value);
    boolean getUserClickedOnLeaveReviewButton();
    void setUserClickedOnDontAskAgainButton(boolean value);
    boolean getUserClickedOnDontAskAgainButton();
    void setFavorites(ArrayList<NewsItem> value);
    ArrayList<NewsItem> getFavorites();
    void setShownFavoritesNewFeaturePopup(boolean value);
    boolean getShownFavoritesNewFeaturePopup();
    void incrementNumTimesAskedForPlayStoreReview();
    int getNumTimesAskedForPlayStoreReview();
    void setHaveOpenedAppBefore();
    boolean getHaveOpenedAppBefore();
}
