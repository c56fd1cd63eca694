/*
 * Full-screen settings dialog made of a back toolbar and a MeetingSettingLayout. The toolbar's
 * back action dismisses it, and each show() asks the layout to refresh its setting state.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.view.BackToolBar;
import com.drabefen.fastmeetingcloud.view.MeetingSettingLayout;

public class SettingDialog extends FullScreenWithStatusBarDialog implements BackToolBar.BackListener {
    BackToolBar settingToolbar;
    MeetingSettingLayout settingLayout;

    public SettingDialog(Context context, boolean canCancel) {
        super(context, canCancel);
        setContentView(R.layout.hst_dialog_setting);
        initViews();
        initValues();
        initListener();
    }

    @Override
    protected void initViews() {
        settingToolbar=findViewById(R.id.dialog_setting_toolbar);
        settingLayout=findViewById(R.id.dialog_setting_layout);
        settingToolbar.setTitleTextView(context.getString(R.string.hst_setting));
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initListener() {
        settingToolbar.setBackListener(this);
    }

    @Override
    public void onBack() {
       dismiss();
    }
    @Override
    public void show() {
        super.show();
        // The refresh runs on every show, so settings changed elsewhere are displayed when the
        // dialog reopens.
        settingLayout.updateSettingState();
    }
    /**
     * Lets callers re-apply the toolbar height and the child dialog layout, both worked out by
     * those views themselves.
     */
    public void setToolBarHeight(){
        settingToolbar.setToolBarHeight();
        settingLayout.changeChildDialogLayout();
    }
}
