/*
 * Shows the choice screen reached after login, which offers to bind an account or to register.
 * Binding opens BindingActivity and closes this screen. Registering shows a RegisterTipDialog and
 * stays here. Analytics events are recorded when the screen loads and when each choice is made.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.dialog.RegisterTipDialog;
import com.drabefen.manager.util.ScreenUtils;

import app.analytics.agent.AnalyticsAgent;

public class LoginSuccessActivity extends BaseActivity implements View.OnClickListener {

    Button btnBack;
    Button btnBinding;
    Button btnRegister;
    private RegisterTipDialog registerTipDialog;


    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnBinding = findViewById(R.id.btn_binding);
        btnRegister = findViewById(R.id.btn_register);
    }


    /**
     * Uses the same exit animation for the back button and the back key.
     */
    private void finishSelf() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }


    private void initData() {
        btnBack.setOnClickListener(this);
        btnBinding.setOnClickListener(this);
        btnRegister.setOnClickListener(this);


        // The dialog is built once here and reused on every register click, so onDestroy must
        // dismiss it if it is still showing.
        registerTipDialog = new RegisterTipDialog(this, R.style.inputRoomPasswordDialog);
        AnalyticsAgent.onEvent(this,"bind_choose_load");
    }


    private void startBindingActivity() {
        Intent intent = new Intent(this, BindingActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        // Finishes after starting BindingActivity, so going back from binding does not return to
        // this choice screen.
        finish();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finishSelf();
                break;
            case R.id.btn_binding:
                AnalyticsAgent.onEvent(this,"bind_choose_bind");
                startBindingActivity();
                break;
            case R.id.btn_register:
                AnalyticsAgent.onEvent(this,"bind_choose_register");
                registerTipDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_login_success);
        findView();
        initData();
    }


    @Override
    protected void onDestroy() {
        // Dismisses a dialog still on screen before the activity goes away, so the dialog window
        // is not left attached to a finished activity.
        if (registerTipDialog != null && registerTipDialog.isShowing()) {
            registerTipDialog.dismiss();
        }
        super.onDestroy();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishSelf();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
