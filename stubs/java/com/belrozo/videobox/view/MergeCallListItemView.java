package com.belrozo.videobox.view;

import android.content.Context;
import android.widget.TextView;

/** Stand-in for the video SDK's merged-call row view: label over sublabel; a click reports the row. */
public class MergeCallListItemView extends TextView {
    public MergeCallListItemView(Context context) {
        super(context);
    }

    public void bindView(MergeCallListeItem item, IZMListItemView.IActionClickListener listener) {
        setText(item.getLabel() + "\n" + item.getSubLabel());
        setOnClickListener(listener == null ? null : v -> listener.onAction(item.getId(), item));
    }
}
