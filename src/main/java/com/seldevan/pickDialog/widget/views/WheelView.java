/*
 * Lays out one child row per visible slot, filling the rows from a text adapter around currentItem
 * and hiding slots that fall outside the items. A new adapter, a new visible count or a new
 * current item rebuilds the rows through updateItems, which reuses existing children. Touch drags
 * become setCurrentItem calls, which clamp the index and notify the changing listeners, and the
 * scrolling listeners are told when each drag starts and ends.
 */
package com.seldevan.pickDialog.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.seldevan.pickDialog.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel picker: shows visibleItems rows with the current item in the middle. Dragging
 * moves the current item by one row per row height dragged.
 */
public class WheelView extends LinearLayout {
    private AbstractWheelTextAdapter adapter;
    private int visibleItems = 5;
    private int currentItem;
    private float lastY;
    private final List<ChangingListener> changingListeners = new ArrayList<>();
    private final List<ScrollingListener> scrollingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        updateItems();
    }

    public void setViewAdapter(AbstractWheelTextAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        // Resetting to 0 here does not notify the changing listeners.
        currentItem = 0;
        updateItems();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** Clamps the index to the adapter's items and tells the changing listeners. */
    public void setCurrentItem(int index) {
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        // For example, with 3 items an index of 7 becomes 2 and an index of -1 becomes 0.
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index == currentItem) {
            updateItems();
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateItems();
        // A copy is iterated so that a listener may add listeners while it is being notified.
        for (ChangingListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    public void addChangingListener(ChangingListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(ScrollingListener listener) {
        scrollingListeners.add(listener);
    }

    private void updateItems() {
        if (adapter == null) {
            return;
        }
        // Surplus rows are dropped when visibleItems has shrunk, so each slot maps to exactly one
        // child.
        while (getChildCount() > visibleItems) {
            removeViewAt(getChildCount() - 1);
        }
        // This centres currentItem: with 5 visible rows and item 0, first is -2, so slots 0 and 1
        // are blank and slots 2 to 4 show items 0 to 2.
        int first = currentItem - visibleItems / 2;
        for (int slot = 0; slot < visibleItems; slot++) {
            int index = first + slot;
            View cached = slot < getChildCount() ? getChildAt(slot) : null;
            boolean inRange = index >= 0 && index < adapter.getItemsCount();
            View view = inRange ? adapter.getItem(index, cached, this) : cached;
            // An out-of-range slot with no child still needs a row, so item 0 is inflated as a
            // placeholder. It stays INVISIBLE, which keeps its space in the layout.
            if (view == null) {
                view = adapter.getItem(0, null, this);
            }
            view.setVisibility(inRange ? VISIBLE : INVISIBLE);
            if (cached == null) {
                addView(view);
            }
        }
    }

    private float rowHeight() {
        // Before layout the height is 0, so a 40dp row is assumed. A wheel 500px high with 5 rows
        // gives 100px rows.
        return getHeight() > 0 ? getHeight() / (float) visibleItems : 40 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                for (ScrollingListener listener : scrollingListeners) {
                    listener.onScrollingStarted(this);
                }
                // Returning true claims the gesture, so the MOVE and UP events that follow arrive
                // here.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Upward drags give positive rows. For example, with lastY 300, y 130 and 100px
                // rows, 1.7 truncates to 1, lastY becomes 200, and the 70px remainder counts
                // toward the next row.
                int rows = (int) ((lastY - event.getY()) / rowHeight());
                if (rows != 0) {
                    lastY -= rows * rowHeight();
                    setCurrentItem(currentItem + rows);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                for (ScrollingListener listener : scrollingListeners) {
                    listener.onScrollingFinished(this);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
