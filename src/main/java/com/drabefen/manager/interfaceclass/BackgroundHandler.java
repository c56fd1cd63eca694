/*
 * Creates and starts a HandlerThread, then binds a handler to its looper, so posted work runs off
 * the main thread in posting order.
 */
package com.drabefen.manager.interfaceclass;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A Handler on its own worker thread.
 */
public class BackgroundHandler extends Handler {
    private final HandlerThread thread;

    private BackgroundHandler(HandlerThread thread) {
        // getLooper returns null for a thread that isn't started, which is why newInstance starts
        // it first.
        super(thread.getLooper());
        this.thread = thread;
    }

    public static BackgroundHandler newInstance() {
        HandlerThread thread = new HandlerThread("BackgroundHandler");
        thread.start();
        return new BackgroundHandler(thread);
    }

    public void quit() {
        // Messages already due still run; delayed ones are dropped, and later posts fail.
        thread.quitSafely();
    }
}
