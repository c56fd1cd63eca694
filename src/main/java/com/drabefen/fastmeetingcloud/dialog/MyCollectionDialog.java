/*
 * Lists the user's collected company contacts and lets them be picked for an instant meeting or a
 * new group. The constructor stores the list, binds views, hands the list to the
 * CompanyUserSoftImpl sorter and starts sorting. The sorted result arrives in refreshUserList,
 * which fills the adapter and switches between the list and the empty view. Selection state is
 * kept in the InstantMeetingOperation singleton: showSelectView and hideSelectView toggle the
 * adapter's checkbox mode, the bottom select bar and the cancel button. Confirm either opens the
 * create-group dialog or posts event 242 carrying the selected users.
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
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MyCollectionDialog extends BaseContactDialog {

    private List<CompanyUserInfo> myCollectionList;

    private ContactAdapter myCollectionAdapter;


    Button backBtn;

    Button contactCancelBtn;

    LinearLayout emptyView;

    RecyclerView collectionMemberView;



    public MyCollectionDialog(Activity context, List<CompanyUserInfo> data, boolean isFullScreen) {
        super(context, isFullScreen);
        setContentView(R.layout.hst_dialog_my_collection);
        myCollectionList = data;
        initViews();
        initValues();
        initListener();
        // Runs last because softUtils is created in initValues and registered as list listener in
        // initListener; started earlier, the sorted result would have no receiver.
        softUtils.soft();
    }

    @Override
    protected void initListener() {
        backBtn.setOnClickListener(this);
        myCollectionAdapter.setOnItemClickListener(this);
        contactCancelBtn.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        myCollectionAdapter.setOnItemCheckListener(this);
        softUtils.setListListener(this);
        selectView.setOnClickListener(this);


    }

    @Override
    protected void initValues() {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        collectionMemberView.setLayoutManager(manager);
        myCollectionAdapter = new ContactAdapter(context, new ArrayList<>());
        collectionMemberView.setAdapter(myCollectionAdapter);
        // softUtils, selectView, selectConfimView and isCreateGroup are inherited from
        // BaseContactDialog and assigned here and in initViews.
        softUtils = new CompanyUserSoftImpl(activity);
        // A null or empty list shows the empty view at once and never reaches the sorter.
        if (myCollectionList == null || myCollectionList.isEmpty()){
            emptyView.setVisibility(View.VISIBLE);
        } else {
            softUtils.setSortList(myCollectionList);
        }
    }

    @Override
    protected void initViews() {

        backBtn = (Button) findViewById(R.id.btn_collection_back);
        contactCancelBtn = (Button) findViewById(R.id.btn_contact_cancel);
        emptyView = (LinearLayout) findViewById(R.id.ll_empty);
        collectionMemberView = (RecyclerView) findViewById(R.id.recy_collection_member);
        selectView = (LinearLayout) findViewById(R.id.ll_select_view);
        selectNumberView = (TextView) findViewById(R.id.tv_user_number);
        selectConfimView = (TextView) findViewById(R.id.tv_confim);
        selectNameView = (TextView) findViewById(R.id.tv_user_name);
        // Starts hidden; initValues or refreshUserList decide whether it becomes visible.
        emptyView.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_collection_back:
                dismiss();
                break;
            case R.id.btn_contact_cancel:
                showReallyCancelDialog();
                break;
            case R.id.tv_confim:
                // The network check comes first; with no connection a toast is shown and the
                // dialog stays open with the selection intact.
                if (!NetUtils.isNetworkAvailable()) {
                    ToastUtils.shortToast(R.string.hst_network_fail);
                    return;
                }
                // When creating a group the group dialog opens over this one; otherwise the
                // selected users are posted as event 242 and this dialog closes.
                if (isCreateGroup) {
                    showCreateGroupDialog();

                } else {
                    EventBus.getDefault().post(new BaseDto(242, InstantMeetingOperation.getInstance().getSelectUserData()));
                    dismiss();
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void onItemClick(Object data, int postion) {
        CompanyUserInfo userInfo = (CompanyUserInfo) data;
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, userInfo);
        callMenuDialog.show();
        // The listener is set after show(); when the call menu closes the list is redrawn with
        // false, the same mode used outside selection.
        callMenuDialog.setOnDismissListener(dialogInterface -> {
            myCollectionAdapter.notifyDataSetChanged(false);
        });

    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> data, boolean isSearch) {

        // An empty result shows the empty view; otherwise showSelectView re-applies selection mode
        // if it is still active, so a fresh list keeps its checkboxes.
        myCollectionAdapter.updateData(null, data, data.size());
        if (data.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            collectionMemberView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            collectionMemberView.setVisibility(View.VISIBLE);
            showSelectView();
        }
    }

    @Override
    protected void showSelectView() {
        if (InstantMeetingOperation.getInstance().getSelectState()) {
            // The cast requires the RecyclerView's parent to be a RelativeLayout; the btn_40
            // bottom margin keeps the last rows clear of the select bar.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) collectionMemberView.getLayoutParams();
            layoutParams.bottomMargin = context.getResources().getDimensionPixelOffset(R.dimen.btn_40);
            collectionMemberView.setLayoutParams(layoutParams);
            myCollectionAdapter.notifyDataSetChanged(true);
            updateSelectData();
            selectView.setVisibility(View.VISIBLE);
            contactCancelBtn.setVisibility(View.VISIBLE);

        } else {

            // Outside select mode this only redraws without checkboxes; hiding the bar and cancel
            // button is left to hideSelectView.
            myCollectionAdapter.notifyDataSetChanged(false);
        }

    }

    @Override
    protected void hideSelectView() {
        myCollectionAdapter.notifyDataSetChanged(false);
        selectView.setVisibility(View.GONE);
        contactCancelBtn.setVisibility(View.GONE);
    }

}
