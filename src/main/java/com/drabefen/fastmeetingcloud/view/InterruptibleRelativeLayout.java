/*
 * Relative layout that can block touches to its children. When the flag is set through
 * setInterruptEvent(true), onInterceptTouchEvent claims touch events; left false, children receive
 * touches normally.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * 可以进行事件中断的相对布局
 */
public class InterruptibleRelativeLayout extends RelativeLayout{
    private boolean interruptEvent = false;

    public InterruptibleRelativeLayout(Context context) {
        super(context);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InterruptibleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * True sends the gesture to this layout's own onTouchEvent rather than down to any child.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interruptEvent;
    }

    public void setInterruptEvent(boolean interruptEvent) {
        this.interruptEvent = interruptEvent;
    }
}
