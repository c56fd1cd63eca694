/*
 * Lists pen devices as one plain text row each, with the name above the address.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.renraDor.RenraDorDevice;

import java.util.List;

/** The pen devices found: name and address; the connected one is marked. */
public class RenraDorAdapter extends CustomAdapter<RenraDorDevice> {
    private final Context context;

    public RenraDorAdapter(Context context, List<RenraDorDevice> devices) {
        super(devices);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is a TextView; otherwise it makes a new one.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        RenraDorDevice device = getItem(position);
        row.setPadding(32, 24, 32, 24);
        // Any connect state other than 0 adds a check mark before the name; for example, state 2
        // is marked and state 0 is not.
        row.setText((device.getConnectState() != 0 ? "\u2713 " : "") + device.getName() + "\n" + device.getAddress());
        return row;
    }
}
