package com.garritro.core.rss;

import com.garritro.core.DateUtilities;
import com.garritro.core.rss.xml.XmlItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The publication date is parsed once in the constructor. getPubDate formats relative text from
 * that stored Date each time it is called.
 */
public class Item
{
    private String _title;
    public String getTitle() { return _title; }

    private String _link;
    public String getLink() { return _link; }

    private String _guid;
    public String getGuid() { return _guid; }

    public String getPubDate()
    {
        return DateUtilities.buildRelativeTimeTextFromDateTime(_date);
    }

    private Date _date;
    public Date getDate() { return _date; }

    private String _description;
    public String getDescription() { return _description; }

    public Item(XmlItem xmlItem)
    {
        _title = xmlItem.title;
        _link = xmlItem.link;
        _guid = xmlItem.guid;
        _description = xmlItem.description;
        _date = parsePubDate(xmlItem.pubDate);
    }

    public Item(String title, String link, String guid, String pubDate, String description)
    {
        _title = title;
        _link = link;
        _guid = guid;
        _description = description;
        _date = parsePubDate(pubDate);
    }

    /**
     * The result is never null. Parse failures are printed to standard error and replaced by the
     * current time, as is a missing pubDate.
     */
    private Date parsePubDate(String rssPubDate)
    {
        if (rssPubDate == null)
        {
            return DateUtilities.getRightNow();
        }

        SimpleDateFormat sdf;

        // Pattern for RSS pubDate text: English day name, day, English month name, year, 24-hour
        // time and zone.
        sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.ENGLISH);

        try
        {
            return sdf.parse(rssPubDate);
        }
        catch (ParseException e)
        {
            e.printStackTrace();
        }

        // Unparseable dates fall back to the current time
        return DateUtilities.getRightNow();
    }
}
