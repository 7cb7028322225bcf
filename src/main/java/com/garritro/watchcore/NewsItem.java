/*
 * Holds one news entry, from either the RSS feed or the JSON list, as values set by the
 * constructor and read through the IDisplayableNewsItem and IHasDate getters. getPubDate turns the
 * stored date into relative text through convertDate, which shows DateUtilities' "in the future"
 * result as "just now" and passes other texts through.
 */
package com.garritro.watchcore;

import com.garritro.core.DateUtilities;
import com.garritro.core.IHasDate;

import java.io.Serializable;
import java.util.Date;

public class NewsItem implements IHasDate, IDisplayableNewsItem, Serializable {
    private String _guid;
    private String _title;
    private String _description;
    private String _source;
    private String _url;
    private NewsSource _newsSource;
    private Date _date;
    /**
     * When the feed is sorted, pinned items are placed before unpinned ones; isPinned and getPin
     * both return this value.
     */
    private boolean _pin;

    @Override
    public String getGuid() {
        return _guid;
    }

    @Override
    public String getTitle() { return _title; }

    @Override
    public String getSource() { return _source; }

    @Override
    public String getDescription() { return _description; }

    @Override
    public String getUrl() {
        return _url;
    }

    @Override
    public NewsSource getNewsSource() {
        return _newsSource;
    }

    /**
     * Computed on each call, so the text is relative to the moment it is read, not to when the
     * item was built.
     */
    @Override
    public String getPubDate() {
        return convertDate(_date);
    }

    @Override
    public boolean isPinned() { return _pin; }

    public boolean getPin() {
        return _pin;
    }

    ///////////////////////////////////////////////////////////////
    // Methods
    ///////////////////////////////////////////////////////////////
    public NewsItem(String guid, String title, String description, String source, String url, NewsSource newsSource, Date pubDate, boolean pin) {
        _guid = guid;
        _title = title;
        _description = description;
        _source = source;
        _url = url;
        _newsSource = newsSource;
        _date = pubDate;
        _pin = pin;
    }

    @Override
    public Date getDate() {
        return _date;
    }

    public static String convertDate(Date date) {
        String relativeTime = DateUtilities.buildRelativeTimeTextFromDateTime(date);
        if (relativeTime.compareTo("in the future") == 0) {
            relativeTime = "just now";
        }
        return relativeTime;
    }

}
