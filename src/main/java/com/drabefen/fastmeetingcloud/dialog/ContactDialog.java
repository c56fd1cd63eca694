/*
 * Shows one department as a list of its sub-departments and members, built on BaseContactDialog,
 * with a search button, a cancel button and a select bar. The constructor stores the member list
 * and the department, then runs initViews, initValues, initListener and softUtils.soft() in that
 * order. show() either fills the list at once, when the member list is empty, or hands the list to
 * softUtils.setSortList; softUtils has this dialog set as its list listener. Tapping a
 * sub-department opens a new ContactDialog on top, so nested departments stack as dialogs. All of
 * them share the selection state kept in the InstantMeetingOperation singleton.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ContactDialog extends BaseContactDialog {

    Button searchBtn;
    Button contactBackBtn;
    TextView departmentName;
    LinearLayout emptyView;
    RecyclerView recyclerView;
    Button cancelButton;

    /**
     * Decides whether hideSelectView shows the search button again. It starts true, and only
     * show(false) sets it to false.
     */
    private boolean isShowSearch = true;

    /**
     * The fields must be set before initViews, which reads subDepartments.getDepName(). A null
     * subDepartments fails there.
     */
    public ContactDialog(Activity context, List<CompanyUserInfo> companyUserInfos,
                         DepartmentResultDto.SubDepartments subDepartments, boolean isCreateGroup) {
        super(context, isCreateGroup);
        this.companyUserInfos = companyUserInfos;
        this.subDepartments = subDepartments;
        setContentView(R.layout.hst_dialog_contact_list);
        initViews();
        initValues();
        initListener();
        softUtils.soft();
    }

    /**
     * Leaves selection mode: the adapter is redrawn with false, and the select bar and cancel
     * button are hidden. The search button then follows isShowSearch.
     */
    @Override
    protected void hideSelectView() {
        contactAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        cancelButton.setVisibility(View.GONE);
        if (isShowSearch) {
            searchBtn.setVisibility(View.VISIBLE);
        } else {
            searchBtn.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initValues, because contactAdapter and softUtils are only created there and
     * would still be null before it.
     */
    @Override
    protected void initListener() {
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        cancelButton.setOnClickListener(this);
        contactBackBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // 设置子部门以及成员
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter starts with two empty lists. Rows only appear once refreshUserList passes
        // the real data to updateData.
        contactAdapter = new ContactAdapter(context, new ArrayList(), new ArrayList());
        recyclerView.setAdapter(contactAdapter);
        softUtils = new CompanyUserSoftImpl(activity);
    }

    @Override
    protected void initViews() {
        searchBtn = findViewById(R.id.btn_search);
        contactBackBtn = findViewById(R.id.btn_contact_back);
        departmentName = findViewById(R.id.tv_department_name);
        emptyView = findViewById(R.id.ll_empty);
        recyclerView = findViewById(R.id.recy_subdepartment_member);
        cancelButton = findViewById(R.id.btn_contact_cancel);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        // The header shows the department name before any member data has arrived.
        departmentName.setText(subDepartments.getDepName());
        // Kept hidden until refreshUserList decides whether the department has nothing to show.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_search:
                showSearchDialog();
                break;
            case R.id.btn_contact_cancel:
                showReallyCancelDialog();
                break;
            case R.id.btn_contact_back:
                dismiss();
                break;
            case R.id.tv_confim:
                // Nothing is confirmed while offline; a toast is shown and the dialog stays open.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                    return;
                }
                // In create-group mode the create-group dialog opens and this dialog stays open
                // underneath. Otherwise the selected users are posted on EventBus as a BaseDto
                // with code 242, and the dialog is dismissed.
                if (isCreateGroup) {
                    showCreateGroupDialog();
                    return;
                } else {
                    EventBus.getDefault().post(new BaseDto(242,
                            InstantMeetingOperation.getInstance().getSelectUserData()));
                }
                dismiss();
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object object, int viewType) {
        // viewType 48 marks a member row, whose object is a CompanyUserInfo. The member menu opens
        // only when selection mode is off.
        if (viewType == 48) {
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                showMenuDialog((CompanyUserInfo) object);
            }
        } else {
            // Any other row is treated as a sub-department. Its members and member count are
            // looked up by depId, and a new ContactDialog for it is opened with the same
            // isCreateGroup.
            DepartmentResultDto.SubDepartments subDepartments = (DepartmentResultDto.SubDepartments) object;
            List<CompanyUserInfo> companyUserInfos = InstantMeetingOperation.getInstance().
                    queryUserByDepartmentID(subDepartments.getDepId());
            subDepartments.setCurrentDepartmentNumber(InstantMeetingOperation.getInstance().
                    getDepUserNumberByID(subDepartments.getDepId()));
            ContactDialog contactDialog = new ContactDialog(activity, companyUserInfos, subDepartments,
                    isCreateGroup);
            contactDialog.show();
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> companyUserInfos, boolean isRe) {
        // The empty view appears only when there are no members and the sub-department list is
        // null. An empty but non-null sub-department list still goes to the adapter.
        if (companyUserInfos.isEmpty() && subDepartments.getSubDepartments() == null) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
            contactAdapter.updateData(subDepartments.getSubDepartments(), companyUserInfos,
                    subDepartments.getCurrentDepartmentNumber());
        }
        // Runs in both branches, so selection mode is applied even to an empty department.
        showSelectView();
    }

    @Override
    public void show() {
        super.show();
        // An empty list is shown right away. A non-empty one is first sorted through softUtils.
        if (companyUserInfos.isEmpty()) {
            refreshUserList(companyUserInfos, true);
        } else {
            softUtils.setSortList(companyUserInfos);
        }
    }

    /**
     * Only a false argument changes the field; show(true) keeps the earlier value. The field is
     * set after show(), so it only takes effect on later hideSelectView calls.
     */
    public void show(boolean isShowSearch) {
        show();
        if (!isShowSearch) {
            this.isShowSearch = isShowSearch;
        }
    }

    @Override
    protected void showSelectView() {
        // In selection mode, the list gets a bottom margin equal to the btn_40 dimension while the
        // select bar and cancel button are shown. The search button is hidden in this mode.
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            recyclerView.setLayoutParams(layoutParams);
            contactAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.GONE);
        } else {
            contactAdapter.notifyDataSetChanged(false);
        }
    }
}
