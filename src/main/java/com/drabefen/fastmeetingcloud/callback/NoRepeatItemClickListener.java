/*
 * A list item click listener with the same one-second guard on forwarded item clicks.
 */
package com.drabefen.fastmeetingcloud.callback;

import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/** Drops item clicks that follow the last one within MIN_CLICK_DELAY_TIME. */
public abstract class NoRepeatItemClickListener implements AdapterView.OnItemClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = -MIN_CLICK_DELAY_TIME;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long now = SystemClock.elapsedRealtime();
        // Only forwarded clicks move lastClickTime. Clicks at 5000, 5600 and 6000 ms forward the
        // first and third: 600 < 1000, but 1000 >= 1000.
        if (now - lastClickTime >= MIN_CLICK_DELAY_TIME) {
            lastClickTime = now;
            onNoRepeatItemClick(parent, view, position, id);
        }
    }

    public abstract void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id);
}
