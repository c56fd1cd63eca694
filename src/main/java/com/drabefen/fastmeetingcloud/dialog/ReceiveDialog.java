/*
 * Lets the user choose one of three video-receive modes in a radio group and pushes every change
 * to a SettingLayout and to ReceiveDataRules. setLayout must be called before any radio button
 * changes, because the change listener uses settingLayout without a null check.
 * setRadioButtonCheck preselects a mode, and show reloads the stored mode from XmlUtil into the
 * field.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.SettingLayout;

public class ReceiveDialog extends FullScreenWithStatusBarDialog implements View.OnClickListener {

    Button btnBack;

    RadioButton rbReceiveVideoWifiAndData;

    RadioButton rbReceiveVideoWifi;

    RadioButton rbReceiveVideoNo;

    RadioGroup rgReceiveVideo;

    // 0:不接收, 1:仅WiFi接收, 2:WiFi和移动数据都接收
    private int receiveVideoType = 2; // 默认是允许接收的
    private SettingLayout settingLayout;

    private class ReceiveVideoChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Each recognised choice records its own analytics event. An unknown id leaves
            // receiveVideoType unchanged, and that old value is still pushed on below.
            if (checkedId == R.id.rb_receive_video_no) {
                receiveVideoType = 0;
                AnalyticsAgent.onEvent(context, "setting_receive_no");
            } else if (checkedId == R.id.rb_receive_video_wifi) {
                receiveVideoType = 1;
                AnalyticsAgent.onEvent(context, "setting_receive_wifi");
            } else if (checkedId == R.id.rb_receive_video_wifi_and_data) {
                receiveVideoType = 2;
                AnalyticsAgent.onEvent(context, "setting_receive_wifiandmobile");
            }

            // On every check change, three steps run in this order: the display is updated, the
            // mode is stored in ReceiveDataRules, then the layout is told about the change.
            settingLayout.displayReceiveVideoType(receiveVideoType);
            ReceiveDataRules.setReceiveType(receiveVideoType);
            settingLayout.receiveVideoTypeChanged(receiveVideoType);
        }
    }

    public ReceiveDialog(Context context, boolean isOrientationVertical) {
        super(context, isOrientationVertical);

        // The content view is set before initViews so the findViewById lookups succeed.
        setContentView(R.layout.hst_dialog_receive);

        initViews();
        initValues();
        initListener();
    }



    @Override
    protected void initListener() {
        rgReceiveVideo.setOnCheckedChangeListener(new ReceiveVideoChangeListener());
        btnBack.setOnClickListener(this);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        btnBack =  (Button) findViewById(R.id.btn_back);
        rbReceiveVideoWifiAndData = (RadioButton) findViewById(R.id.rb_receive_video_wifi_and_data);
        rbReceiveVideoWifi = (RadioButton) findViewById(R.id.rb_receive_video_wifi);
        rbReceiveVideoNo = (RadioButton) findViewById(R.id.rb_receive_video_no);
        rgReceiveVideo = (RadioGroup) findViewById(R.id.rg_receive_video);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_back) {
            dismiss();
        }
    }

    public void setLayout(SettingLayout settingLayout) {
        this.settingLayout = settingLayout;
    }

    /**
     * 设置是否允许接受数据
     * @param receiveVideoType
     */
    public void setRadioButtonCheck(int receiveVideoType) {
        // Checking a button fires the group's listener whenever the selection changes, so this
        // also stores the mode and logs an analytics event. Values other than 0, 1 and 2 change
        // nothing.
        switch (receiveVideoType) {
            case 0:
                rbReceiveVideoNo.setChecked(true);
                break;
            case 1:
                rbReceiveVideoWifi.setChecked(true);
                break;
            case 2:
                rbReceiveVideoWifiAndData.setChecked(true);
                break;
            default:
                break;
        }
    }

    @Override
    public void show() {
        // After showing, the field is refreshed from stored settings; the radio buttons themselves
        // are not touched here.
        super.show();
        // 每次显示时都更新下，这时候，可能在别的地方设置过了
        receiveVideoType = XmlUtil.getReceiveVideo(context);
    }
}
