package com.seldevan.pickDialog.wheel.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Text items for a WheelView: each item is the item layout with its text view set to
 * getItemText(index); the item at currentIndex starts at the selected text size.
 */
public abstract class AbstractWheelTextAdapter {
    private final Context context;
    private final int itemLayout;
    private int itemTextResource;
    private final int currentIndex;
    private final int selectedTextSize;
    private final int normalTextSize;
    private final ArrayList<View> itemViews = new ArrayList<>();

    protected AbstractWheelTextAdapter(Context context, int itemLayout, int itemTextId, int currentIndex,
                                       int selectedTextSize, int normalTextSize) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.itemTextResource = itemTextId;
        this.currentIndex = currentIndex;
        this.selectedTextSize = selectedTextSize;
        this.normalTextSize = normalTextSize;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    /** The text views of the items made so far. */
    public ArrayList<View> getItemViews() {
        return itemViews;
    }

    public View getItem(int index, View cachedView, ViewGroup parent) {
        View view = cachedView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(itemLayout, parent, false);
        }
        TextView text = (TextView) (itemTextResource == 0 ? view : view.findViewById(itemTextResource));
        if (cachedView == null) {
            itemViews.add(text);
        }
        text.setText(index < getItemsCount() ? getItemText(index) : ""); // a wheel's hidden rows past its items
        text.setTextSize(index == currentIndex ? selectedTextSize : normalTextSize);
        return view;
    }
}
