/*
 * Tells the user the network is unavailable, using a StandardDialog sized to its content. The left
 * button opens the system settings and the right button just closes; both post the same BaseDto
 * event on the default EventBus. Button texts are set in initViews after the base views exist.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * 断网提示界面
 */

public class NetworkDisableDialog extends StandardDialog {

    private static final String TAG = "NetworkDisDialog";

    public NetworkDisableDialog(Context context) {
        super(context, StandardDialog.DialogLayout.WRAP_HEIGHT);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_SETTINGS);
                    // NEW_TASK is required because the activity is started from the application
                    // context rather than from an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getContext().startActivity(intent);
                    EventBus.getDefault().post(new BaseDto(213));
                } catch (Exception e) {
                    // If starting settings throws, the event is not posted, but the dialog still
                    // closes below.
                    Logger.error(TAG, e);
                }
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // The dialog closes before the event is posted, whereas the left button posts
                // first.
                dismiss();
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }

    @Override
    protected void initViews() {
        // super.initViews runs first so the message and buttons exist before their texts are set.
        super.initViews();
        setMsgText(R.string.hst_nonet_title);
        setOkButtonText(R.string.hst_exit);
        setCancelButtonText(R.string.hst_nonet_check);
    }

}
