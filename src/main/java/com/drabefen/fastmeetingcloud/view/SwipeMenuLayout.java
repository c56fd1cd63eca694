/*
 * Lays a row's children side by side from x 0, with the first as wide as the row, so the rest sit
 * beyond its right edge and are revealed by scrolling the row's content. onInterceptTouchEvent
 * claims a gesture once it moves past the touch slop. onTouchEvent then follows the finger with
 * scrollTo and snaps open or shut on release. The listener hears true when a drag starts and false
 * when it ends.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;

/**
 * A list row whose first child fills the width and whose other children (the menu, e.g. a delete button)
 * lie to its right; swiping left opens the menu, swiping right or quickClose() closes it.
 */
public class SwipeMenuLayout extends ViewGroup {
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;
    private OnMenuStateChangeListener menuStateChangeListener;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    private int menuWidth() {
        int width = 0;
        // Sums the widths of every child after the first, which is the farthest the row can
        // scroll. With only one child it is 0.
        for (int i = 1; i < getChildCount(); i++) {
            width += getChildAt(i).getMeasuredWidth();
        }
        return width;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Height is the tallest child measured without limit; the height spec passed in is not
        // used.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childWidth = i == 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidth, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            height = Math.max(height, child.getMeasuredHeight());
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(left, 0, left + child.getMeasuredWidth(), getMeasuredHeight());
            left += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = lastX = ev.getX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > touchSlop) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
            if (menuStateChangeListener != null) {
                menuStateChangeListener.onStateChange(true);
            }
        }
        // Once this returns true, the rest of the gesture goes to onTouchEvent, and the parent has
        // been barred from taking it.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger left raises scrollX, which opens the menu. Example: menu width
                // 200, scrollX 150 and the finger 80 pixels left gives 230, clamped to 200.
                int x = getScrollX() + (int) (lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(x, menuWidth())), 0);
                lastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to whichever end is nearer: with a 200-pixel menu, scrollX 120 opens it
                // fully and 100 closes it.
                scrollTo(getScrollX() > menuWidth() / 2 ? menuWidth() : 0, 0);
                dragging = false;
                if (menuStateChangeListener != null) {
                    menuStateChangeListener.onStateChange(false);
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Told true while the row is being swiped (the pager must not swipe then), false after. */
    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    public void quickClose() {
        scrollTo(0, 0);
    }
}
