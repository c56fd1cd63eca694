/*
 * Prompt shown on a mobile network that lets the user continue into the meeting or leave. Continue
 * only closes the dialog. Exit closes it and posts a BaseDto of type 213 on the EventBus for
 * subscribers elsewhere to act on. The "no tip" checkbox has no handler of its own; the owner
 * attaches one through setNoTipCheckBoxChangedListener, which works right after construction
 * because the constructor binds the views.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.log.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * 移动网络下显示连接会议窗口
 */
public class MobileNetDialog extends BaseDialog implements View.OnClickListener{

    CheckBox noTipCheckBox;

    TextView continueTextView;

    TextView exitTextView;


    public MobileNetDialog(Context context) {
        super(context);
        setContentView(R.layout.hst_dialog_mobile_net);
        initViews();
        initValues();
        initListener();
    }

    public void setNoTipCheckBoxChangedListener(CompoundButton.OnCheckedChangeListener listener){
        noTipCheckBox.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void initViews() {
        noTipCheckBox = (CheckBox) findViewById(R.id.no_tip_radiobutton);
        continueTextView = (TextView) findViewById(R.id.continue_textview);
        exitTextView = (TextView) findViewById(R.id.exit_textview);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        continueTextView.setOnClickListener(this);
        exitTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.continue_textview:
                dismiss();
                break;
            case  R.id.exit_textview:
                dismiss();
                // Posted after dismiss, so subscribers handle the exit with the prompt already
                // closed.
                EventBus.getDefault().post(new BaseDto(213));
                break;
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.info("MobileNetDialog","DetachedFromWindow called ");

    }


}
