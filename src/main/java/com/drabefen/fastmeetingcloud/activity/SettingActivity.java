/*
 * Hosts the join-meeting settings: it wires a back toolbar to a JoinMeetingSettingLayout and asks
 * that layout to refresh its settings state on every resume.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.JoinMeetingSettingLayout;
import com.drabefen.manager.util.ScreenUtils;

/**
 * 加入会议设置页面
 */
public class SettingActivity extends BaseActivity implements BackToolBar.BackListener {

    BackToolBar toolBar;

    JoinMeetingSettingLayout settingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_setting);
        // Views must be found in initViews before initValues and initListeners use the toolbar.
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        toolBar = (BackToolBar) findViewById(R.id.setting_toolbar);
        settingLayout = (JoinMeetingSettingLayout) findViewById(R.id.setting_content);
    }

    @Override
    protected void initValues() {
        toolBar.setTitleTextView(getString(R.string.hst_setting));
    }

    @Override
    protected void initListeners() {
        toolBar.setBackListener(this);
    }

    @Override
    public void onBack() {
        finish();
        // Used by both the toolbar and the system back key, so they share the same transition.
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each resume, not only on creation, so settings changed while this screen was
        // hidden are shown.
        settingLayout.updateSettingState();
    }
}
