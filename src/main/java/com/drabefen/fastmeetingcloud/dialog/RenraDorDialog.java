/*
 * Lists nearby scanned devices and connects to one on tap. Showing the dialog checks permission
 * and starts a scan through RenraDorScanner. Results arrive in updateRobotDevices and fill the
 * list, and a tap on a disconnected row asks RenraDorModel to connect. The connection outcome
 * comes back through onPenStateChanged, and some EventBus events rescan or close the dialog. Three
 * timeouts posted on a main-thread Handler cover a scan that finds nothing, a pull-to-refresh, and
 * a connection that never completes. connectingDevice is shared by these paths and allows one
 * pending connection at a time; show registers every listener, and dismiss removes them and
 * cancels every timeout.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RenraDorAdapter;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.manager.renraDor.RenraDorDevice;
import com.drabefen.manager.renraDor.RenraDorModel;
import com.drabefen.manager.renraDor.RenraDorScanner;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RenraDorDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener,
        RenraDorScanner.IScanResultListener, RenraDorModel.IPenStateChangedListener, View.OnClickListener {
    private static final String TAG = "RenraDorDialog";
    /**
     * Values for updateLayout, which shows exactly one of three panels: the no-device panel, the
     * device list or the scanning panel.
     */
    private static final int LAYOUT_NO_DEVICE = 0;
    private static final int LAYOUT_DEVICE_LIST = 1;
    private static final int LAYOUT_SCANNING = 2;
    BackToolBar penToolbar;
    ListView penListView;
    View robotListLayout;
    View noRobotLayout;
    ImageView robotScanningView;
    SwipeRefreshLayout robotSwipeLayout;
    Button robotRefreshBtn;
    RelativeLayout scanningRelativilayout;
    private RenraDorScanner renraDorScanner;
    private RenraDorAdapter renraDorAdapter;

    private RobotInfoDialog robotInfoDialog;
    private RotateAnimation rotateAnimation;
    private Handler uiHandler;

    /**
     * Device whose connect request is pending, or null. While it is set, taps on other
     * disconnected devices are refused. It is cleared on a matching state change, on the connect
     * timeout, when a refresh no longer finds it, and on dismiss.
     */
    private RenraDorDevice connectingDevice;

    /**
     * Runs 4 s after a pull-to-refresh starts. It stops the spinner and shows the empty panel if
     * the scan found nothing. If the pending device has dropped out of the scan results, it gives
     * up on that connection so another device can be tapped.
     */
    private Runnable swipeStartRefreshTimeOutRunnable = () -> {
        robotSwipeLayout.setRefreshing(false);
        if (renraDorScanner.getDevices().isEmpty()) {
            updateLayout(LAYOUT_NO_DEVICE);
        }
        if (null != connectingDevice &&
                renraDorScanner.getDevice(connectingDevice.getAddress()) == null) {
            connectingDevice = null;
            removeConnectTimeOutRunnable();
        }
    };

    /**
     * Posted whenever a scan starts. updateRobotDevices cancels it as soon as at least one device
     * is reported, so it only fires when the scan stays empty.
     */
    private Runnable scanTimeOutRunnable = () -> updateLayout(LAYOUT_NO_DEVICE);

    /**
     * Fires 10 s after a connect request that saw no matching state change. It marks the device
     * disconnected so it can be tapped again. Unless a pull-to-refresh is already scanning, it
     * also rescans with a 4 s empty-result timeout.
     */
    private Runnable connectTimeOutRunnable = () -> {
        ToastUtils.shortToast(context, context.getString(R.string.hst_connected_timeout));
        if (connectingDevice != null) {
            connectingDevice.setConnectState(BluetoothProfile.STATE_DISCONNECTED);
        }
        if (!robotSwipeLayout.isRefreshing()) {
            renraDorScanner.startScan();
            uiHandler.postDelayed(scanTimeOutRunnable, 4 * 1000);
        }
        connectingDevice = null;
    };

    public RenraDorDialog(Context context, boolean isPortraitScreen) {
        super(context, isPortraitScreen);
        // setContentView must come before initViews, because findViewById only searches the
        // installed layout. initValues then creates the scanner and handler that the listeners
        // use.
        setContentView(R.layout.hst_dialog_robot_pen);
        initViews();
        initValues();
        initListener();
    }

    private void checkPermissionAndStartScan() {
        // A result of 1 lets the scan start, and -2 and -1 each show their own toast and close the
        // dialog. Any other result leaves the dialog open without scanning or changing panels.
        int result = renraDorScanner.checkPermission(UiHelper.scanForActivity(context));
        switch (result) {
            case 1:
                startScanAndUpdateLayout();
                break;
            case -2:
                ToastUtils.shortToast(context, context.getString(R.string.hst_system_not_support));
                dismiss();
                break;
            case -1:
                ToastUtils.shortToast(context, context.getString(R.string.hst_no_support_bluetooth));
                dismiss();
                break;
            default:
                break;
        }
    }

    private void removeConnectTimeOutRunnable() {
        uiHandler.removeCallbacks(connectTimeOutRunnable);
    }

    private void startScanAndUpdateLayout() {
        // The scanning panel is shown before the scan starts. The 10 s timeout falls back to the
        // empty panel unless results arrive first.
        updateLayout(LAYOUT_SCANNING);
        uiHandler.postDelayed(scanTimeOutRunnable, 10 * 1000);
        renraDorScanner.startScan();
    }

    private void updateLayout(int layoutFlag) {
        // The list and empty panels are switched by visibility. The spinner animation runs only in
        // the scanning state and is cancelled and cleared in the other two, so it never keeps
        // turning behind a hidden panel.
        noRobotLayout.setVisibility(layoutFlag == LAYOUT_NO_DEVICE ? View.VISIBLE : View.GONE);
        robotListLayout.setVisibility(layoutFlag == LAYOUT_DEVICE_LIST ? View.VISIBLE : View.GONE);
        if (layoutFlag == LAYOUT_SCANNING) {
            scanningRelativilayout.setVisibility(View.VISIBLE);
            robotScanningView.startAnimation(rotateAnimation);
        } else {
            rotateAnimation.cancel();
            robotScanningView.clearAnimation();
            scanningRelativilayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void dismiss() {
        // The cleanup after super.dismiss undoes show: the child dialog closes, scan results stop
        // arriving, and the list is emptied. Listeners and the EventBus subscription are removed,
        // and all three timeouts are cancelled so none fires against a closed dialog.
        super.dismiss();
        robotInfoDialog.dismiss();
        renraDorScanner.setScanResultListener(null);
        renraDorScanner.stopScan(true);
        renraDorAdapter.updateDataAndNotifyDataChanged((List<RenraDorDevice>) null);

        RenraDorModel.getInstance().removePenStateChangedListener(this);
        EventBus.getDefault().unregister(this);
        uiHandler.removeCallbacks(scanTimeOutRunnable);
        uiHandler.removeCallbacks(connectTimeOutRunnable);
        uiHandler.removeCallbacks(swipeStartRefreshTimeOutRunnable);
        connectingDevice = null;
        robotSwipeLayout.setRefreshing(false);
    }

    @Override
    protected void initListener() {
        penToolbar.setBackListener(this);
        penListView.setOnItemClickListener(new RenraDorItemClickListener());
        // A pull-to-refresh rescans without switching to the scanning panel. The list stays
        // visible, and the 4 s runnable stops the spinner.
        robotSwipeLayout.setOnRefreshListener(() -> {
            renraDorScanner.startScan();
            uiHandler.postDelayed(swipeStartRefreshTimeOutRunnable, 4 * 1000);
        });
        robotRefreshBtn.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        renraDorScanner = new RenraDorScanner();
        uiHandler = new Handler(Looper.getMainLooper());
        // Turning 0 to 3,600,000 degrees over 20,000,000 ms with a linear interpolator gives 360
        // degrees per 2000 ms. That is one steady turn every 2 seconds about the view's centre,
        // repeated without end.
        rotateAnimation = new RotateAnimation(0f, 360 * 10000, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(2000 * 10000);
        LinearInterpolator mInterpolator = new LinearInterpolator();
        rotateAnimation.setInterpolator(mInterpolator);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        robotInfoDialog = new RobotInfoDialog(context, ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initViews() {
        penToolbar = findViewById(R.id.dialog_pen_toolbar);
        penListView = findViewById(R.id.dialog_pen_listview);
        robotListLayout = findViewById(R.id.robot_list_layout);
        noRobotLayout = findViewById(R.id.layout_no_robot);
        robotScanningView = findViewById(R.id.iv_robot_scanning);
        robotSwipeLayout = findViewById(R.id.robot_srl_room_list);
        robotRefreshBtn = findViewById(R.id.robot_refresh_btn);
        scanningRelativilayout = findViewById(R.id.rl_scanning);
        penToolbar.setTitleTextView(context.getString(R.string.hst_my_device));
        renraDorAdapter = new RenraDorAdapter(context, new ArrayList<>());
        penListView.setAdapter(renraDorAdapter);
        robotSwipeLayout.setColorSchemeColors(context.getResources()
                .getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    public void onBack() {
        dismiss();
    }

    @Override
    public void onClick(View v) {
        // Only the refresh button is given this listener, so any click restarts a full scan with
        // the scanning panel.
        startScanAndUpdateLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BaseDto event) {
        // ThreadMode.MAIN delivers this on the UI thread, so panels can be changed here. The two
        // type checks are independent, and all other types are ignored.
        if (event.getType() == 114) {
            if (event.getIntValue() == -1) {
                startScanAndUpdateLayout();
            } else {
                dismiss();
            }
        }

        if (event.getType() == 115) {
            ToastUtils.shortToast(R.string.hst_bluetooth_disconnect);
            dismiss();
        }
    }


    @Override
    public void onPenStateChanged(int state, String address) {
        // State changes for addresses the current scan has not reported are ignored.
        RenraDorDevice device = renraDorScanner.getDevice(address);
        if (device == null) {
            return;
        }
        // Only STATE_CONNECTED and STATE_DISCONNECTED are applied, and other states are dropped.
        // With the adapter off the dialog closes, but the device row is still updated.
        if (state == RenraDorModel.STATE_CONNECTED || state == BluetoothProfile.STATE_DISCONNECTED) {
            if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                // 蓝牙已关闭时关闭自身
                dismiss();
            }
            device.setConnectState(state);
            renraDorAdapter.notifyDataSetChanged();
            // A change for the pending device ends the wait: the connect timeout is cancelled and
            // another device may be tapped.
            if (connectingDevice != null && connectingDevice.getAddress().equals(device.getAddress())) {
                uiHandler.removeCallbacks(connectTimeOutRunnable);
                connectingDevice = null;
            }
        }
    }

    public void setToolBarHeight() {
        // Forwards to both this dialog's toolbar and the child info dialog, so the two stay in
        // step.
        penToolbar.setToolBarHeight();
        robotInfoDialog.setToolBarHeight();
    }

    @Override
    public void show() {
        super.show();
        // The scan listener is set before the permission check because a successful check starts
        // scanning at once, and the first results must reach updateRobotDevices.
        renraDorScanner.setScanResultListener(this);
        checkPermissionAndStartScan();
        // The check dismisses the dialog when the device cannot scan; nothing is registered then.
        if (!isShowing()) {
            return;
        }

        RenraDorModel.getInstance().addPenStateChangedListener(this);
        // EventBus rejects a second register call for the same subscriber, so this check keeps
        // repeated show calls from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void updateRobotDevices(ArrayList<RenraDorDevice> devices) {
        // An empty list keeps the current panel and leaves the scan timeout pending, so a scan
        // that reports nothing still ends on the empty panel. The adapter is updated in both
        // cases.
        if (devices.size() > 0) {
            uiHandler.removeCallbacks(scanTimeOutRunnable);
            updateLayout(LAYOUT_DEVICE_LIST);
        }
        renraDorAdapter.updateDataAndNotifyDataChanged(devices);
    }

    private class RenraDorItemClickListener extends NoRepeatItemClickListener {
        @Override
        public void onNoRepeatItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Accepts six colon-separated pairs of hex digits, for example AA:bb:01:23:45:67. An
            // address without colons, or with only five pairs, is refused with a toast.
            Pattern pattern = Pattern.compile("^([a-fA-F0-9]{2}:){5}([a-fA-F0-9]{2})$");
            RenraDorDevice device = (RenraDorDevice) renraDorAdapter.getItem(position);
            boolean matcher = pattern.matcher(device.getAddress()).matches();
            if (matcher) {// 正确的地址匹配
                // Only a disconnected device starts a connection, and only when no other request
                // is pending. A refused connect call shows a toast and leaves the row unchanged.
                if (device.getConnectState() == BluetoothProfile.STATE_DISCONNECTED) {
                    if (connectingDevice != null) {
                        ToastUtils.shortToast(context.getString(R.string.hst_connecting_other_device));
                        return;
                    }
                    boolean result = RenraDorModel.getInstance().connectDevice(device.getAddress());
                    if (!result) {
                        ToastUtils.shortToast(R.string.hst_service_not_started);
                        return;
                    }
                    // The row is marked as pending and the 10 s timeout is armed.
                    // onPenStateChanged for the same address cancels that timeout.
                    connectingDevice = device;
                    connectingDevice.setConnectState(1);
                    renraDorAdapter.notifyDataSetChanged();
                    uiHandler.postDelayed(connectTimeOutRunnable, 10 * 1000);
                } else if (device.getConnectState() == 6) {
                    robotInfoDialog.show();
                }
            } else {
                ToastUtils.shortToast("无法连接该设备");
            }
        }
    }
}
