/*
 * Shows a roll-call prompt with a countdown when MeetingModel reports a quick roll call, and
 * acknowledges the call when the button is pressed. startQuickRollCall hands the period to
 * preShow. preShow may bring the app to the foreground and defer the show until reStartToShow, and
 * on a locked screen it posts a notification and registers an unlock receiver. A weakly referenced
 * Handler ticks once per second and closes the dialog at zero. The button, or a stop from
 * MeetingModel, ends the prompt early through dismissAndRemoveMsg, which also cancels the pending
 * tick.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ServiceNotificationUtils;
import com.drabefen.manager.util.UiHelper;

import java.lang.ref.WeakReference;

public class RollCallDialog extends BaseDialog {
    private static final int HANDLER_MSG_COUNT_DOWN = 0x01;

    private long timeCountdown;
    private long srcUserID;
    private String guid;

    private ScreenBroadcastReceiver screenBroadcastReceiver;

    private Button rollCallButton;

    /** 定时器用于处理倒数自动关闭对话框的事件 */
    private UIHandler handler = new UIHandler(this);
    /** 等待 Activity 重启展示Dialog */
    private boolean waitActivityRestartToShow = false;

    public RollCallDialog(Context context) {
        super(context);
        setContentView(R.layout.hst_dialog_roll_call);
        initViews();
        initValues();
        initListener();
    }

    private boolean preShow(long timeCountdown) {
        // The context is cast to Activity, so it must be one. An inactive activity skips the roll
        // call entirely.
        if(!UiHelper.isActivityActive((Activity) context)) {
            return false;
        }
        // 如果应用在后台, 则切换到前台
        waitActivityRestartToShow = ScreenDeskUtil.isBackDesk;
        // When the app was in the background, the countdown below still starts, but showing the
        // dialog is left to reStartToShow.
        if (waitActivityRestartToShow) {
            ScreenDeskUtil.returnApp(context, "com.drabefen.fastmeetingcloud.activity.MeetingActivity");
        }
        // 判断是否处于锁屏状态，如果是注册广播监听解锁事件
        KeyguardManager km = (KeyguardManager) context.
                getSystemService(Context.KEYGUARD_SERVICE);
        // On a locked screen, a notification and an unlock receiver are added, and the dialog is
        // still shown.
        if (km != null && km.inKeyguardRestrictedInputMode()) {
            startNotificationAndRegisterReceiver();
        }

        this.timeCountdown = timeCountdown;
        // Removing pending ticks first restarts the countdown when a new roll call arrives during
        // a running one. Otherwise two tick chains would run at double speed.
        handler.removeMessages(HANDLER_MSG_COUNT_DOWN);
        handler.sendEmptyMessage(HANDLER_MSG_COUNT_DOWN);

        // 统计: 界面展示
        AnalyticsAgent.onEvent(context, "Sign_in_PV");

        return !waitActivityRestartToShow;
    }

    private void startNotificationAndRegisterReceiver() {
        ServiceNotificationUtils.startNotification(context, R.mipmap.icon_launcher,
                R.mipmap.launcher_notification, AppUtils.getAppName() +
                        context.getString(R.string.hst_taking_roll_call),
                context.getString(R.string.hst_go_back_meeting_sing_in));

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // The receiver is registered only once, and later locked roll calls only post the
        // notification again.
        if (screenBroadcastReceiver == null) {
            screenBroadcastReceiver = new ScreenBroadcastReceiver();
            context.registerReceiver(screenBroadcastReceiver, filter);
        }
    }

    private void stopNotificationAndUnRegisterReceiver() {
        // The notification is stopped only together with a registered receiver, so repeated calls
        // do nothing.
        if(screenBroadcastReceiver != null) {
            ServiceNotificationUtils.stopNotification(context);
            context.unregisterReceiver(screenBroadcastReceiver);
            screenBroadcastReceiver = null;
        }
    }

    public void dismissAndRemoveMsg() {
        waitActivityRestartToShow = false;
        stopNotificationAndUnRegisterReceiver();
        handler.removeMessages(HANDLER_MSG_COUNT_DOWN);
        super.dismiss();
    }

    @Override
    protected void initListener() {
        // 统计: 签到按钮点击
        rollCallButton.setOnClickListener(v -> {
            long userId = UserModel.getInstance().getLocalUser().getUserID();
            MeetingModel.getInstance().ackQuickRollCall(userId, srcUserID, guid);
            AnalyticsAgent.onEvent(context, "Sign_in_Button_click");
            dismissAndRemoveMsg();
        });
    }

    @Override
    protected void initValues() {
        // Not cancelable: the back key and outside touches cannot close it. Only the button, the
        // countdown or a stop ends it.
        setCancelable(false);
        // The listener is installed at construction, so the dialog reacts to roll calls while it
        // is hidden.
        MeetingModel.getInstance().setQuickRollCallListener(new RollCallListener());
    }

    @Override
    protected void initViews() {
        rollCallButton = findViewById(R.id.roll_call_button);
    }

    public void reStartToShow() {
        // Shows at most once per deferred roll call, because the flag is cleared before showing.
        if(waitActivityRestartToShow) {
            waitActivityRestartToShow = false;
            super.show();
        }
    }

    private static class UIHandler extends Handler {
        /**
         * The weak reference lets the dialog be collected while ticks are queued. Ticks that find
         * no dialog are dropped.
         */
        private WeakReference<RollCallDialog> weakReference;

        UIHandler(RollCallDialog dialog) {
            weakReference = new WeakReference<>(dialog);
        }

        private void handlerMsgCountDown(RollCallDialog dialog) {
            // Each tick decrements first and then shows the value. A period of 3 shows 2, 1 and 0
            // at 0, 1 and 2 seconds, and the dialog closes at 3 seconds.
            if(dialog.timeCountdown > 0) {
                --dialog.timeCountdown;
                dialog.rollCallButton.setText(String.format(dialog.context.getString(
                        R.string.hst_sign_in), dialog.timeCountdown));
                sendEmptyMessageDelayed(HANDLER_MSG_COUNT_DOWN, 1000);
            } else {
                // Clearing the flag keeps reStartToShow from showing a roll call whose time has
                // run out.
                dialog.waitActivityRestartToShow = false;
                dialog.dismiss();
            }
        }

        @Override
        public void handleMessage(Message msg) {
            RollCallDialog dialog = weakReference.get();
            if (dialog == null) {
                return;
            }
            switch (msg.what) {
                case HANDLER_MSG_COUNT_DOWN:
                    handlerMsgCountDown(dialog);
                    break;
                default:
                    break;
            }
        }
    }

    private class RollCallListener implements MeetingModel.IQuickRollCallListener {

        @Override
        public void startQuickRollCall(long srcUserID, String guid, long period) {
            RollCallDialog.this.srcUserID = srcUserID;
            RollCallDialog.this.guid = guid;
            if(preShow(period)) {
                RollCallDialog.super.show();
            }
        }

        @Override
        public void stopQuickRollCall(long userID, String guid) {
            // The arguments are ignored, so any stop closes the current prompt.
            dismissAndRemoveMsg();
        }
    }

    private class ScreenBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unlocking removes the notification and the receiver, and leaves the dialog open for
            // the user.
            if(Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                stopNotificationAndUnRegisterReceiver();
            }
        }
    }
}
