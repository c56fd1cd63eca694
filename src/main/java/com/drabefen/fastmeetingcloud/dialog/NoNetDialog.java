/*
 * Offline prompt with two buttons: one closes it, the other closes it and opens the system Wi-Fi
 * settings. onCreate sets the layout and attaches listeners, and initListener reads the buttons
 * that only initViews assigns, so initViews has to run before it. Both buttons are routed through
 * the single onClick switch by view id.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

/**
 * 断网对话框
 */

public class NoNetDialog extends BaseDialog implements View.OnClickListener {

    Button btnCancel;
    Button btnCheckNet;

    public NoNetDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 启动网络设置界面
     */
    private void startNetSettingActivity() {
        // Opens the Wi-Fi settings screen through the dialog's stored context.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        context.startActivity(intent);
    }

    @Override
    protected void initListener() {
        btnCancel.setOnClickListener(this);
        btnCheckNet.setOnClickListener(this);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        btnCancel = findViewById(R.id.btn_cancel);
        btnCheckNet = findViewById(R.id.btn_check_net);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_check_net:
                // Closing first means the prompt is already gone when the user comes back from
                // settings.
                dismiss();
                startNetSettingActivity();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hst_dialog_none_net);
        initListener();
    }

}
