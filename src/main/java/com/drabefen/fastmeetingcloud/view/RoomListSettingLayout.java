/*
 * Fills in the hooks of SettingLayout for the room list. The token-login row shows only for an
 * account login, the server and rotation rows always show, and the device row is hidden while its
 * view hook does nothing. Feedback and About open their own activities with the same pair of
 * transition animations, and About gets the isUpdateVisible extra set to true.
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
import com.drabefen.fastmeetingcloud.domain.GlobalData;

/** Settings of the room list (signed in): token login, server, rotation, call setting, about with update check. */
public class RoomListSettingLayout extends SettingLayout {

    public RoomListSettingLayout(Context context) {
        this(context, null);
    }

    public RoomListSettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void setLoginTokenVisibility() {
        rlTokenLogin.setVisibility(GlobalData.isAccountLogin() ? VISIBLE : GONE);
    }

    @Override
    public void receiveVideoTypeChanged(int receiveVideoType) {
    }

    @Override
    protected void setServerVisibility() {
        rlSetServer.setVisibility(VISIBLE);
    }

    @Override
    protected void setRotateVisibility() {
        rlScreenRotate.setVisibility(VISIBLE);
    }

    @Override
    protected void setMyDeviceVisibility() {
        rlMyDevice.setVisibility(GONE);
    }

    @Override
    protected void showMyDeviceView() {
    }

    @Override
    protected void showFeedBackView() {
        // context must be an Activity, since it is cast to apply the transition animation.
        context.startActivity(new Intent(context, FeedbackActivity.class));
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    protected void showAboutView() {
        Intent intent = new Intent(context, AboutActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUpdateVisible", true);
        intent.putExtras(bundle);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }
}
