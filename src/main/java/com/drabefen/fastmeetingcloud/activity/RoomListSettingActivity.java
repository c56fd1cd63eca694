/*
 * Runs a settings screen with a back button and a logout button, whose content comes from
 * RoomListSettingLayout. Logout asks for confirmation. Confirming finishes this screen and posts
 * BaseDto type 225 on EventBus, and a registered RoomListActivity answers that by calling
 * exitRoomList(false). The layout's state is refreshed on every onStart, not only when the screen
 * is created.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

import app.analytics.agent.AnalyticsAgent;

/**
 * 会议房间列表的设置activity
 */
public class RoomListSettingActivity extends BaseActivity implements View.OnClickListener {
    Button btnBack;
    Button btnExit;
    RoomListSettingLayout settingLayout;

    private DoubleButtonDialog exitRoomListDialog;

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        btnExit = (Button) findViewById(R.id.btn_exit_login);
        settingLayout = (RoomListSettingLayout) findViewById(R.id.setting_layout);
    }

    /**
     * Must run after findView, since both buttons are read from the layout there.
     */
    private void initData() {
        btnExit.setOnClickListener(this);
        btnBack.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_exit_login:
                AnalyticsAgent.onEvent(this, "setting_quit");

                showExitRoomListDialog();
                break;

            case R.id.btn_back:
                // Back finishes with the same translate8/translate7 pair that
                // RoomListActivity.finishWithAnimation uses.
                finish();
                overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_fragment_setting);
        findView();
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every start, including a return from another screen, so the settings shown are
        // re-read each time the screen becomes visible.
        settingLayout.updateSettingState();
    }

    public void showExitRoomListDialog() {
        // Returns early while a dialog is already up, so repeated taps on logout never open a
        // second one.
        if (exitRoomListDialog != null && exitRoomListDialog.isShowing()) {
            return;
        }

        if (UiHelper.isActivityActive(this)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(this)
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            // Dismisses through the field rather than the dialog parameter; both
                            // point to the dialog built below.
                            exitRoomListDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            exitRoomListDialog.dismiss();

                            // finish() only schedules the close, so the 225 event posted
                            // afterwards still reaches RoomListActivity, which then clears login
                            // data and leaves the room list.
                            finish();
                            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                            EventBus.getDefault().post(new BaseDto(225));
                        }
                    });

            exitRoomListDialog.setCancelable(true);

            exitRoomListDialog.initShow();
        }
    }
}
