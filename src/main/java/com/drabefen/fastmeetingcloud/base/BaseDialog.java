package com.drabefen.fastmeetingcloud.base;

import android.app.Dialog;
import android.content.Context;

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

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    protected abstract void initViews();

    protected abstract void initValues();

    protected abstract void initListener();
}
