/*
 * Lists rooms to join as text rows: the name, then the room number, with the current and maximum
 * user counts added when the info flag is on. The first case-insensitive match of the keyword in
 * the name is coloured.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;

import java.util.ArrayList;
import java.util.List;

/** Rooms to join: name (a search keyword in it is marked) and number; with the info shown, users in it. */
public class RoomListListViewAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<MeetingRoomInfo> rooms = new ArrayList<>();
    private String keyWord;
    private boolean roomInfoButtonVisible;

    public RoomListListViewAdapter(Activity activity, List<MeetingRoomInfo> rooms) {
        this.activity = activity;
        updateData(rooms);
    }

    public void updateData(List<MeetingRoomInfo> list) {
        rooms.clear();
        if (list != null) {
            rooms.addAll(list);
        }
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setRoomInfoButtonVisible(boolean visible) {
        this.roomInfoButtonVisible = visible;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(activity);
        row.setPadding(32, 24, 32, 24);
        MeetingRoomInfo room = getItem(position);
        // A null name becomes empty, so both the keyword search and the row text see a string.
        String name = room.getRoomName() == null ? "" : room.getRoomName();
        String text = name + "\n" + room.getRoomId()
                + (roomInfoButtonVisible ? "  (" + room.getCurUserCount() + "/" + room.getMaxUserCount() + ")" : "");
        SpannableString span = new SpannableString(text);
        // The search runs on the name alone, and the name starts the text, so its index is also
        // the span's start. Example: name 'Weekly Sync' with keyword 'sync' gives at = 7 and
        // colours characters 7 to 11.
        int at = TextUtils.isEmpty(keyWord) ? -1 : name.toLowerCase().indexOf(keyWord.toLowerCase());
        // An empty or absent keyword, or no match, leaves at at -1 and the text uncoloured.
        if (at >= 0) {
            span.setSpan(new ForegroundColorSpan(Color.rgb(0x1E, 0x88, 0xE5)), at, at + keyWord.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        row.setText(span);
        return row;
    }
}
