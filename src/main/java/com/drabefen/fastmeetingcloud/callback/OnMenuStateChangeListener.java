/*
 * A callback given a row's swipe lock state; it is set on each created-room row.
 */
package com.drabefen.fastmeetingcloud.callback;

public interface OnMenuStateChangeListener {
    void onStateChange(boolean isSwipeLocked);
}
