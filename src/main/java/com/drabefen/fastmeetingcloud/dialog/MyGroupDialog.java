/*
 * Shows the user's groups in a full-screen list, lets them create, delete or open a group, and
 * reloads the list from the server each time the dialog window regains focus. onWindowFocusChanged
 * calls initGroupData, whose callback drops groups of type Collection, stores the full result in
 * InstantMeetingOperation and posts the view update to the main thread. groupInfoList is the
 * shared backing list: adapter click positions index into it, a delete removes from it, and the
 * create limit is checked against its size.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.GroupAdapter;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyGroupDialog extends FullScreenWithStatusBarDialog implements GroupAdapter.OnGroupClickLister,
        View.OnClickListener {
    private static final String TAG = "MyGroupDialog";
    TextView titleTextView;
    Button backButton;
    ImageView createImageView;
    LinearLayout emptyView;
    ListView groupList;
    Button createButton;

    private Activity activity;
    private GroupAdapter groupAdaptor;

    /**
     * Groups on screen, without the Collection type; every click handler checks the adapter
     * position against its size before using it.
     */
    private List<GroupDto.GroupInfo> groupInfoList;
    /**
     * True while a group query is pending, so focus changes during a request start no second one;
     * volatile so that the reset made in the HTTP callback is seen by the thread that checks it
     * next.
     */
    private volatile boolean isLoading = false;

    public MyGroupDialog(Activity activity) {
        super(activity, ScreenUtils.isPortrait(activity));
        this.activity = activity;
        setContentView(R.layout.hst_dialog_my_group);
        groupInfoList = new ArrayList<>();
        // initViews must run first, because initValues sets the adapter on groupList and
        // initListener attaches listeners to the views and the adapter.
        initViews();
        initValues();
        initListener();
    }

    /**
     * Starts a query only when none is pending; calls made in the meantime are dropped, and the
     * pending result alone refreshes the list.
     */
    private void initGroupData() {
        if (!isLoading) {
            isLoading = true;
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.queryGroups(queryGroupCallBack,null);
        }
    }

    /**
     * 显示用户选择对话框
     */
    private void showSelectDialog() {
        com.drabefen.fastmeetingcloud.dialog.ContactViewDialog contactViewDialog = new ContactViewDialog(activity,true);
        // The presenter is only constructed with the contact dialog; no reference to it is kept
        // here.
        new SelectUserPresenterImpl(activity,contactViewDialog);
        // Closing the contact picker reloads the groups, so a group created there shows up in this
        // list.
        contactViewDialog.setOnDismissListener(di -> initGroupData());
        // 显示视图
        contactViewDialog.show();
    }

    HttpCallback queryGroupCallBack = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            // Clearing the flag lets the next focus gain try the query again.
            isLoading = false;
            HandlerUtils.postToMain(() -> ToastUtils.shortToast(context, R.string.hst_network_fail));
        }

        @Override
        public void success(Call call, Response response) {
            try {
                // Cleared before parsing, so a read failure below still allows a later query.
                isLoading = false;
                Gson gson = new Gson();
                String json = response.body().string();
                Logger.info(TAG, json);
                GroupDto groupDto = gson.fromJson(json, GroupDto.class);
                // A null result leaves the current list and views unchanged.
                if (groupDto.getResult() != null) {
                    // The unfiltered result goes to InstantMeetingOperation; only non-Collection
                    // groups reach this list.
                    InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                    List<GroupDto.GroupInfo> loadedList = new ArrayList<>();
                    for (GroupDto.GroupInfo groupInfo : groupDto.getResult()) {
                        if (!groupInfo.getType().equals("Collection")) {
                            loadedList.add(groupInfo);
                        }
                    }
                    // The filtered list is built on the callback's thread, and groupInfoList is
                    // only replaced inside this main-thread runnable, where the adapter is also
                    // updated.
                    HandlerUtils.postToMain(()->{
                        groupInfoList.clear();
                        groupInfoList.addAll(loadedList);
                        // Example: a result made up only of Collection groups leaves loadedList
                        // empty, so the empty view shows and both the list and the create icon are
                        // hidden.
                        if (groupInfoList == null || groupInfoList.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                            createImageView.setVisibility(View.GONE);
                            groupList.setVisibility(View.GONE);
                        } else {
                            emptyView.setVisibility(View.GONE);
                            groupList.setVisibility(View.VISIBLE);
                            createImageView.setVisibility(View.VISIBLE);
                            groupAdaptor.updateData(groupInfoList);
                        }
                    });
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Failing to read the response body gets the same network-failure toast as a
                // failed request.
                HandlerUtils.postToMain(() -> ToastUtils.shortToast(context, R.string.hst_network_fail));
            }
        }
    };

    /**
     * Applies a confirmed delete locally without querying again; a position at or past the end of
     * the list is ignored.
     */
    private void updateData(int position){
        if(position >= groupInfoList.size()){
            return;
        }
        groupInfoList.remove(position);
        if(groupInfoList.size() > 0){
            emptyView.setVisibility(View.GONE);
            groupList.setVisibility(View.VISIBLE);
            groupAdaptor.updateData(groupInfoList);
        }else {
            emptyView.setVisibility(View.VISIBLE);
            groupList.setVisibility(View.GONE);
        }
        ToastUtils.shortToast(R.string.hst_delete_success);
    }

    @Override
    protected void initListener() {

        groupAdaptor.setOnGroupClickListener(this);
        backButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        createImageView.setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        // The adapter starts with an empty list and gets data only through updateData after a
        // successful query.
        groupAdaptor = new GroupAdapter(context, new ArrayList<>());

        groupList.setAdapter(groupAdaptor);

    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.btn_contact_back);
        titleTextView = findViewById(R.id.tv_my_group);
        createImageView = findViewById(R.id.iv_create_group);
        createButton = findViewById(R.id.btn_create_group);
        emptyView = findViewById(R.id.ll_empty_group);
        groupList = findViewById(R.id.recy_groups_list);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_contact_back:
                dismiss();
                break;
            case R.id.btn_create_group:
            case R.id.iv_create_group:
                // The button is disabled only while the check below runs and is enabled again
                // within the same click.
                createButton.setClickable(false);

                 // At most ten groups: with ten or more already listed, a toast is shown instead
                 // of the contact picker.
                 if (groupInfoList.size() >= 10) {
                    ToastUtils.shortToast(R.string.contact_group_over_limit);
                 } else{
                     showSelectDialog();
                   }
                createButton.setClickable(true);
            default:
                break;
        }
    }

    @Override
    public void onDeleteClick(View view, int position) {
        // Rejects the click when offline or when the position no longer fits, for example position
        // 3 in a three-item list.
        if(!NetUtils.isNetworkAvailable() || position >= groupInfoList.size()) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }

        DoubleButtonDialog doubleButtonDialog = new DoubleButtonDialog(context);
        // The group name is formatted into the confirm text through String.format.
        doubleButtonDialog.setTitle(context.getString(R.string.hst_warn))
                .setContentData(String.format(context.getString(R.string.hst_delect_content), groupInfoList.get(position).getName()))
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
                        HttpRequest httpRequest = new HttpRequest();
                        // On success the row is removed and the confirm dialog closed, both on the
                        // main thread; on failure only a toast shows and the confirm dialog stays
                        // open.
                        httpRequest.deleteGroupById(new HttpCallback() {
                            @Override
                            public void fail(Call call, int code) {
                                HandlerUtils.postToMain(()-> ToastUtils.shortToast(R.string.hst_delete_fail));
                            }

                            @Override
                            public void success(Call call, Response response) {
                                HandlerUtils.postToMain(()->{
                                    updateData(position);
                                    dialog.dismiss();
                                });
                            }
                        }, groupInfoList.get(position).getId());
                    }
                }).initShow();
    }

    @Override
    public void onGroupViewClick(View view, int position) {
        // Same guard as deletion: no network, or a position past the end of the list, shows the
        // network-failure toast.
        if (!NetUtils.isNetworkAvailable() || groupInfoList.size() <= position ) {
            ToastUtils.shortToast(R.string.hst_network_fail);
            return;
        }
        CallMenuDialog callMenuDialog = new CallMenuDialog(activity, groupInfoList.get(position));
        callMenuDialog.show();
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // 重新获取群组列表
        if (hasFocus) {
            // Focus also comes back when child dialogs such as the call menu close, so each return
            // starts a reload, and isLoading drops any overlapping one.
            initGroupData();
        }
    }
}
