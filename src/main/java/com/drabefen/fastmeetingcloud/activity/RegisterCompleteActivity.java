/*
 * Shows the trial product, validity text and user limit that RegisterActivity passed as extras,
 * then hands the registered phone number and password to LoadingActivity for a sign-in. onCreate
 * must look up the views before delaIntent writes the extras into them. The two credentials are
 * kept in fields between reading the intent and the tap on the start-trial button.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.manager.util.ScreenUtils;

import app.analytics.agent.AnalyticsAgent;

/**
 * 功能介绍：注册完成页面
 */
public class RegisterCompleteActivity extends BaseActivity implements View.OnClickListener {

    TextView tvProductName;
    TextView tvTime;
    TextView tvMaxUserCount;
    Button btnTryout;

    private String phoneNumber;
    private String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_register_complete);
        findView();
        initData();
        delaIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each label keeps its layout text when its extra is missing or empty; the credentials are
     * stored as read, possibly null.
     */
    private void delaIntent() {
        Intent intent = getIntent();

        if (null == intent) {
            return;
        }

        String productName = intent.getStringExtra("tryout_product");

        if (!TextUtils.isEmpty(productName)) {
            tvProductName.setText(productName);
        }

        String tryoutTime = intent.getStringExtra("tryout_time");

        if (!TextUtils.isEmpty(tryoutTime)) {
            tvTime.setText(tryoutTime);
        }

        String maxUser = intent.getStringExtra("try_out_max_user");

        if (!TextUtils.isEmpty(maxUser)) {
            tvMaxUserCount.setText(maxUser);
        }

        phoneNumber = intent.getStringExtra("phoneNumber");
        password = intent.getStringExtra("password");
    }

    private void initData() {
        btnTryout.setOnClickListener(this);
        AnalyticsAgent.onEvent(this, "register_ok_load");
    }

    private void findView() {
        tvProductName = (TextView) findViewById(R.id.tv_product_name);
        tvTime = (TextView) findViewById(R.id.tv_time);
        tvMaxUserCount = (TextView) findViewById(R.id.tv_user_count);
        btnTryout = (Button) findViewById(R.id.btn_start_tryout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_start_tryout) {
            startLoadingActivity();
        }
    }

    /**
     * Sends the stored credentials under the account-and-password login action, then finishes so
     * back does not return here.
     */
    private void startLoadingActivity() {
        AnalyticsAgent.onEvent(this, "register_ok_start");
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", phoneNumber);
        intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", password);

        this.startActivity(intent);
        this.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsAgent.onPause(this);
    }
}
