/*
 * Lists created rooms as swipe rows built in code, each holding a line with the name and number
 * plus three buttons. Each row captures its position, and the buttons pass it to one room item
 * listener. The menu state listener is handed to every row.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;

import java.util.ArrayList;
import java.util.List;

/** The rooms the user created; swiping a row left shows edit, share and delete. */
public class RoomListCreateItemAdapter extends BaseAdapter {
    private final Activity activity;
    /**
     * This is the adapter's own list: updateData empties it and copies in the new items, and a
     * null list leaves it empty.
     */
    private final List<MeetingRoomInfo> rooms = new ArrayList<>();
    private OnRoomItemClickListener roomItemClickListener;
    private OnMenuStateChangeListener menuStateChangeListener;

    public interface OnRoomItemClickListener {
        void onEditeClick(int position);

        void onDeleteClick(int position);

        void onShareClick(int position);
    }

    public RoomListCreateItemAdapter(Activity activity, List<MeetingRoomInfo> rooms) {
        this.activity = activity;
        updateData(rooms);
    }

    public void updateData(List<MeetingRoomInfo> list) {
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
    }

    public void setRoomItemClickListener(OnRoomItemClickListener listener) {
        this.roomItemClickListener = listener;
    }

    public void setMenuStateChangeListener(OnMenuStateChangeListener listener) {
        this.menuStateChangeListener = listener;
    }

    @Override
    public int getCount() {
        return rooms.size();
    }

    @Override
    public MeetingRoomInfo getItem(int position) {
        return rooms.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes when the list order does.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each call builds a fresh row instead of reusing convertView, so a row always holds the
        // current room's text and position.
        SwipeMenuLayout row = new SwipeMenuLayout(activity);
        TextView content = new TextView(activity);
        content.setPadding(32, 24, 32, 24);
        MeetingRoomInfo room = getItem(position);
        content.setText(room.getRoomName() + "\n" + room.getRoomId());
        row.addView(content);
        // The content goes in first, then edit, share and delete in that order; position is
        // captured for the listener.
        row.addView(menuButton(R.string.hst_edit_room, v -> roomItemClickListener.onEditeClick(position), row));
        row.addView(menuButton(R.string.hst_share_to, v -> roomItemClickListener.onShareClick(position), row));
        row.addView(menuButton(R.string.hst_delete_group, v -> roomItemClickListener.onDeleteClick(position), row));
        row.setOnMenuStateChangeListener(menuStateChangeListener);
        return row;
    }

    private Button menuButton(int textRes, View.OnClickListener listener, SwipeMenuLayout row) {
        Button button = new Button(activity);
        button.setText(textRes);
        button.setOnClickListener(v -> {
            // Closes the swipe menu before the action runs. If no room item listener is set, a
            // click only closes the menu.
            row.quickClose();
            if (roomItemClickListener != null) {
                listener.onClick(v);
            }
        });
        return button;
    }
}
