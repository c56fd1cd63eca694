/*
 * Backs a ListView of groups, each row showing the group name and member count inside a swipe
 * layout that holds a delete button. Taps on the delete button and on the row body are forwarded
 * with the row position to OnGroupClickLister. The adapter keeps the caller's list itself, and
 * updateData clears and refills that same list.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.SwipeMenuLayout;
import com.drabefen.manager.beans.GroupDto;

import java.util.List;

public class GroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<GroupDto.GroupInfo> groupsBeans;
    private OnGroupClickLister myClickListener;

    public GroupAdapter(Context context, List<GroupDto.GroupInfo> groupsBeans) {
        this.inflater = LayoutInflater.from(context);
        // The list is kept by reference, so updateData's clear and addAll also change the caller's
        // list.
        this.groupsBeans = groupsBeans;
    }

    @Override
    public int getCount() {
        return groupsBeans.size();
    }

    @Override
    public Object getItem(int position) {
        return groupsBeans.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across updateData.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if(convertView == null){
            convertView = inflater.inflate(R.layout.hst_item_group, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Runs on every bind, for new and recycled views alike, before the row is filled.
        holder.swipeMenuLayout.quickClose();
        holder.groupNameTextView.setText(groupsBeans.get(position).getName());
        // Wraps the member count in parentheses, e.g. 8 gives "(8)".
        String countString = "(" + groupsBeans.get(position).getUserNum() + ")";
        holder.groupCountTextView.setText(countString);

        // Both listeners are replaced on each bind and capture this call's position, so a recycled
        // view reports the row it currently shows.
        holder.deleteButton.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onDeleteClick(v,position);
            }
        });
        holder.groupRelativeLayout.setOnClickListener(v -> {
            if (myClickListener != null) {
                myClickListener.onGroupViewClick(v,position);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView groupNameTextView;
        TextView groupCountTextView;
        RelativeLayout groupRelativeLayout;
        Button deleteButton;
        SwipeMenuLayout swipeMenuLayout;

        ViewHolder(View convertView) {
            groupNameTextView = convertView.findViewById(R.id.tv_group_name);
            groupCountTextView = convertView.findViewById(R.id.tv_group_count);
            groupRelativeLayout = convertView.findViewById(R.id.rl_group);
            deleteButton = convertView.findViewById(R.id.tv_delete);
            swipeMenuLayout = convertView.findViewById(R.id.item_group_swipel);
        }
    }

    /**
     * Both callbacks receive the clicked view and the row position in groupsBeans.
     */
    public interface OnGroupClickLister {
        void onDeleteClick(View view, int pos);
        void onGroupViewClick(View view, int pos);
    }

    public void setOnGroupClickListener(OnGroupClickLister onGroupClickListener){
        this.myClickListener = onGroupClickListener;
    }

    /**
     * Replaces the contents in place and redraws; the list passed in must not be null.
     */
    public void updateData(List<GroupDto.GroupInfo> list) {
        groupsBeans.clear();
        groupsBeans.addAll(list);
        notifyDataSetChanged();
    }
}
