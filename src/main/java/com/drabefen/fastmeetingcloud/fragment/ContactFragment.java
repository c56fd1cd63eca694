/*
 * Shows a company contact directory: departments and users in a pull-to-refresh list, plus entry
 * points to the search, group and collection dialogs. A presenter supplied through setPresenter
 * loads the data and calls back into refreshContactsData, showEmptyView, showInviteDialog,
 * dismissInviteDialog or showForceDialog. onCreateView builds the views and adapter in a fixed
 * order, then starts the presenter. Each time the fragment is shown again it requests fresh online
 * data. An Observer registered on the InstantMeetingOperation singleton pushes single-user changes
 * into the adapter on the main thread until onDestroy removes it.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.ContactAdapter;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.dialog.DialogHelper;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;

/**
 * Acts as the presenter's view, the adapter's item listener, the click handler for the search,
 * group and collection rows, and the refresh handler for the swipe layout.
 */
public class ContactFragment extends Fragment implements IContactContract.IContactView, ContactAdapter.OnItemClickListener, View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private static final String TAG = ContactFragment.class.getSimpleName();

    /**
     * The view fields below are assigned in findView and stay null until onCreateView has run.
     */
    SearchView searchView;

    RecyclerView recyclerView;

    LinearLayout groupView;

    LinearLayout collectionView;

    LinearLayout baseContentView;

    LinearLayout emptyView;

    ImageView emptyImageView;

    TextView emptyTextView;

    LinearLayout userDataView;

    SwipeRefreshLayout contactsListRefreshLayout;

    private CallOutDialog callOutDialog;
    /**
     * Set in onAttach and used as the Context for the adapter, the layout manager and most
     * dialogs.
     */
    private Activity activity;
    private IContactContract.IContactPresent presenter;

    /**
     * These two list instances are created in initValues and handed to ContactAdapter at
     * construction.
     */
    private List<CompanyUserInfo> notGroupedCompanyUserInfos;
    private List<DepartmentResultDto.SubDepartments> subDepartments;
    private ContactAdapter contactAdapter;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        Logger.info(TAG, "onAttach");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // findView must run before the init methods, which read the view fields, and initValues
        // must create contactAdapter before initListeners registers on it.
        View rootView = loadLayout(inflater);
        Logger.info(TAG, "onCreateView");
        findView(rootView);
        initViews();
        initValues();
        initListeners();
        // start() is reached only if setPresenter was called before the view was created; a later
        // setPresenter does not trigger it.
        if (null != presenter) {
            presenter.start();
        }

        return rootView;
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        Logger.info(TAG, "onDestroy");
        // Removes the observer added in initListeners; the singleton would otherwise keep
        // notifying this destroyed fragment's adapter.
        InstantMeetingOperation.getInstance().deleteObserver(userStateObserver);
        super.onDestroy();
        if (null != presenter) {
            presenter.releaseAll();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {

        Logger.info(TAG, "onHiddenChanged" + hidden);

        super.onHiddenChanged(hidden);

        // Refreshing is shown only when the network is up and login has passed; the spinner is
        // stopped later by refreshContactsData or showEmptyView, which the presenter calls with
        // the result.
        if (!hidden) {
            if (NetUtils.isNetworkAvailable() && GlobalData.getLoginPass()) {
                Logger.info("BaseContactPresenterImpl", "已经运行");
                baseContentView.setVisibility(View.VISIBLE);
                groupView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                contactsListRefreshLayout.setVisibility(View.VISIBLE);
                contactsListRefreshLayout.setEnabled(true);
                contactsListRefreshLayout.setRefreshing(true);
                presenter.requestUserOnlineData();
                // Pairs with unRegisterInstantListener in the hidden branch, so instant events are
                // listened to only while the fragment is visible.
                presenter.registerInstantListener();
            }
        } else {
            presenter.unRegisterInstantListener();
        }
    }

    /**
     * @param view 基本布局就是根布局
     */
    private void findView(View view) {
        searchView = view.findViewById(R.id.search_view);
        recyclerView = view.findViewById(R.id.contacts_list_rv);
        groupView = view.findViewById(R.id.my_group_ll);
        collectionView = view.findViewById(R.id.my_collection_ll);
        baseContentView = view.findViewById(R.id.ll_base_content);
        emptyView = view.findViewById(R.id.ll_empty);
        emptyImageView = view.findViewById(R.id.iv_empty);
        emptyTextView = view.findViewById(R.id.tv_empty);
        userDataView = view.findViewById(R.id.ll_user_data);
        contactsListRefreshLayout = view.findViewById(R.id.srl_contacts_list);
    }


    /**
     * @param inflater 必须实现此方法；完成布局的扩张
     */
    protected View loadLayout(LayoutInflater inflater) {
        Logger.info(TAG, "loadLayout");
        // With a null parent, the layout root's own layout parameters are not applied.
        return inflater.inflate(R.layout.hst_fragment_contact, null);
    }

    protected void initViews() {
        Logger.info(TAG, "initViews");
        contactsListRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        // Makes the search bar react to a click, which opens SearchDialog through onClick.
        searchView.setSearchEditClickAble();
    }

    protected void initValues() {
        Logger.info(TAG, "initValues");
        notGroupedCompanyUserInfos = new ArrayList<>();
        subDepartments = new ArrayList<>();

        contactAdapter = new ContactAdapter(activity, notGroupedCompanyUserInfos, subDepartments);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(linearLayoutManager);

        //设置Adapter
        recyclerView.setAdapter(contactAdapter);
    }

    protected void initListeners() {
        Logger.info(TAG, "initListeners");
        contactAdapter.setOnItemClickListener(this);
        collectionView.setOnClickListener(this);
        groupView.setOnClickListener(this);
        contactsListRefreshLayout.setOnRefreshListener(this);
        searchView.setOnClickListener(this);
        // Registered once per view creation and removed only in onDestroy.
        InstantMeetingOperation.getInstance().addObserver(userStateObserver);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.my_collection_ll:
                turnToMyCollection();
                break;
            case R.id.my_group_ll:
                showGroupDialog();
                break;
            case R.id.search_view:
                showSearchDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(Object object, int type) {
        // Items of type 48 are cast to CompanyUserInfo and open the call menu, but only while
        // getSelectState() returns false; every other type is cast to a department and its
        // sub-departments are requested.
        if (type == 48) {
            if (!InstantMeetingOperation.getInstance().getSelectState()) {
                showMenuDialog((CompanyUserInfo) object);
            }
        } else {
            // 展示子部门
            presenter.getNextSubDepartments((DepartmentResultDto.SubDepartments) object);
        }
    }

    @Override
    public void onRefresh() {
        if (NetUtils.isNetworkAvailable()) {
            presenter.requestUserOnlineData();
        } else {
            ToastUtils.shortToast(R.string.hst_network_fail);
            contactsListRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void setPresenter(IContactContract.IContactPresent p) {
        Logger.info(TAG, "setPresenter");
        presenter = p;
    }

    @Override
    public void showContactsView() {
        groupView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        searchView.setVisibility(View.VISIBLE);
        baseContentView.setVisibility(View.VISIBLE);
        // Re-enables pull-to-refresh and rebinds the listener, because showEmptyView may have been
        // shown in between.
        contactsListRefreshLayout.setEnabled(true);
        contactsListRefreshLayout.setOnRefreshListener(this);
        // The title passed to the host is the current department's name, or the fixed text when no
        // department data exists; the cast requires the host activity to be a RoomListActivity.
        if (null != InstantMeetingOperation.getInstance().getDepartmentData()) {
            ((RoomListActivity) getActivity()).setBtnBackVisibility(View.GONE,
                    InstantMeetingOperation.getInstance().getDepartmentData().getDepName());
        } else {
            ((RoomListActivity) getActivity()).setBtnBackVisibility(View.GONE, "企业通讯录");
        }


        contactAdapter.notifyDataSetChanged(false);
    }

    @Override
    public void showEmptyView(int statusCode) {
        if (null != searchView) {
            searchView.setVisibility(View.GONE);
        }
        // Hides the list area and stops any refresh spinner in progress.
        emptyView.setVisibility(View.VISIBLE);
        contactsListRefreshLayout.setRefreshing(false);
        baseContentView.setVisibility(View.GONE);
        // Only the two listed codes change the image and text; any other code leaves whatever the
        // empty view showed last.
        switch (statusCode) {
            case 20901:      //部门为空
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.hst_contact_empty));
                emptyTextView.setText(getString(R.string.hst_empty_contacts));
                break;
            case 20822:        //用户无权限.
                emptyImageView.setImageDrawable(getResources().getDrawable(R.drawable.hst_contact_empty));
                emptyTextView.setText(getString(R.string.hst_contact_no_premiss));
                break;
            default:
                break;
        }
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is built on each call; its referent is null once the fragment is
        // detached.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments,
                                    List<CompanyUserInfo> companyUserInfos) {
        contactsListRefreshLayout.setRefreshing(false);
        showContactsView();
        // The third argument is the size of the singleton's full company user list, not the size
        // of the companyUserInfos passed in.
        contactAdapter.updateData(subDepartments, companyUserInfos,
                InstantMeetingOperation.getInstance().getCompanyUserData().size());
        recyclerView.requestLayout();
    }

    @Override
    public void dismissInviteDialog() {
        // Only an open dialog is dismissed, so calling this with no dialog or an already closed
        // one does nothing.
        if (callOutDialog != null && callOutDialog.isShowing()) {
            callOutDialog.dismiss();
        }
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> companyUserInfos) {
        // Each call creates a new dialog and overwrites the field, so dismissInviteDialog can
        // reach only the most recent one.
        callOutDialog = new CallOutDialog(activity, presenter);
        callOutDialog.setCallParam(companyUserInfos);
        callOutDialog.show();

    }

    public void showMenuDialog(CompanyUserInfo companyUserInfo) {
        if (activity != null) {
            CallMenuDialog menuDialog = new CallMenuDialog(activity, companyUserInfo);
            menuDialog.show();
            // Once the menu closes, the list is redrawn so that changes made from the menu appear.
            menuDialog.setOnDismissListener(dialog -> contactAdapter.notifyDataSetChanged(false));
        }
    }

    private void showSearchDialog() {
        SearchDialog searchDialog = new SearchDialog(activity, false);
        searchDialog.show();
    }

    private void turnToMyCollection() {
        List<CompanyUserInfo> collectionUserInfos = InstantMeetingOperation.getInstance().getCollectionUserData(true);
        MyCollectionDialog dialog = new MyCollectionDialog(activity, collectionUserInfos, false);
        // The no-argument notifyDataSetChanged is used here, unlike the
        // notifyDataSetChanged(false) calls elsewhere in this class.
        dialog.setOnDismissListener(dialog1 -> contactAdapter.notifyDataSetChanged());
        dialog.show();
    }

    public void showGroupDialog() {
        MyGroupDialog dialog = new MyGroupDialog(activity);
        dialog.show();
    }

    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments,
                                  List<CompanyUserInfo> companyUserInfos) {
        // The user count for the department's id is written onto the passed object itself before
        // the dialog reads it.
        int number = InstantMeetingOperation.getInstance().getDepUserNumberByID(subDepartments.getDepId());
        subDepartments.setCurrentDepartmentNumber(number);
        ContactDialog contactDialog = new ContactDialog(getActivity(), companyUserInfos, subDepartments, false);
        contactDialog.show();
    }

    /**
     * Notifications may arrive on any thread, so the adapter update is posted to the main thread;
     * objects that are not CompanyUserInfo are ignored.
     */
    private Observer userStateObserver = new Observer() {
        @Override
        public void update(Observable observable, final Object obj) {
            HandlerUtils.postToMain(() -> {
                if (obj instanceof CompanyUserInfo) {
                    contactAdapter.updateItem((CompanyUserInfo) obj);
                }
            });
        }
    };

    @Override
    public void showForceDialog() {
        // The left button dismisses, shows the re-login toast and posts BaseDto(225) on the
        // default EventBus; the right button asks the presenter to force the login, then
        // dismisses.
        DialogHelper.showForceLoginDialog(activity, new DoubleButtonDialog.IOnClickListener() {
            @Override
            public void leftButtonClick(Dialog dialog) {
                dialog.dismiss();
                ToastUtils.shortToast(R.string.hst_loading_relogin);
                EventBus.getDefault().post(new BaseDto(225));
            }

            @Override
            public void rightButtonClick(Dialog dialog) {
                presenter.forceLoginPaas();
                dialog.dismiss();
            }
        });
    }
}
