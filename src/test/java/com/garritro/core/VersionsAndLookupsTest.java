/*
 * Plain JUnit tests that run without Robolectric. They check numeric comparison of dotted versions
 * and changelog text built at different levels of detail. They check list-backed lookups that
 * return the first match, or null out of range, and copies of their lists. They also check value
 * conversions, a read loop that repeats until a byte count is met, and the cancel and finish flags
 * and message forwarding of BackgroundOperationBase.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * Without Android: versions, changelogs, lookups, conversions and background operations.
 */
public class VersionsAndLookupsTest {
    @Test
    public void dottedVersionsCompareNumerically() {
        DottedVersion version = new DottedVersion("1.10.2");
        // The parts are compared as numbers, so 10 beats 9, even though "1.10" sorts before "1.9"
        // as a string.
        assertTrue(version.isNewerThan("1.9.7"));
        assertFalse(version.isNewerThan("1.10.2"));
        assertFalse(version.isNewerThan(new DottedVersion(2)));
        // Trailing zero parts do not count, so 1.10.2 equals 1.10.2.0.
        assertTrue(version.isSame(new DottedVersion(1, 10, 2, 0)));
        assertTrue(version.isNewerOrEqualToThan(new DottedVersion(1, 10, 2)));
        // A trailing dot leaves no extra part, so "1.2." is the same as "1.2".
        assertTrue(new DottedVersion("1.2.").isSame("1.2"));
        assertEquals("1.10", version.toDisplayString(2));
        assertEquals("1.10.2.0", version.toDisplayString(4));
        assertThrows(NumberFormatException.class, () -> new DottedVersion("1.x"));
    }

    @Test
    public void theChangelogShowsVersionsToTheLevelAsked() {
        ChangelogBase changelog = new ChangelogBase() {
            @Override
            protected Iterable<VersionChangelog> getChangelogItems() {
                return Arrays.asList(
                        new VersionChangelog(new DottedVersion(1, 8), new ArrayList<>(Arrays.asList("Favorites", "Pull to refresh"))),
                        new VersionChangelog(new DottedVersion(1, 7, 1), new ArrayList<>(Arrays.asList("Faster start"))));
            }
        };

        // Level 0 lists only the items. Level 2 adds a header per version cut to two parts, so
        // 1.7.1 shows as "v1.7", with a blank line between versions. Level 5 is refused.
        assertEquals("- Favorites\n- Pull to refresh\n- Faster start\n", changelog.getChangelog(0));
        assertEquals("v1.8\n- Favorites\n- Pull to refresh\n\nv1.7\n- Faster start\n", changelog.getChangelog(2));
        assertThrows(UnsupportedOperationException.class, () -> changelog.getChangelog(5));
        // A subclass that does not override getChangelogItems throws NotImplementedException.
        assertThrows(NotImplementedException.class, () -> new ChangelogBase() { }.getChangelog(1));
    }

    @Test
    public void lookupsFindTheFirstMatchAndNullOutsideTheRange() {
        List<DisplayNameIdMapping> mappings = Arrays.asList(new DisplayNameIdMapping<>(1000, "One"),
                new DisplayNameIdMapping<>(2000, "Two"), new DisplayNameIdMapping<>(3000, "Two"));
        // Two mappings share the name "Two", so a lookup by name returns the first one's id, 2000.
        DisplayNameIntegerIdRepository numbers = new DisplayNameIntegerIdRepository(mappings);
        assertEquals("Two", numbers.getDisplayName(Integer.valueOf(2000)));
        assertEquals(Integer.valueOf(2000), numbers.getId("Two"));
        // Indexes follow list order. Both -1 and 3, which is the list size, fall outside the range
        // and return null.
        assertEquals(Integer.valueOf(3000), numbers.getIdFromIndex(2));
        assertNull(numbers.getIdFromIndex(-1));
        assertNull(numbers.getIdFromIndex(3));
        assertEquals(Arrays.asList("One", "Two", "Two"), numbers.getDisplayNames());

        DisplayNameStringIdRepository strings = new DisplayNameStringIdRepository(
                Arrays.asList(new DisplayNameIdMapping<>(null, "None"), new DisplayNameIdMapping<>("en", "English")));
        // A mapping with a null id can be found by passing null.
        assertEquals("None", strings.getDisplayName(null));
        assertEquals("English", strings.getDisplayName("en"));
        assertNull(strings.getDisplayName("fr"));
        // A null mapping list gives an empty id list, not an exception.
        assertTrue(new DisplayNameStringIdRepository(null).getIds().isEmpty());

        StringRepository repository = new StringRepository(Arrays.asList("a", "b"));
        // Clearing the returned list leaves the repository's own strings untouched.
        repository.getStrings().clear();
        assertEquals(Arrays.asList("a", "b"), repository.getStrings());
        assertEquals("b", repository.getFromIndex(1));
        assertNull(repository.getFromIndex(2));
        assertNull(repository.getFromIndex(-1));
    }

    @Test
    public void conversionsKeepTheirValuesOrRefuse() throws Exception {
        assertEquals(1, Utilities.convertBooleanToInt(true));
        // Only true maps to 1, and 2 converts to false, so any nonzero value does not count as
        // true.
        assertFalse(Utilities.convertIntToBoolean(2));
        assertTrue(Utilities.toBoolean(Utilities.toShort(true)));
        assertEquals(-5, Utilities.convertLongToInt(-5L));
        // 2147483648 is one more than Integer.MAX_VALUE, and -2147483649 is one less than
        // Integer.MIN_VALUE, so both conversions refuse.
        assertThrows(IllegalArgumentException.class, () -> Utilities.convertLongToInt(2147483648L));
        assertThrows(IllegalArgumentException.class, () -> Utilities.safeLongToInt(-2147483649L));
        // Two FloatSize values with equal fields collapse to one set entry, which needs equals and
        // hashCode to agree.
        assertEquals(1, new HashSet<>(Arrays.asList(new FloatSize(2, 3.5f), new FloatSize(2, 3.5f))).size());
        assertEquals(42, Utilities.parseInt(" 42 ".getBytes("UTF-8")));
        assertEquals("$3.00", Utilities.formatPriceIntoDisplayString("3"));
        assertEquals("$3.50", Utilities.formatPriceIntoDisplayString(3.5f));
        // "3.456" shows as "$3.45", so the price is cut after two decimals, not rounded to
        // "$3.46".
        assertEquals("$3.45", Utilities.formatPriceIntoDisplayString("3.456"));
        assertEquals("a b", Utilities.convertHtmlToText("<b>a</b> <i>b</i>"));
        // Only a count of 1 takes the singular word. A count of 0 uses the plural.
        assertEquals("0 files", Utilities.buildNumericString(0, "file", "files"));
        assertEquals("1 file", Utilities.buildNumericString(1, "file", "files"));

        // The left part is the first 2 characters, "ab", and the right part starts at index 4,
        // "ef", so "cd" is dropped.
        LeftRightText split = Utilities.splitText("abcdef", 2, 4);
        assertEquals(Arrays.asList("ab", "ef"), Arrays.asList(split.getLeftText(), split.getRightText()));
        assertEquals(Arrays.asList(3L, 4L), Utilities.convertToLongArrayList(Utilities.convertToStringArrayList(Arrays.asList(3L, 4L))));
        // Any element that is not a number makes the whole conversion throw.
        assertThrows(NumberFormatException.class, () -> Utilities.convertToLongArrayList(Arrays.asList("x")));
        assertEquals(1, Utilities.findString(new ArrayList<>(Arrays.asList("a", "b")), "b"));
        // The search is case-sensitive, and a miss returns -1.
        assertEquals(-1, Utilities.findString(new ArrayList<>(Arrays.asList("a", "b")), "B"));
    }

    @Test
    public void readingUntilAllBytesArrive() throws Exception {
        byte[] data = {1, 2, 3, 4, 5};
        int[] position = {0};
        // The reader hands out at most 2 bytes per call from data and returns -1 once position
        // reaches the end. The position survives between calls.
        IBufferedReader twoAtATime = (buffer, count) -> {
            int read = Math.min(Math.min(2, count), data.length - position[0]);
            if (read == 0) {
                return -1;
            }
            System.arraycopy(data, position[0], buffer, 0, read);
            position[0] += read;
            return read;
        };

        // Four bytes take two calls of 2. The next request finds only 1 byte left before -1, so it
        // throws. After the position is reset, 3 bytes arrive as 2 plus 1.
        assertEquals(Arrays.toString(new byte[]{1, 2, 3, 4}), Arrays.toString(Utilities.keepReadingBytesUntilAllAreReceived(twoAtATime, 4)));
        assertThrows(java.io.IOException.class, () -> Utilities.keepReadingBytesUntilAllAreReceived(twoAtATime, 4));
        position[0] = 0;
        assertEquals(Arrays.toString(new byte[]{1, 2, 3}), Arrays.toString(Utilities.keepReadingBytesUntilAllAreReceived(twoAtATime, 3)));
    }

    @Test
    public void aBackgroundOperationIsCanceledFinishedAndReportsToItsHandler() {
        List<IMessage> received = new ArrayList<>();
        IMessage progress = new IMessage() { };
        class Export extends BackgroundOperationBase {
            Export(IMessageHandler handler) {
                super("export", handler);
            }

            void report(IMessage message) {
                sendMessage(message);
            }
        }

        // The list's add method serves as the message handler, so sendMessage adds each message to
        // received.
        Export export = new Export(received::add);
        export.report(progress);
        assertEquals(Arrays.asList(progress), received);
        assertFalse(export.isCanceled());
        // Canceling does not mark the operation finished. That flag is set on its own.
        export.cancel();
        export.setFinished(true);
        assertTrue(export.isCanceled());
        assertTrue(export.isFinished());
        // With a null handler, sendMessage drops the message without throwing, and received keeps
        // its single entry.
        new Export(null).report(progress);
        assertEquals(1, received.size());
    }
}
