/*
 * Shows the phone's contacts in a full-screen dialog and passes a tapped contact to an
 * AddContactsDialog. show() registers on the EventBus and, while tempData is empty, loads every
 * contact on a pool thread through PhoneInfoUtils. The sorter onlineUserPresent sorts that list
 * and reports back through refreshUserList. tempData keeps the last full list and data backs the
 * adapter, so searches replace data and clearAciton restores it from tempData. Each show()
 * registers with the EventBus and each dismiss() unregisters, so calls should pair up.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LocalContactsDialog extends FullScreenWithStatusBarDialog implements BaseSoftUtils.SoftListListener<CallUserInfo>, SearchCallBack, ClearCallBack, View.OnClickListener {

    Button backButton;
    SearchView searchView;
    RecyclerView localMemberView;
    SwipeRefreshLayout contactsListRefreshLayout;

    /**
     * Backs the adapter, which was built on this list, so its contents are replaced in place and
     * the reference is never swapped.
     */
    private List<CallUserInfo> data;
    /**
     * Last complete, unfiltered list; show() reloads contacts only while it is empty, and
     * clearAciton copies it back into data.
     */
    private List<CallUserInfo> tempData;
    private LocalMemberAdapter localMemberAdapter;
    private BaseSoftUtils<CallUserInfo> onlineUserPresent;

    /**
     * Set true when a load starts and false when a list arrives in refreshUserList.
     */
    boolean isLoading = false;
    private AddContactsDialog addContactsDialog;

    public LocalContactsDialog(Context context) {
        super(context, ScreenUtils.isPortrait(context));
        setContentView(R.layout.hst_dialog_local_contacts);
        this.context = context;

        initViews();
        initValues();
        initListener();
    }

    /**
     * The spinner turned on here is turned off by refreshUserList once the sorter reports a list.
     */
    private void loadContacts() {
        isLoading = true;
        contactsListRefreshLayout.setRefreshing(true);
        ThreadPoolManager.getInstance().execute(getLocalDataTask);
    }

    /**
     * Runs on a pool thread, so it only reads contacts and hands them to the sorter without
     * touching views; the result comes back through the SoftListListener callback.
     */
    private Runnable getLocalDataTask =() -> {
        Logger.info("Dialog","isMainThread:" + (Looper.getMainLooper() == Looper.myLooper()));
        List<CallUserInfo> list = PhoneInfoUtils.getAllContacts(context);
        onlineUserPresent.setSortList(list);
        onlineUserPresent.soft();
    };

    /**
     * 搜索结果清空
     */
    @Override
    public void clearAciton() {
        // Drops the search result by refilling data from the full list, then hides the keyboard so
        // the restored list is fully visible.
        data.clear();
        data.addAll(tempData);
        localMemberAdapter.notifyDataSetChanged();
        AndroidUiHelper.hideKeyBoard(context, searchView);
        searchView.clearFocus();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss so the next show() starts with an empty search box.
        searchView.clearInput();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void initListener() {

        // position indexes data, the list currently shown, which may be a search result; nothing
        // happens until setAddContactsDialog has supplied a target.
        localMemberAdapter.setOnItemClickListener((view, position) -> {
            if (addContactsDialog != null) {
                addContactsDialog.setCallUserInfoByEdit(data.get(position));
                dismiss();
            }
        });
        backButton.setOnClickListener(this);
        onlineUserPresent.setListListener(this);
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);

    }

    @Override
    protected void initValues() {
        data = new ArrayList<>();
        tempData = new ArrayList<>();
        localMemberAdapter = new LocalMemberAdapter(context, data);
        // The cast requires the dialog to be built with an Activity; any other Context throws
        // ClassCastException.
        onlineUserPresent = new CallUserInfoSoftImpl((Activity) context);
        localMemberView.setAdapter(localMemberAdapter);

    }

    @Override
    protected void initViews() {
        backButton = (Button) findViewById(R.id.btn_back);
        searchView = (SearchView) findViewById(R.id.sv_member_search);
        localMemberView = (RecyclerView) findViewById(R.id.lv_local_member);
        contactsListRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.srl_contacts_list);
        localMemberView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.divider_inset));
        localMemberView.addItemDecoration(itemDecoration);
        localMemberView.setNestedScrollingEnabled(false);
        localMemberView.setFocusable(false);

        //设置瓷圈颜色
        contactsListRefreshLayout.setColorSchemeColors(getContext().getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * For type 116 the current list is resent as unfiltered, which also overwrites tempData, so a
     * filtered view becomes the new base list that clearAciton restores.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case 116:
                // 传入副本，避免 data 在清空后再添加自身而变为空
                refreshUserList(new ArrayList<>(data), false);

                break;
            default:
                break;
        }
    }

    /**
     * isFilterData false marks a complete list, which is also saved to tempData; filtered results
     * only replace data. Example: a search matching 3 of 50 contacts leaves data at 3 and tempData
     * at 50.
     */
    @Override
    public void refreshUserList(List<CallUserInfo> userList, boolean isFilterData) {
        if (!isFilterData) {
            tempData.clear();
            tempData.addAll(userList);
        }
        isLoading = false;

        contactsListRefreshLayout.setRefreshing(false);
        data.clear();
        data.addAll(userList);
        localMemberAdapter.notifyDataSetChanged();
    }

    /**
     * 开始搜索
     */
    @Override
    public void searchAciton(String keyword) {
        if (keyword.isEmpty()) {
            searchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            searchView.setIvClearVisiable(View.VISIBLE);
        }
        // The sorter filters the list and calls back refreshUserList with the matches; the clear
        // icon is hidden only while the keyword is empty.
        onlineUserPresent.searchAndSortKeywordUsers(keyword, 0L, true);

    }

    public void setAddContactsDialog(AddContactsDialog addContactsDialog) {
        this.addContactsDialog = addContactsDialog;
    }

    @Override
    public void show() {
        super.show();
        EventBus.getDefault().register(this);

        // tempData is never null after initValues, so the size check decides the path: on the
        // first show, or after an empty contact book, contacts are reloaded; otherwise the cached
        // list is redrawn.
        if (null != tempData && tempData.size() <= 0) {
            loadContacts();
        } else {
            localMemberAdapter.notifyDataSetChanged();
        }
    }
}
