/*
 * Overrides the logcat tree's log without calling it, so this tree writes to the file only. Logger
 * hands each line to log, which filters by the inherited level, rotates by size, then appends one
 * timestamped line. Settings are read from the shared config on every call, so changes to its
 * fields apply from the next line.
 */
package com.drabefen.log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log lines at or above its level to config.curWriteFile in config.logFileDir; when that file
 * passes maxLogFileLength it becomes config.backupFile and a new one is started.
 */
public class LogCacheTree extends LogcatTree {
    private final LogCacheConfig config;
    /**
     * SimpleDateFormat is not thread-safe; the synchronized log method is what keeps concurrent
     * calls from corrupting it.
     */
    private final SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);

    public LogCacheTree(int level, LogCacheConfig config) {
        super(level);
        this.config = config;
    }

    @Override
    synchronized void log(int priority, String tag, String msg) {
        if (priority < level || config.logFileDir == null) {
            return;
        }
        File dir = new File(config.logFileDir);
        dir.mkdirs();
        File file = new File(dir, config.curWriteFile);
        // Rotation happens before the write; e.g. with a limit of 1000 and a file of 1001 bytes,
        // the file is moved aside. A limit of 0 or less turns rotation off.
        if (config.maxLogFileLength > 0 && file.length() > config.maxLogFileLength) {
            File backup = new File(dir, config.backupFile);
            // Clearing the old backup first lets the rename succeed, since renameTo may refuse an
            // existing target; only one backup is kept.
            backup.delete();
            file.renameTo(backup);
        }
        // Opens in append mode; write errors are dropped so logging never throws to the caller.
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(format.format(new Date()) + " " + priority + "/" + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    public static class LogCacheConfig {
        public String logFileDir;
        public String curWriteFile;
        public String backupFile;
        public long maxLogFileLength;
        public int maxLogMemoryCacheSize;
    }
}
