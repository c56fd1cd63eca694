/*
 * Base for full-screen contact pickers, used either to build a new group or for plain selection,
 * as isCreateGroup says. The selection lives in InstantMeetingOperation's shared selected-user
 * list and select state. The summary bar (count, names, confirm button) is therefore recomputed
 * from that list whenever a check changes or the dialog regains focus. The dialog listens on
 * EventBus only between show and dismiss and closes itself on certain event types. It reports a
 * created group by posting type 239 with the name, and a cancelled selection by posting type 238.
 * Subclasses decide how the selection bar is shown and hidden.
 */
package com.drabefen.fastmeetingcloud.base;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.FullScreenWithStatusBarDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseContactDialog extends FullScreenWithStatusBarDialog implements ContactAdapter.OnItemClickListener,
        View.OnClickListener, ContactAdapter.OnItemCheckListener, BaseSoftUtils.SoftListListener<CompanyUserInfo> {

    protected Activity activity;
    /**
     * These four summary views are set by subclasses; updateSelectData does nothing until all of
     * them are non-null.
     */
    protected LinearLayout selectView;
    protected TextView selectNumberView;
    protected TextView selectNameView;
    protected TextView selectConfimView;
    protected ContactAdapter contactAdapter;
    protected DepartmentResultDto.SubDepartments subDepartments;
    protected List<CompanyUserInfo> companyUserInfos;
    protected BaseSoftUtils<CompanyUserInfo> softUtils;
    /**
     * Decides whether confirming needs at least two selected people or one, and whether events 238
     * and 240 close this dialog.
     */
    protected boolean isCreateGroup;

    public BaseContactDialog(Activity context, boolean isCreateGroup) {
        super(context, ScreenUtils.isPortrait(context));
        activity = context;
        this.isCreateGroup = isCreateGroup;
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Pairs with the register in show, so the dialog receives events only while it is
        // displayed.
        EventBus.getDefault().unregister(this);
    }

    protected String getSelectName(ArrayList<CompanyUserInfo> data) {
        // Every name is followed by "; ", so users A and B give "A; B; " and an empty selection
        // gives an empty string.
        StringBuilder selectName = new StringBuilder();
        for (CompanyUserInfo companyUserInfo : data) {
            selectName.append(companyUserInfo.getDisplayName()).append("; ");
        }
        return selectName.toString();
    }

    protected abstract void hideSelectView();

    @Override
    protected void initValues() {

    }

    @Override
    public void onCheckChange() {
        updateSelectData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus returning, for example after a dialog opened from here closes, may come with a
        // selection changed elsewhere, so the bar and the list are refreshed; if select mode is
        // off the bar is hidden instead.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (InstantMeetingOperation.getInstance().getSelectState()) {
                updateSelectData();
                if (contactAdapter != null) {
                    contactAdapter.notifyDataSetChanged();
                }
            } else {
                hideSelectView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runOnMain(BaseDto baseDto) {
        // Types 238 and 240 close only group-creation pickers; 242 closes every picker except a
        // ContactViewDialog.
        if (baseDto.getType() == 238 || baseDto.getType() == 240) {
            if (isCreateGroup) {
                dismiss();
            }
        } else if (baseDto.getType() == 242) {
            if (this instanceof ContactViewDialog) {
                return;
            }
            dismiss();
        }
    }

    @Override
    public void show() {
        super.show();
        // Registered only after the dialog is on screen; dismiss undoes this.
        EventBus.getDefault().register(this);
    }

    protected void showCreateGroupDialog() {
        int textStringId = 0;
        // A group needs network access and more than one selected user; otherwise the matching
        // message is toasted at the end.
        if (NetUtils.isNetworkAvailable()) {
            if (InstantMeetingOperation.getInstance().getSelectUserData().size() > 1) {
                EditTextDialog companyInfoDialog = new EditTextDialog(getContext());
                companyInfoDialog.setOnClickListener(new EditTextDialog.IOnClickListener() {

                    @Override
                    public void leftButtonClick(EditTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(EditTextDialog dialog) {
                        // An empty name and a name with emoji or special characters are each
                        // refused with their own toast, and the name dialog stays open.
                        if (dialog.getContent().isEmpty()) {
                            ToastUtils.shortToast(BaseApplication.getContext().getString(R.string.hst_group_empty));
                        } else if (StringUtils.containsEmoji(dialog.getContent()) || StringUtils.isConSpeCharacters(dialog.getContent())) {
                            ToastUtils.shortToast(BaseApplication.getContext().getString(R.string.hst_right_group_name));
                        } else {
                            // A valid name is posted with type 239; then this picker closes,
                            // select mode is switched off and the name dialog closes.
                            EventBus.getDefault().post(new BaseDto(239, dialog.getContent()));
                            BaseContactDialog.this.dismiss();
                            InstantMeetingOperation.getInstance().setSelectState(false);
                            dialog.dismiss();
                        }
                    }
                });
                companyInfoDialog.show();
            } else {
                textStringId = R.string.hst_more_by_two;
            }
        } else {
            textStringId = R.string.hst_netError;
        }
        // textStringId stays 0 when the name dialog opened, so no toast appears in that case.
        if (textStringId != 0) {
            ToastUtils.shortToast(textStringId);
        }
    }

    protected void showMenuDialog(CompanyUserInfo companyUserInfo) {
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, companyUserInfo);
        callMenuDialog.show();
    }

    protected void showReallyCancelDialog() {
        // With nothing selected, the cancel happens at once; otherwise the user confirms first,
        // and confirming does the same clear-post-dismiss steps.
        if (InstantMeetingOperation.getInstance().getSelectUserData().isEmpty()) {
            InstantMeetingOperation.getInstance().clearSelectUserData();
            EventBus.getDefault().post(new BaseDto(238));
            dismiss();
        } else {
            DoubleButtonDialog doubleButtonDialog = new DoubleButtonDialog(context);
            doubleButtonDialog.setTitle(context.getString(R.string.hst_warn))
                    .setContentData(context.getString(R.string.contact_create_group_cancel))
                    .setLeftButtonText(context.getString(R.string.hst_cancel))
                    .setRightButtonText(context.getString(R.string.hst_sure))
                    .setLeftButtonColor(context.getResources().getColor(R.color.textcolor_28282d))
                    .setRightButtonColor(context.getResources().getColor(R.color.textcolor_3290f6))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            BaseContactDialog.this.dismiss();
                            InstantMeetingOperation.getInstance().clearSelectUserData();
                            EventBus.getDefault().post(new BaseDto(238));
                            dialog.dismiss();
                        }
                    }).initShow();
        }
    }

    protected void showSearchDialog() {
        SearchDialog searchDialog = new SearchDialog(activity, isCreateGroup);
        searchDialog.show();
    }

    protected abstract void showSelectView();

    protected void updateSelectData() {
        // Returns silently until a subclass has set all four summary views.
        if (selectView != null && selectNumberView != null && selectNameView != null && selectConfimView != null) {
            ArrayList<CompanyUserInfo> selectData = InstantMeetingOperation.getInstance().getSelectUserData();

            // The count text switches to its second color at 100, so 99 selected uses the first
            // color and 100 the second.
            if (selectData.size() < 100) {
                selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
            } else {
                selectNumberView.setTextColor(activity.getResources().getColor(R.color.textcolor_ff9595));
            }
            // Confirm is enabled at two or more people for a new group and at one or more
            // otherwise; a group picker with one person selected shows a disabled confirm.
            if (isCreateGroup) {
                if (selectData.size() < 2) {
                    selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                    selectConfimView.setEnabled(false);
                } else {
                    selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                    selectConfimView.setEnabled(true);
                }
            } else {
                if (selectData.size() < 1) {
                    selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_a1a3a8));
                    selectConfimView.setEnabled(false);
                } else {
                    selectConfimView.setTextColor(activity.getResources().getColor(R.color.textcolor_3290f6));
                    selectConfimView.setEnabled(true);
                }
            }

            // The bar is made visible on every update, even when the selection is empty.
            selectView.setVisibility(View.VISIBLE);
            selectNumberView.setText(selectData.size() + "");

            selectNameView.setText(getSelectName(selectData));
        }
    }
}
