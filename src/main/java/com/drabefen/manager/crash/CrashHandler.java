/*
 * init installs the shared instance as the process-wide default handler, remembering the handler
 * it replaced. On a crash it writes the thread name and stack trace to a new file in the crash
 * folder that AnalysisCrashInfoUpload later reads. It then forwards the exception to the earlier
 * handler, so that handler still sees it.
 */
package com.drabefen.manager.crash;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

/**
 * Uncaught-exception handler: writes the stack trace to a file in FSMEETING_CRASH_DIR, then hands
 * the exception on to the previous handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String FSMEETING_CRASH_DIR = Environment.getExternalStorageDirectory() + File.separator
            + "fsmeeting" + File.separator + "crash";
    public static final String FSMEETING_NATIVE_CRASH_PATH = FSMEETING_CRASH_DIR + File.separator + "native";
    /**
     * Created eagerly; every caller shares this one handler and its previous field.
     */
    private static final CrashHandler instance = new CrashHandler();
    private Thread.UncaughtExceptionHandler previous;

    public static CrashHandler getInstance() {
        return instance;
    }

    public void init(Context context) {
        CrashLogUtil.init(context);
        // Without this guard a second init would store this handler as previous, and a crash would
        // then recurse into itself.
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e) {
        File dir = new File(FSMEETING_CRASH_DIR);
        dir.mkdirs();
        // Example name: crash_unknown_12345.log when the version can't be read and the clock reads
        // 12345 ms.
        File file = new File(dir, "crash_" + CrashLogUtil.getAppVersionName() + "_" + System.currentTimeMillis() + ".log");
        try (PrintWriter writer = new PrintWriter(new FileWriter(file))) {
            writer.println("thread: " + thread.getName());
            e.printStackTrace(writer);
        } catch (Exception ignored) {
        }
        // Runs even if the write failed, so the crash is never swallowed here.
        if (previous != null) {
            previous.uncaughtException(thread, e);
        }
    }
}
