/*
 * Asks a confirm-or-cancel question in a StandardDialog of wrapped height. Cancel only closes it.
 * Confirm closes it and then posts a BaseDto of type 213 on the default EventBus for whichever
 * subscriber handles it.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;

import org.greenrobot.eventbus.EventBus;

public class SaveWbDialog extends StandardDialog {

    public SaveWbDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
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
                dismiss();
                // The event is posted after dismiss, so its handler runs with this dialog already
                // closing.
                EventBus.getDefault().post(new BaseDto(213));
            }
        });
    }

    @Override
    protected void initViews() {
        super.initViews();
        setMsgText(R.string.hst_save_wb_or_not);
        setCancelButtonText(R.string.hst_cancel);
        setOkButtonText(R.string.hst_sure);
    }
}
