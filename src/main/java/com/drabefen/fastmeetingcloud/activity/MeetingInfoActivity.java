/*
 * Shows one meeting room's details and lets the user invite others, edit the room or delete it.
 * The room id, a fallback online count and whether the screen was opened from the user's own rooms
 * come from the launching Intent. Room info is requested again on every onResume, and deletion is
 * sent after the user confirms it in a SureDialog. Both HTTP callbacks only post Messages to
 * UIHandler, which updates views, dialogs and toasts on the thread that created it. Room info that
 * arrives is also stored in GlobalData, where the invite action reads it.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Response;

public class MeetingInfoActivity extends BaseActivity {

    private static final String TAG = "MeetingInfoActivity";

    /**
     * Message codes for UIHandler. Failure callbacks post the raw fail code as the message, so
     * other codes such as 2001 also arrive in handleMessage.
     */
    private static final int HANDLER_MSG_ROOM_INFO = 1;

    private static final int HANDLER_MSG_DELETE_ROOM_SUCCESS = 2;
    private static final int HANDLER_MSG_UKNOW_ERROR = 3;
    private static final int HANDLER_MSG_DELETE_ROOM_FAILE = 4;

    Button btnBack;
    Button btnInvite;
    Button btnEdit;
    Button btnDelete;
    Toolbar toolbar;
    ImageView ivMeetingTheme;
    TextView tvMeetingName;
    ImageView ivMeetingNumber;
    TextView tvMeetingNumber;
    TextView tvOnlineNumber;
    TextView tvUserRole;

    /**
     * Defaults to -1 when the Intent carries no roomId, and that value is still used for requests.
     */
    private long roomId;
    private Context context;
    private UIHandler handler = new UIHandler(this);

    private NoRepeatClickListener buttonClickListener = new SimpleNoRepeatClickListener();


    private boolean isFromMyRoom = false;
    /**
     * Online count passed in by the caller, used when the server reports zero.
     */
    private long curUserCount;
    private ProgressDialog progressDialog;
    private SureDialog sureDialog;

    /**
     * All four buttons share this listener. NoRepeatClickListener delivers onNoRepeatClick, and
     * the branch is chosen by view id.
     */
    private class SimpleNoRepeatClickListener extends NoRepeatClickListener {

        @Override
        protected void onNoRepeatClick(View view) {
            switch (view.getId()) {
                case R.id.btn_back:
                    AndroidUiHelper.finishWithLeftEnterAndQuitAnimation(MeetingInfoActivity.this);
                    break;
                case R.id.btn_invite:
                    doInvite();
                    break;
                case R.id.btn_edit:
                    startEditRoomActivity();
                    break;
                case R.id.btn_delete:
                    // Deletion is not sent here. It starts only when the dialog's click listener
                    // fires, which shows the progress dialog and calls deleteRoom.
                    sureDialog.show();
                    sureDialog.setCancelBtnVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

        private void doInvite() {
            // Reads the room info stored by the last successful room-info response, so invite does
            // nothing until that response has arrived or when no registered-user link exists.
            MeetingRoomInfo roomInfo = GlobalData.getRoomInfo();
            if (roomInfo == null ||
                    TextUtils.isEmpty(roomInfo.getRegUserAttendURL())) {
                return;
            }

            // VERIFY_MODE_ANON shares the non-registered-user link instead.
            String inviteUrl = roomInfo.getVerifyMode() == MeetingRoomInfo.VERIFY_MODE_ANON ?
                    roomInfo.getNonRegUserAttendURL() :
                    roomInfo.getRegUserAttendURL();
            String inviteMessage = MeetingInfoActivity.this.getString(R.string.hst_invite_msg) + inviteUrl;
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);
            share_intent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
            share_intent.setType("text/plain");
            // A chooser lets the user pick which app sends the plain-text invite, made from the
            // invite message plus the link.
            MeetingInfoActivity.this.startActivity(Intent.createChooser(share_intent,
                    MeetingInfoActivity.this.getString(R.string.hst_share_to)));
        }

        /**
         * Reuses CreateMeetingActivity in edit mode, chosen by the INTENT_EDIT_ROOM action.
         * Because onResume requests room info again, the details refresh when the user comes back.
         */
        private void startEditRoomActivity() {
            Intent intent = new Intent(context, CreateMeetingActivity.class);
            intent.putExtra("roomId", roomId);
            intent.setAction("INTENT_EDIT_ROOM");
            startActivity(intent);
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }
    }

    private void dealIntent() {
        Intent intent = getIntent();
        roomId = intent.getLongExtra("roomId", -1);
        curUserCount = intent.getLongExtra("curUserCount", 0);
        isFromMyRoom = intent.getBooleanExtra("isFromMyRoom", false);
    }


    private void deleteRoom(long roomId) {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.deleteRoom(roomId, deleteCallback);
    }

    /**
     * Maps the delete response to a message. A resCode of 1 with message "success" means success.
     * A resCode of -1 carries the server's message to show in a toast. Anything else, an empty
     * body or a read error counts as an unknown error.
     */
    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {

            // The fail code itself becomes the message code, and handleMessage decides what it
            // shows.
            handler.sendEmptyMessage(code);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                return;
            }

            try {
                Gson gson = new Gson();

                String resBodyNew = response.body().string();
                if (TextUtils.isEmpty(resBodyNew)) {
                    handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                    return;
                }

                GsonCommon commonRsp = gson.fromJson(resBodyNew, GsonCommon.class);
                // Both conditions must hold, so a resCode of 1 with any other message falls
                // through to the unknown-error branch.
                if (commonRsp.getResCode() == 1 &&
                        commonRsp.getResMessage().equals("success")) {
                    handler.sendEmptyMessage(HANDLER_MSG_DELETE_ROOM_SUCCESS);
                } else if (commonRsp.getResCode() == -1) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_DELETE_ROOM_FAILE;
                    msg.obj = commonRsp.getResMessage();
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
            }
        }
    };


    /**
     * On success, caches the room info in GlobalData and posts it for display. A response without
     * room info posts nothing, so the screen keeps its current text.
     */
    private HttpCallback roomInfoRequestCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {

            handler.sendEmptyMessage(code);
        }

        @Override
        public void success(Call call, Response response) {
            if (null == response) {
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                return;
            }

            try {
                String resBodyNew = response.body().string();
                if (TextUtils.isEmpty(resBodyNew)) {
                    handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
                    return;
                }
                Logger.info(TAG, resBodyNew);
                Gson gson = new Gson();
                GsonCommon commonRsp = gson.fromJson(resBodyNew, GsonCommon.class);
                MeetingRoomInfo roomInfo = commonRsp.getRoomInfo();
                if (roomInfo != null) {
                    // The server's count wins unless it is zero. For example, with 5 passed in the
                    // Intent and 0 from the server, 5 is shown.
                    if (roomInfo.getCurUserCount() == 0) {
                        roomInfo.setCurUserCount(curUserCount);
                    }
                    GlobalData.setRoomInfo(roomInfo);
                    Message msg = handler.obtainMessage();
                    msg.what = HANDLER_MSG_ROOM_INFO;
                    msg.obj = roomInfo;
                    handler.sendMessage(msg);
                }
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                handler.sendEmptyMessage(HANDLER_MSG_UKNOW_ERROR);
            }
        }
    };


    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnInvite = findViewById(R.id.btn_invite);
        btnEdit = findViewById(R.id.btn_edit);
        btnDelete = findViewById(R.id.btn_delete);
        toolbar = findViewById(R.id.toolbar);
        ivMeetingTheme = findViewById(R.id.iv_meeting_theme);
        tvMeetingName = findViewById(R.id.tv_meeting_name);
        ivMeetingNumber = findViewById(R.id.iv_meeting_number);
        tvMeetingNumber = findViewById(R.id.tv_meeting_number);
        tvOnlineNumber = findViewById(R.id.tv_meeting_current_number);
        tvUserRole = findViewById(R.id.tv_meeting_role);
    }

    /**
     * Values other than the four USER_RIGHT_* return "", which leaves the role text unchanged.
     */
    private String getUserRightString(byte userRight) {
        switch (userRight) {
            case MeetingRoomInfo.USER_RIGHT_NULL:
                return getString(R.string.hst_metting_roletype0);
            case MeetingRoomInfo.USER_RIGHT_LISTENER:
                return getString(R.string.hst_metting_roletype1);
            case MeetingRoomInfo.USER_RIGHT_ATTENDER:
                return getString(R.string.hst_metting_roletype2);
            case MeetingRoomInfo.USER_RIGHT_CHAIR:
                return getString(R.string.hst_metting_roletype3);

        }
        return "";
    }


    /**
     * Must run after findView and dealIntent, because the admin-button check reads isFromMyRoom.
     */
    private void initData() {
        btnBack.setOnClickListener(buttonClickListener);
        btnEdit.setOnClickListener(buttonClickListener);
        btnDelete.setOnClickListener(buttonClickListener);
        btnInvite.setOnClickListener(buttonClickListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.hst_waiting));

        sureDialog = new SureDialog(this, R.style.inputRoomPasswordDialog);
        sureDialog.setClickListener(clickListener);

        setEdtAndDelBtnVisibility();
    }

    /**
     * Runs when the user confirms deletion. The progress dialog stays up until UIHandler dismisses
     * it on any result message.
     */
    private SureDialog.ClickListener clickListener = dialog -> {
        progressDialog.show();
        deleteRoom(roomId);
    };

    private void requestRoomInfo(long roomId) {
        HttpRequest httpRequest = new HttpRequest(this);
        httpRequest.roomInfoRequest(roomId, roomInfoRequestCallback);
    }


    /**
     * The room-info request is not made here. It is left to onResume, which also runs right after
     * creation.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_meeting_info);
        findView();
        context = this;
        dealIntent();
        initData();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 显示编辑会议室和删除会议室按钮。<br>
     * 只有管理员才可以编辑和删除会议室。
     */
    private void setEdtAndDelBtnVisibility() {
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        if (currentUserInfo == null) {
            return;
        }

        String userLevel = currentUserInfo.getUserLevel();
        if (TextUtils.isEmpty(userLevel)) {
            return;
        }

        if (shouldShowAdminButton(userLevel)) {
            btnEdit.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.VISIBLE);
            btnInvite.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * True only for user level "1" or "2", and only when the screen was opened from the user's own
     * rooms. With level "2" and isFromMyRoom false, the admin buttons stay hidden.
     */
    private boolean shouldShowAdminButton(String userLevel) {
        return (userLevel.equals("2") || userLevel.equals("1")) && isFromMyRoom;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()");
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");

        // Requests room info on every resume, so the details refresh after returning from another
        // screen such as edit.
        requestRoomInfo(roomId);
    }

    /**
     * Holds the activity through a WeakReference, so queued messages do not keep a closed activity
     * in memory.
     */
    private static class UIHandler extends Handler {
        private WeakReference<MeetingInfoActivity> weakReference;

        UIHandler(MeetingInfoActivity meetingInfoActivity) {
            weakReference = new WeakReference<>(meetingInfoActivity);
        }

        /**
         * Name and role are set only when they are non-empty, so missing values keep the previous
         * text. Room number and online count are always written. The three action buttons are
         * enabled once details are shown.
         */
        private void displayMeetingInfo(MeetingRoomInfo roomInfo, MeetingInfoActivity meetingInfoActivity) {
            if (roomInfo == null) {
                return;
            }

            String roomName = roomInfo.getRoomName();
            if (!TextUtils.isEmpty(roomName)) {
                meetingInfoActivity.tvMeetingName.setText(roomName);
            }

            long roomNumber = roomInfo.getRoomId();
            meetingInfoActivity.tvMeetingNumber.setText(String.valueOf(roomNumber));

            long curUserCount = roomInfo.getCurUserCount();
            meetingInfoActivity.tvOnlineNumber.setText(String.valueOf(curUserCount));

            String userRole = meetingInfoActivity.getUserRightString(roomInfo.getUserRight());
            if (!TextUtils.isEmpty(userRole)) {
                meetingInfoActivity.tvUserRole.setText(userRole);
            }

            meetingInfoActivity.btnEdit.setEnabled(true);
            meetingInfoActivity.btnDelete.setEnabled(true);
            meetingInfoActivity.btnInvite.setEnabled(true);
        }

        private void handleUnknownErrorMsg(MeetingInfoActivity activity) {
            activity.progressDialog.dismiss();

            ToastUtils.shortToast(activity.getString(R.string.hst_uknowError));
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are skipped unless UiHelper.isActivityActive accepts the activity the weak
            // reference still holds.
            MeetingInfoActivity meetingInfoActivity = this.weakReference.get();

            if (!UiHelper.isActivityActive(meetingInfoActivity)) {
                return;
            }

            switch (msg.what) {
                case HANDLER_MSG_ROOM_INFO:
                    MeetingRoomInfo roomInfo = (MeetingRoomInfo) msg.obj;
                    // A null room object is ignored inside displayMeetingInfo.
                    meetingInfoActivity.handler.displayMeetingInfo(roomInfo, meetingInfoActivity);

                    break;
                case HANDLER_MSG_DELETE_ROOM_SUCCESS:
                    meetingInfoActivity.progressDialog.dismiss();
                    meetingInfoActivity.showDeleteRoomSuccessToastWithFinish();
                    break;

                case HANDLER_MSG_DELETE_ROOM_FAILE:
                    meetingInfoActivity.progressDialog.dismiss();
                    String deleteFailedResMsg = (String) msg.obj;
                    ToastUtils.shortToast(deleteFailedResMsg);
                    break;

                case HANDLER_MSG_UKNOW_ERROR:
                    handleUnknownErrorMsg(meetingInfoActivity);
                    break;
                // Fail code 2001 dismisses the progress dialog and shows the network-error toast
                // instead of the unknown-error one.
                case 2001:
                    meetingInfoActivity.progressDialog.dismiss();
                    ToastUtils.shortToast(meetingInfoActivity.getString(R.string.hst_netError));
                    break;
                default:
                    // any other code is reported as an unknown error
                    handleUnknownErrorMsg(meetingInfoActivity);
                    break;
            }
        }
    }

    /**
     * A successful delete closes this screen, since the room it showed no longer exists.
     */
    private void showDeleteRoomSuccessToastWithFinish() {
        ToastUtils.shortToast(R.string.hst_deleteSuccess);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }


}
