/*
 * Abstract settings panel that inflates one fixed layout, attaches a single click listener to its
 * rows, and leaves to subclasses which rows are shown and what the device, about and feedback rows
 * open. The constructor runs initView and then initData: initView finds the child views, and
 * initData needs them to attach listeners and to prime the receive-video dialog. The receive-video
 * choice is read from XmlUtil each time the dialog opens and each time updateSettingState
 * refreshes the labels. The screen-rotate checkbox writes to two static flags and to a ShareUtil
 * preference that other classes can read.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.ServerSettingActivity;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

public abstract class SettingLayout extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "Setting";

    /**
     * Used for string lookups, dialogs and starting activities; the server-setting row also casts
     * it to Activity, so this layout must be built with an Activity context.
     */
    public Context context;

    /**
     * Public so that subclasses can hide these rows from their visibility hooks.
     */
    public RelativeLayout rlMyCallSetting, rlScreenRotate, rlMyDevice, rlTokenLogin, rlSetServer;
    private RelativeLayout rlReceiveVideo, rlFeedback, rlAbout;

    private TextView tvSetServer;
    private TextView tvReceiveVideo;

    private CheckBox screenRotateCheckBox;
    /**
     * Static, so the flags are shared by every instance; initData sets screenRotateIsOpen back to
     * true on each construction, while lastScreenRotateIsOpen changes only when the checkbox
     * changes.
     */
    public static boolean screenRotateIsOpen = true;
    public static boolean lastScreenRotateIsOpen = true;
    public static final String SCREEN_ROTATE_KEY = "screen_rotate_key";

    /**
     * Holds 0, 1 or 2, the codes that displayReceiveVideoType maps to labels; the default 2 is
     * replaced by the stored value in initData.
     */
    private int receiveVideoType = 2;
    private ReceiveDialog receiveVideoTypeDialog;

    public SettingLayout(Context context) {
        this(context, null);
    }

    public SettingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // initView must come first, since initData sets listeners on the views it finds.
        initView();
        initData();
    }

    private void initData() {
        screenRotateIsOpen = true;

        // These abstract hooks run from the superclass constructor, before the subclass's own
        // field initializers and constructor body have run.
        setServerVisibility();
        setRotateVisibility();
        setMyDeviceVisibility();
        setLoginTokenVisibility();

        rlSetServer.setOnClickListener(this);
        rlReceiveVideo.setOnClickListener(this);
        rlMyDevice.setOnClickListener(this);
        rlMyCallSetting.setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        rlFeedback.setOnClickListener(this);
        rlTokenLogin.setOnClickListener(this);
        screenRotateCheckBox.setOnCheckedChangeListener(new RotateCheckStateListener());

        // The dialog gets the orientation at construction time only, and is given this layout
        // before its radio button is set from the stored value.
        boolean isPortrait = ScreenUtils.isPortrait(getContext());
        receiveVideoTypeDialog = new ReceiveDialog(context, isPortrait);
        receiveVideoTypeDialog.setLayout(this);
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);

        // The call-setting row is hidden only when the current server is not the FM server and the
        // login-pass flag is false; if either is true it stays as inflated.
        boolean canIsMobileLogin = ServerManager.getInstance().isCurFMServer();
        if (!canIsMobileLogin && !GlobalData.getLoginPass()) {
            rlMyCallSetting.setVisibility(View.GONE);
        }
        Logger.info(TAG, "isStartRobotService:true");
    }

    private void initView() {
        // With attachToRoot true, the inflated children are added to this layout, and the returned
        // view is this layout itself.
        View view = LayoutInflater.from(context).inflate(R.layout.hst_view_setting_layout, this, true);
        rlSetServer = view.findViewById(R.id.rl_set_server);
        rlScreenRotate = view.findViewById(R.id.rl_screen_rotate);
        rlReceiveVideo = view.findViewById(R.id.rl_receive_video);
        rlMyDevice = view.findViewById(R.id.rl_my_device);
        rlMyCallSetting = view.findViewById(R.id.rl_my_call);
        rlAbout = view.findViewById(R.id.rl_about);
        tvSetServer = view.findViewById(R.id.tv_set_server);
        tvReceiveVideo = view.findViewById(R.id.tv_receive_video);
        rlFeedback = view.findViewById(R.id.rl_feedback);
        screenRotateCheckBox = view.findViewById(R.id.screen_setting_rotate);
        rlTokenLogin = view.findViewById(R.id.rl_login_token);
    }


    /**
     * Works as a toggle: a tap while the dialog is showing closes it; otherwise the stored value
     * is read again, so changes made elsewhere are shown when it opens.
     */
    private void showReceiveVideoTypeDialog() {
        if (receiveVideoTypeDialog.isShowing()) {
            receiveVideoTypeDialog.dismiss();
        } else {
            receiveVideoType = XmlUtil.getReceiveVideo(context);
            AnalyticsAgent.onEvent(context, "setting_receive_load");
            receiveVideoTypeDialog.setRadioButtonCheck(receiveVideoType);
            receiveVideoTypeDialog.show();
        }
    }

    /**
     * 跳转到登录token界面
     */
    private void startTokenLogin() {
        // The URL is host + "?accessToken=" + token + "&origin=android", opened with ACTION_VIEW
        // so that the system picks the app; startActivity throws ActivityNotFoundException if no
        // app handles it.
        String host = ServerConfig.getAddress("WS_USER_CENTER");
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(host).append("?accessToken=")
                .append(GlobalData.getAccessToken()).append("&origin=android");
        String url = stringBuilder.toString();
        Logger.error(TAG, host);
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 由子类决定是否显示该按钮
     */
    protected abstract void setLoginTokenVisibility();

    /**
     * 由子类决定是否显示该按钮
     */
    protected abstract void setRotateVisibility();

    /**
     * 由子类决定是否显示该按钮
     */
    protected abstract void setMyDeviceVisibility();

    /**
     * 由子类决定是否显示该按钮
     */
    protected abstract void setServerVisibility();

    protected abstract void showMyDeviceView();

    protected abstract void showAboutView();

    protected abstract void showFeedBackView();

    public abstract void receiveVideoTypeChanged(int type);

    /**
     * 更新本地存储数据展示
     */
    public void updateSettingState() {
        // The server label shows opened or closed depending on whether a user server setting is in
        // use.
        tvSetServer.setText(ServerManager.getInstance().isUserServerSetting() ?
                context.getString(R.string.hst_setting_server_opened) :
                context.getString(R.string.hst_setting_server_closed));

        // Re-read here so that the label matches a choice made in the dialog or on another screen.
        receiveVideoType = XmlUtil.getReceiveVideo(context);
        displayReceiveVideoType(receiveVideoType);

        boolean isCurFMServer = ServerManager.getInstance().isCurFMServer();
        if (isCurFMServer)
            rlFeedback.setVisibility(View.GONE);
        else
            rlFeedback.setVisibility(View.GONE);
    }

    public void displayReceiveVideoType(int type) {
        // Any value other than 0, 1 or 2 leaves the label text unchanged.
        switch (type) {
            case 0:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_no));
                break;
            case 1:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi));
                break;
            case 2:
                tvReceiveVideo.setText(context.getString(R.string.hst_receive_video_wifi_and_data));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves every row, so the row is chosen by view id; the rotate row is
        // handled by the checkbox listener instead.
        int id = v.getId();

        if (id == R.id.rl_set_server) {
            // 跳转到服务器地址设置界面
            Intent intent = new Intent(context, ServerSettingActivity.class);
            // The cast on the next line throws ClassCastException if the context is not an
            // Activity.
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);

        } else if (id == R.id.rl_receive_video) {
            // 接收视频类型设置对话框
            AnalyticsAgent.onEvent(context, "setting_receive");
            showReceiveVideoTypeDialog();

        } else if (id == R.id.rl_my_device) {
            AnalyticsAgent.onEvent(context, "setting_myDevice");
            showMyDeviceView();

        } else if (id == R.id.rl_about) {
            AnalyticsAgent.onEvent(context, "setting_about");
            showAboutView();

        } else if (id == R.id.rl_feedback) {
            AnalyticsAgent.onEvent(context, "setting_feedback");
            showFeedBackView();

        } else if (id == R.id.rl_my_call) {
            AnalyticsAgent.onEvent(context, "setting_calling");
            // A new dialog is built on each click, so no dialog state carries over between opens.
            CallSettingDialog dialog = new CallSettingDialog(context);
            dialog.show();

        } else if (id == R.id.rl_login_token) {
            startTokenLogin();

        }
    }

    private class RotateCheckStateListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Both statics and the stored preference are updated on every change, whether it comes
            // from the user or from code.
            screenRotateIsOpen = isChecked;
            lastScreenRotateIsOpen = isChecked;
            ShareUtil.setShare(context, SCREEN_ROTATE_KEY, isChecked);
            if (screenRotateIsOpen) {
                // Only turning rotation on posts an event, sent on the main thread 100 ms later
                // through the default EventBus.
                new Handler(Looper.getMainLooper()).postDelayed(()
                        -> EventBus.getDefault().post(new BaseDto(113)), 100);
                AnalyticsAgent.onEvent(context, "Setting_Screen_Rotate_Open");
            } else {
                // Turning rotation off records an analytics event named after the orientation the
                // screen is in at that moment.
                if (ScreenUtils.isPortrait(context)) {
                    AnalyticsAgent.onEvent(context, "Setting_Screen_Vertical");
                } else {
                    AnalyticsAgent.onEvent(context, "Setting_Screen_Horizontal");
                }
            }
        }
    }
}
