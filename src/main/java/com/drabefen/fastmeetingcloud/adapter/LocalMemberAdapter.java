/*
 * Shows contacts as one CheckBox row each, bound by position from the members list passed in,
 * which is read live. A separate selected list records ticked contacts across rebinds. needSelect
 * decides what a tap does: it either toggles the selection and reports the new count, or goes to
 * the item click listener.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The local telephone contacts (the caller's list itself, so filtering it shows through): name and number;
 * in select mode a tap ticks the contact, else it goes to the item listener.
 */
public class LocalMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final List<CallUserInfo> members;
    /**
     * Membership is tested with contains and remove, so it follows CallUserInfo's equals.
     * getSelectedInfoList returns this same list.
     */
    private final ArrayList<CallUserInfo> selected = new ArrayList<>();
    private boolean needSelect;
    private OnItemClickListener onItemClickListener;
    private OnSelectUserCountChangeListener onSelectUserCountChangeListener;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface OnSelectUserCountChangeListener {
        void onSelectUserCountChange(int count);
    }

    public LocalMemberAdapter(Context context, List<CallUserInfo> members) {
        this.context = context;
        this.members = members;
    }

    public void needSelect(boolean needSelect) {
        this.needSelect = needSelect;
    }

    public ArrayList<CallUserInfo> getSelectedInfoList() {
        return selected;
    }

    public void cleanSelectedInfoList() {
        selected.clear();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener listener) {
        this.onSelectUserCountChangeListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        CheckBox row = new CheckBox(context);
        row.setPadding(32, 24, 32, 24);
        // Keeps the CheckBox's own button drawable in the tag, so binding can hide the box with
        // null and bring it back later.
        row.setTag(row.getButtonDrawable());
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(row) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckBox row = (CheckBox) holder.itemView;
        CallUserInfo member = members.get(position);
        row.setText(member.userNickname + "\n" + member.userPhoneNumber);
        // Both the box's visibility and the checked state are set on every bind, so a recycled row
        // keeps no state from its previous member.
        row.setButtonDrawable(needSelect ? (android.graphics.drawable.Drawable) row.getTag() : null);
        row.setChecked(selected.contains(member));
        row.setOnClickListener(v -> {
            if (needSelect) {
                // Toggle: remove returns false when the member was not ticked, and only then is
                // the member added.
                if (!selected.remove(member)) {
                    selected.add(member);
                }
                // A CheckBox click has already flipped the check, so the state is reset from the
                // list to stay in step with it.
                row.setChecked(selected.contains(member));
                if (onSelectUserCountChangeListener != null) {
                    onSelectUserCountChangeListener.onSelectUserCountChange(selected.size());
                }
            } else {
                // Outside select mode, the flip caused by the click is undone, so the row never
                // shows as ticked.
                row.setChecked(false);
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return members.size();
    }
}
