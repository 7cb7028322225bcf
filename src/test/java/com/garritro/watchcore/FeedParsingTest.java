/*
 * Checks the parsing side of the app with no network. Raw RSS text goes through RssParser into
 * Items, and Google News style HTML descriptions and redirect links are picked apart. The JSON
 * feed becomes NewsItems, and domains map to outlets and their logo drawables. Each test builds
 * its input inline and asserts on the parsed result, so a test can be read as the contract of the
 * parser it calls.
 */
package com.garritro.watchcore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.garritro.core.DateUtilities;
import com.garritro.core.Utilities;
import com.garritro.core.rss.Item;
import com.garritro.core.rss.RssParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/**
 * The RSS and JSON feeds and the outlets behind their links.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedParsingTest {
    /**
     * A description in the shape these feeds use: a link, the outlet name inside a grey font tag,
     * and a logo image in a table cell. The description tests cut the source and the image out of
     * it.
     */
    private static final String DESCRIPTION = "<a href=\"https://www.nytimes.com/a.html\">Burrito truck</a>&nbsp;&nbsp;"
            + "<font color=\"#6f6f6f\">The New York Times</font><br><table><tr><td>"
            + "<img src=\"http://lh6.ggpht.com/logo=s200\" alt=\"\" border=\"1\"></td></tr></table>";

    /**
     * Wraps item markup in a minimal RSS 2.0 channel, so each test supplies only the items it
     * needs.
     */
    private static String rss(String items) {
        return "<?xml version=\"1.0\"?><rss version=\"2.0\"><channel><title>Search</title><link>https://news.example/</link>"
                + items + "</channel></rss>";
    }

    @Test
    public void rssItemsComeInFeedOrder() {
        // The first item has every field. The second has no guid and no description, showing they
        // are optional while title, link and date suffice.
        List<Item> items = new RssParser().parse(rss(
                "<item><title>First - Reuters</title><link>https://www.reuters.com/1</link><guid>g1</guid>"
                        + "<pubDate>Tue, 15 Dec 2026 10:30:00 GMT</pubDate><description>d1</description></item>"
                        + "<item><title>Second</title><link>https://www.cnn.com/2</link><pubDate>Tue, 15 Dec 2026 11:00:00 GMT</pubDate></item>"));

        assertEquals(2, items.size());
        assertEquals("First - Reuters", items.get(0).getTitle());
        assertEquals("https://www.reuters.com/1", items.get(0).getLink());
        assertEquals("g1", items.get(0).getGuid());
        assertEquals("d1", items.get(0).getDescription());
        // The item was given a GMT pubDate, and the expected value comes from the same instant
        // written as +0000. Both zone forms must therefore parse to the same Date.
        assertEquals(DateUtilities.convertPubDateToDateTime("Tue, 15 Dec 2026 10:30:00 +0000"), items.get(0).getDate());
        assertEquals("Second", items.get(1).getTitle());
    }

    @Test
    public void aBrokenFeedGivesNull() {
        // Three ways to get null instead of an empty list: a body that is not XML, an item without
        // a link, and a channel with no items.
        assertNull(new RssParser().parse("{\"version\": 1}"));
        assertNull(new RssParser().parse(rss("<item><title>No link</title></item>")));
        assertNull(new RssParser().parse(rss("")));
    }

    @Test
    public void anItemWithAnUnreadableDateIsDatedNow() {
        // Taken before the Items are built, so a fallback date of "now" must be at or after it.
        long before = DateUtilities.getRightNow().getTime();
        // An unparsable pubDate does not throw. The item is dated with the current time and its
        // relative text reads "just now".
        Item item = new Item("t", "https://x.example/", "g", "yesterday-ish", null);
        assertTrue(item.getDate().getTime() >= before);
        assertEquals("just now", item.getPubDate());
        // A null pubDate gets the same current-time fallback.
        assertTrue(new Item("t", "https://x.example/", "g", null, null).getDate().getTime() >= before);
    }

    @Test
    @Config(qualifiers = "de")
    public void englishPubDatesReadTheSameInAnyLanguage() {
        // The epoch value this test expects for the pubDate below. Under the German-language
        // qualifier it must still match, so English day and month names parse whatever the device
        // locale.
        Date date = new Date(1797330600000L);
        assertEquals(date, new Item("t", "https://x.example/", "g", "Tue, 15 Dec 2026 10:30:00 GMT", null).getDate());
        assertEquals(date, DateUtilities.convertPubDateToDateTime("Tue, 15 Dec 2026 10:30:00 +0000"));
    }

    @Test
    public void googleNewsDescriptionsGiveSourceImageAndEmbeddedUrl() {
        // The source is the text inside the font tag, and the image is the img src attribute.
        assertEquals("The New York Times", GoogleNewsRssUtilities.getSourceFromItemDescription(DESCRIPTION));
        assertEquals("http://lh6.ggpht.com/logo=s200", GoogleNewsRssUtilities.getImageFromItemDescription(DESCRIPTION));
        // A description without those tags, or a null one, gives null rather than an exception.
        assertNull(GoogleNewsRssUtilities.getSourceFromItemDescription("plain text"));
        assertNull(GoogleNewsRssUtilities.getImageFromItemDescription(null));
        // A font tag that is opened but never closed is not caught. The substring call fails with
        // StringIndexOutOfBoundsException, which callers would see.
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> GoogleNewsRssUtilities.getSourceFromItemDescription("<font color=\"#6f6f6f\">Unclosed"));

        // The embedded target is the value of the url query parameter of the redirect link. A
        // direct link with no such parameter gives null.
        assertEquals("https://www.politico.com/x", GoogleNewsRssUtilities.getEmbeddedUrl("http://news.google.com/news/url?sa=t&fd=R&url=https://www.politico.com/x"));
        assertNull(GoogleNewsRssUtilities.getEmbeddedUrl("https://www.politico.com/x"));
    }

    @Test
    public void jsonItemsAreReadWithTheirOutletFromTheImageUrl() throws IOException {
        // Unknown fields, nested objects and an extra array are skipped, not rejected. The first
        // item's url is a video link while its imageUrl is on the outlet's own domain.
        List<NewsItem> items = NewsItemsJsonParser.parse("{\"version\": 2, \"extra\": [1, 2], \"newsItems\": ["
                + "{\"guid\": \"a\", \"title\": \"Pinned\", \"source\": \"NPR\", \"url\": \"https://www.youtube.com/watch?v=1\","
                + " \"imageUrl\": \"https://www.npr.org/i.jpg\", \"pubDate\": \"Tue, 15 Dec 2026 10:30:00 +0000\", \"pin\": \"TRUE\", \"unknown\": {}},"
                + "{\"guid\": \"b\", \"pubDate\": \"Tue, 15 Dec 2026 10:30:00 +0000\", \"pin\": \"yes\"}]}");

        assertEquals(2, items.size());
        NewsItem pinned = items.get(0);
        assertTrue(pinned.isPinned());
        // The outlet is taken from the imageUrl domain, not from the url, which points at a
        // different host.
        assertEquals(NewsSource.NPR, pinned.getNewsSource());
        assertEquals(DateUtilities.convertPubDateToDateTime("Tue, 15 Dec 2026 10:30:00 +0000"), pinned.getDate());
        // Pin matches "TRUE" but not "yes", so only a true value, apparently case-insensitive,
        // pins an item.
        assertFalse(items.get(1).isPinned());
        // A missing title becomes an empty string and a missing imageUrl gives the DEFAULT outlet.
        assertEquals("", items.get(1).getTitle());
        assertEquals(NewsSource.DEFAULT, items.get(1).getNewsSource());

        // A document without newsItems gives an empty list, not null. An item without a pubDate
        // still gets a non-null date.
        assertEquals(0, NewsItemsJsonParser.parse("{\"version\": 1}").size());
        assertNotNull(NewsItemsJsonParser.parse("{\"newsItems\": [{\"guid\": \"c\"}]}").get(0).getDate());
        // A top-level array is not a feed object and fails with IOException.
        assertThrows(IOException.class, () -> NewsItemsJsonParser.parse("[1, 2]"));
    }

    @Test
    public void outletsAndLogosComeFromTheDomain() {
        assertEquals("nytimes.com", Utilities.getDomainName("https://www.nytimes.com/2026/a.html"));
        // More than one domain can map to the same outlet. An unknown domain and null both fall
        // back to DEFAULT.
        assertEquals(NewsSource.NEW_YORK_TIMES, NewsSourceRepository.getNewsSourceFromDomain("newyorktimes.com"));
        assertEquals(NewsSource.DEFAULT, NewsSourceRepository.getNewsSourceFromDomain("localledger.example"));
        assertEquals(NewsSource.DEFAULT, NewsSourceRepository.getNewsSourceFromDomain(null));
        assertEquals(R.drawable.new_york_times, NewsSourceRepository.getBitmapIdFromNewsSource(NewsSource.NEW_YORK_TIMES));
        assertEquals(R.drawable.default_trump, NewsSourceRepository.getBitmapIdFromNewsSource(NewsSource.DEFAULT));
    }
}
