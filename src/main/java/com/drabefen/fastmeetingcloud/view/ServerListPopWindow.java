/*
 * Shows a drop-down list of saved server addresses under an anchor layout and reports the user's
 * choice to a listener. The content, a white vertical list in a scroll view, is built once in the
 * constructor. showAtTopLeftWithTargetView rebuilds the rows from the list it gets and opens the
 * window if it is closed. A row tap closes the window and passes on the address and port; the
 * delete icon only passes the ServerParam and leaves the window open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.List;

/** The saved servers under the address field: a tap fills address and port, the cross deletes one. */
public class ServerListPopWindow extends BasePopWindow {
    private final Activity activity;
    private final LinearLayout anchor;
    private LinearLayout listLayout;
    private ServerListClickListener listener;

    public interface ServerListClickListener {
        void onServerListItemClick(String address, String port);

        void onDeleteButtonClick(ServerParam param);
    }

    public ServerListPopWindow(Activity activity, LinearLayout anchor) {
        this.activity = activity;
        this.anchor = anchor;
        initViews();
        initWindow(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, -1);
    }

    @Override
    protected void initViews(Object... params) {
        listLayout = new LinearLayout(activity);
        listLayout.setOrientation(LinearLayout.VERTICAL);
        listLayout.setBackgroundColor(0xFFFFFFFF);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(listLayout);
        setContentView(scrollView);
    }

    @Override
    protected void initListeners(Object... params) {
    }

    @Override
    protected void initValues(Object... params) {
    }

    public void setServerListItemClickListener(ServerListClickListener listener) {
        this.listener = listener;
    }

    public void showAtTopLeftWithTargetView(List<ServerParam> servers) {
        // Rows are rebuilt on every call, so after a delete the caller can pass the shortened list
        // to refresh an open window without reopening it.
        listLayout.removeAllViews();
        for (ServerParam server : servers) {
            LinearLayout row = new LinearLayout(activity);
            TextView text = new TextView(activity);
            text.setText(server.serverAddress + ":" + server.serverPort);
            text.setPadding(24, 24, 24, 24);
            text.setOnClickListener(v -> {
                dismiss();
                if (listener != null) {
                    listener.onServerListItemClick(server.serverAddress, server.serverPort);
                }
            });
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView delete = new ImageView(activity);
            delete.setImageResource(R.drawable.hst_search_icon_clear);
            delete.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onDeleteButtonClick(server);
                }
            });
            row.addView(delete);
            listLayout.addView(row);
        }
        // The window matches the anchor's width once the anchor has been laid out. Before that
        // (width 0) it wraps its content.
        setWidth(anchor.getWidth() > 0 ? anchor.getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!isShowing()) {
            showAsDropDown(anchor);
        }
    }
}
