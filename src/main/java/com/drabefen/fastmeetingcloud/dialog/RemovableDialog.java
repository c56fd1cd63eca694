/*
 * Base for dialogs that can be placed at given screen coordinates or centered above a target view.
 * show(x, y) sets the window position and then shows. show(View) shows first and waits for one
 * layout pass, because placing the dialog above the view needs its decor view's measured width and
 * height.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;

public abstract class RemovableDialog extends BaseDialog {
    private static final String TAG = "RemovableDialog";

    public RemovableDialog(Context contex) {
        super(contex);
    }

    /**
     * The listener removes itself on its first call, so positioning runs once per show(View).
     */
    private void updatePosAfterLayout(final View targetView) {
        final Window window = getWindow();
        if (null == window) {
            return;
        }

        window.getDecorView()
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        window.getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        updatePosition(targetView);
                    }
                });
    }

    public void show(int x, int y) {
        updatePosition(x, y);
        show();
    }

    public void show(View targetView) {
        // 显示
        show();

        // updatePosition的操作需要在本Dialog整个布局完成以后执行
        updatePosAfterLayout(targetView);
    }

    /**
     * 更新dialog的position
     */
    public void updatePosition(int x, int y) {
        Window window = getWindow();
        if (null == window) {
            return;
        }

        // With TOP|START gravity, x and y are offsets from the screen's top-left corner rather
        // than from the center.
        window.setGravity(Gravity.TOP | Gravity.START);

        WindowManager.LayoutParams wl = window.getAttributes();

        wl.x = x;
        wl.y = y;
        // 设置显示位置
        window.setAttributes(wl);
    }

    /**
     * 根据传入的参数，更新Dialog的Position
     *
     * @param targetView the object to show this dialog
     */
    public void updatePosition(View targetView) {
        // A null target leaves the position unchanged.
        if (null != targetView) {
            Window window = getWindow();
            if (null == window) {
                return;
            }

            int[] locationInScreen = new int[2];
            //获取在整个屏幕内的绝对坐标
            targetView.getLocationOnScreen(locationInScreen);
            // Example: a target at (100, 800) with width 200, a dialog of 300x200 and a status bar
            // of 60 give x = 100 + 100 - 150 = 50 and y = 800 - 200 - 60 = 540.
            Logger.info(TAG, "locationInScreen[0] = " + locationInScreen[0] + ", locationInScreen[1] = " + locationInScreen[1]);

            // x的位置:targetView的x位置,加上targetView的width除以2,可以得到targetView中点的x坐标.再减去dialog的width除以2,可以得到两者中点的x坐标
            // y的位置:targetView的y位置,减去dialog的height,可以得到显示在targetView上边的位置
            updatePosition(locationInScreen[0] + targetView.getWidth() / 2 - window.getDecorView().getWidth() / 2,
                    locationInScreen[1] - window.getDecorView().getHeight() - ScreenUtils.getStatusBarHeightWithDefaultValue());
        }
    }
}
