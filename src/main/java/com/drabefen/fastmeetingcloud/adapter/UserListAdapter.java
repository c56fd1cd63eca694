/*
 * Shows meeting users through UserItemViewHolder rows. The select mode flag is fixed when the
 * adapter is built and passed to each new holder.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.view.UserItemViewHolder;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;

import java.util.List;

/** Meeting users as rows of UserItemViewHolder; in select mode the audio and video icons are hidden. */
public class UserListAdapter extends CustomAdapter<BaseUser> {
    private final Context context;
    private final boolean isSelectMode;

    public UserListAdapter(Context context, List<BaseUser> users) {
        this(context, users, false);
    }

    public UserListAdapter(Context context, List<BaseUser> users, boolean isSelectMode) {
        super(users);
        this.context = context;
        this.isSelectMode = isSelectMode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseUser user = getItem(position);
        if (convertView == null) {
            // A new row gets its holder stored in the view's tag, so a recycled row can find it
            // later.
            UserItemViewHolder holder = new UserItemViewHolder(context, user, parent, isSelectMode);
            convertView = holder.getRootView();
            convertView.setTag(holder);
        } else {
            ((UserItemViewHolder) convertView.getTag()).setUserAndView(user);
        }
        return convertView;
    }
}
