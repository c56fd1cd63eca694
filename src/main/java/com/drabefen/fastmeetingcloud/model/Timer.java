/*
 * Runs a callback once, on the main thread, after a fixed delay. start cancels any pending run
 * before posting, so calling it again pushes the deadline back: with 3000 ms, starting at 0 and
 * again at 2000 fires once, at 5000.
 */
package com.drabefen.fastmeetingcloud.model;

import android.os.Handler;
import android.os.Looper;

/** One-shot timer on the main thread; start() restarts it. */
public class Timer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int delayMs;
    private final Runnable runnable;

    public Timer(int delayMs, final TimerCallback callback) {
        this.delayMs = delayMs;
        this.runnable = new Runnable() {
            @Override
            public void run() {
                callback.onTime();
            }
        };
    }

    public void start() {
        handler.removeCallbacks(runnable);
        handler.postDelayed(runnable, delayMs);
    }

    /**
     * A stop before the delay ends means onTime does not run until start posts it again.
     */
    public void stop() {
        handler.removeCallbacks(runnable);
    }

    public abstract static class TimerCallback {
        protected abstract void onTime();
    }
}
