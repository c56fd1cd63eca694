/*
 * Renames the wheel adapter's hooks: the final getItemsCount and getItem forward to getItemCount
 * and getItemView, so callers of the base names always reach the subclass versions.
 */
package com.seldevan.pickDialog.wheel.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * AbstractWheelTextAdapter under the other member names: getItemView and getItemCount.
 */
public abstract class BaseWheelTextAdapter extends AbstractWheelTextAdapter {

    protected BaseWheelTextAdapter(Context context, int itemLayout, int itemTextId, int currentIndex,
                                   int selectedTextSize, int normalTextSize) {
        super(context, itemLayout, itemTextId, currentIndex, selectedTextSize, normalTextSize);
    }

    public abstract int getItemCount();

    /**
     * Subclasses may override this and call super to get the default inflated row with its text
     * filled in. There is no recursion, because super.getItem goes straight to
     * AbstractWheelTextAdapter.
     */
    public View getItemView(int index, View cachedView, ViewGroup parent) {
        return super.getItem(index, cachedView, parent);
    }

    @Override
    public final int getItemsCount() {
        return getItemCount();
    }

    @Override
    public final View getItem(int index, View cachedView, ViewGroup parent) {
        return getItemView(index, cachedView, parent);
    }
}
