/*
 * Turns the JSON item list into NewsItem objects in one pass with Android's JsonReader. parse
 * wraps parseItems so that a token-type mismatch surfaces as an IOException, which the caller
 * handles like a null result. parseItems walks the top-level object, reads and discards the
 * version number, reads each element of the newsItems array with readItem, and skips any other
 * key. readItem starts from empty-string defaults, replaces them with any recognized fields
 * present, and builds the item.
 */
package com.garritro.watchcore;

import android.util.JsonReader;

import com.garritro.core.DateUtilities;
import com.garritro.core.Utilities;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class NewsItemsJsonParser {
    ///////////////////////////////////////////////////////////////
    // Fields
    ///////////////////////////////////////////////////////////////

    public static final String VERSION = "version";
    /**
     * Key names expected in the JSON; String.equals matches them exactly, including case.
     */
    public static final String NEWS_ITEMS = "newsItems";
    public static final String NEWS_ITEM_GUID = "guid";
    public static final String NEWS_ITEM_TITLE = "title";
    public static final String NEWS_ITEM_DESCRIPTION = "description";
    public static final String NEWS_ITEM_SOURCE = "source";
    public static final String NEWS_ITEM_URL = "url";
    public static final String NEWS_ITEM_IMAGE_URL = "imageUrl";
    public static final String NEWS_ITEM_PUB_DATE = "pubDate";
    public static final String NEWS_ITEM_PIN = "pin";

    ///////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////
    public static List<NewsItem> parse(String rawJson) throws IOException {
        try {
            return parseItems(rawJson);
        } catch (IllegalStateException ex) {
            // JsonReader reports a token of another type than the one asked for this way.
            throw new IOException(ex);
        }
    }

    private static List<NewsItem> parseItems(String rawJson) throws IOException {
        List<NewsItem> allItems = new ArrayList<>();
        JsonReader reader = new JsonReader(new StringReader(rawJson));

        reader.beginObject();
        // Keys may come in any order; if there is no newsItems key, the result is an empty list.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(VERSION)) {
                // The version value is read only to move past it; a value that can't be read as a
                // long throws.
                reader.nextLong();
            } else if (name.equals(NEWS_ITEMS)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    NewsItem item = readItem(reader);
                    allItems.add(item);
                }

                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        reader.close();

        return allItems;
    }

    public static NewsItem readItem(JsonReader reader) throws IOException {
        // Empty strings are the defaults for missing keys. A JSON boolean or null under any
        // recognized key makes nextString throw, so pin must arrive as a string such as "true";
        // numbers come back as their text.
        String guid = "";
        String title = "";
        String description = "";
        String source = "";
        String url = "";
        String imageUrl = "";
        String pubDate = "";
        String pin = "";

        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(NEWS_ITEM_GUID)) {
                guid = reader.nextString();
            } else if (name.equals(NEWS_ITEM_TITLE)) {
                title = reader.nextString();
            } else if (name.equals(NEWS_ITEM_DESCRIPTION)) {
                description = reader.nextString();
            } else if (name.equals(NEWS_ITEM_SOURCE)) {
                source = reader.nextString();
            } else if (name.equals(NEWS_ITEM_URL)) {
                url = reader.nextString();
            } else if (name.equals(NEWS_ITEM_IMAGE_URL)) {
                imageUrl = reader.nextString();
            } else if (name.equals(NEWS_ITEM_PUB_DATE)) {
                pubDate = reader.nextString();
            } else if (name.equals(NEWS_ITEM_PIN)) {
                pin = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();

        // The NewsSource is looked up from the image URL's domain, not from the article URL; when
        // imageUrl is absent, an empty string is passed to getDomainName.
        NewsSource newsSource = NewsSourceRepository.getNewsSourceFromDomain(
                Utilities.getDomainName(imageUrl));
        return new NewsItem(
                guid,
                title,
                description,
                source,
                url,
                newsSource,
                // A missing date falls back to now, as an unreadable one does, so sorting has one.
                DateUtilities.convertPubDateToDateTime(pubDate, DateUtilities.getRightNow()),
                Boolean.parseBoolean(pin)
        );
    }
}
