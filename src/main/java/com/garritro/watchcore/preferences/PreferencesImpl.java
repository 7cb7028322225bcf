/*
 * Persists per-user app state in the SharedPreferences passed to the constructor. Read GUIDs and
 * favorites are cached in memory, loaded on the first call that needs them, and rewritten in full
 * after each change; the caches are never reloaded afterwards. Read GUIDs are stored as one
 * |-joined string, and favorites as an ObjectSerializer string of an ArrayList. Every write uses
 * commit, which saves synchronously, and its result is ignored.
 */
package com.garritro.watchcore.preferences;

import android.content.SharedPreferences;

import com.garritro.core.ObjectSerializer;
import com.garritro.watchcore.NewsItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class PreferencesImpl implements IPreferences {
    private SharedPreferences GetPrefs() {
        return __prefs;
    }
    private SharedPreferences __prefs = null;

    public PreferencesImpl(SharedPreferences prefs) {
        __prefs = prefs;
    }

    /**
     * These strings are the storage keys; renaming one makes values saved under the old key
     * unreachable.
     */
    private final String HAVE_OPENED_APP_BEFORE = "haveOpenedAppBefore";
    private final String KEY_READ_GUIDS = "READ_GUIDS";
    public final String LAST_ASKED_PLAY_STORE_REVIEW_DATE = "lastAskedPlayStoreReviewDate";
    public final String USER_HAS_CLICKED_LEAVE_PLAY_STORE_REVIEW_BUTTON = "userClickedLeavePlayStoreReviewButton";
    public final String USER_HAS_CLICKED_DONT_ASK_AGAIN_BUTTON = "userClickedDontAskAgainButton";
    public final String NUM_TIMES_ASKED_FOR_PLAY_STORE_REVIEW = "numTimesAskedForPlayStoreReview";
    public final String FAVORITES = "favorites";
    public final String SHOWN_FAVORITES_NEW_FEATURE_POPUP = "shownFavoritesNewFeaturePopup";

    /**
     * Rebuilds the cache from the stored string, e.g. "a|b|c" becomes [a, b, c]; the escape is
     * needed because a bare | in a regex matches the empty string and would split between every
     * character.
     */
    private void loadReadGuidsFromStorage() {
        _readGuids = new LinkedList<>();
        String guidsString = GetPrefs().getString(KEY_READ_GUIDS, "");
        // An empty stored string means no GUIDs; splitting it would give one empty entry instead.
        if (!guidsString.isEmpty()) {
            String[] guids = guidsString.split("\\|");
            _readGuids.addAll(Arrays.asList(guids));
        }
    }

    /**
     * Does nothing before the cache is loaded. A | goes only between entries, so [a, b] is stored
     * as "a|b"; a GUID must therefore not contain |, or it comes back as separate entries on the
     * next load.
     */
    private void saveGuidsToStorage() {
        if (_readGuids != null) {
            String output = "";
            for(String guid : _readGuids) {
                if (!output.isEmpty()) {
                    output += "|";
                }
                output += guid;
            }

            GetPrefs().edit().putString(KEY_READ_GUIDS, output).commit();
        }
    }

    /**
     * Oldest first, since markRead appends at the end and trimming removes from the front; null
     * means not yet loaded.
     */
    private LinkedList<String> _readGuids = null;

    public void markRead(String guid) {
        if (_readGuids == null) {
            loadReadGuidsFromStorage();
        }

        // Appends even if the GUID is already present, so an item read twice is stored twice.
        _readGuids.add(guid);
        // Trim the oldest entries once the list grows too long
        if (_readGuids.size() > 60) {
            // On the 61st entry, removeFirst leaves 60, then subList(10, 60) keeps the newest 50,
            // so the 11 oldest go. The subList is only a view of the old list, so it is copied
            // into a new LinkedList.
            _readGuids.removeFirst();
            List<String> resizedList = _readGuids.subList(10, _readGuids.size());
            _readGuids = new LinkedList<>(resizedList);
        }

        saveGuidsToStorage();
    }

    public void markUnread(String guid) {
        if (_readGuids == null) {
            loadReadGuidsFromStorage();
        }

        // Every copy is removed, since an item opened twice was stored twice. An unknown GUID
        // leaves the list unchanged, but it is still saved.
        _readGuids.removeAll(Collections.singleton(guid));

        saveGuidsToStorage();
    }

    public boolean isRead(String guid) {
        if (_readGuids == null) {
            loadReadGuidsFromStorage();
        }

        return _readGuids.contains(guid);
    }

    /**
     * Indexes the stored list by GUID; if two stored items share a GUID, the later one wins.
     */
    private void loadFavoritesFromStorage() {
        _favoritedNewsItems = new HashMap<>();

        for(NewsItem item : getFavorites()) {
            _favoritedNewsItems.put(item.getGuid(), item);
        }
    }

    /**
     * Rebuilds the list from the map, so the stored order follows HashMap iteration rather than
     * the order favorites were added.
     */
    private void saveFavoritesToStorage() {
        if (_favoritedNewsItems != null) {
            ArrayList<NewsItem> favoritesList = new ArrayList<>();
            for (String guid : _favoritedNewsItems.keySet()) {
                favoritesList.add(_favoritedNewsItems.get(guid));
            }

            setFavorites(favoritesList);
        }
    }

    private HashMap<String, NewsItem> _favoritedNewsItems = null;

    @Override
    public void addFavorite(NewsItem newsItem) {
        if (_favoritedNewsItems == null) {
            loadFavoritesFromStorage();
        }

        // An existing GUID is left as it is: the new item does not replace the old one and nothing
        // is written.
        if (!_favoritedNewsItems.containsKey(newsItem.getGuid())) {
            _favoritedNewsItems.put(newsItem.getGuid(), newsItem);

            saveFavoritesToStorage();
        }
    }

    @Override
    public void removeFavorite(String newsItemGuid) {
        if (_favoritedNewsItems == null) {
            loadFavoritesFromStorage();
        }

        // Only a change is saved; an unknown GUID writes nothing.
        if (_favoritedNewsItems.containsKey(newsItemGuid)) {
            _favoritedNewsItems.remove(newsItemGuid);

            saveFavoritesToStorage();
        }
    }

    public boolean isFavorited(String newsItemGuid) {
        if (_favoritedNewsItems == null) {
            loadFavoritesFromStorage();
        }

        return _favoritedNewsItems.containsKey(newsItemGuid);
    }

    public void setLastAskedForPlayStoreReview(Date value) {
        // Stored as epoch milliseconds; a null Date throws NullPointerException.
        GetPrefs().edit().putLong(LAST_ASKED_PLAY_STORE_REVIEW_DATE, value.getTime()).commit();
    }

    /**
     * Zero is the missing-value default, so an unset key returns false and leaves out_value
     * unchanged; a Date at exactly the epoch would also read as unset.
     */
    public boolean getLastAskedForPlayStoreReview(Date out_value) {
        long millis = GetPrefs().getLong(LAST_ASKED_PLAY_STORE_REVIEW_DATE, 0);
        if (millis == 0) {
            return false;
        }

        out_value.setTime(millis);
        return true;
    }

    public void setUserClickedOnLeaveReviewButton(boolean value) {
        GetPrefs().edit().putBoolean(USER_HAS_CLICKED_LEAVE_PLAY_STORE_REVIEW_BUTTON, value).commit();
    }

    public boolean getUserClickedOnLeaveReviewButton() {
        return GetPrefs().getBoolean(USER_HAS_CLICKED_LEAVE_PLAY_STORE_REVIEW_BUTTON, false);
    }

    public void setUserClickedOnDontAskAgainButton(boolean value) {
        GetPrefs().edit().putBoolean(USER_HAS_CLICKED_DONT_ASK_AGAIN_BUTTON, value).commit();
    }

    public boolean getUserClickedOnDontAskAgainButton() {
        return GetPrefs().getBoolean(USER_HAS_CLICKED_DONT_ASK_AGAIN_BUTTON, false);
    }

    public void setFavorites(ArrayList<NewsItem> value) {
        SharedPreferences.Editor prefsEditor = GetPrefs().edit();
        try {
            prefsEditor.putString(FAVORITES, ObjectSerializer.serialize(value));
        } catch (IOException e) {
            e.printStackTrace();
        }

        prefsEditor.commit();
    }

    @SuppressWarnings("unchecked")
    public ArrayList<NewsItem> getFavorites() {
        ArrayList<NewsItem> newsItemsList = null;

        try {
            // The default is a serialized empty list, so an absent key yields an empty list rather
            // than null; an IOException from either call yields an empty list too.
            newsItemsList = (ArrayList<NewsItem>) ObjectSerializer.deserialize(GetPrefs().getString(FAVORITES, ObjectSerializer.serialize(new ArrayList<NewsItem>())));
        } catch (IOException e) {
            e.printStackTrace();
            newsItemsList = new ArrayList<>();
        }

        return newsItemsList;
    }

    public void setShownFavoritesNewFeaturePopup(boolean value) {
        GetPrefs().edit().putBoolean(SHOWN_FAVORITES_NEW_FEATURE_POPUP, value).commit();
    }

    public boolean getShownFavoritesNewFeaturePopup() {
        return GetPrefs().getBoolean(SHOWN_FAVORITES_NEW_FEATURE_POPUP, false);
    }

    @Override
    public void incrementNumTimesAskedForPlayStoreReview() {
        // Reads the current count, 0 when unset, and stores one more, so the first call stores 1.
        GetPrefs().edit().putInt(NUM_TIMES_ASKED_FOR_PLAY_STORE_REVIEW, getNumTimesAskedForPlayStoreReview() + 1).commit();
    }

    public int getNumTimesAskedForPlayStoreReview() {
        return GetPrefs().getInt(NUM_TIMES_ASKED_FOR_PLAY_STORE_REVIEW, 0);
    }

    public void setHaveOpenedAppBefore() {
        GetPrefs().edit().putBoolean(HAVE_OPENED_APP_BEFORE, true).commit();
    }

    public boolean getHaveOpenedAppBefore() {
        return GetPrefs().getBoolean(HAVE_OPENED_APP_BEFORE, false);
    }
}
