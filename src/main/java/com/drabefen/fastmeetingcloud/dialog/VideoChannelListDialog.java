/*
 * A dialog that lists one user's video channels. Tapping a channel switches that channel's video
 * state through VideoModel and closes the dialog, but only while the user is still in the meeting.
 * A UserStateListener is registered in show() and removed in dismiss(), so updates arrive only
 * while the dialog is open. These updates keep the title and the channel list current and close
 * the dialog when the user leaves.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.VideoChannelListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.nativeapi.adaptor.VideoChannel;

public class VideoChannelListDialog extends BaseDialog {
    TextView titleTextView;
    ListView videoChannelListView;
    VideoChannelListAdapter adapter;
    private BaseUser user;
    private UserStateListener listener = new UserStateListener();


    public VideoChannelListDialog(Context context, BaseUser user) {
        super(context);
        // The user must be stored before initViews, which reads its name and channel list. A null
        // user would fail there.
        this.user = user;
        setContentView(R.layout.hst_dialog_video_channel_list);
        initViews();
        initValues();
        initListener();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Unregistering here matches the registration in show(), which stops callbacks to a closed
        // dialog.
        UserModel.getInstance().removeUserStateUpdateListener(listener);
    }

    @Override
    protected void initListener() {
        videoChannelListView.setOnItemClickListener((parent, view, position, id) -> {
            // While the user is not in the meeting, a tap does nothing and the dialog stays open.
            if (UserModel.getInstance().isUserInMeeting(user)) {
                VideoChannel videoChannel = (VideoChannel) adapter.getItem(position);
                // The channel's byte id, not the list position, selects the stream to switch.
                byte videoId = videoChannel.id;
                VideoModel.getInstance().switchVideoState(user, videoId);
                dismiss();
            }
        });
    }

    @Override
    protected void initValues() {
    }

    @Override
    protected void initViews() {
        titleTextView = (TextView) findViewById(R.id.tv_title);
        videoChannelListView = (ListView) findViewById(R.id.listview_videoChannle);
        // A USER_NAME update refreshes this title later.
        titleTextView.setText(user.getNickName());
        adapter = new VideoChannelListAdapter(context, user.getVideoChannelList(), user);
        videoChannelListView.setAdapter(adapter);
    }

    @Override
    public void show() {
        super.show();
        UserModel.getInstance().addUserStateUpdateListener(listener);
    }

    private class UserStateListener extends UserHelper.UserStateUpdateListener {

        /**
         * The mask holds the same reasons handled below. MAIN delivery lets the callback touch
         * views directly.
         */
        private UserStateListener() {
            super(UserModel.USER_LEAVE | UserModel.USER_VIDEO_CHANNEL | UserModel.USER_VIDEO
                    | UserModel.USER_NAME, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int reason, BaseUser updateUser, BaseUser[] relativeUsers) {
            // Events for other users are ignored because only IDs are compared. The isShowing
            // check drops events that arrive after the dialog has closed.
            if (VideoChannelListDialog.this.user.getUserID() != updateUser.getUserID()
                    || !VideoChannelListDialog.this.isShowing()) {
                return;
            }
            switch (reason) {
                case UserModel.USER_LEAVE:
                    // A leave closes the dialog, and dismiss() then unregisters this listener.
                    VideoChannelListDialog.this.dismiss();
                    break;
                case UserModel.USER_NAME:
                    titleTextView.setText(updateUser.getNickName());
                    break;

                case UserModel.USER_VIDEO_CHANNEL:
                case UserModel.USER_VIDEO:
                    // Both reasons reload the whole list from the user object delivered with the
                    // event, which replaces the adapter's data.
                    adapter.updateDataAndNotifyDataChanged(updateUser.getVideoChannelList());
                    break;
                default:
                    break;
            }
        }
    }
}
