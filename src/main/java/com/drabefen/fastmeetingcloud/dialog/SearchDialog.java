/*
 * Full-screen dialog for searching company contacts. Typing in the search view calls searchAciton,
 * which loads the current company user list into softUtils and asks it to search. softUtils
 * reports the result through refreshUserList, which fills the shared companyUserInfos list and the
 * adapter and switches between the result list and the no-result text. The constructor must call
 * initViews, initValues and initListener in that order, because the adapter needs the found
 * RecyclerView and the listeners need the adapter and softUtils. Confirm either opens group
 * creation or posts the selected users on EventBus.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.base.BaseContactDialog;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.NetUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SearchDialog extends BaseContactDialog implements ClearCallBack, SearchCallBack {

    SearchView searchView;
    TextView noSearchView;
    RecyclerView rvSearchResult;
    TextView tvCancel;

    public SearchDialog(Activity context, boolean canCancel) {
        super(context, canCancel);
        setContentView(R.layout.hst_dialog_search);
        initViews();
        initValues();
        initListener();
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }
    @Override
    protected void initValues() {
        // The adapter is built on this same list instance, which refreshUserList later clears and
        // refills in place.
        companyUserInfos = new ArrayList<CompanyUserInfo>();
        contactAdapter = new ContactAdapter(context, companyUserInfos);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        rvSearchResult.setLayoutManager(layoutManager);
        rvSearchResult.setAdapter(contactAdapter);
        // softUtils does the keyword search and sorting, and calls back into refreshUserList
        // through the listener set in initListener.
        softUtils = new CompanyUserSoftImpl((Activity) context);
    }
    @Override
    protected void initViews() {
        tvCancel = findViewById(R.id.tv_cancel);
        searchView = findViewById(R.id.search_view);
        rvSearchResult = findViewById(R.id.rv_search_result);
        noSearchView = findViewById(R.id.tv_no_search);
        selectView = findViewById(R.id.ll_select_view);
        selectNumberView = findViewById(R.id.tv_user_number);
        selectConfimView = findViewById(R.id.tv_confim);
        selectNameView = findViewById(R.id.tv_user_name);
        // The selection bar starts hidden and is shown by refreshUserList only when
        // InstantMeetingOperation reports selection mode.
        selectView.setVisibility(View.GONE);
    }
    @Override
    protected void initListener() {
        searchView.setOnClearSearch(this);
        searchView.setOnClickSearch(this);
        tvCancel.setOnClickListener(this);
        selectConfimView.setOnClickListener(this);
        contactAdapter.setOnItemClickListener(this);
        contactAdapter.setOnItemCheckListener(this);
        softUtils.setListListener(this);
    }

    @Override
    public void clearAciton() {
        // Clearing empties the adapter and hides the no-result hint, so the dialog goes back to
        // its blank starting state.
        contactAdapter.updateData(null, null, 0);
        contactAdapter.notifyDataSetChanged();
        noSearchView.setVisibility(View.GONE);
        AndroidUiHelper.hideKeyBoard(context, searchView);
        searchView.clearFocus();
    }
    @Override
    public void onClick(View view) {
       switch (view.getId()){
           case R.id.tv_cancel:
               dismiss();
               break;
           case R.id.tv_confim:
               // The network check comes before both branches, so neither group creation nor
               // posting the selection happens offline.
               if (!NetUtils.isNetworkAvailable()) {
                   ToastUtils.shortToast(R.string.hst_network_fail);
                   return;
               }
               // In the group-creation branch the dialog stays open, and showCreateGroupDialog
               // takes over. The other branch posts event code 242 with the current selection and
               // then closes the dialog.
               if (isCreateGroup) {
                   showCreateGroupDialog();
               } else {
                   EventBus.getDefault().post(new BaseDto(242, InstantMeetingOperation.
                           getInstance().getSelectUserData()));
                   dismiss();
               }
               break;
       }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> datas, boolean isDirty) {
        // Callbacks with isDirty false are ignored, so the displayed results only change on a
        // dirty refresh.
        if (isDirty) {
            if (datas.isEmpty()) {
                rvSearchResult.setVisibility(View.GONE);
                noSearchView.setVisibility(View.VISIBLE);
            } else {
                rvSearchResult.setVisibility(View.VISIBLE);
                noSearchView.setVisibility(View.GONE);
                // Clearing and then refilling keeps the adapter's backing list the same object
                // while its contents are replaced.
                companyUserInfos.clear();
                companyUserInfos.addAll(datas);
                contactAdapter.updateData(null, datas, datas.size());
                if (InstantMeetingOperation.getInstance().getSelectState()) {
                    selectView.setVisibility(View.VISIBLE);
                    contactAdapter.notifyDataSetChanged(true);
                }else {
                    contactAdapter.notifyDataSetChanged(false);
                }
            }
        }
    }

    @Override
    public void searchAciton(String Content) {
        // The search source is reloaded before every search, so results reflect the company user
        // data current at the time of typing.
        softUtils.setSortList(InstantMeetingOperation.getInstance().getCompanyUserData());
        // An empty keyword skips the search and empties the list directly. For example, deleting
        // the last character hides the clear icon and shows no rows.
        if (Content.isEmpty()){
            searchView.setIvClearVisiable(View.INVISIBLE);
            contactAdapter.updateData(null, null, 0);
            contactAdapter.notifyDataSetChanged();
        }else {
            searchView.setIvClearVisiable(View.VISIBLE);
            softUtils.searchAndSortKeywordUsers(Content, 0, true);
        }

    }

    public void show() {
        super.show();
        // The attributes are changed after super.show(), so the window exists and can be stretched
        // to match the parent in both directions with no decor padding.
        WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(params);
        searchView.etSearch.requestFocus();
        // The keyboard call is posted to the decor view with a 100 ms delay rather than made
        // directly, so it runs after show() returns and after the focus request above.
        getWindow().getDecorView().postDelayed(() -> {
            AndroidUiHelper.showKeyBoard(context, searchView.etSearch);
        }, 100);
    }

    @Override
    protected void showSelectView() {

    }

    @Override
    protected void hideSelectView() {

    }

    @Override
    public void onItemClick(Object data, int visibleQuickAction) {
        // Only action code 48 is handled, and other codes fall through with no effect.
        switch (visibleQuickAction){
            case 48:
                // In selection mode a tap is left to the adapter's check handling, and the
                // per-user menu opens only outside it.
                if (!InstantMeetingOperation.getInstance().getSelectState()
                        ) {
                    CompanyUserInfo userData = (CompanyUserInfo) data;
                    showMenuDialog(userData);
                }
                break;
        }
    }
}
