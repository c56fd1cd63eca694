package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IShareVncSendContract;
import com.drabefen.fastmeetingcloud.service.ScreenRecordService;
import com.drabefen.manager.share.VncSendModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Sharing this device's screen: asks for screen capture when the user sends the screen (event 109; the
 * answer comes back as MeetingActivity's request 123), runs ScreenRecordService while sharing and tells
 * the room through VncSendModel; the stop button ends it (event 111), a tap elsewhere shows the
 * toolbars (event 217).
 */
public class ShareVncSendPresenterImpl implements IShareVncSendContract.IShareVncSendPresenter {
    private static final int REQUEST_SCREEN_CAPTURE = 123;
    private final Fragment fragment;
    private static boolean sending;

    public ShareVncSendPresenterImpl(IShareVncSendContract.IShareVncSendView view) {
        this.fragment = (Fragment) view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
    }

    @Subscribe
    public void onEventMainThread(BaseDto baseDto) {
        if (baseDto.getType() == 109 && !sending && fragment.getActivity() != null) {
            MediaProjectionManager manager = (MediaProjectionManager) fragment.getActivity()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            fragment.getActivity().startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SCREEN_CAPTURE) {
            return;
        }
        if (resultCode != Activity.RESULT_OK || fragment.getActivity() == null) {
            stopSend();
            return;
        }
        DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
        Intent service = new Intent(fragment.getActivity(), ScreenRecordService.class)
                .putExtra("resultCode", resultCode).putExtra("resultData", data)
                .putExtra("screenWidth", dm.widthPixels).putExtra("screenHeight", dm.heightPixels)
                .putExtra("screenDensity", dm.densityDpi);
        fragment.getActivity().startService(service);
        sending = true;
        VncSendModel.getInstance().setVnc(true);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.vnc_stop_button) {
            stopSend();
        } else {
            EventBus.getDefault().post(new BaseDto(217));
        }
    }

    private void stopSend() {
        if (fragment.getActivity() != null) {
            fragment.getActivity().stopService(new Intent(fragment.getActivity(), ScreenRecordService.class));
        }
        if (sending) {
            VncSendModel.getInstance().setVnc(false);
        }
        sending = false;
        EventBus.getDefault().post(new BaseDto(111));
    }
}
