/*
 * Bottom menu offering share actions: new whiteboard, document, picture, camera photo and screen
 * sharing. Views and listeners are set up in onCreate rather than the constructor, so they exist
 * only once the dialog is first created. A tap always dismisses the menu first, then refuses every
 * action when the whiteboard limit is reached. Otherwise it runs per-action checks and either
 * opens a whiteboard directly or posts a numeric BaseDto event on EventBus for other code to
 * handle.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.MemoryUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenDeskUtil;

import org.greenrobot.eventbus.EventBus;

public class ShareMenuDialog extends BottomMenuDialog implements View.OnClickListener {

    TextView newWhiteBoardTextView;
    TextView docTextView;
    TextView pictureTextView;
    TextView takePhotoTextView;
    TextView sendVncTextView;

    public ShareMenuDialog(Context context) {
        super(context);
        // Only the content view is set here, and the view lookups wait for onCreate.
        setContentView(R.layout.hst_dialog_share_menu);
    }

    @Override
    protected void onCreate(Bundle savedInst) {
        super.onCreate(savedInst);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        newWhiteBoardTextView = findViewById(R.id.new_white_board_textview);
        docTextView = findViewById(R.id.doc_textview);
        pictureTextView = findViewById(R.id.picture_textview);
        takePhotoTextView = findViewById(R.id.take_photo_textview);
        sendVncTextView = findViewById(R.id.send_vnc_textview);

        // The screen-share entry is removed when the device does not support sending its screen,
        // so its click branch is reachable only on supported devices.
        if (!ScreenDeskUtil.checkDeviceSupportVncSend()) {
            sendVncTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        newWhiteBoardTextView.setOnClickListener(this);
        docTextView.setOnClickListener(this);
        pictureTextView.setOnClickListener(this);
        takePhotoTextView.setOnClickListener(this);
        sendVncTextView.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        //统计分享Dialog加载显示
        AnalyticsAgent.onEvent(context, "share_menu_load");
    }

    @Override
    public void onClick(View v) {
        // The menu is dismissed before any check, so even a refused action closes it.
        this.dismiss();
        // When the whiteboard limit is reached, every option is blocked, including document,
        // picture and photo. In that case event code 210 is posted and a tip is shown.
        if (WhiteBoardManager.isFull()) {
            EventBus.getDefault().post(new BaseDto(210));
            ToastUtils.shortToast(R.string.hst_white_board_number_tips);
            return;
        }
        switch (v.getId()) {
            case R.id.new_white_board_textview:
                //统计 新建白板
                AnalyticsAgent.onEvent(context, "share_menu_whiteboard");

                // A new whiteboard is opened directly through WhiteBoardModel. The other actions
                // only post event codes 203, 204, 212 or 109.
                WhiteBoardModel.getInstance().openWb();
                break;
            case R.id.doc_textview:
                //统计 打开文档
                AnalyticsAgent.onEvent(context, "share_menu_doc");

                EventBus.getDefault().post(new BaseDto(203));
                break;
            case R.id.picture_textview:
                if (MemoryUtils.isLowMemory(context)) {
                    //手机内存不足
                    ToastUtils.shortToast(context, context.getString(R.string.hst_is_low_memory_can_not_start_album));
                    return;
                }

                //统计 图片
                AnalyticsAgent.onEvent(context, "share_menu_pic");

                EventBus.getDefault().post(new BaseDto(204));
                break;
            case R.id.take_photo_textview:
                // The storage check runs before the memory check, so with no SD card the
                // low-memory message is never shown.
                if (!SDUtils.isExistSD()) {
                    //没找到SD卡
                    ToastUtils.shortToast(context, R.string.hst_no_sd_card);
                    return;
                }

                if (MemoryUtils.isLowMemory(context)) {
                    //手机内存不足
                    ToastUtils.shortToast(context, getContext().getString(R.string.hst_is_low_memory_can_not_start_camera));
                    return;
                }

                //统计 拍照
                AnalyticsAgent.onEvent(context, "share_menu_takephoto");

                EventBus.getDefault().post(new BaseDto(212));
                break;
            case R.id.send_vnc_textview:
                // The analytics event below is recorded only after the network check passes, but
                // before the speaker check.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_nonet_title);
                    return;
                }

                //统计 分享屏幕
                AnalyticsAgent.onEvent(context, "share_menu_screen");

                //是否上麦
                if (!UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
                    // This return shows no message, so a user who is not yet a main speaker sees
                    // the menu close with nothing else happening.
                    return;
                }

                //检查视频接收权限
                if (ReceiveDataRules.isReceiveVideoEnable()) {
                    // Event code 109 carries the analytics label as its payload. Without video
                    // receive permission, a dialog pointing to settings is shown instead.
                    EventBus.getDefault().post(new BaseDto(109, "share_menu_screen_success"));
                } else {
                    ReceiveDataRules.showGotoSettingDialog(context);
                }
        }
    }
}
