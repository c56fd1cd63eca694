package com.seldevan.pickDialog;

/**
 * Receives the index chosen in a single-wheel picker: singleWheelSelectDialog's own listener, under the top-level
 * name its callers use.
 */
public interface SingleSelectListener extends singleWheelSelectDialog.SingleSelectListener {
}
