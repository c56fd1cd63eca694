/*
 * Renders video channels as list rows, each with a camera icon and the channel name, styled as
 * open or closed according to the user passed in. Row views are inflated once and their children
 * are cached in a ViewHolder stored as the row's tag, so recycled rows skip the lookups. The base
 * adapter builds rows through the LayoutView hook this class registers for itself in the
 * constructor.
 */
package com.drabefen.fastmeetingcloud.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.util.ResUtils;
import com.drabefen.nativeapi.adaptor.VideoChannel;

import java.util.List;

public class VideoChannelListAdapter extends CustomAdapter<VideoChannel> implements CustomAdapter.LayoutView {

    private Context context;

    private BaseUser user;

    public VideoChannelListAdapter(Context context, List<VideoChannel> list, BaseUser user) {
        super(list);
        this.context = context;
        this.user = user;

        // Makes this adapter its own LayoutView, so the base class produces each row through
        // setView.
        setLayoutView(this);
    }

    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to recycle; the layout is inflated with
        // attachToRoot false because the list attaches the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.hst_item_video_channel, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        initUI(holder, position);

        return convertView;
    }

    private void initUI(ViewHolder holder, int position) {
        VideoChannel videoChannel = mObjects.get(position);
        // The open state is asked of the user by channel id on every bind, so a row shows the
        // channel's current state whenever the list redraws.
        setVideoViewState(holder, user.isVideoChannelDone(videoChannel.id));
        holder.titleTextView.setText(videoChannel.name);
    }

    private void setVideoViewState(ViewHolder holder, boolean isOpen) {
        // Both branches set the icon and the text color, because a recycled row would otherwise
        // keep the previous channel's styling.
        if (isOpen) {
            holder.cameraImageView.setImageResource(R.drawable.hst_ul_camera_applied);
            holder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_open_color));
        } else {
            holder.cameraImageView.setImageResource(R.drawable.hst_ul_camera);
            holder.titleTextView.setTextColor(ResUtils.getColor(R.color.item_close_color));
        }
    }

    static class ViewHolder {
        public ImageView cameraImageView;
        public TextView titleTextView;

        public ViewHolder(View view) {
            cameraImageView = view.findViewById(R.id.iv_camera);
            titleTextView = view.findViewById(R.id.tv_title);
        }
    }
}
