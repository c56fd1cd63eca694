package com.seldevan.pickDialog;

/**
 * Receives the index chosen in a single-wheel picker.
 */
public interface SingleSelectListener {
    void onSelected(int selectedIndex);
}
