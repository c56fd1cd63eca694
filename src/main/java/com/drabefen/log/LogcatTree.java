package com.drabefen.log;

import android.util.Log;

/**
 * Writes log lines at or above its level to logcat.
 */
public class LogcatTree {
    final int level;

    public LogcatTree(int level) {
        this.level = level;
    }

    void log(int priority, String tag, String msg) {
        if (priority >= level) {
            Log.println(priority, tag, String.valueOf(msg));
        }
    }
}
