/*
 * Decides whether incoming video is received from three things: the receive type stored through
 * XmlUtil, the network type from NetUtils, and an app-foreground flag kept in a static field.
 * notifyReceiveVideoTypeChanged broadcasts the resulting on/off state through VideoModel. The
 * stored type is read again on every check, so a new setting takes effect at once.
 */
package com.drabefen.fastmeetingcloud.model;

import android.app.Dialog;
import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

/** Whether video is received: the user's type (0 never, 1 Wi-Fi, 2 Wi-Fi and data) against the network. */
public class ReceiveDataRules {
    /**
     * Starts true; only setAppForeground changes it.
     */
    private static boolean appForeground = true;

    private static int getReceiveType() {
        return XmlUtil.getReceiveVideo(BaseApplication.getContext());
    }

    public static void setReceiveType(int type) {
        XmlUtil.setReceiveVideo(BaseApplication.getContext(), type);
    }

    public static boolean receiveVideoWifiOnly() {
        return getReceiveType() == 1;
    }

    public static boolean receiveVideoWifiAndData() {
        return getReceiveType() == 2;
    }

    public static boolean isReceiveVideoEnable() {
        int netType = NetUtils.getNetType();
        // Type 2 passes on any network type except -1, and type 1 passes only on network type 1.
        // Type 0, or any other value, gives false: type 1 on network type 0 is false.
        return receiveVideoWifiAndData() ? netType != -1 : receiveVideoWifiOnly() && netType == 1;
    }

    public static boolean isAppForeground() {
        return appForeground;
    }

    public static void setAppForeground(boolean foreground) {
        appForeground = foreground;
    }

    public static void notifyReceiveVideoTypeChanged(boolean receive) {
        VideoModel.getInstance().broadcastVideoReceiveState(receive);
    }

    public static void notifyReceiveVideoTypeChanged(int receiveType) {
        // Recomputes the state from the stored type, the network and the foreground flag; while
        // the app is in the background it always broadcasts false.
        notifyReceiveVideoTypeChanged(appForeground && isReceiveVideoEnable());
    }

    /** Video receiving is off: offers the settings, where the receive type is chosen. */
    public static void showGotoSettingDialog(final Context context) {
        new DoubleButtonDialog(context, R.string.hst_receive_video_no, R.string.hst_receive_video_no,
                R.string.hst_cancel, R.string.hst_setting).setListener(new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                dialog.dismiss();
                // The settings dialog opens in the layout that matches the current screen
                // orientation.
                new SettingDialog(context, ScreenUtils.isPortrait(context)).show();
            }
        }).initShow();
    }
}
