/*
 * Decorator that moves each StartupRoomConfStateNotify event onto the main looper and forwards it
 * to the wrapped notify. Liveness is checked when the post runs, not when the event is raised, so
 * an event raised while the activity is alive but delivered after it finished is dropped.
 * Arguments are captured as given, so urls reaches the wrapped callback as the same array
 * reference.
 */
package com.drabefen.manager.interfaceclass;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.interfaces.StartupRoomConfStateNotify;

import java.lang.ref.WeakReference;

/**
 * Hands each room-startup event of the engine to the wrapped callback on the main looper, while
 * the activity lives.
 */
public class UiStartupRoomConfStateNotify implements StartupRoomConfStateNotify {
    private final StartupRoomConfStateNotify notify;
    /**
     * Must be non-null; unlike BaseUiHandler there is no null case that means always run.
     */
    private final WeakReference<? extends Activity> activity;
    /**
     * One main-looper handler, so events reach the wrapped callback in the order they were raised.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public UiStartupRoomConfStateNotify(StartupRoomConfStateNotify notify, WeakReference<? extends Activity> activity) {
        this.notify = notify;
        this.activity = activity;
    }

    private void post(Runnable runnable) {
        handler.post(() -> {
            if (UiHelper.isActivityActive(activity.get())) {
                runnable.run();
            }
        });
    }

    @Override
    public void inputRoomPassword(String message) {
        post(() -> notify.inputRoomPassword(message));
    }

    @Override
    public void onState(int state) {
        post(() -> notify.onState(state));
    }

    @Override
    public void onActionResult(int result) {
        post(() -> notify.onActionResult(result));
    }

    @Override
    public void onUserCancel() {
        post(notify::onUserCancel);
    }

    @Override
    public void onNeedUpdate(boolean mustUpdate, String version, String[] urls) {
        post(() -> notify.onNeedUpdate(mustUpdate, version, urls));
    }

    @Override
    public void onSessionClosed() {
        post(notify::onSessionClosed);
    }

    @Override
    public void onSessionCreateFailed() {
        post(notify::onSessionCreateFailed);
    }
}
