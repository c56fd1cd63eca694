/*
 * Shows the user's saved phone contacts for teleconference calls and lets them search, sync from
 * the device address book, add or edit entries, and place single or group calls. The fragment is a
 * passive view: a contract presenter drives loading, calling and permissions and calls back into
 * the view methods here, while a sorter object sorts and filters lists and reports back through
 * its list listener. Two lists are kept: tempData caches the full contact list, and localUserInfo
 * is the list the adapter actually renders. onCreateView must run initViews, initValues and
 * initListeners in that order, and setPresenter must run before any of them.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.LocalMemberAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.dialog.AddContactsDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.dialog.SureDialog;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CallUserInfoSoftImpl;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.view.PhoneFragmentPopupWindow;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One object serves as click handler, search and clear target, sort-result listener and
 * dialog-dismiss listener, so every callback lands in this fragment.
 */
public class PhoneMeetingFragment extends BaseFragment implements View.OnClickListener, IPhoneMeetingContract.IPhoneMeetingView,
        SearchCallBack, ClearCallBack, BaseSoftUtils.SoftListListener, DialogInterface.OnDismissListener {

    LinearLayout adLinearLayout;
    Button backButton;
    SearchView contactsSearchView;
    RecyclerView memberListView;
    LinearLayout memberDataLayout;
    SwipeRefreshLayout memberInfoRefreshView;
    LinearLayout searchDataLayout;
    Button addButton;
    ListView searchMemberListView;
    TextView syncView;
    TextView manyCallView;
    TextView cancelView;
    TextView titleView;
    /**
     * Sorts and keyword-filters contacts; it is given this fragment as its list listener in
     * initListeners.
     */
    private BaseSoftUtils<CallUserInfo> sortPresenter;
    private IPhoneMeetingContract.IPhoneMeetingPresenter presenter;
    /**
     * Backing list of the adapter, which is built with this same reference; it is cleared and
     * refilled in place and never reassigned after initValues, so the adapter keeps seeing
     * updates.
     */
    private List<CallUserInfo> localUserInfo;
    /**
     * Cache of the full, unfiltered contact list, restored when the search keyword becomes empty
     * and cleared whenever the fragment is hidden.
     */
    List<CallUserInfo> tempData;
    /**
     * Non-cancelable spinner shown while contacts are synced; refreshUserList dismisses it when a
     * list arrives.
     */
    private LoadingDialog loadingDialog;

    private LocalMemberAdapter localMemberAdapter;
    private PhoneFragmentPopupWindow phoneFragmentPopupWindow;

    /**
     * Lazily built on first use by askForPermission and then reused.
     */
    DoubleButtonDialog permissDialog;
    /**
     * Lazily built on first use by askSyncPhoneUser and then reused.
     */
    DoubleButtonDialog syncPhoneUserDialog;

    private AddContactsDialog addContactsDialog;
    private PhoneCallDialog phoneCallDialog;
    private ContactInfoDialog contactInfoDialog;
    private SureDialog callSureDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: initValues binds the adapter to the RecyclerView that initViews found,
        // and initListeners attaches to objects that initValues creates, so reordering these calls
        // would dereference nulls.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // With a null parent, the root layout's own layout attributes are not resolved against the
        // container and the view is not attached here.
        return inflater.inflate(R.layout.hst_fragment_phone_meeting, null);
    }

    @Override
    protected void initViews(View view) {
        adLinearLayout = view.findViewById(R.id.ll_ad);
        backButton = view.findViewById(R.id.btn_back);
        addButton = view.findViewById(R.id.btn_add);
        contactsSearchView = view.findViewById(R.id.sv_contacts_search);

        syncView = view.findViewById(R.id.tv_sync);
        memberListView = view.findViewById(R.id.lv_local_member);
        memberDataLayout = view.findViewById(R.id.ll_member_data);

        searchMemberListView = view.findViewById(R.id.lv_search_member);
        searchDataLayout = view.findViewById(R.id.ll_search_data);
        memberInfoRefreshView = view.findViewById(R.id.srl_member_info);
        cancelView = view.findViewById(R.id.tv_cancel);
        manyCallView = view.findViewById(R.id.tv_many_call);
        titleView = view.findViewById(R.id.tv_title);

        // Odd values hide the ad banner and even values show it; for example 3 hides it and 2
        // shows it. A negative odd value gives -1 under Java's remainder, so it shows the banner.
        if (UserModel.getInstance().getLocalUser().getBuyServer() % 2 == 1) {
            adLinearLayout.setVisibility(View.GONE);
        } else {
            adLinearLayout.setVisibility(View.VISIBLE);
        }
        memberListView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(getActivity().getResources().getDrawable(R.drawable.divider_inset));
        memberListView.addItemDecoration(dividerItemDecoration);
        memberListView.setNestedScrollingEnabled(false);
        memberListView.setFocusable(false);
        // Tints the pull-to-refresh spinner with the toolbar color.
        memberInfoRefreshView.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
    }

    @Override
    protected void initValues() {
        callSureDialog = new SureDialog(getContext(), R.style.inputRoomPasswordDialog);
        localUserInfo = new ArrayList<>();
        tempData = new ArrayList<>();

        localMemberAdapter = new LocalMemberAdapter(getContext(), localUserInfo);
        phoneFragmentPopupWindow = new PhoneFragmentPopupWindow(getContext(), this);
        sortPresenter = new CallUserInfoSoftImpl(getActivity());
        // The presenter is captured here, so setPresenter must already have been called;
        // presenter.start() below would otherwise throw.
        contactInfoDialog = new ContactInfoDialog(getActivity(), presenter);
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCancelable(false);
        presenter.start();
        memberListView.setAdapter(localMemberAdapter);
        // A single dialog instance is shared by add and edit; it starts in add mode with delete
        // hidden, and showEditContactDialog flips these flags on the same object.
        addContactsDialog = AddContactsDialog.initInstance(getContext()).setPresent(presenter).setEditStatus(false).hideDeleteButton(true);
    }

    @Override
    protected void initListeners() {
        backButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        sortPresenter.setListListener(this);
        syncView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        manyCallView.setOnClickListener(this);
        contactsSearchView.setOnClickSearch(this);
        contactsSearchView.setOnClearSearch(this);
        // Pull-to-refresh re-submits the cached full list with isClean false, which redisplays it
        // without re-sorting.
        memberInfoRefreshView.setOnRefreshListener(() -> refreshLocalMemberList(tempData, false));
        contactInfoDialog.setOnDismissListener(this);
        // The position indexes localUserInfo, the rendered list, so it matches the tapped row even
        // while results are filtered.
        localMemberAdapter.setOnItemClickListener((view, position) -> {
            contactInfoDialog.setCallUserInfo(localUserInfo.get(position));
            contactInfoDialog.show();
        });
        SureDialog.ClickListener listener = dialog -> presenter.callServicePhone(getContext());
        callSureDialog.setClickListener(listener);
    }

    @Override
    public void showAddContactsDialog() {
        AnalyticsAgent.onEvent(BaseApplication.getContext(), "more_teleconference_add");
        // Shows only when not already open, and forces add mode because edit mode may have been
        // left on by the shared instance.
        if (addContactsDialog != null && !addContactsDialog.isShowing()) {
            addContactsDialog.setEditStatus(false).show();
        }
    }

    @Override
    public void dismissAddContactsDialog() {
        if (addContactsDialog != null && addContactsDialog.isShowing()) {
            addContactsDialog.dismiss();
        }
    }

    @Override
    public void dismissContactInfoDialog() {
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
    }

    @Override
    public boolean addContactsDialogShowing() {
        return addContactsDialog != null && addContactsDialog.isShowing();
    }

    @Override
    public void showCallOutDialog(ArrayList<CallUserInfo> callUserInfoList, String callName, boolean isManyCall) {
        // The analytics event name depends on whether this is a group call.
        AnalyticsAgent.onEvent(BaseApplication.getContext(), isManyCall ? "more_teleconference_multicall" : "more_teleconference_call");
        // A new dialog is built for every call and replaces the field; its hang-up callback hands
        // the same contact list back to presenter.hangUp.
        phoneCallDialog = new PhoneCallDialog(getContext())
                .setCallName(callName)
                .setNeedRing(false)
                .setOpenVibrator(true)
                .isManyCall(isManyCall)
                .setCallback(() -> presenter.hangUp(callUserInfoList))
                .buildToShow();
    }

    @Override
    public boolean callOutDialogShowing() {
        return phoneCallDialog != null && phoneCallDialog.isShowing();
    }

    @Override
    public void disCallOutDialog() {
        // Does nothing unless the call dialog is open; otherwise it also clears the search box and
        // leaves multi-select mode.
        if (callOutDialogShowing()) {
            phoneCallDialog.dismiss();
            contactsSearchView.clearInput();
            hideManyCallView();
        }
    }

    @Override
    public void showEditContactDialog(CallUserInfo callUserInfo) {
        AnalyticsAgent.onEvent(BaseApplication.getContext(), "more_teleconference_alter");
        // Edit mode prefills the given contact and shows the delete button.
        addContactsDialog.setEditStatus(true)
                .setCallUserInfoByEdit(callUserInfo)
                .hideDeleteButton(false)
                .show();
    }

    @Override
    public void refreshLocalMemberListByDelete(CallUserInfo callUserInfo) {
        // remove(Object) drops only the first element equal to the contact. It is removed from
        // both the cache and the shown list, and the sorter is given the trimmed cache so later
        // searches exclude it.
        tempData.remove(callUserInfo);
        localUserInfo.remove(callUserInfo);
        sortPresenter.setSortList(tempData);
        localMemberAdapter.notifyDataSetChanged();
    }

    @Override
    public void requestPermission(String permission, int requestCode) {
        // Fragment.requestPermissions routes the result to this fragment's
        // onRequestPermissionsResult.
        requestPermissions(new String[]{permission}, requestCode);
    }

    @Override
    public void refreshMemberSearchList(List<CallUserInfo> list) {

    }

    @Override
    public void refreshLocalMemberList(List<CallUserInfo> list, boolean isClean) {
        // Calls are ignored while the fragment is hidden. A null list only stops the refresh
        // spinner. With isClean true the list goes to the sorter, and the sorted result comes back
        // through its listener.
        if (!isHidden()) {
            if (list == null) {
                memberInfoRefreshView.setRefreshing(false);
            } else {
                if (isClean) {
                    sortPresenter.setSortList(list);
                    sortPresenter.soft();
                } else {
                    // Posted to the main thread as a search result (isSearch true), so tempData is
                    // not cleared; when list is tempData itself, as on pull-to-refresh, clearing
                    // first would empty the source before addAll copied it.
                    HandlerUtils.postToMain(() -> refreshUserList(list, true));
                }
            }
        }
    }

    @Override
    public void setSearchDataLayoutVisibility(boolean isShow) {
        searchDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMemberDataLayoutVisibility(boolean isShow) {
        memberDataLayout.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEmptyLayoutEnable(boolean isShow) {

    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id.
        int viewId = view.getId();
        if (viewId == R.id.btn_back) {
            // Broadcasts a BaseDto event on the default EventBus for its subscribers, then clears
            // the search input.
            EventBus.getDefault().post(new BaseDto(227));
            contactsSearchView.clearInput();
        } else if (viewId == R.id.btn_add) {
            // Anchors the popup at the top-end of the window, offset by 6 and 68 dp converted to
            // pixels.
            phoneFragmentPopupWindow.showAtLocation(addButton, Gravity.TOP | Gravity.END, DensityUtil.dp2pxOver(getContext(), 6.0F), DensityUtil.dp2pxOver(getContext(), 68.0F));
        } else if (viewId == R.id.tv_sync) {
            AnalyticsAgent.onEvent(BaseApplication.getContext(), "more_teleconference_contact");
            askSyncPhoneUser();
        } else if (viewId == R.id.tv_cancel) {
            hideManyCallView();
        } else if (viewId == R.id.tv_many_call) {
            // The raw cast requires getSelectedInfoList to return an ArrayList instance at
            // runtime, or it throws ClassCastException.
            presenter.onCall((ArrayList) localMemberAdapter.getSelectedInfoList());
        }
    }

    @Override
    public void onDestroyView() {
        // The presenter is stopped before the base class tears the view down.
        presenter.onStop();
        super.onDestroyView();
    }


    @Override
    public void showNextView(CallUserInfo callUserInfo) {

    }

    @Override
    public void searchAciton(String keyword) {
        // The sync link stays hidden while searching; clearAciton shows it again.
        syncView.setVisibility(View.GONE);
        if (keyword.length() == 0) {
            // An empty keyword restores the cached full list, passed as a search result so
            // tempData is not cleared into itself.
            refreshUserList(tempData, true);
        } else {
            sortPresenter.searchAndSortKeywordUsers(keyword, 0, true);
        }
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // A new reference is made per call; getActivity() returns null once detached, so the
        // reference may hold null.
        return new WeakReference<>(getActivity());
    }

    @Override
    public void clearAciton() {
        syncView.setVisibility(View.VISIBLE);
        // The presenter receives the full cached list to restore after the search is cleared.
        presenter.onClear(tempData);
        AndroidUiHelper.hideKeyBoard(getActivity(), contactsSearchView);
        contactsSearchView.clearFocus();
    }

    @Override
    public void refreshUserList(List list, boolean isSearch) {
        // Ignored while hidden. Any arriving list ends the loading spinner.
        if (!isHidden()) {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // Only non-search results replace the cache; for example, a search that narrows 10
            // contacts to 2 shows 2 rows while tempData keeps all 10.
            if (!isSearch) {
                tempData.clear();
                tempData.addAll(list);
            }
            localUserInfo.clear();
            localUserInfo.addAll(list);
            localMemberAdapter.notifyDataSetChanged();
            if (memberInfoRefreshView != null) {
                memberInfoRefreshView.setRefreshing(false);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each case matches a request code defined by the presenter implementation.
        switch (requestCode) {
            case PhoneMeetingPresenterImpl.REQUEST_LOCAL_CODE:
                // If the permission is granted and the add dialog is open, the phone book opens
                // and break skips the settings check below; in any other case control falls
                // through to it.
                if (PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    if (addContactsDialog != null && addContactsDialog.isShowing()) {
                        addContactsDialog.showPhoneBook();
                        break;
                    }
                }
                // When the rationale check returns false, the settings prompt is shown.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    askForPermission();
                }
                break;
            case PhoneMeetingPresenterImpl.REQUEST_WRITE_CONTACT:
                // Prompts only when the rationale check returns false and the presenter still
                // reports the write permission as missing.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.WRITE_CONTACTS)
                        && !presenter.checkPermissions(Manifest.permission.WRITE_CONTACTS)) {
                    askForPermission();
                }
                break;
            case PhoneMeetingPresenterImpl.REQUEST_READ_CONTACT:
                if (!PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    // On denial every dialog is closed before the settings prompt is considered.
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        askForPermission();
                    }
                }
                break;
            case PhoneMeetingPresenterImpl.REQUEST_READ_CONTACT_NEED_SHOW_DIALOG:
                if (!PermissionUtils.checkPermissions(getActivity(), Manifest.permission.READ_CONTACTS)) {
                    dismissAllDislog();
                    if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.READ_CONTACTS)) {
                        askForPermission();
                    }
                } else {
                    // When the permission is granted, the spinner is shown and stays up until
                    // refreshUserList dismisses it.
                    if (loadingDialog != null && !loadingDialog.isShowing()) {
                        loadingDialog.show();
                    }
                }
                break;
        }
        // The base class still receives the result after this handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The presenter is told the new visibility before the local state changes.
        presenter.onPhoneMeetingViewVisible(!hidden);
        if (hidden) {
            // Hiding drops the cached list and leaves multi-select mode; showing starts the
            // spinner, which refreshUserList or a null refreshLocalMemberList stops.
            tempData.clear();
            hideManyCallView();
        } else {
            memberInfoRefreshView.setRefreshing(true);
        }
        // Open dialogs are closed on both hide and show.
        dismissAllDislog();
    }

    private void askForPermission() {
        if (permissDialog == null) {
            permissDialog = DoubleButtonDialog.initInstance(getActivity()).setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_contacts_permission_fail))
                    .setLeftButtonText(getString(R.string.hst_cancel)).setRightButtonText(getString(R.string.hst_to_android_setting))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            permissDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            PermissionsPageUtils permissionsPageUtils = new PermissionsPageUtils(getActivity());
                            // The right button opens the app's permission settings page and then
                            // closes the prompt.
                            permissionsPageUtils.jumpPermissionPage();
                            permissDialog.dismiss();
                        }
                    });
        }
        // Shown on every call, whether just built or reused.
        permissDialog.initShow();
    }

    private void askSyncPhoneUser() {
        if (syncPhoneUserDialog == null) {
            syncPhoneUserDialog = DoubleButtonDialog.initInstance(getActivity()).setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_sync_phone_doing))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel)).setRightButtonText(getString(R.string.hst_ok))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            syncPhoneUserDialog.dismiss();
                            // The presenter is asked to load contacts first; the spinner is shown
                            // here only if READ_CONTACTS is already held.
                            presenter.getLocalMember();
                            if (presenter.checkPermissions(Manifest.permission.READ_CONTACTS)){
                                loadingDialog.show();
                            }
                        }
                    });
        }
        syncPhoneUserDialog.initShow();
    }

    @Override
    public void updateInfoByEdit(CallUserInfo callUserInfo) {
        // Updates the contact info dialog only while it is open, so the edited values appear in
        // place.
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.setCallUserInfo(callUserInfo);
        }
    }

    @Override
    public void setPresenter(IPhoneMeetingContract.IPhoneMeetingPresenter presenter) {
        // Must run before onCreateView, since initValues uses the presenter immediately.
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Within this file, only contactInfoDialog registers this listener; the list is repainted
        // so edits made from that dialog appear.
        if (dialog instanceof ContactInfoDialog) {
            localMemberAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Closes the loading, permission, call, contact info and add/edit dialogs; the sync
     * confirmation and callSureDialog are left alone.
     */
    private void dismissAllDislog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        if (permissDialog != null && permissDialog.isShowing()) {
            permissDialog.dismiss();
        }
        if (phoneCallDialog != null && phoneCallDialog.isShowing()) {
            phoneCallDialog.dismiss();
        }
        if (contactInfoDialog != null && contactInfoDialog.isShowing()) {
            contactInfoDialog.dismiss();
        }
        dismissAddContactsDialog();
    }

    /**
     * Restores the normal toolbar, turns off row selection, drops any selected contacts, clears
     * the search box and repaints the list.
     */
    public void hideManyCallView() {
        cancelView.setVisibility(View.GONE);
        manyCallView.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        addButton.setVisibility(View.VISIBLE);
        syncView.setVisibility(View.VISIBLE);
        localMemberAdapter.needSelect(false);
        localMemberAdapter.cleanSelectedInfoList();
        contactsSearchView.clearInput();
        localMemberAdapter.notifyDataSetChanged();
    }

    /**
     * Enters multi-select mode: the toolbar buttons and sync link are hidden, the add popup is
     * closed, and the group-call button starts disabled and grey.
     */
    public void showManyCallView() {
        cancelView.setVisibility(View.VISIBLE);
        manyCallView.setVisibility(View.VISIBLE);
        manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
        manyCallView.setEnabled(false);
        phoneFragmentPopupWindow.dismiss();

        syncView.setVisibility(View.GONE);
        backButton.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        addButton.setVisibility(View.GONE);
        localMemberAdapter.needSelect(true);
        // A group call needs at least two selected contacts
        localMemberAdapter.setOnSelectUserCountChangeListener(callBackUserCount -> {
            // For example, selecting one contact keeps the button grey and disabled; selecting a
            // second turns it blue and enabled.
            if (callBackUserCount >= 2) {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_3290f6));
                manyCallView.setEnabled(true);
            } else {
                manyCallView.setTextColor(getResources().getColor(R.color.textcolor_adb0b5));
                manyCallView.setEnabled(false);
            }
        });
        // Repaints the rows so they render in selectable form.
        localMemberAdapter.notifyDataSetChanged();
    }
}
