/*
 * Clears LogRepository and Robolectric's ShadowLog before each test, so counts start at zero. It
 * then writes through LogBase and LogRepository and checks the stored entries. Entries come back
 * newest first. Each has a millisecond timestamp, a bracketed level, the class name and the
 * message, and ends with a blank line. The same calls also reach android.util.Log under the tag
 * "BWLOG" with matching priorities.
 */
package com.garritro.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * LogBase writes a class's lines onto LogRepository, newest first, each with its level.
 */
@RunWith(RobolectricTestRunner.class)
public class LogsTest {
    @Before
    public void setUp() {
        LogRepository.clear();
        ShadowLog.clear();
    }

    @Test
    public void aClassLoggerWritesNewestFirstByLevel() {
        LogBase log = new LogBase("Feed");
        log.logInfo("started");
        log.logWarning("slow");
        log.logException("Parse failed", new IllegalStateException("bad token"));

        List<String> logs = LogRepository.getLogs();
        assertEquals(3, logs.size());
        // An exception entry puts the exception's class and message before the caller's text,
        // joined by " - ".
        assertTrue(logs.get(0).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\[EXCEPTION\\] Feed: "
                + "java.lang.IllegalStateException - bad token - Parse failed\n\n"));
        assertTrue(logs.get(1).endsWith(" [WARNING] Feed: slow\n\n"));
        assertTrue(logs.get(2).endsWith(" [INFO] Feed: started\n\n"));

        List<Integer> levels = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("BWLOG")) {
            levels.add(item.type);
        }
        // ShadowLog keeps the oldest entry first, which is the reverse of the repository's order.
        assertEquals(List.of(Log.INFO, Log.WARN, Log.ERROR), levels);
    }

    @Test
    public void methodBoundariesAndCopiesOfTheLog() {
        LogRepository.logMethodBegin("Screen", "open", "fast");
        LogRepository.logMethodEnd("Screen", "open", true);
        new LogBase("Screen").logException(new RuntimeException());

        List<String> copy = LogRepository.getLogs();
        // Clearing the returned list leaves the repository's entries in place, so the next getLogs
        // call still returns all three.
        copy.clear();
        List<String> logs = LogRepository.getLogs();
        // An exception with no message prints the word "null" in its place.
        assertTrue(logs.get(0).endsWith("[EXCEPTION] Screen: java.lang.RuntimeException - null\n\n"));
        assertTrue(logs.get(1).endsWith("Screen: ::open [END] - returning true\n\n"));
        assertTrue(logs.get(2).endsWith("Screen: ::open [BEGIN] - fast\n\n"));
    }
}
