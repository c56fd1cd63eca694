/*
 * Abstract popup window with varargs init hooks for subclasses and a helper that applies size, a
 * transparent background, an optional animation style, and outside-touch, focus and touch
 * settings.
 */
package com.drabefen.fastmeetingcloud.base;

import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

public abstract class BasePopWindow extends PopupWindow {


    protected abstract void initViews(Object... params);

    protected abstract void initListeners(Object... params);

    protected abstract void initValues(Object... params);

    protected void initWindow(int width, int height,int style) {
        setWidth(width);
        setHeight(height);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // The animation style is set only when style is -1 or greater; any lower value leaves the
        // window's existing animation in place.
        if(style >= -1 ) setAnimationStyle(style);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
    }
}
