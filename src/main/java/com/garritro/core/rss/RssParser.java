/*
 * Turns RSS XML text into a list of Item objects. The public parse wraps the text in a reader, the
 * Reader overload deserializes it into XmlRss with Simple XML's Persister, and the XmlRss overload
 * maps each channel item to an Item. Errors are logged through LogBase instead of being thrown, so
 * callers get null when deserialization or conversion fails.
 */
package com.garritro.core.rss;

import com.garritro.core.LogBase;
import com.garritro.core.rss.xml.XmlItem;
import com.garritro.core.rss.xml.XmlRss;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class RssParser extends LogBase
{
    public RssParser()
    {
        super(RssParser.class.getSimpleName());
    }

    /**
     * Any exception, including the one from a null rssText, is logged and gives null.
     */
    public ArrayList<Item> parse(String rssText)
    {
        logInfo("BEGIN parse");

        ArrayList<Item> retval = null;

        try
        {
            logInfo("Opening reader...");

            Reader reader = new StringReader(rssText);
            XmlRss xmlRss = parse(reader);
            retval = parse(xmlRss);

            logInfo("Done parsing.");

            reader.close();
        }
        catch (Exception ex)
        {
            logException("Error parsing rss", ex);
        }

        logInfo("END parse");

        return retval;
    }

    /**
     * Returns null when deserialization fails; the buffered reader is closed in finally, which
     * also closes the wrapped reader.
     */
    private XmlRss parse(Reader reader)
    {
        BufferedReader bufferedReader = null;
        XmlRss xmlRss = null;

        Serializer serializer = new Persister();

        try
        {
            bufferedReader = new BufferedReader(reader);
            xmlRss = serializer.read(XmlRss.class, bufferedReader);
        }
        catch(Exception ex)
        {
            logException("Error in deserialization of rss", ex);
        }
        finally
        {
            if (bufferedReader != null)
            {
                try
                {
                    bufferedReader.close();
                }
                catch (IOException e)
                {
                    logException("Error in closing the BufferedReader", e);
                }
            }
        }

        return xmlRss;
    }

    private ArrayList<Item> parse(XmlRss xmlRss)
    {
        ArrayList<Item> retval = null;

        // A null XmlRss passes through as null rather than becoming an empty list.
        if (xmlRss != null)
        {
            logInfo("rss is NOT null");

            logInfo("Converting items...");

            retval = convertXmlItemsToItems(xmlRss.channel.items);

            logInfo("loaded events: " + retval.size());
        }

        return retval;
    }

    private ArrayList<Item> convertXmlItemsToItems(ArrayList<XmlItem> xmlItems)
    {
        ArrayList<Item> retval = new ArrayList<Item>();

        // Each Item parses its own pubDate and falls back to the current time when it is missing
        // or unparseable.
        for (XmlItem xmlItem : xmlItems)
        {
            retval.add(new Item(xmlItem));
        }

        return retval;
    }
}
