package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/** Stand-in for the video SDK's file-message row: the sender's name over the layout inflateLayout adds. */
public class MMMessageFileView extends LinearLayout {
    protected MMMessageItem mMessageItem;
    protected TextView mTxtScreenName;

    public MMMessageFileView(Context context) {
        this(context, null);
    }

    public MMMessageFileView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTxtScreenName = new TextView(context);
        addView(mTxtScreenName);
        inflateLayout();
        initView();
    }

    protected void inflateLayout() {
    }

    protected void initView() {
    }

    public void setMessageItem(MMMessageItem item) {
        mMessageItem = item;
        mTxtScreenName.setText(item.fromScreenName);
        setBackground(getMesageBackgroudDrawable());
    }

    protected Drawable getMesageBackgroudDrawable() {
        return new MMChatMessageBgDrawable(getContext(), 0, false, true, 0, 0, 0, 0);
    }
}
