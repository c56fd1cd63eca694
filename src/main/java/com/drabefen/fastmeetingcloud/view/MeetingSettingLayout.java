/*
 * In-meeting settings panel. It fills SettingLayout's visibility hooks: the token login and server
 * rows are hidden, the rotation row shows only on phones, and the device row shows on API 18 and
 * up unless the local user is a listener. About, feedback and device views open as dialogs created
 * once in the constructor. Each show method checks isShowing first, so a second tap does not
 * reopen a dialog already on screen. changeChildDialogLayout refreshes the toolbar height of the
 * about and RenraDorDialog dialogs that are open.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.dialog.FeedbackDialog;
import com.drabefen.fastmeetingcloud.dialog.RenraDorDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 会议设置弹出视图
 */
public class MeetingSettingLayout extends SettingLayout {

    private AboutDialog aboutDialog;
    private FeedbackDialog feedbackDialog;
    private RenraDorDialog renraDorDialog;

    public MeetingSettingLayout(Context context) {
        this(context, null);
    }

    public MeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 初始化相关对话框
        aboutDialog = new AboutDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        feedbackDialog = new FeedbackDialog(getContext(), ScreenUtils.isPortrait(getContext()));
        renraDorDialog = new RenraDorDialog(getContext(), ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        // JELLY_BEAN_MR2 is API 18. Below it the row is always hidden; otherwise it is visible
        // when there is no local user or the local user is not a listener.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            rlMyDevice.setVisibility(GONE);
        } else {
            BaseUser localUser = UserModel.getInstance().getLocalUser();
            rlMyDevice.setVisibility(localUser == null || !localUser.isListener()
                    ? VISIBLE : GONE);
        }
    }

    @Override
    protected void showMyDeviceView() {
        showRenraDorDialog();
    }

    @Override
    public void receiveVideoTypeChanged(int receiveVideoType) {
        // Forwards the new type to ReceiveDataRules, unlike the join-meeting panel, which ignores
        // it.
        ReceiveDataRules.notifyReceiveVideoTypeChanged(receiveVideoType);
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(GONE);
    }

    @Override
    protected void setRotateVisibility() {
        // The rotation row shows only when ScreenUtils reports a phone.
        rlScreenRotate.setVisibility(ScreenUtils.isPhone() ? VISIBLE : GONE);
    }

    @Override
    protected void showFeedBackView() {
        showFeedbackDialog();
    }

    @Override
    protected void showAboutView() {
        showAboutDialog();
    }

    /**
     * 显示关于Dialog
     */
    private void showAboutDialog() {
        if (!isAboutDialogShowing()) {
            // 刷新一下高度显示;
            aboutDialog.setToolBarHeight();
            aboutDialog.show();
        }
    }

    /**
     * 关于的Dialog显示否
     */
    private boolean isAboutDialogShowing() {
        return aboutDialog != null && aboutDialog.isShowing();
    }

    /**
     * 显示反馈意见Dialog
     */
    private void showFeedbackDialog() {
        if (!isFeedbackDialogShowing()) {
            feedbackDialog.show();
        }
    }

    /**
     * 反馈意见Dialog是否显示
     */
    private boolean isFeedbackDialogShowing() {
        return feedbackDialog != null && feedbackDialog.isShowing();
    }

    /**
     * 显示机器笔Dialog
     */
    private void showRenraDorDialog() {
        if (!isRenraDorDialogShowing()) {
            renraDorDialog.show();
        }
    }

    /**
     * 机器笔Dialog是否显示
     */
    private boolean isRenraDorDialogShowing() {
        return renraDorDialog != null && renraDorDialog.isShowing();
    }

    /**
     * Only dialogs that are visible are refreshed, and the feedback dialog is never refreshed
     * here.
     */
    public void changeChildDialogLayout() {
        if (isAboutDialogShowing()) {
            aboutDialog.setToolBarHeight();
        }

        if (isRenraDorDialogShowing()) {
            renraDorDialog.setToolBarHeight();
        }
    }
}
