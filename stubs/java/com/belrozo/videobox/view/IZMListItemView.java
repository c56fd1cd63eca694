package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Stand-in for the video SDK's list-row contract. */
public interface IZMListItemView {
    interface IActionClickListener {
        void onAction(String action, Object item);
    }

    View getView(Context context, int position, View convertView, ViewGroup parent, IActionClickListener listener);
}
