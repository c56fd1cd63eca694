/*
 * Confirmation dialog for leaving a meeting, built on StandardDialog with a fixed message, a
 * cancel button and a red exit button. Both buttons close the dialog. Only the right button also
 * posts a BaseDto event on the default EventBus, for subscribers elsewhere to act on.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;

public class ExitMeetingDialog extends StandardDialog {
    public ExitMeetingDialog(Context context) {
        super(context, DialogLayout.MIDDLE_134_HEIGHT);
    }

    @Override
    protected void initListener() {
        super.initListener();

        setButtonClickListener(new IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View view) {
                dismiss();
            }

            @Override
            public void onRightButtonClick(View view) {
                // The dialog is dismissed before the event is posted, so it is already gone when
                // subscribers react.
                dismiss();
                // 213: 退出会议事件
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMsgText(R.string.hst_exitMeetingTip);
        setCancelButtonText(R.string.hst_cancel);
        setCancelButtonTextColor(R.color.textColorBlackLight);
        setOkButtonText(R.string.hst_exit);
        setOkButtonTextColor(R.color.textColorRedLight);
    }
}
