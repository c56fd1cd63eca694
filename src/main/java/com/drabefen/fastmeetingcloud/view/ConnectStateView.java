/*
 * Shows the meeting's connection state to the user whenever the presenter asks: a mobile-network
 * tip dialog, a reconnecting progress dialog, toasts, and an end dialog when the room closes, the
 * user is kicked or the network is gone. setPresenter must come before onResume, which starts the
 * presenter, and before onDestroy, which closes any open dialog and then tells the presenter. Each
 * dialog is kept in a field so it can be reused or dismissed. The end and network-disabled dialogs
 * share one field, so a new one dismisses the old.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ConnectStateContract;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.MobileNetDialog;
import com.drabefen.fastmeetingcloud.dialog.NetworkDisableDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;

/** The meeting's connection and network messages: tips, toasts and dialogs; leaving posts event 213. */
public class ConnectStateView implements ConnectStateContract.IConnectStateView {
    private final Activity activity;
    private ConnectStateContract.IConnectStatePresenter presenter;
    private MobileNetDialog mobileNetDialog;
    private LoadingDialog reconnectingDialog;
    private Dialog endDialog;

    public ConnectStateView(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void setPresenter(ConnectStateContract.IConnectStatePresenter presenter) {
        this.presenter = presenter;
    }

    public void onResume() {
        presenter.start();
    }

    /**
     * Dialogs still showing are dismissed before the activity's window goes away.
     */
    public void onDestroy() {
        dismiss(mobileNetDialog);
        dismiss(reconnectingDialog);
        dismiss(endDialog);
        presenter.onDestroy();
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public void showMobileNetTips() {
        // The dialog is created once and reused. The no-tip checkbox's state goes to the presenter
        // each time it changes.
        if (mobileNetDialog == null) {
            mobileNetDialog = new MobileNetDialog(activity);
            mobileNetDialog.setNoTipCheckBoxChangedListener((button, checked) -> presenter.setMobileNetTipsShowFlag(checked));
        }
        if (!mobileNetDialog.isShowing()) {
            mobileNetDialog.show();
        }
    }

    @Override
    public boolean hideMobileNetTips() {
        // Returns whether the tip was on screen before this call, and false when it was never
        // created.
        boolean showing = mobileNetDialog != null && mobileNetDialog.isShowing();
        dismiss(mobileNetDialog);
        return showing;
    }

    @Override
    public void showChangeNeverReceiveTip() {
        ToastUtils.shortToast(R.string.hst_receive_video_no);
    }

    @Override
    public void showConnectedWifiReceiveVideoToast() {
        ToastUtils.shortToast(R.string.hst_receive_video_wifi);
    }

    @Override
    public void showRoomClosed() {
        showEndDialog(R.string.hst_room_closed);
    }

    @Override
    public void showKicked() {
        showEndDialog(R.string.hst_kicked_out);
    }

    /**
     * Any reconnecting dialog and earlier end dialog are closed first, so only this one shows. It
     * cannot be cancelled with back, so the user must press a button. The right (exit) button
     * posts a BaseDto with code 213 on the default EventBus; the left one only closes the dialog.
     */
    private void showEndDialog(int msgId) {
        dismiss(reconnectingDialog);
        dismiss(endDialog);
        StandardDialog dialog = new StandardDialog(activity, StandardDialog.DialogLayout.WRAP_HEIGHT, true);
        dialog.setMsgText(msgId);
        dialog.setOkButtonText(R.string.hst_exit);
        dialog.setCancelable(false);
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dialog.dismiss();
            }

            @Override
            public void onRightButtonClick(View v) {
                dialog.dismiss();
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
        endDialog = dialog;
        dialog.show();
    }

    @Override
    public void showSessionReconnecting() {
        // Created lazily and shown only if not already showing, so repeated calls during one
        // outage do not stack dialogs.
        if (reconnectingDialog == null) {
            reconnectingDialog = new LoadingDialog(activity, activity.getString(R.string.hst_session_reconnecting));
        }
        if (!reconnectingDialog.isShowing()) {
            reconnectingDialog.show();
        }
    }

    @Override
    public void showSessionReconnectedToast() {
        dismiss(reconnectingDialog);
        ToastUtils.shortToast(R.string.hst_session_reconnected);
    }

    @Override
    public void showNetworkDisable() {
        dismiss(reconnectingDialog);
        dismiss(endDialog);
        // Stored in endDialog so a later showRoomClosed, showKicked or onDestroy dismisses it.
        endDialog = new NetworkDisableDialog(activity);
        endDialog.show();
    }
}
