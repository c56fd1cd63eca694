/*
 * An adapter over chat messages that keeps its own copy of the starting list, or an empty list for
 * null, and splits rows into two view types.
 */
package com.drabefen.fastmeetingcloud.adapter;

import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.adapter.CustomAdapter;

import java.util.ArrayList;
import java.util.List;

/** The chat list: view type 0 for others' messages (left), 1 for own (right). */
public class ChatMsgAdapter extends CustomAdapter<DetailMsg> {
    public ChatMsgAdapter(List<DetailMsg> msgs) {
        super(msgs == null ? new ArrayList<>() : new ArrayList<>(msgs));
    }

    public void addData(DetailMsg msg) {
        mObjects.add(msg);
    }

    public void addDatas(List<DetailMsg> msgs) {
        mObjects.addAll(msgs);
    }

    @Override
    public int getItemViewType(int position) {
        // Only type 1 maps to view type 1; any other value gives 0.
        return getItem(position).type == 1 ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
