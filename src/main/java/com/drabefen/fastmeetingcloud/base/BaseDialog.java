package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/** Dialog base: setContentView finds the views (initViews); subclasses set values and listeners. */
public abstract class BaseDialog extends Dialog {
    protected Context context;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    /** Whether the activity the dialog belongs to is still running (not finishing or destroyed). */
    protected boolean isAttachedActivityRunning() {
        Context c = getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity && !((Activity) c).isFinishing() && !((Activity) c).isDestroyed();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
