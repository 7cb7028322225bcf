/*
 * Exercises DateUtilities: relative "ago" text measured against a fixed moment, pubDate round
 * trips, JSON date parsing, newest-first sorting of IHasDate items, show-date windows, the today
 * check, and moving the current time by a set number of weeks. The only state shared between tests
 * is the default time zone and the WeeksToAddToCurrentDate instance. Both are restored in finally
 * blocks, so later tests see the real zone and clock.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Relative dates, pubDate and JSON dates, sorting, date windows and the week offset.
 */
public class DateUtilitiesTest {
    /**
     * A fixed reference moment keeps the relative texts independent of when the test runs.
     */
    private static final Calendar NOW = new GregorianCalendar(2026, Calendar.DECEMBER, 17, 14, 30, 20);

    /**
     * NOW is cloned before shifting so the shared constant never changes. A negative amount moves
     * forward instead: ago(SECOND, -1) is one second after NOW.
     */
    private static String ago(int field, int amount) {
        Calendar then = (Calendar) NOW.clone();
        then.add(field, -amount);
        return DateUtilities.buildRelativeTimeTextFromDateTime(NOW, then);
    }

    @Test
    public void relativeTextGrowsWithTheGap() {
        // Each line checks one bucket of wording. For example, 70 seconds already reads as a
        // minute, 20 hours as yesterday, 8 days as a week and 17 days as two weeks, so every
        // threshold lies between neighbouring values shown here.
        assertEquals("in the future", ago(Calendar.SECOND, -1));
        assertEquals("just now", ago(Calendar.SECOND, 3));
        assertEquals("30 seconds ago", ago(Calendar.SECOND, 30));
        assertEquals("a minute ago", ago(Calendar.SECOND, 70));
        assertEquals("10 minutes ago", ago(Calendar.MINUTE, 10));
        assertEquals("an hour ago", ago(Calendar.MINUTE, 60));
        assertEquals("5 hours ago", ago(Calendar.HOUR_OF_DAY, 5));
        assertEquals("9 hours ago", ago(Calendar.HOUR_OF_DAY, 9));
        assertEquals("yesterday", ago(Calendar.HOUR_OF_DAY, 20));
        assertEquals("3 days ago", ago(Calendar.DAY_OF_MONTH, 3));
        assertEquals("a week ago", ago(Calendar.DAY_OF_MONTH, 8));
        assertEquals("2 weeks ago", ago(Calendar.DAY_OF_MONTH, 17));
        assertEquals("a month ago", ago(Calendar.DAY_OF_MONTH, 30));
        assertEquals("2 months ago", ago(Calendar.DAY_OF_MONTH, 70));
        assertEquals("a year ago", ago(Calendar.DAY_OF_MONTH, 365));
        assertEquals("2 years ago", ago(Calendar.YEAR, 2));
    }

    @Test
    public void pubDatesRoundTripAndFallBack() {
        Date date = new Date(1781600000000L);
        // A formatted date parses back to the same instant. The one-argument form returns null for
        // an empty string.
        assertEquals(date, DateUtilities.convertPubDateToDateTime(DateUtilities.convertDateTimeToPubDate(date)));
        assertNull(DateUtilities.convertPubDateToDateTime(""));
        // The two-argument form returns the given fallback when the input is null or cannot be
        // parsed.
        assertEquals(date, DateUtilities.convertPubDateToDateTime(null, date));
        assertEquals(date, DateUtilities.convertPubDateToDateTime("not a date", date));

        // Without a fallback, text that cannot be parsed yields a time no earlier than the call,
        // which is taken here to be the current time.
        long before = System.currentTimeMillis();
        assertTrue(DateUtilities.convertPubDateToDateTime("not a date").getTime() >= before);
    }

    @Test
    public void jsonDatesTakeADateATimeAndAZone() {
        // Without a zone the text is read in the default zone, and a date with no time means
        // midnight.
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 4, 5, 6, 7).getTime(), DateUtilities.parseJsonDate("2026-01-04 05:06:07"));
        assertEquals(new GregorianCalendar(2026, Calendar.JANUARY, 4).getTime(), DateUtilities.parseJsonDate("2026-01-04"));

        Calendar gmt = new GregorianCalendar(TimeZone.getTimeZone("GMT"));
        gmt.clear();
        gmt.set(2026, Calendar.JANUARY, 4, 5, 6, 7);
        assertEquals(gmt.getTime(), DateUtilities.parseJsonDate("2026-01-04 05:06:07 GMT"));
        // The default zone is switched to one with summer time to show that an explicit GMT suffix
        // wins over the default zone. The finally block puts the original zone back for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
            gmt.set(2026, Calendar.JULY, 4, 5, 6, 7);
            assertEquals(gmt.getTime(), DateUtilities.parseJsonDate("2026-07-04 05:06:07 GMT"));
        } finally {
            TimeZone.setDefault(zone);
        }

        // Too few date parts, a time without seconds, an extra token after the zone, or
        // non-numeric parts all give null rather than an exception.
        assertNull(DateUtilities.parseJsonDate("2026-01"));
        assertNull(DateUtilities.parseJsonDate("2026-01-04 05:06"));
        assertNull(DateUtilities.parseJsonDate("2026-01-04 GMT GMT"));
        assertNull(DateUtilities.parseJsonDate("a-b-c"));
    }

    @Test
    public void sortingPutsTheNewestFirstAndKeepsTies() {
        Dated old = new Dated(1000);
        Dated tieA = new Dated(5000);
        Dated newest = new Dated(9000);
        Dated tieB = new Dated(5000);

        // Two items share a time, and the expected order keeps tieA before tieB as given, so the
        // sort must leave equal items in their original order.
        List<Dated> sorted = DateUtilities.sortItems(Arrays.asList(old, tieA, newest, tieB));

        assertEquals(Arrays.asList(newest, tieA, tieB, old), sorted);
        // An empty list gives an empty result.
        assertTrue(DateUtilities.sortItems(new ArrayList<Dated>()).isEmpty());
    }

    @Test
    public void windowsTodayAndTheWeekOffset() {
        Date now = DateUtilities.getRightNow();
        Date hourAgo = new Date(now.getTime() - DateUtilities.MILLISECONDS_PER_HOUR);
        Date inAnHour = new Date(now.getTime() + DateUtilities.MILLISECONDS_PER_HOUR);
        // A null bound leaves that side open. A start an hour ahead, or an end an hour past,
        // excludes the present moment.
        assertTrue(DateUtilities.isInShowDateWindow(null, null));
        assertTrue(DateUtilities.isInShowDateWindow(hourAgo, inAnHour));
        assertFalse(DateUtilities.isInShowDateWindow(inAnHour, null));
        assertFalse(DateUtilities.isInShowDateWindow(null, hourAgo));

        assertTrue(DateUtilities.isToday(now));
        assertFalse(DateUtilities.isToday(DateUtilities.getDaysAgo(1)));

        try {
            // The week source is replaced by a lambda returning 2, so getRightNow runs two weeks
            // ahead; the one-minute tolerance absorbs the time between the two clock reads.
            // Setting null in finally must return getRightNow to the real clock, and the last
            // assertion checks that.
            WeeksToAddToCurrentDate.setInstance(() -> 2);
            long ahead = DateUtilities.getRightNow().getTime() - System.currentTimeMillis();
            assertTrue(Math.abs(ahead - DateUtilities.convertWeeksToMilliseconds(2)) < 60000);
        } finally {
            WeeksToAddToCurrentDate.setInstance(null);
        }
        assertTrue(Math.abs(DateUtilities.getRightNow().getTime() - System.currentTimeMillis()) < 60000);
    }

    /**
     * A minimal IHasDate with a fixed instant, so the sort result can be compared by identity.
     */
    private static class Dated implements IHasDate {
        private final Date mDate;

        Dated(long time) {
            mDate = new Date(time);
        }

        @Override
        public Date getDate() {
            return mDate;
        }
    }
}
