/*
 * A click listener that forwards a click only when at least a second has passed since the last
 * forwarded one.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;

/** Drops clicks that follow the last one within MIN_CLICK_DELAY_TIME. */
public abstract class NoRepeatClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starts at -1000 so the first click always passes, since elapsed time is never negative.
     */
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoRepeatClick(v);
        }
    }

    protected abstract void onNoRepeatClick(View v);
}
