/*
 * Keeps an in-memory list of formatted log entries, newest first, shared by the whole process, and
 * also sends each entry to Android's logcat under one tag. Every public logging method builds a
 * message string and passes it to the private log method. That method stamps the message with the
 * current time and a type label before storing it. A read-write lock guards the shared list:
 * adding and clearing take the write lock, and getLogs takes the read lock to copy the list.
 */
package com.garritro.core;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class LogRepository {
    /**
     * Index 0 holds the newest entry. Each entry ends with two newlines, so joined entries are
     * separated by a blank line.
     */
    private static ArrayList<String> _log = new ArrayList<String>();
    /**
     * log and clear take the write lock, and getLogs takes the read lock, so a copy is never taken
     * halfway through an insert or clear.
     */
    private static ReentrantReadWriteLock _lock = new ReentrantReadWriteLock();

    private static final String TAG_BWLOG = "BWLOG";
    private static final String TYPE_INFO = "INFO";
    private static final String TYPE_WARNING = "WARNING";
    private static final String TYPE_ERROR = "ERROR";
    private static final String TYPE_EXCEPTION = "EXCEPTION";

    private static final String NEWLINE = "\n";

    public static ArrayList<String> getLogs() {
        _lock.readLock().lock();
        // ArrayList.clone makes a shallow copy, so callers can iterate the result after the lock
        // is released without seeing later additions.
        ArrayList<String> toReturn = (ArrayList<String>)_log.clone();
        _lock.readLock().unlock();

        return toReturn;
    }

    public static void clear() {
        _lock.writeLock().lock();
        _log.clear();
        _lock.writeLock().unlock();
    }

    public static void logInformation(String className, String message) {
        log(TYPE_INFO, className, message);
    }

    public static void logWarning(String className, String message) {
        log(TYPE_WARNING, className, message);
    }

    /**
     * Message format is "<canonical class name> - <message>", for example "java.io.IOException -
     * file missing".
     */
    public static void logException(String className, Throwable t) {
        String message = t.getClass().getCanonicalName() + " - " + t.getMessage();

        logException(className, message);
    }

    public static void logException(String className, Throwable t, String details) {
        String message = t.getClass().getCanonicalName() + " - " + t.getMessage() + " - " + details;

        logException(className, message);
    }

    /**
     * For an Error argument, overload resolution picks this more specific overload, but the text
     * it produces is the same as the Throwable version's.
     */
    public static void logException(String className, Error t) {
        String message = t.getClass().getCanonicalName() + " - " + t.getMessage();

        logException(className, message);
    }

    public static void logException(String className, String message) {
        log(TYPE_EXCEPTION, className, message);
    }

    public static void logError(String className, String message) {
        log(TYPE_ERROR, className, message);
    }

    /**
     * Delegates with null details, so the entry reads just "::<method> [BEGIN]".
     */
    public static void logMethodBegin(String className, String methodName) {
        logMethodBegin(className, methodName, null);
    }

    /**
     * For example, method "load" with details "id=3" logs "::load [BEGIN] - id=3" under the INFO
     * type.
     */
    public static void logMethodBegin(String className, String methodName, String details) {
        StringBuilder sb = new StringBuilder();
        sb.append("::").append(methodName).append(" [BEGIN]");

        if(!Utilities.isNullOrEmpty(details)) {
            sb.append(" - ").append(details);
        }

        log(TYPE_INFO, className, sb.toString());
    }

    public static void logMethodEnd(String className, String methodName) {
        StringBuilder sb = new StringBuilder();
        sb.append("::").append(methodName).append(" [END]");

        log(TYPE_INFO, className, sb.toString());
    }

    /**
     * The value is turned into text, so false logs "::<method> [END] - returning false".
     */
    public static void logMethodEnd(String className, String methodName, boolean returnValue) {
        String details = "returning " + returnValue;

        logMethodEnd(className, methodName, details);
    }

    public static void logMethodEnd(String className, String methodName, int returnValue) {
        String details = "returning " + returnValue;

        logMethodEnd(className, methodName, details);
    }

    public static void logMethodEnd(String className, String methodName, String details) {
        StringBuilder sb = new StringBuilder();
        sb.append("::").append(methodName).append(" [END]");

        if(!Utilities.isNullOrEmpty(details)) {
            sb.append(" - ").append(details);
        }

        log(TYPE_INFO, className, sb.toString());
    }

    /**
     * Builds "<timestamp> [<TYPE>] <className>: <message>", stores it, then mirrors only
     * "<className>: <message>" to logcat, which adds its own time.
     */
    private static void log(String type, String className, String message) {
        // Created per call because SimpleDateFormat is not thread-safe, and log runs outside the
        // lock on any thread.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

        String formattedDate = dateFormat.format(DateUtilities.getRightNow());
        String logMessage = className + ": " + message;
        String logText = formattedDate + " [" + type + "] " + logMessage;

        _lock.writeLock().lock();
        // Inserting at 0 keeps the newest entry first; this shifts every existing element, so
        // insert cost grows with the list.
        _log.add(0, logText + NEWLINE + NEWLINE);
        _lock.writeLock().unlock();

        // Compares the type by reference with ==. This works only because log is private and every
        // caller passes one of the constants above.
        if(type == TYPE_INFO) {
            Log.i(TAG_BWLOG, logMessage);
        }
        else if(type == TYPE_WARNING) {
            Log.w(TAG_BWLOG, logMessage);
        }
        else if(type == TYPE_ERROR || type == TYPE_EXCEPTION) {
            Log.e(TAG_BWLOG, logMessage);
        }
    }
}
