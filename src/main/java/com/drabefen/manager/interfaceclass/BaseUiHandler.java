/*
 * Wraps each UiRunnable in a check made when it runs. With no activity reference set, the work
 * always runs; otherwise it runs only while UiHelper reports the activity active. Plain post and
 * postDelayed stay available and skip the check.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;

/**
 * A main-looper Handler whose UiRunnables run only while its activity (if any) is alive.
 */
public class BaseUiHandler extends Handler {
    private WeakReference<? extends Activity> attachedActivity;

    public BaseUiHandler(WeakReference<? extends Activity> attachedActivity) {
        super(Looper.getMainLooper());
        this.attachedActivity = attachedActivity;
    }

    /**
     * Also affects runnables already queued, since alive reads this field at run time.
     */
    public void setAttachedActivity(WeakReference<? extends Activity> attachedActivity) {
        this.attachedActivity = attachedActivity;
    }

    private boolean alive() {
        // Checks the reference object, not the activity: a reference whose activity has been
        // cleared is passed to UiHelper rather than treated as no activity.
        return attachedActivity == null || UiHelper.isActivityActive(attachedActivity.get());
    }

    public void postEx(UiRunnable runnable) {
        post(() -> {
            if (alive()) {
                runnable.runOnUiThread();
            }
        });
    }

    public void postDelayEx(UiRunnable runnable, long delay) {
        postDelayed(() -> {
            if (alive()) {
                runnable.runOnUiThread();
            }
        }, delay);
    }

    public interface UiRunnable {
        void runOnUiThread();
    }
}
