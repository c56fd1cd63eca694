/*
 * Full-screen page that shows the connected pen device's name, address and battery, with a button
 * that opens a RobotInfoMoreDialog. show fills the fields and, only when a device is connected,
 * registers this page with RenraDorModel for state and battery events. dismiss closes the
 * secondary dialog, removes the state listener and resets the battery view. State events 0 and 3
 * close the page, and state 6 reloads the battery level.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.renrador.pen.model.RobotDevice;
import cn.renrador.pen.utils.AddressFormat;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.BatteryView;
import com.drabefen.manager.renraDor.RenraDorModel;

/**
 * 设备信息
 *
 */
public class RobotInfoDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener, RenraDorModel.IPenStateChangedListener, RenraDorModel.IPenBatteryChangerListener, View.OnClickListener {
    private static final String TAG = "RobotInfoDialog";
    TextView infoRobotName;
    TextView infoRobotAddress;
    BatteryView infoRobotBattery;
    BackToolBar penToolbar;
    ImageView robotInfoMore;
    private RobotInfoMoreDialog robotInfoMoreDialog;

    public RobotInfoDialog(Context context, boolean isOrientationVertical) {
        super(context, isOrientationVertical);

        // The content view is set before initViews so the lookups succeed.
        setContentView(R.layout.hst_dialog_robot_info);

        initViews();
        initValues();
        initListener();
    }

    @Override
    public void dismiss() {
        super.dismiss();

        // The secondary dialog is closed together with this page.
        robotInfoMoreDialog.dismiss();

        // 退出时,移除监听
        RenraDorModel.getInstance().removePenStateChangedListener(this);
        RenraDorModel.getInstance().addPenBatteryChangeListener(null);
        // The battery view is reset to 0 and stays there until the next show or battery event sets
        // it.
        infoRobotBattery.setBattery(0);
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        robotInfoMore.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // Created once per page and reused for every click.
        robotInfoMoreDialog = new RobotInfoMoreDialog(context);
    }

    @Override
    protected void initViews() {
        penToolbar = (BackToolBar) findViewById(R.id.info_robot_toolbar);
        infoRobotName = (TextView) findViewById(R.id.info_robot_name);
        infoRobotAddress = (TextView) findViewById(R.id.info_robot_address);
        infoRobotBattery = (BatteryView) findViewById(R.id.info_robot_battery);
        robotInfoMore = (ImageView) findViewById(R.id.robot_info_more);
        penToolbar.setTitleTextView(context.getString(R.string.hst_my_device));
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onBatteryChange(int battery) {
        infoRobotBattery.setBattery(battery);
    }

    @Override
    public void onClick(View v) {
        // Only robotInfoMore uses this listener, so any click opens the secondary dialog.
        robotInfoMoreDialog.show();
    }

    /**
     * 监听设备的状态变化,实现动态显示电量
     */
    @Override
    public void onPenStateChanged(int state, String msg) {
        // States 0 and 3 run dismiss, which also removes the state listener. State 6 reads the
        // battery from the connected device and is skipped when none is connected. Other states
        // are ignored.
        switch (state) {
            case 0:
            case 3:
                dismiss();
                break;
            case 6:
                RobotDevice connectedDevice = RenraDorModel.getInstance().getConnectedDevice();
                if (connectedDevice != null) {
                    infoRobotBattery.setBattery(connectedDevice.getBattery().level);
                }
                break;
            default:
                break;
        }
    }


    public void setToolBarHeight() {
        penToolbar.setToolBarHeight();
    }

    @Override
    public void show() {
        super.show();

        RobotDevice connectedDevice = RenraDorModel.getInstance().getConnectedDevice();
        // With no connected device, name and address keep their previous text and no listeners are
        // registered, so later pen events do not reach this page.
        if (connectedDevice == null) {
            return;
        }
        infoRobotName.setText(connectedDevice.getName());
        infoRobotAddress.setText(AddressFormat.forDisplay(connectedDevice.getAddress()));
        infoRobotBattery.setBattery(connectedDevice.getBattery().level);

        RenraDorModel.getInstance().addPenStateChangedListener(this);
        RenraDorModel.getInstance().addPenBatteryChangeListener(this);
    }
}
