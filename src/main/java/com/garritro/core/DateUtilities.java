/*
 * Static date helpers: unit constants and conversions, parsing and formatting of pub dates in the
 * "EEE, dd MMM yyyy HH:mm:ss Z" pattern, English relative-time text, newest-first sorting, parsing
 * of space-separated JSON dates, and date comparisons. "Now" always comes from getRightNow, which
 * moves the clock forward by the number of weeks in WeeksToAddToCurrentDate, so isToday, the
 * relative text, the parse fallback and the "ago" helpers all follow that shifted clock. Months
 * and years use fixed 30-day and 360-day lengths, so month and year spans are approximate.
 */
package com.garritro.core;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public final class DateUtilities
{
    /**
     * Seconds are the base unit here, and every MILLISECONDS_ constant below is built from it, for
     * example one day = 24 × 60 × 60 × 1000 = 86,400,000 ms.
     */
    public final static long SECOND = 1;
    public final static long MINUTES_PER_HOUR = 60;
    public final static long HOURS_PER_DAY = 24;
    public final static long DAYS_PER_WEEK = 7;
    public final static long MONTHS_PER_YEAR = 12;
    public final static long SECONDS_PER_MINUTE = SECOND * 60;
    public final static long MILLISECONDS_PER_SECOND = SECOND * 1000;
    public final static long MILLISECONDS_PER_MINUTE = SECONDS_PER_MINUTE * MILLISECONDS_PER_SECOND;
    public final static long MILLISECONDS_PER_HOUR = MINUTES_PER_HOUR * MILLISECONDS_PER_MINUTE;
    public final static long MILLISECONDS_PER_DAY = HOURS_PER_DAY * MILLISECONDS_PER_HOUR;
    public final static long MILLISECONDS_PER_WEEK = DAYS_PER_WEEK * MILLISECONDS_PER_DAY;
    public final static long DAYS_PER_MONTH = 30;
    public final static long MILLISECONDS_PER_MONTH = DAYS_PER_MONTH * MILLISECONDS_PER_DAY;
    /**
     * A year is fixed at 360 days, or 31,104,000,000 ms, which is twelve 30-day months rather than
     * a calendar year.
     */
    public final static long MILLISECONDS_PER_YEAR = 360 * MILLISECONDS_PER_DAY;

    public static final Date convertLongToDate(long dateLong)
    {
        return new Date(dateLong);
    }

    public static final long convertDateToLong(Date dateTime)
    {
        return dateTime.getTime();
    }

    public static final Date convertPubDateToDateTime(String pubDate)
    {
        return convertPubDateToDateTime(pubDate, null);
    }

    /**
     * A null or empty input returns defaultValue; text that fails to parse returns defaultValue
     * too, or the shifted current time when no default was given.
     */
    public static final Date convertPubDateToDateTime(String pubDate, Date defaultValue)
    {
        if (Utilities.isNullOrEmpty(pubDate))
        {
            return defaultValue;
        }

        // Locale.ENGLISH makes weekday and month names parse the same on every device locale, and
        // a new formatter is built on each call because SimpleDateFormat is not thread-safe.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);

        try
        {
            return dateFormat.parse(pubDate);
        }
        catch (ParseException exception)
        {
            // TODO Log warning

            exception.printStackTrace();
            return (defaultValue == null) ? DateUtilities.getRightNow() : defaultValue;
        }
    }

    public static final String convertDateTimeToLongDisplayDate(Date dateTime)
    {
        // Uses the device's default locale and time zone, so the same Date can display differently
        // on different devices.
        java.text.DateFormat dateFormat = java.text.DateFormat.getDateTimeInstance();
        return dateFormat.format(dateTime);
    }

    public static final String convertDateTimeToPubDate(Date dateTime)
    {
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.ENGLISH);
        return dateFormat.format(dateTime);
    }

    /**
     * Shows only the short time when the date falls on the shifted current day, and otherwise
     * shows a medium date with a short time.
     */
    public static String getTimeIfTodayElseDateTime(Date date) {
        if (DateUtilities.isToday(date)) {
            return DateFormat.getTimeInstance(DateFormat.SHORT).format(date);
        }
        else {
            return DateFormat.getDateTimeInstance(DateFormat.MEDIUM,
                    DateFormat.SHORT).format(date);
        }
    }

    public static final String JUST_NOW = "just now";
    public static final String YESTERDAY = "yesterday";
    public static final String SECONDS_AGO_SUFFIX = " seconds ago";

    // TODO Unit test
    public static final String buildRelativeTimeTextFromDateTime(Date dateTime)
    {
        Calendar relativeTo = Calendar.getInstance();
        relativeTo.setTime(DateUtilities.getRightNow());

        Calendar dateTimeCalendar = Calendar.getInstance();
        dateTimeCalendar.setTime(dateTime);

        return buildRelativeTimeTextFromDateTime(relativeTo, dateTimeCalendar);
    }

    /**
     * Counts whole 24-hour blocks from endDay up to startDay (positive when endDay is earlier),
     * then adds one when startDay's time of day is earlier than endDay's, because the span then
     * crosses one more midnight. For example, 09:00 against 20:00 the previous day is 13 hours,
     * which is 0 blocks, and 9 < 20 makes it 1.
     */
    public static final long calendarDaysBetween(Calendar startDay, Calendar endDay) {
        long endL = endDay.getTimeInMillis() ;
        long startL = startDay.getTimeInMillis() ;
        long day = (startL - endL)/MILLISECONDS_PER_DAY;
        // Check to see if the hour of the day is actually going to roll across day boundaries
        if (startDay.getTime().getHours() < endDay.getTime().getHours()) {
            return (day+1) ;
        }  else if ( startDay.getTime().getHours() == endDay.getTime().getHours() ) {
            if ( startDay.getTime().getMinutes() < endDay.getTime().getMinutes() ) {
                return (day+1) ;
            }  else if ( startDay.getTime().getMinutes() == endDay.getTime().getMinutes() ) {
                if ( startDay.getTime().getSeconds() < endDay.getTime().getSeconds() ) {
                    return (day+1) ;
                }
            }
        }
        return day ;
    }

    // TODO Unit test
    private static final long roundedMinutesBetween(Calendar now, Calendar dateTime)
    {
        // Calendar.getTime returns a fresh Date, so clearing the seconds here leaves the calendars
        // unchanged; milliseconds are not cleared.
        Date now2 = now.getTime();
        now2.setSeconds(0);

        Date dateTime2 = dateTime.getTime();
        dateTime2.setSeconds(0);

        long diff = now2.getTime() - dateTime2.getTime();
        // With seconds cleared, 10:00:50 against 09:58:10 compares 10:00 with 09:58 and gives 2
        // minutes instead of 2.67 rounded to 3.
        double minutesAgo = (double) diff / MILLISECONDS_PER_MINUTE;
        return Math.round(minutesAgo);
    }

    // TODO Unit test
    private static final long roundedHoursBetween(Calendar now, Calendar dateTime)
    {
        long timeBefore = dateTime.getTimeInMillis();
        long timeNow = now.getTimeInMillis();
        long diff = timeNow - timeBefore;
        double hoursAgo = (double) diff / MILLISECONDS_PER_HOUR;

        // Math.round rounds halves up, so 90 minutes gives 1.5, which becomes 2 hours.
        return Math.round(hoursAgo);
    }

    // TODO Unit test
    private static final long roundedDaysBetween(Calendar now, Calendar dateTime)
    {
        long timeBefore = dateTime.getTimeInMillis();
        long timeNow = now.getTimeInMillis();
        long diff = timeNow - timeBefore;
        double daysAgo = (double) diff / MILLISECONDS_PER_DAY;

        return Math.round(daysAgo);
    }

    /**
     * Uses the calendar month fields instead of elapsed time: the year difference is added as 12
     * months each only when positive, then the day-of-month gap rounds the result. For example,
     * month 5 day 20 against month 3 day 3 gives 2 months with a 17-day gap, so the result is 3.
     */
    private static final long roundedMonthsBetween(Calendar now, Calendar dateTime)
    {
        long yearsDiff = now.getTime().getYear() - dateTime.getTime().getYear();
        long monthsDiff = now.getTime().getMonth() - dateTime.getTime().getMonth();

        if (yearsDiff > 0)
        {
            monthsDiff += (yearsDiff * MONTHS_PER_YEAR);
        }

        long daysDiff = now.getTime().getDate() - dateTime.getTime().getDate();

        // If more than 15 days apart round to the next month; if less than 15 days apart round to the previous month.
        if (daysDiff >= 15)
        {
            monthsDiff += 1;
        }
        else if (daysDiff < -15)
        {
            monthsDiff -= 1;
        }

        return monthsDiff;
    }

    // TODO Unit test
    private static long roundedYearsBetween(Calendar now, Calendar dateTime) {
        long timeBefore = dateTime.getTimeInMillis();
        long timeNow = now.getTimeInMillis();
        long diff = timeNow - timeBefore;
        // Divides by the 360-day year, so about 11 months already rounds to 1 year.
        double yearsAgo = (double) diff / MILLISECONDS_PER_YEAR;

        return Math.round(yearsAgo);
    }

    // TODO Unit test
    public static final String buildRelativeTimeTextFromDateTime(Calendar now, Calendar dateTime)
    {
        long timeBefore = dateTime.getTimeInMillis();
        long timeNow = now.getTimeInMillis();
        long diff = timeNow - timeBefore;
        // Integer division truncates, so 54.9 seconds counts as 54 and still reads "54 seconds
        // ago".
        long secondsAgo = diff / MILLISECONDS_PER_SECOND;

        if (secondsAgo < 0)
        {
            return "in the future";
        }

        if (secondsAgo < 5)
        {
            return JUST_NOW;
        }
        else if (secondsAgo < 55)
        {
            return secondsAgo + SECONDS_AGO_SUFFIX;
        }

        // Reached only from 55 seconds on, so the smallest value here rounds to 1 and reads "a
        // minute ago".
        long roundedMinutes = roundedMinutesBetween(now, dateTime);

        if (roundedMinutes <= 1)
        {
            return "a minute ago";
        }
        else if (roundedMinutes < 55)
        {
            return roundedMinutes + " minutes ago";
        }

        // Reached only from 55 rounded minutes on, which rounds to 1 hour, so "an hour ago" covers
        // the gap up to 1.5 hours.
        long roundedHours = roundedHoursBetween(now, dateTime);

        if (roundedHours == 1)
        {
            return "an hour ago";
        }
        else if (roundedHours <= 6)
        {
            return roundedHours + " hours ago";
        }

        // Past 6 hours the text switches to calendar days, with 0 meaning the same day (for
        // example "9 hours ago") and 1 meaning "yesterday".
        long roundedCalendarDays = calendarDaysBetween(now, dateTime);

        if (roundedCalendarDays == 0)
        {
            return roundedHours + " hours ago";
        }
        else if (roundedCalendarDays == 1)
        {
            return YESTERDAY;
        }
        else if (roundedCalendarDays < 7)
        {
            return roundedCalendarDays + " days ago";
        }

        // Despite its name this holds rounded weeks: 7 to under 10.5 days gives 1 and reads "a
        // week ago".
        long roundedActualDays = Math.round((double) diff / MILLISECONDS_PER_WEEK);

        if (roundedActualDays == 1)
        {
            return "a week ago";
        }
        else if (roundedActualDays <= 4)
        {
            // Weeks are used only when the day of the month differs by more than 2; otherwise the
            // span is close to whole months and falls through to the month text.
            if (Math.abs(now.getTime().getDate() - dateTime.getTime().getDate()) > 2) {
                return roundedActualDays + " weeks ago";
            }
        }

        // Month counts of 11 or more fall through to the year text.
        long roundedMonths = roundedMonthsBetween(now, dateTime);

        if (roundedMonths == 1)
        {
            return "a month ago";
        }
        else if (roundedMonths < 11)
        {
            return roundedMonths + " months ago";
        }

        long roundedYears = roundedYearsBetween(now, dateTime);

        if (roundedYears == 1)
        {
            return "a year ago";
        }

        return roundedYears + " years ago";
    }

    // TODO Unit test
    public static final <T extends IHasDate> ArrayList<T> sortItems(Iterable<T> items)
    {
        ArrayList<T> sortedItems = new ArrayList<>();

        for (T item : items)
        {
            addItemToSortedList(item, sortedItems);
        }

        return sortedItems;
    }

    private static final <T extends IHasDate> void addItemToSortedList(T item, List<T> items)
    {
        for(int index = 0; index < items.size(); index++)
        {
            T currentItem = items.get(index);

            // after() is strict, so an item with the same date as one already in the list goes
            // after it, and items with equal dates keep their input order.
            if (item.getDate().after(currentItem.getDate()))
            {
                items.add(index, item);
                return;
            }
        }

        items.add(item);
    }

    public final static long convertHoursToMilliseconds(long hours)
    {
        return hours * MILLISECONDS_PER_HOUR;
    }

    /**
     * The day and week conversions build on the hour conversion, so 2 weeks = 2 × 7 × 24 ×
     * 3,600,000 = 1,209,600,000 ms.
     */
    public static long convertDaysToMilliseconds(long days)
    {
        return days * convertHoursToMilliseconds(HOURS_PER_DAY);
    }

    public static long convertWeeksToMilliseconds(long weeks)
    {
        return weeks * convertDaysToMilliseconds(DAYS_PER_WEEK);
    }

    // Parses a datetime in the format yyyy-MM-dd HH:mm:ss or yyyy-MM-dd,
    // using the default timezone unless an optional timezone is provided at the end.
    public static Date parseJsonDate(String value)
    {
        try
        {
            // Splits on single spaces into at most three parts: the date, then either a time or a
            // zone name, then a zone name; anything longer returns null.
            ArrayList<String> parts = new ArrayList<String>(Arrays.asList(value.split(" ")));

            if (parts.size() > 3)
            {
                return null;
            }

            String year, month, day, hour, minute, second, timeZoneName;
            ArrayList<String> dateParts = new ArrayList<String>(Arrays.asList(parts.get(0).split("\\-")));

            if (dateParts.size() != 3)
            {
                return null;
            }

            year = dateParts.get(0);
            month = dateParts.get(1);
            day = dateParts.get(2);

            hour = minute = second = "0";
            timeZoneName = null;

            if (parts.size() > 1)
            {
                String timeName = parts.get(1);

                if (timeName.contains(":"))
                {
                    ArrayList<String> timeParts = new ArrayList<String>(Arrays.asList(timeName.split("\\:")));

                    if (timeParts.size() != 3)
                    {
                        return null;
                    }

                    hour = timeParts.get(0);
                    minute = timeParts.get(1);
                    second = timeParts.get(2);
                }
                else {
                    // A second part without a colon is treated as the time-zone name, so
                    // "yyyy-MM-dd <zone>" is accepted with a time of midnight.
                    timeZoneName = timeName;
                }
            }

            if (parts.size() > 2)
            {
                // A zone in the third part is rejected when the second part was already a zone,
                // since only one zone may be given.
                if (!Utilities.isNullOrEmpty(timeZoneName))
                {
                    return null;
                }

                timeZoneName = parts.get(2);
            }

            // The deprecated Date constructor takes the year minus 1900 and a 0-based month, and
            // builds the time in the device's default zone.
            Date date = new Date(
                    Integer.valueOf(year) - 1900,
                    Integer.valueOf(month) - 1,
                    Integer.valueOf(day),
                    Integer.valueOf(hour),
                    Integer.valueOf(minute),
                    Integer.valueOf(second));

            if (!Utilities.isNullOrEmpty(timeZoneName))
            {
                TimeZone timeZone = TimeZone.getTimeZone(timeZoneName);
                TimeZone current = TimeZone.getTimeZone(TimeZone.getDefault().getID());
                long dateTimeRaw = date.getTime();
                // Moves the time from the default zone into the named zone: with the named zone at
                // +2h and the default at 0, 12:00 becomes 10:00 UTC; TimeZone.getTimeZone treats
                // an unknown id as GMT.
                long offset = timeZone.getOffset(dateTimeRaw) - current.getOffset(dateTimeRaw) ;

                date.setTime(dateTimeRaw - offset);
            }

            return date;
        }
        catch(Exception e)
        {
            // Any failure, including a null input or a non-numeric field, returns null instead of
            // throwing.
            return null;
        }
    }

    /**
     * A null bound leaves that side open, and a bound equal to now still counts as inside the
     * window because after and before are strict.
     */
    public static boolean isInShowDateWindow(Date startDate, Date endDate) {
        Date now = getRightNow();

        if (startDate != null) {
            if (startDate.after(now)) {
                return false;
            }
        }

        if (endDate != null) {
            if (endDate.before(now)) {
                return false;
            }
        }

        return true;
    }

    // TODO Add unit test
    public static Date getRightNow() {
        // A null instance means no shift; otherwise every "now" in this class moves forward by
        // that many weeks.
        int weeks = (WeeksToAddToCurrentDate.getInstance() == null) ? 0 : WeeksToAddToCurrentDate.getInstance().getNumWeeks();

        Date now = new Date();
        long millisecondsToAdd = convertWeeksToMilliseconds(weeks);
        long newMilliseconds = now.getTime() + millisecondsToAdd;

        return new Date(newMilliseconds);
    }

    public static Calendar buildCalendar(Date time)
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(time);

        return calendar;
    }

    public static boolean isToday(Date date)
    {
        // Compares year, month and day fields in the default time zone against the shifted now, so
        // the time of day is ignored.
        Date today = getRightNow();

        if ((today.getYear() == date.getYear()) &&
                (today.getMonth() == date.getMonth()) &&
                (today.getDate() == date.getDate()))
        {
            return true;
        }
        else
        {
            return false;
        }
    }

    public static Date getDaysAgo(int days) {
        // MILLISECONDS_PER_DAY is a long, so the multiplication happens in long arithmetic and
        // large day counts do not overflow int.
        return getMillisecondsAgo(days * MILLISECONDS_PER_DAY);
    }

    public static Date getMillisecondsAgo(long milliseconds) {
        Calendar newCalendar = Calendar.getInstance();
        Date now = getRightNow();

        newCalendar.setTime(now);
        newCalendar.setTimeInMillis(newCalendar.getTimeInMillis() - milliseconds);
        return newCalendar.getTime();
    }

    public static Date buildDateFromMilliseconds(long milliseconds)
    {
        // The shifted time is overwritten straight away, so the result is the same as new
        // Date(milliseconds).
        Date date = getRightNow();
        date.setTime(milliseconds);

        return date;
    }

    public static Date removeMinutes(Date date, int minutesToRemove) {
        Date newDate = new Date();
        // The int minutes are promoted to long before the subtraction, and the input date itself
        // is left unchanged.
        long newDateMilliseconds = date.getTime() - (minutesToRemove * MILLISECONDS_PER_MINUTE);
        newDate.setTime(newDateMilliseconds);
        return newDate;
    }

    public static boolean compare(Date date1, Date date2) {
        return compare(date1, date2, false);
    }

    /**
     * Two nulls are equal and a single null is not; with the flag set only milliseconds are
     * cleared, so two times within the same second compare equal.
     */
    public static boolean compare(Date date1, Date date2, boolean compareDatesOnlyNoTime) {
        if ((date1 == null) && (date2 == null)) return true;
        if ((date1 == null) || (date2 == null)) return false;

        if (compareDatesOnlyNoTime) {
            date1 = stripMilliseconds(date1);
            date2 = stripMilliseconds(date2);
        }

        return date1.getTime() == date2.getTime();
    }

    public static Date stripMilliseconds(Date date) {
        if (date == null) {
            return null;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTime();
    }
}
