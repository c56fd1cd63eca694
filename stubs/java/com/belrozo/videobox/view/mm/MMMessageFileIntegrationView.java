package com.belrozo.videobox.view.mm;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the video SDK's file-message row of an integrated file store. */
public class MMMessageFileIntegrationView extends MMMessageFileView {
    public MMMessageFileIntegrationView(Context context) {
        super(context);
    }

    public MMMessageFileIntegrationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
