/*
 * Drives the contacts screen: searching company users, adding users to a favourites group over
 * HTTP, tracking instant-call invites and reacting to the instant-meeting login connection. It
 * fills and reads fields inherited from BaseContactPresenterImpl, such as onlineUserInfos,
 * requestId, inviteData, refusedCount, currentFromUserId and collectGroupId. The constructor sets
 * only the online-state callback; registerInstantListener adds the EventBus subscription and the
 * invite and data-update callbacks, unRegisterInstantListener removes those three, and releaseAll
 * also clears the online-state callback. Connection callbacks wrap their flag changes and UI work
 * in HandlerUtils.postToMain.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.contract.IContactContract;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 即时通信界面的逻辑层
 */
public class ContactPresenterImpl extends BaseContactPresenterImpl implements IContactContract.IContactPresent,
        InstantMeetingModel.OnInviteStateCallBack, InstantMeetingModel.OnOnlineStateCallBack {

    /**
     * Cast to RoomListActivity in onInviteAccepted, so this presenter must be created with that
     * activity for accepted invites.
     */
    private Activity activity;
    private IContactContract.IContactView contactView;
    private BaseUiHandler baseUiHandler;
    private static final String TAG = "Online";

    public ContactPresenterImpl(Activity activity, IContactContract.IContactView contactView) {
        Logger.info(TAG, "ContactPresenterImpl Constructor");
        this.activity = activity;
        this.contactView = contactView;
        contactView.setPresenter(this);
        // Created without an activity; start attaches the view's weakly referenced activity.
        baseUiHandler = new BaseUiHandler(null);
        onlineUserInfos = new ArrayList<>();
        baseSoftUtils = new CompanyUserSoftImpl(activity);
        operation = InstantMeetingOperation.getInstance();
        // Only the online-state callback is set here; invite and data-update callbacks wait for
        // registerInstantListener.
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
    }

    @Override
    public void search(String key) {
        Logger.info(TAG, "search:" + key);
        if (baseSoftUtils != null) {
            // The sort list is reset from the operation's current company users on every search
            // before filtering by the key.
            baseSoftUtils.setSortList(operation.getCompanyUserData());
            baseSoftUtils.searchAndSortKeywordUsers(key, 0, true);
        }
    }

    @Override
    public void collectUser(ArrayList<CompanyUserInfo> userInfos, boolean isCollect) {
        Logger.info(TAG, "collectUser");
        ArrayList<Long> ids = new ArrayList<>();
        for (CompanyUserInfo userInfo : userInfos) {
            ids.add(userInfo.getUserId());
        }

        // With exactly one collection entry a new group is created and userInfos stored locally at
        // once, before the request answers; otherwise membership of the existing collectGroupId
        // group is changed.
        if (operation.getCollectionUserData(false).size() == 1) {
            createCollectUser(ids, isCollect);
            //创建一个默认的收藏列表
            operation.setCollectionUserData(userInfos);
        } else {
            new HttpRequest().changeUsersByGroupId(new HttpCallback() {
                @Override
                public void success(Call call, Response response) {
                    HandlerUtils.postToMain(() -> {
                        // Success shows the updated or uncollected message according to isCollect;
                        // failure always shows the uncollected message.
                        ToastUtils.shortToast(isCollect ? R.string.hst_update_success : R.string.hst_main_call_already_uncollect);
                    });
                }

                @Override
                public void fail(Call call, int errId) {
                    HandlerUtils.postToMain(() -> {
                        ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                    });
                }
            }, ids, collectGroupId, isCollect);

        }
    }

    /**
     * Creates the favourites group with the given ids under the names "收藏" and "Collection",
     * toasting the result on the main thread.
     */
    private void createCollectUser(ArrayList<Long> ids, boolean isCollect) {
        Logger.info(TAG, "createCollectUser");
        new HttpRequest().addUsersByGroups(new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                HandlerUtils.postToMain(() -> {
                    ToastUtils.shortToast(isCollect ? R.string.hst_update_success : R.string.hst_main_call_already_uncollect);
                });
            }

            @Override
            public void fail(Call call, int errId) {
                HandlerUtils.postToMain(() -> {
                    ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
                });
            }
        }, ids, "收藏", "Collection");
    }

    @Override
    public void deleteUserGroup(long mCurrentPosition, int collectMarker) {
        Logger.info(TAG, "deleteUserGroup");
        // Only logs and records the analytics event; no request is sent.
        AnalyticsAgent.onEvent(BaseApplication.getContext(), "contact_group_delete");
    }

    private void toastTipByReason(int reason) {
        // Clears the invite state first (user list, dialog, requestId back to 0), then picks the
        // toast: reason 0 is a refusal, 1 and 2 a timeout, any other value an unknown error.
        onlineUserInfos.clear();
        contactView.dismissInviteDialog();
        requestId = 0;
        switch (reason) {
            case 0:
                ToastUtils.shortToast(R.string.hst_main_call_user_refused_call);
                break;
            case 1:
            case 2:
                ToastUtils.shortToast(R.string.hst_quick_call_timeout);
                break;
            default:
                ToastUtils.shortToast(R.string.hst_uknowError);
                break;
        }
    }

    @Override
    public void onHangUp(ArrayList<CompanyUserInfo> userInfos) {
        Logger.info(TAG, "onHangUp :" + userInfos.isEmpty());
        // Abandons the invite for the current requestId; requestId itself is left as is.
        InstantMeetingModel.getInstance().abandonInvite(requestId, userInfos);
        onlineUserInfos.clear();
    }

    @Override
    public void onInviteAccepted(long remoteId, long inviteRequestId) {
        Logger.info(TAG, "onInviteAccepted remoteId :" + remoteId);
        // Only an accept matching the current requestId with invite data present enters the room,
        // so an accept for an older invite is ignored.
        if (inviteData != null && requestId == inviteRequestId) {
            contactView.dismissInviteDialog();
            InstantMeetingModel.getInstance().setInviteId(inviteRequestId);
            ((RoomListActivity) activity).enterRoom(inviteData.getInviteCode(), false);
            requestId = 0;
            onlineUserInfos.clear();
        }
    }

    @Override
    public void onInviteRejected(long fromUserId, long inviteRequestId, int reason) {
        Logger.info(TAG, "onInviteRejected remoteId :" + fromUserId);
        // refusedCount grows only when the rejecting user differs from the last one, so repeats
        // from one user in a row count once: with users A and B, A rejects gives 1, A again stays
        // 1, B gives 2, which reaches the list size and toasts.
        if (currentFromUserId != fromUserId) {
            currentFromUserId = fromUserId;
            for (int index = 0; index < onlineUserInfos.size(); index++) {
                if (onlineUserInfos.get(index).getUserId() == fromUserId) {
                    refusedCount++;
                }
            }
        }
        // 所有被邀请人都拒绝后提示
        if (onlineUserInfos.size() == 1 && refusedCount == 1
                || !onlineUserInfos.isEmpty() && refusedCount >= onlineUserInfos.size()) {
            toastTipByReason(reason);
        }
    }

    @Override
    public void onStop() {
        Logger.info(TAG, "onStop");
    }

    @Override
    public void start() {
        Logger.info(TAG, "start");
        // Reattaches the UI handler each time the view starts, using the view's weak activity
        // reference.
        baseUiHandler.setAttachedActivity(contactView.getWeakReferenceActivity());
    }

    @Override
    public String getUserName() {
        Logger.info(TAG, "getUserName");
        return userName;
    }

    @Override
    public void releaseAll() {
        Logger.info(TAG, "release");
        //释放对应的资源
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(null);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
        //sdk的状态回调
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(null);
    }

    @Override
    public void registerInstantListener() {
        Logger.info(TAG, "registerInstantListener");
        // EventBus throws if an already registered subscriber registers again, so this check lets
        // the method be called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(this);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(this);
        InstantMeetingModel.getInstance().setOnOnlineStateCallBack(this);
    }

    @Override
    public void unRegisterInstantListener() {
        Logger.info(TAG, "unRegisterInstantListener");
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        InstantMeetingModel.getInstance().setOnInviteStateCallBack(null);
        InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto baseDto) {
        // The list is cast before the switch for every type; 236 adds or removes favourites by the
        // boolean value and 235 starts a call with false.
        ArrayList<CompanyUserInfo> userInfos = (ArrayList<CompanyUserInfo>) baseDto.getListValue();
        switch (baseDto.getType()) {
            case 236:
                collectUser(userInfos, baseDto.getBoolValue());
                break;
            case 235:
                onCall(userInfos, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> userList, boolean isSearch) {
        Logger.info(TAG, "refreshUserList");
        // Departments are passed only when the operation holds department data; otherwise the view
        // gets null with the user list.
        if (operation != null && operation.getDepartmentData() != null) {
            DepartmentResultDto.SubDepartments subDepartments = operation.getDepartmentData();
            contactView.refreshContactsData(subDepartments.getSubDepartments(), userList);
        } else {
            contactView.refreshContactsData(null, userList);
        }
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> listDepartment, List<CompanyUserInfo> userList) {
        contactView.refreshContactsData(listDepartment, userList);
    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> inviteUser) {
        //仅在联系人界面可见时显示
        if (contactView.isVisible()) {
            contactView.showInviteDialog(inviteUser);
        }
    }

    @Override
    public void showEmptyView(int tag) {
        //仅在联系人界面可见时显示
        if (contactView.isVisible()) {
            contactView.showEmptyView(tag);
        }
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> userInfos) {
        contactView.showContactDialog(subDepartments, userInfos);
    }

    @Override
    public void showNoPermissDialog() {

    }

    @Override
    public void onOffline(int errId) {
        Logger.error(TAG, "onOffline" + errId);
        GlobalData.setLoginPass(false);
        HandlerUtils.postToMain(() -> {
            if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }

            if (errId == 50002) {
                EventBus.getDefault().post(new BaseDto(222));
                return;
            } else if (errId == 36) {
                contactView.showForceDialog();
                return;
            } else if (errId != 0) {
                ToastUtils.shortToast(R.string.hst_loading_login_paas_fail);
            }
            EventBus.getDefault().post(new BaseDto(225));
        });
    }

    @Override
    public void onStopReconnect() {
        // Always toasts the relogin message, then posts 213 and 225 like the generic offline path.
        HandlerUtils.postToMain(() -> {
            ToastUtils.shortToast(R.string.hst_loading_relogin);
            GlobalData.setLoginPass(false);

            if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)) {
                EventBus.getDefault().post(new BaseDto(213));
            }
            EventBus.getDefault().post(new BaseDto(225));
        });
    }

    @Override
    public void onReconnectSuccess() {
        Logger.error(TAG, "onReconnectSuccess");
        // Each reconnect stage only updates the login flag on the main thread: true on success,
        // false when preparing or starting.
        HandlerUtils.postToMain(() -> GlobalData.setLoginPass(true));
    }

    @Override
    public void onReadyReconnect() {
        Logger.error(TAG, "onReadyReconnect");
        HandlerUtils.postToMain(() -> {
            GlobalData.setLoginPass(false);
            ToastUtils.shortToast(R.string.hst_paas_reconnting);
        });
    }

    @Override
    public void onReconnectStart() {
        Logger.error(TAG, "onReconnectStart");
        HandlerUtils.postToMain(() -> GlobalData.setLoginPass(false));
    }

    @Override
    public void onReconnectFail(int paramInt) {
        // Only logs; the login flag is left unchanged.
        Logger.error(TAG, "onReconnectFail" + paramInt);
    }

    @Override
    public void onOnline() {
        Logger.error(TAG, "onOnline");
        HandlerUtils.postToMain(() -> {
            GlobalData.setLoginPass(true);
            // Online user data is requested only when the contacts view is visible.
            if (contactView.isVisible()) {
                requestUserOnlineData();
            }
        });
    }

}
