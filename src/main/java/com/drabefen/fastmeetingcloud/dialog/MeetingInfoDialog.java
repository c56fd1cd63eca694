/*
 * Full-screen panel showing the meeting name, meeting id, invite code, online user count and the
 * local user's role, all read from the MeetingModel and UserModel singletons. The constructor
 * fills every field once. show() refreshes the count and role, hides the invite row unless
 * ServerManager reports isCurFMServer, and registers a count listener that keeps the number
 * current while open. dismiss() removes that listener, so show and dismiss must pair up. The
 * toolbar height is not set here automatically; the owner calls setToolBarHeight when orientation
 * matters.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 会议信息弹窗
 * 包括会议名称，会议号，邀请码，在线人数，当前用户身份
 */


public class MeetingInfoDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {
    private static final String TAG = "MeetingInfoDialog";


    ImageView backImageView;
    TextView meetingNameTextView;
    TextView meetingIdTextView;
    TextView onlineUserNumTextView;

    TextView myRoleTextView;
    TextView titleTextView;
    TextView myInviteCodeTextView;

    Toolbar meetingInfoToolBar;

    RelativeLayout inviteLayout;

    /**
     * A single instance is created in initValues so the same object is added in show() and removed
     * in dismiss().
     */
    private UserNumberListener listener;

    public MeetingInfoDialog(Context context, boolean isFullScreen) {
        super(context, isFullScreen);
        setContentView(R.layout.hst_dialog_meeting_info);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        meetingNameTextView = (TextView) findViewById(R.id.meeting_name_textview);
        meetingIdTextView = (TextView) findViewById(R.id.meeting_id_textview);
        onlineUserNumTextView = (TextView) findViewById(R.id.online_user_num_textview);
        myRoleTextView = (TextView) findViewById(R.id.my_role_textview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        myInviteCodeTextView = (TextView) findViewById(R.id.my_invite_textview);
        inviteLayout = (RelativeLayout) findViewById(R.id.my_invite_layout);
        meetingInfoToolBar = (Toolbar) findViewById(R.id.toolbar_meeting_info);
        meetingNameTextView.setText(MeetingModel.getInstance().getMeetingName());
        meetingIdTextView.setText(String.valueOf(MeetingModel.getInstance().getMeetingId()));
        titleTextView.setText(R.string.hst_meeting_info);
        myInviteCodeTextView.setText(MeetingModel.getInstance().getMeetingInfo().inviteCode);
        // Initial values only; show() reads the count and role again because they can change
        // between shows.
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
    }

    /**
     * 根据权限显示当前用户身份角色
     */
    private void initRoleTextView() {
        BaseUser localUser = UserModel.getInstance().getLocalUser();
        // Users who are neither listener nor attender get roletype3. Listener is tested first, so
        // a user reported as both shows roletype1.
        int authority = R.string.hst_metting_roletype3;
        if (localUser.isListener()) {
            authority = R.string.hst_metting_roletype1;
        } else if (localUser.isAttender()) {
            authority = R.string.hst_metting_roletype2;
        }

        myRoleTextView.setText(getContext().getString(authority));
    }

    @Override
    protected void initValues() {
        listener = new UserNumberListener();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_imageview:
                dismiss();
                break;
        }

    }

    @Override
    public void dismiss() {
        Logger.info(TAG,"meeting info dialog dismiss");
        // Removed before the dialog closes so count changes stop updating a dismissed view.
        UserModel.getInstance().removeUserCountChangedListener(listener);
        super.dismiss();
    }

    /**
     * Receives count changes from UserModel while the dialog is shown and writes them straight
     * into the count text.
     */
    private class UserNumberListener implements UserHelper.UserCountChangedListener {

        @Override
        public void onUserCountChanged(int num) {
            setOnlineUserNumber(num);

        }
    }

    /**
     * 设置会议标题栏高度
     */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams;
        // Picks the toolbar height from dimens by current orientation; nothing in this class calls
        // it, so the owner must call it after a rotation for the height to follow.
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeight);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        } else {
            layoutParams = meetingInfoToolBar.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.toolbarHeightLand);
            meetingInfoToolBar.setLayoutParams(layoutParams);
        }


    }

    @Override
    public void show() {
        setOnlineUserNumber(UserModel.getInstance().getOnlineUserNumber());
        initRoleTextView();
        // Once hidden, the invite row is never made visible again by this class, even if a later
        // show() finds the FM server.
        if (!ServerManager.getInstance().isCurFMServer()){
            inviteLayout.setVisibility(View.GONE);
        }
        // Registered before super.show so count changes from the moment the dialog appears are
        // reflected.
        UserModel.getInstance().addUserCountChangedListener(listener);
        super.show();
    }

    /**
     * 设置在线人数显示
     * @param onlineNumber 在线人数
     */
    private void setOnlineUserNumber(int onlineNumber){
        onlineUserNumTextView.setText(String.valueOf(onlineNumber));
    }
}
