package com.seldevan.pickDialog.widget.views;

/**
 * Told each time the wheel's current item changes.
 */
public interface ChangingListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
