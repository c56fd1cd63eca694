/*
 * Resizes an activity's content view to the visible window area so the on-screen keyboard does not
 * cover it. A global-layout listener compares the visible display frame with the root view height
 * and sets the content view's layout height. It restores the height captured at first layout when
 * the keyboard closes.
 */
package com.pelletix.digitalhub.Util;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyboardLayoutFixer {

    private Activity activity;
    private int fullHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private int statusBarHeight;
    private boolean isFirstLayout = true;
    private int lastVisibleHeight;

    private KeyboardLayoutFixer(Activity activity){
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources()
                .getDimensionPixelSize(resourceId);

        this.activity = activity;
        FrameLayout content = (FrameLayout)activity.findViewById(android.R.id.content);
        contentView = content.getChildAt(0);

        // The registered listener keeps this instance alive, so attach need not hold a reference;
        // the first callback records fullHeight before any resize.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstLayout) {
                    fullHeight = contentView.getHeight();
                    isFirstLayout = false;
                }
                adjustContentHeight();
            }
        });

        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity){
        new KeyboardLayoutFixer(activity);
    }

    private int getVisibleHeight(){
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

    private void adjustContentHeight(){
        int visibleHeight = getVisibleHeight();
        // requestLayout triggers another global layout, so acting only when the visible height
        // changed stops a relayout loop.
        if (visibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            // Example: root 2000 px and visible 1200 px give a difference of 800, above 2000/4 =
            // 500, so the keyboard counts as open and the height becomes 1200 plus the status bar
            // on KitKat and later.
            int heightDifference = (rootHeight - visibleHeight);

            // the keyboard is open
            if (heightDifference > (rootHeight / 4)) {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    contentParams.height = rootHeight - heightDifference + statusBarHeight;
                } else {
                    contentParams.height = rootHeight - heightDifference;
                }
            }
            // the keyboard is closed
            else {
                contentParams.height = fullHeight;
            }

            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

}
