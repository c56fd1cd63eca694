/*
 * Runs the send side of screen sharing from EventBus events, the capture answer and clicks. The
 * sending flag is static, so every instance shares it, including a new presenter for a recreated
 * fragment. Sending becomes true only after capture is granted and the recording service is
 * started. stopSend undoes the service, the share entry and the VNC flag, and always posts event
 * 111.
 */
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
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Sharing this device's screen: asks for screen capture when the user sends the screen (event 109; the
 * answer comes back as MeetingActivity's request 123), runs ScreenRecordService while sharing, lists the
 * sending as the share of id 2 (the one MeetingActivity shows this screen for) and tells the room
 * through VncSendModel; the stop button or event 111 (the share button's close all) ends it, a tap
 * elsewhere shows the toolbars (event 217).
 */
public class ShareVncSendPresenterImpl implements IShareVncSendContract.IShareVncSendPresenter {
    private static final int REQUEST_SCREEN_CAPTURE = 123;
    private static final long SEND_SHARE_ID = 2;
    private final Fragment fragment;
    private static boolean sending;

    public ShareVncSendPresenterImpl(IShareVncSendContract.IShareVncSendView view) {
        this.fragment = (Fragment) view;
        view.setPresenter(this);
        EventBus.getDefault().register(this);
    }

    @Override
    public void start() {
        // EventBus throws if the same subscriber is registered twice, so registration in start
        // happens only after onStop has undone the constructor's registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe
    public void onEvent(BaseDto baseDto) {
        // Event 109 is ignored while sending or when the fragment has no activity. The activity
        // starts the capture request, so the answer returns to the activity first.
        if (baseDto.getType() == 109 && !sending && fragment.getActivity() != null) {
            MediaProjectionManager manager = (MediaProjectionManager) fragment.getActivity()
                    .getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            fragment.getActivity().startActivityForResult(manager.createScreenCaptureIntent(), REQUEST_SCREEN_CAPTURE);
        } else if (baseDto.getType() == 111 && sending) {
            stopSend();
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
        // A refused grant or a detached fragment ends the attempt through stopSend, which also
        // posts event 111.
        if (resultCode != Activity.RESULT_OK || fragment.getActivity() == null) {
            stopSend();
            return;
        }
        DisplayMetrics dm = fragment.getResources().getDisplayMetrics();
        // The service gets the capture grant plus the screen's pixel size and density, for example
        // 1080 by 1920 at 480 dpi.
        Intent service = new Intent(fragment.getActivity(), ScreenRecordService.class)
                .putExtra("resultCode", resultCode).putExtra("resultData", data)
                .putExtra("screenWidth", dm.widthPixels).putExtra("screenHeight", dm.heightPixels)
                .putExtra("screenDensity", dm.densityDpi);
        fragment.getActivity().startService(service);
        // Set before the share entry is added, so any stop from here on removes the entry and
        // resets the VNC flag.
        sending = true;
        BaseShareBean bean = new BaseShareBean();
        bean.setId(SEND_SHARE_ID);
        bean.setType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        // A local user must exist here, because its nickname is read without a null check.
        bean.setTitle(UserModel.getInstance().getLocalUser().getNickName());
        ShareBeanManager.add(bean);
        ShareBeanManager.setShowById(SEND_SHARE_ID);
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
        // The share entry and the VNC flag are undone only if a send had started, while the
        // service stop is requested every time.
        if (sending) {
            ShareBeanManager.remove(SEND_SHARE_ID);
            VncSendModel.getInstance().setVnc(false);
        }
        sending = false;
        // Posted even when nothing was being sent, for example after a refused grant, so listeners
        // learn that the attempt ended.
        EventBus.getDefault().post(new BaseDto(111));
    }
}
