/*
 * Base for dialogs that sit at the bottom of the screen. The theme comes from the constructor, a
 * tap outside closes the dialog, and each start sets bottom gravity, full width and content
 * height.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

import com.drabefen.fastmeetingcloud.R;

/**
 * Menu dialog anchored to the bottom of the screen at full width.
 */
public abstract class BottomMenuDialog extends Dialog {

    /**
     * Kept for subclasses.
     */
    protected Context context;

    public BottomMenuDialog(Context context) {
        super(context, R.style.hst_bottom_menu_dialog);
        this.context = context;
        // A tap outside the window dismisses the dialog.
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Nothing in this class calls the three init hooks, so a subclass has to call them itself.
     */
    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
