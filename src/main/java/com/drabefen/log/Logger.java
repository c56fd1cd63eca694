/*
 * Static log facade. Each level method funnels into log, which appends any throwable's stack trace
 * to the message, then passes the line to the logcat tree and the cache tree in that order. Each
 * tree applies its own level, so one line can reach logcat, the file, both or neither. init swaps
 * both trees at once, and passing null turns a sink off.
 */
package com.drabefen.log;

import android.util.Log;

/**
 * Log facade: hands each line to the trees given to init (logcat and a file cache); before init, to logcat.
 */
public class Logger {
    /**
     * Defaults to a VERBOSE logcat tree, so lines logged before init still reach logcat; there is
     * no file sink until init sets one.
     */
    private static LogcatTree logcatTree = new LogcatTree(Log.VERBOSE);
    private static LogCacheTree cacheTree;

    public static void init(int bufferSize, LogcatTree logcat, LogCacheTree cache) {
        logcatTree = logcat;
        cacheTree = cache;
    }

    static void log(int priority, String tag, String msg, Throwable t) {
        if (t != null) {
            // Example: msg "fail" plus t gives "fail\n" followed by the trace; a null msg gives
            // the trace alone.
            msg = (msg == null ? "" : msg + "\n") + Log.getStackTraceString(t);
        }
        if (logcatTree != null) {
            logcatTree.log(priority, tag, msg);
        }
        if (cacheTree != null) {
            cacheTree.log(priority, tag, msg);
        }
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg, null);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg, null);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg, null);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg, null);
    }

    public static void warn(String tag, Throwable t) {
        log(Log.WARN, tag, null, t);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg, null);
    }

    public static void error(String tag, Throwable t) {
        log(Log.ERROR, tag, null, t);
    }

    public static void error(String tag, String msg, Throwable t) {
        log(Log.ERROR, tag, msg, t);
    }
}
