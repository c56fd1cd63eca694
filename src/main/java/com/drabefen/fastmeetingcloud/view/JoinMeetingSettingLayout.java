/*
 * Settings panel used after joining a meeting. It fills the visibility hooks of SettingLayout: the
 * token login, screen rotation and device rows are hidden, and the server row is shown. The call
 * setting row is hidden in the constructor. Feedback and about open as separate activities with a
 * custom transition, so the context must be an Activity, since both methods cast it to call
 * overridePendingTransition.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.AboutActivity;
import com.drabefen.fastmeetingcloud.activity.FeedbackActivity;

/**
 * 加入会议后跳出的设置视图；
 */
public class JoinMeetingSettingLayout extends SettingLayout {

    public JoinMeetingSettingLayout(Context context) {
        this(context, null);
    }

    public JoinMeetingSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rlMyCallSetting.setVisibility(GONE);
    }

    /**
     * Token login is hidden in this panel.
     */
    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(GONE);
    }

    @Override
    public void receiveVideoTypeChanged(int receiveVideoType) {// 不做任何处理；
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(VISIBLE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(GONE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    protected void showMyDeviceView() {
        // 此处为空实现； 不实现该功能；
    }

    @Override
    protected void showFeedBackView() {
        Intent intent = new Intent(context, FeedbackActivity.class);
        // The transition override comes right after startActivity so that it applies to this
        // launch.
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        // Passes isUpdateVisible as false in the extras bundle for AboutActivity to read.
        bundle.putBoolean("isUpdateVisible", false);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity)context).overridePendingTransition(R.anim.activity_translate6,
                R.anim.activity_translate5);
    }
}
