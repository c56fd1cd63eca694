/*
 * Base for the app's screens: each instance joins a shared activity list and makes itself the
 * receiver of incoming and cancelled meeting invites. An incoming invite is ignored when it is for
 * the meeting already open or when the user counts as busy. Otherwise an in-meeting two-button
 * dialog or a call-in dialog is shown, depending on whether HstLoginManager reports the meeting
 * screen. Answering either dialog accepts the invite and starts LoadingActivity to join the room.
 * A cancel from the same inviter closes whichever dialog is showing and toasts the reason, and a
 * shared "is_call_busy" preference is cleared whenever a dialog is dismissed.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AccountLoginActivity;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.ActivityManager;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.LogUtil;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.InviteData;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements InstantMeetingModel.OnReciverInviteCallBack {


    private static final String TAG = "BaseActivity";
    /**
     * The same reference object is added to the ActivityManager in onCreate and removed in
     * onDestroy.
     */
    protected WeakReference<Activity> activity;
    protected DoubleButtonDialog callRecDialog;
    /**
     * Inviter of the latest invite that reached the dialog stage; onInviteCanceled only closes a
     * dialog when the cancel comes from this user.
     */
    protected long callUserId;
    protected CallInDialog callInDialog;

    protected InstantMeetingOperation operation;


    /**
     * Busy means the "callSetting" preference (default true) is on while the meeting screen is the
     * specified activity, or "is_call_busy" (default false) is set; with neither preference ever
     * written, being in a meeting counts as busy.
     */
    private boolean isBusy() {
        return (ShareUtil.getBoolean(BaseActivity.this, "callSetting", true)
                && HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class))
                || ShareUtil.getBoolean(this, "is_call_busy", false);
    }

    /**
     * Shows a toast explaining why an invite was cancelled.
     */
    private void toastByReason(long userId, int reason) {
        int motifyId = 0;
        // Reason 0 toasts the call-finished text, 1 toasts the other-terminal text unless userId
        // is 0, 2 only logs a local timeout, and any other value toasts the unknown-error text.
        switch (reason) {
            case 0:
                motifyId = R.string.hst_main_call_user_call_finsh;
                break;
            case 1:

                if (userId == 0) {
                    return;
                }
                motifyId = R.string.hst_global_other_ter_confim;
                break;
            case 2:

                Logger.info(TAG, "NORMAL_LOCAL_TIMEOUT");
                return;
            default:
                motifyId = R.string.hst_uknowError;
                break;
        }
        ToastUtils.shortToast(motifyId);
    }

    protected void dismissMeetingRecvDialog() {
        if (callRecDialog != null && callRecDialog.isShowing()) {
            callRecDialog.dismiss();
        }
    }

    public void enterRoom(long number, boolean isAnony) {
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.putExtra("roomId", number);
        intent.putExtra("anony", isAnony);
        String nickName = "";
        // The nickname comes from the instant-meeting local user when one exists and otherwise
        // from the globally stored current user.
        if (InstantMeetingOperation.getInstance().getLocalUser() != null) {
            nickName = InstantMeetingOperation.getInstance().getLocalUser().getDisplayName();
        } else {
            nickName = GlobalData.getCurrentUserInfo().getDisplayName();
        }
        intent.putExtra("nickname", nickName);
        intent.setAction("INTENT_ACTION_JOIN_MEETING");
        // The room is joined through LoadingActivity with request code 1, carrying room id,
        // anonymity flag and nickname as extras.
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
    }

    public void exitRoomList(boolean isResetLogin) {
        GlobalData.setIsAccountLogin(false);
        // The login screen is only started while this activity is not already finishing.
        if (!isFinishing()) {
            startActivity(new Intent(this, AccountLoginActivity.class));
        }
    }

    protected void initListeners() {
    }

    protected void initValues() {
    }

    protected void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each created screen takes the invite callback, and onResume takes it again, so a screen
        // that comes back to the front gets the callback back from any screen that took it
        // meanwhile.
        InstantMeetingModel.getInstance().setOnReciverInviteCallBack(this);
        activity = new WeakReference<Activity>(this);
        ActivityManager.getInstance().addActivity(activity);
        operation = InstantMeetingOperation.getInstance();

    }

    @Override
    protected void onResume() {
        super.onResume();
        InstantMeetingModel.getInstance().setOnReciverInviteCallBack(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the weak reference registered in onCreate.
        ActivityManager.getInstance().removeActivity(activity);
        // Any exception while dismissing the call-in dialog is only printed, so it cannot break
        // onDestroy.
        try {
            if(callInDialog != null){
                if(callInDialog.isShowing()){
                    callInDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onInviteCanceled(long userId, long inviteId, int reason) {
        Logger.verbose("Online", "onInviteCanceled :" + reason);
        // In a meeting the two-button dialog is the one that can be open; elsewhere it is the
        // call-in dialog. The toast only appears when that dialog was actually showing, so a late
        // cancel is silent.
        if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            if (callUserId == userId) {
                if (callRecDialog != null && callRecDialog.isShowing()) {
                    callRecDialog.dismiss();
                    toastByReason(userId, reason);
                }
            }
        } else {
            if (callUserId == userId) {
                if (callInDialog != null && callInDialog.isShowing()) {
                    callInDialog.dismiss();
                    toastByReason(userId, reason);
                }
            }
        }
    }

    @Override
    public void onInviteIncome(long userId, long inviteId, InviteData inviteData) {
        Logger.verbose("Online", "onInviteIncome :" + userId);
        // When ScreenDeskUtil flags the app as sent to the back desktop, it is brought forward
        // first: to the recorded back class if there is one, else the init class, else this
        // activity's own class.
        if (ScreenDeskUtil.isBackDesk) {
            String initClass = HstLoginManager.initClassName;
            if (TextUtils.isEmpty(ScreenDeskUtil.backClassName)) {
                initClass = HstLoginManager.initClassName;
            } else {
                initClass = ScreenDeskUtil.backClassName;
            }
            ScreenDeskUtil.returnApp(this, TextUtils.isEmpty(initClass)?getClass().getName() : initClass);
            Logger.verbose("Online", "initClass:" + HstLoginManager.initClassName
                    + "\n baseClass:" + getClass().getName()+"\n  backClass:" + ScreenDeskUtil.backClassName);
        }
        // While in a meeting, an invite whose code equals the current meeting's invite code is for
        // the meeting already open and is dropped.
        if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
            MeetingInfo meetingInfo = MeetingModel.getInstance().getMeetingInfo();
            String inviteCode = meetingInfo.inviteCode;
            if (inviteCode != null && inviteCode.equals(String.valueOf(inviteData.getInviteCode()))) {
                Logger.verbose("Online", "the inviteCode is null ? ->" + (meetingInfo.inviteCode != null));
                return;
            }
        }
        if (!isBusy()) {
            // Recorded before a dialog is shown so that a later cancel from this inviter can be
            // matched.
            callUserId = userId;
            if (!HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                Logger.verbose("Online", "Quick Call In, I want to show Call In Dialog!");
                showRoomListRecvDialog(userId, inviteId, inviteData);
            } else {
                Logger.verbose("Online", "Quick Call In, I want to show Meeting Call In Dialog!");
                showMeetingRecvDialog(userId, inviteId, inviteData);
            }
        } else {
            Logger.verbose("Online", "Quick Call In, But I am busy!");
        }
    }

    /**
     * A second invite that arrives while this dialog is showing is dropped rather than replacing
     * it.
     */
    protected void showMeetingRecvDialog(long userId, long inviteId, InviteData data) {
        if (callRecDialog != null && callRecDialog.isShowing()) {
            Logger.verbose("Online", "callRecDialog is Showing ");
            return;
        }
        callRecDialog = new DoubleButtonDialog(this);
        // The show listener sets "is_call_busy" and the dismiss listener clears it, so isBusy
        // turns away further invites while this dialog is up.
        callRecDialog.setOnDismissListener(dialogInterface -> {
            ShareUtil.setShare(BaseApplication.getContext(), "is_call_busy", false);
        });
        callRecDialog.setOnShowListener((dialogInterface) -> {
            ShareUtil.setShare(BaseActivity.this, "is_call_busy", true);
        });


        callRecDialog.setTitle(getString(R.string.hst_invitation))
                .setContentData(String.format(getString(R.string.hst_invitation_call), data.getInviter().getUserName()))
                .setLeftButtonText(getString(R.string.hst_call_refuse))
                .setRightButtonText(getString(R.string.hst_call_answer)).setListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                // 拒绝
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, false);
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                //接收

                dialog.dismiss();
                // After accepting, an event of type 213 is posted, and joining the room is delayed
                // 600 ms on the main thread.
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, true);
                EventBus.getDefault().post(new BaseDto(213));
                HandlerUtils.postDelayedToMain(() -> {
                    enterRoom(data.getInviteCode(), false);
                }, 600);

            }
        }).openTimer(true).openVibrator(true).initShow();
    }


    /**
     * Unlike the in-meeting dialog, a call-in dialog that is still open is closed and replaced by
     * the new invite.
     */
    protected void showRoomListRecvDialog(long userId, long inviteId, InviteData data) {
        try {
            if(callInDialog != null){
                if(callInDialog.isShowing()){
                    callInDialog.dismiss();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        CompanyUserInfo info = new CompanyUserInfo();
        // The inviter id is narrowed to int for CompanyUserInfo, so ids outside the int range wrap
        // around.
        info.setUserId((int) data.getInviter().getUserId());
        info.setDisplayName(data.getInviter().getUserName());

        // Built on the activity that HstLoginManager reports as current, so the dialog appears on
        // whichever screen is in front rather than necessarily this one.
        callInDialog = new CallInDialog(HstLoginManager.getInstance().getCurrentActivity().get(), info);
        callInDialog.setCallName(info.getDisplayName());
        callInDialog.setWayChangeListener(new CallInDialog.CallWayChangeListener() {
            @Override
            public void answer() {
                LogUtil.i("Online", "accept button click");
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, true);
                // The invite is accepted before the room is entered, and the dialog is dismissed
                // only after LoadingActivity has been started.
                enterRoom(data.getInviteCode(), false);
                callInDialog.dismiss();
            }

            @Override
            public void refuse() {
                LogUtil.i("Online", "refuse button click");
                InstantMeetingModel.getInstance().acceptInvite(userId, inviteId, false);
                callInDialog.dismiss();
            }
        });
        // Clears "is_call_busy" on dismiss, whichever button closed the dialog.
        callInDialog.setOnDismissListener((dialogInterface) -> {
            ShareUtil.setShare(BaseApplication.getContext(), "is_call_busy", false);
        });
        callInDialog.show();
    }


}
