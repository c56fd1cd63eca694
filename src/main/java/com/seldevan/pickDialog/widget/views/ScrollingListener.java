package com.seldevan.pickDialog.widget.views;

/**
 * Told when the user starts and stops dragging the wheel.
 */
public interface ScrollingListener {
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
