/*
 * Base for dialogs sized to the whole screen. The boolean constructor applies a fixed theme and
 * may hide the status bar, the theme constructor accepts any theme, and each start stretches the
 * window to full width and height.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.drabefen.fastmeetingcloud.R;

/**
 * Dialog that fills the screen. With showStatusBar false (landscape meeting) it covers the
 * status bar too.
 */
public abstract class FullScreenWithStatusBarDialog extends Dialog {

    protected Context context;

    public FullScreenWithStatusBarDialog(Context context, boolean showStatusBar) {
        this(context, R.style.dialog_screen_with_status_bar_color_accent_white_style);
        // FLAG_FULLSCREEN hides the status bar while the dialog shows; with showStatusBar true,
        // nothing is added.
        if (!showStatusBar && getWindow() != null) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Sets no fullscreen flag of its own.
     */
    public FullScreenWithStatusBarDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * Not called here, so subclasses must call these hooks themselves.
     */
    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
