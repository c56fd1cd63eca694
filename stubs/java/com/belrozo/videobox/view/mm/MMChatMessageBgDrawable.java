package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/** Stand-in for the video SDK's chat bubble background: a rounded box, grey for received, amber otherwise. */
public class MMChatMessageBgDrawable extends GradientDrawable {
    public MMChatMessageBgDrawable(Context context, int style, boolean onlyMessage, boolean received,
                                   int left, int top, int right, int bottom) {
        setCornerRadius(onlyMessage ? 8 : 16);
        setColor(received ? 0xFFE6E6E6 : 0xFFFFE9B0);
    }
}
