/*
 * Loads company contacts into InstantMeetingOperation and places calls from them for contact-list
 * presenters, leaving all UI to abstract hooks. requestUserOnlineData starts two chains at once:
 * departments, then company users page by page until the last page runs initData; and groups, then
 * the members of the first "Collection" group. The volatile isRequestData flag blocks overlapping
 * loads and is cleared where the department-and-user chain ends. Calls either invite users into
 * the running meeting or first create an instant meeting for callees still eligible. Subclasses
 * must set operation, baseSoftUtils and onlineUserInfos, which this class never assigns.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.MeetingActivity;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserDto;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.beans.GroupDto;
import com.drabefen.manager.beans.GroupMemberDto;
import com.drabefen.manager.beans.InstantMeetingDto;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 联系人列表presenter的抽象基类
 */

public abstract class BaseContactPresenterImpl implements
        InstantMeetingModel.OnDataUpdateCallBack, BaseSoftUtils.SoftListListener<CompanyUserInfo> {
    protected static final String TAG = "Online";
     /**
      * Id of the first group whose type is "Collection", set when its member request is sent.
      */
     protected long collectGroupId;

    protected String userName = "";
    /**
     * Not assigned in this class; requestUserOnlineData, initData and the call paths dereference
     * it.
     */
    protected InstantMeetingOperation operation;
    /**
     * Blocks a second room-list call from onCall; callInRoomList clears it after
     * createInstantMeeting returns, not when the server answers.
     */
    protected boolean isCall;
    /**
     * Replaced by the invite list after each successful instant-meeting creation, so it must be
     * non-null by then.
     */
    protected ArrayList<CompanyUserInfo> onlineUserInfos;
    /**
     * Reset to 0, together with currentFromUserId, after every instant-meeting invite attempt.
     */
    protected int refusedCount = 0;

    /**
     * Id returned by inviteUsers; 0 is treated as a failed invite in both call paths.
     */
    protected int requestId = 0;
    protected  InviteData inviteData;
    protected long currentFromUserId;
    protected BaseSoftUtils<CompanyUserInfo> baseSoftUtils;
    /**
     * Volatile because HTTP callbacks and main-thread lambdas write it while requestUserOnlineData
     * reads it; it is true from the start of a load until its chain ends.
     */
    protected volatile boolean isRequestData = false;
    /**
     * Users per page in queryCompanyUsers; queryUserCallback compares currentPage * pageSize with
     * the total row count to decide whether to fetch more.
     */
    protected int pageSize = 1000;

    public void forceLoginPaas() {
        InstantMeetingModel.getInstance().reLogin(true);

    }

    public abstract void showContactDialog(DepartmentResultDto.SubDepartments departments, List<CompanyUserInfo> list);
    
    public abstract void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subList, List<CompanyUserInfo> list);

    public abstract void showEmptyView(int code);
    /**
     * First link of the load chain. Code 20822 is shown as its own empty view, and a non-null
     * result is stored as the department tree and starts user paging at page 1. A null result or a
     * read error shows 20901. isRequestData stays true only while paging continues.
     */
    HttpCallback departmentCallback=new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "departmentCallback Fail");
            HandlerUtils.postToMain(()->{
                isRequestData = false;
                showEmptyView(20901);
            });
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get Departement is success");
                DepartmentResultDto departmentResultDto = gson.fromJson(body, DepartmentResultDto.class);
                if (departmentResultDto.getCode()==20822){
                    HandlerUtils.postToMain(()->{
                        isRequestData = false;
                        showEmptyView(20822);
                    });
                }else
                if(departmentResultDto.getResult()!=null){
                    InstantMeetingOperation.getInstance().setDepartmentData(departmentResultDto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    httpRequest.queryCompanyUsers(queryUserCallback, 1, pageSize);
                } else {
                    HandlerUtils.postToMain(()->{
                        isRequestData = false;
                        showEmptyView(20901);
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(()->{
                    isRequestData = false;
                    showEmptyView(20901);
                });
            }
        }
    };

    /**
     * Runs beside the department chain and never touches isRequestData. A transport failure shows
     * 20901, and a null result or read error leaves the view unchanged. Any other result stores
     * all groups and asks for the members of the first "Collection" group only.
     */
    HttpCallback queryGroupCallBack = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "queryGroupCallBack Fail");
            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get queryGroupCallBack is success");
                GroupDto groupDto = gson.fromJson(body, GroupDto.class);
                if (groupDto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setGroupData(groupDto.getResult());
                    HttpRequest httpRequest = new HttpRequest();
                    for (GroupDto.GroupInfo groupInfo : groupDto.getResult()) {
                        if (groupInfo.getType().equals("Collection")) {
                            httpRequest.getUsersByGroupId(queryGroupUserCallBack, groupInfo.getId());
                            collectGroupId = groupInfo.getId();
                            break;
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();

            }
        }
    };

    /**
     * Stores the collection group's members; a null result or read error is only printed, while a
     * transport failure shows the 20901 empty view.
     */
    HttpCallback queryGroupUserCallBack = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
        }

        @Override
        public void success(Call call, Response response) {
            try {
                Gson gson = new Gson();
                String body = response.body().string();
                Logger.info(TAG, "get queryGroupUserCallBack is success");
                GroupMemberDto groupMemberDto = gson.fromJson(body, GroupMemberDto.class);
                if (groupMemberDto.getResult() != null) {
                    InstantMeetingOperation.getInstance().setCollectionUserData(groupMemberDto.getResult());
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Callback for getPaasAuthInfo. On failure it posts BaseDto events 213 and 222, but only when
     * MeetingActivity is the specified activity. On success it fills the PaasOnlineParam from
     * GlobalData and logs in to PaaS again.
     */
    protected HttpCallback getPaasCallBack = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)){
                if (HstLoginManager.getInstance().isSpecifiedActivity(MeetingActivity.class)){
                    EventBus.getDefault().post(new BaseDto(213));
                }
                EventBus.getDefault().post(new BaseDto(222));
            }
        }

        @Override
        public void success(Call call, Response response) {
            if (response.body() != null) {
                try {
                    String responseStr = response.body().string();
                    Logger.debug(TAG, responseStr);
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // The "result" field holds a JSON string, so it is parsed a second time; if
                    // the field is missing, optString gives "" and the JSONException is caught
                    // below.
                    JSONObject resultJson = new JSONObject(jsonObject.optString("result"));

                    PaasOnlineParam paasOnlineParam = GlobalData.getPassInfo();
                    paasOnlineParam.setAppId(resultJson.optString("appId"));
                    paasOnlineParam.setToken(resultJson.optString("token"));
                    paasOnlineParam.setServerAddrLink(ServerConfig.getAddress("FSP_ACCESS"));
                    paasOnlineParam.setRegisterUser(true);
                    paasOnlineParam.setDeviceId(DeviceUtils.getDeviceId(BaseApplication.getContext()));
                    InstantMeetingModel.getInstance().loginPaas(GlobalData.getPassInfo(), false);

                } catch (JSONException e) {
                    e.printStackTrace();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Requests fresh PaaS auth info only when the network is available; otherwise nothing happens
     * and no callback runs.
     */
    public void loginAgain(){
        if (NetUtils.isNetworkAvailable()) {
            //再登录
            Logger.info(TAG, "loginAgain");
            HttpRequest httpRequest = new HttpRequest();
            httpRequest.getPaasAuthInfo(getPaasCallBack);
        }
    }
    /**
     * Returns at once while a load is running; without network the flag stays false and nothing is
     * sent. Otherwise the flag is set before both requests, so a second call in between is
     * ignored.
     */
    public void requestUserOnlineData() {
        Logger.info(TAG, "requestUserOnlineData" + isRequestData);
        if (isRequestData) {
            return;
        }
        if (NetUtils.isNetworkAvailable()) {
            isRequestData = true;
            operation.release();
            // Departments and groups are requested in parallel; only the department chain clears
            // isRequestData.
            new HttpRequest().queryCompanyDepartments(departmentCallback);
            new HttpRequest().queryGroups(queryGroupCallBack, null);
        }
    }

    /**
     * Reads the users of the given department from the singleton directly, not from the operation
     * field, and passes both to the subclass dialog.
     */
    public void getNextSubDepartments(DepartmentResultDto.SubDepartments departments){
        InstantMeetingOperation operation=InstantMeetingOperation.getInstance();
        List<CompanyUserInfo> userInfos = operation.queryUserByDepartmentID(departments.getDepId());

        showContactDialog(departments, userInfos);
    }
    /**
     * Builds the root contact list after a load. If users or departments are missing, it shows
     * 20901 and detaches the sort listener. Otherwise it sorts the root department's users. When
     * that department has no users, it posts its sub-departments with an empty list and still runs
     * the sort. The sorted result comes back through this class's SoftListListener role.
     */
    public void initData() {
        if (operation.getCompanyUserData() == null || operation.getDepartmentData() == null) {
            HandlerUtils.postToMain(() -> {
                showEmptyView(20901);
            });
            baseSoftUtils.setListListener(null);
            return;
        }
        DepartmentResultDto.SubDepartments subDepartments = operation.getDepartmentData();
        if(subDepartments != null){
            List<CompanyUserInfo> userInfos = operation.queryUserByDepartmentID(subDepartments.getDepId());
            if(userInfos.size() == 0){
                HandlerUtils.postToMain(() -> {
                    refreshContactsData(subDepartments.getSubDepartments(), new ArrayList<>());
                });
            }else{
                baseSoftUtils.setSortList(operation.queryUserByDepartmentID(subDepartments.getDepId()));
            }
        }else{
            baseSoftUtils.setSortList(new ArrayList<>());
        }
        baseSoftUtils.setListListener(this);
        baseSoftUtils.soft();
    }

    public abstract void showNoPermissDialog();

    /**
     * invite true always takes the in-meeting path. Otherwise a room-list call starts only when
     * none is marked running, and isCall is set before it starts.
     */
    public void onCall(ArrayList<CompanyUserInfo> callInfos, boolean invite) {
        Logger.info(TAG, "onCall :" + callInfos.isEmpty());
        if (invite) {
            callInMeeting(callInfos);
        } else if (!isCall){
            isCall=true;
            callInRoomList(callInfos);
        }
    }

    /**
     * 会议中拨打
     */
    protected void callInMeeting(ArrayList<CompanyUserInfo> callInfos) {
        // Only the chair or a user with online invitation enabled may invite; others get the
        // no-permission dialog. The InviteData names the current user as inviter, with terminal
        // "2" and no force, and carries the running meeting's id and invite code. The selection is
        // cleared whether or not inviteUsers returned an id.
        Logger.info(TAG, "onCall In Meeting :" + callInfos.isEmpty());
        BaseUser permissionInfo = UserModel.getInstance().getLocalUser();
        if (!permissionInfo.isChair() && !permissionInfo.isEnableOnlineInvitation()) {
            showNoPermissDialog();
            return;
        }
        inviteData = new InviteData();
        inviteData.getInviter().setUserId(Long.valueOf(GlobalData.getCurrentUserInfo().getUserId()));
        inviteData.getInviter().setUserName(GlobalData.getCurrentUserInfo().getDisplayName());
        inviteData.getInviter().setTerminal("2");
        inviteData.setForce(false);
        inviteData.setRoomCompanyId(GlobalData.getCompanyId());
        inviteData.setMeetingId(MeetingModel.getInstance().getMeetingId());
        inviteData.setInviteCode(Long.valueOf(MeetingModel.getInstance().getMeetingInfo().inviteCode));
        requestId = InstantMeetingModel.getInstance().inviteUsers(callInfos, inviteData);
        Logger.info(TAG, "onCall  requestId:" + requestId);
        operation.clearSelectUserData();
        if (requestId != 0) {
            HandlerUtils.postToMain(() -> {
                ToastUtils.shortToast(R.string.hst_meeting_quick_call);
            });
        } else {
            HandlerUtils.postToMain(() -> {
                ToastUtils.shortToast(R.string.hst_connect_server_fail);
            });
        }
    }

    /**
     * 会议室列表拨打
     */
    protected void callInRoomList(ArrayList<CompanyUserInfo> callInfo) {
        // Refreshes the chosen users' state and keeps only those whose isMeetingState() is not 0.
        // With none left, it shows the failure toast directly on the calling thread. Otherwise it
        // creates an instant meeting titled with the user's display name plus "的会议" and invites
        // the kept users once the server answers.
        Logger.info(TAG, "onCall In RoomList :" + callInfo.isEmpty());
        ArrayList<CompanyUserInfo> inviteList = operation.updateUserDataState(callInfo);
        Iterator<CompanyUserInfo> iterator = inviteList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isMeetingState() == 0) {
                iterator.remove();
            }
        }
        if (inviteList.size() > 0) {
            HttpRequest request = new HttpRequest();
            try {
                request.createInstantMeeting(new HttpCallback() {
                    // Shared failure toast, reused by the fail path, a zero request id, other
                    // error codes and read errors.
                    private final Runnable runnable = () -> ToastUtils.shortToast(R.string.hst_call_fail);
                    @Override
                    public void fail(Call call, int code) {
                        Logger.info(TAG, "request inviteData error :" + code);
                        HandlerUtils.postToMain(runnable);
                    }

                    @Override
                    public void success(Call call, Response resp) {
                        Gson gson = new Gson();
                        try {
                            InstantMeetingDto instantMeetingDto = gson.fromJson(resp.body().string(), InstantMeetingDto.class);
                            // Code 1 with a result proceeds to invite; code 20820 shows the
                            // payment toast, and any other code shows the generic call-failure
                            // toast.
                            if (instantMeetingDto.getCode() == 1 && instantMeetingDto.getResult() != null) {
                                inviteData = new InviteData();
                                inviteData.getInviter().setUserId(Long.valueOf(GlobalData.getCurrentUserInfo().getUserId()));
                                inviteData.getInviter().setUserName(GlobalData.getCurrentUserInfo().getDisplayName());
                                inviteData.getInviter().setTerminal("2");
                                inviteData.setForce(false);
                                inviteData.setRoomCompanyId(GlobalData.getCompanyId());
                                // Unlike callInMeeting, no meeting id is set here; the invite code
                                // comes from the newly created meeting.
                                inviteData.setInviteCode(Long.valueOf(instantMeetingDto.getResult().getInviteCode()));
                                requestId = InstantMeetingModel.getInstance().inviteUsers(inviteList, inviteData);
                                Logger.info(TAG, "onCall  requestId:" + requestId);
                                // onlineUserInfos is replaced by the invite list even when
                                // inviteUsers returned 0.
                                onlineUserInfos.clear();
                                onlineUserInfos.addAll(inviteList);
                                if (requestId != 0) {
                                    HandlerUtils.postToMain(() -> showInviteDialog(inviteList));
                                } else {
                                    HandlerUtils.postToMain(runnable);
                                }
                                refusedCount = 0;
                                currentFromUserId = 0;
                            } else {
                                HandlerUtils.postToMain(instantMeetingDto.getCode() == 20820 ?
                                        ()-> ToastUtils.shortToast(R.string.RESULT_NEEDPAYMENT) : runnable);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                            HandlerUtils.postToMain(runnable);
                        }
                    }
                }, GlobalData.getCurrentUserInfo().getDisplayName() + "的会议", 3, inviteList);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.shortToast(R.string.hst_call_fail);
        }
        // Reached on every path, including an empty invite list and a caught JSONException.
        isCall=false;
    }

    public abstract void showInviteDialog(ArrayList<CompanyUserInfo> inviteList);

    /**
     * Shows the 20901 empty view without touching isRequestData.
     */
    @Override
    public void onUpdateStateFail() {
        Logger.info(TAG, "onUpdateStateFail");
        HandlerUtils.postToMain(() -> {
            showEmptyView(20901);
        });
    }

    /**
     * A successful state update from InstantMeetingModel rebuilds the list from the stored data
     * without a new load.
     */
    @Override
    public void onUpdateStateSuccess() {
        Logger.info(TAG, "onUpdateStateSuccess");
        initData();
    }


    /**
     * Pages through company users. Each non-final page is appended with false and requests the
     * next page. The last page is appended with true, then initData runs on this callback's thread
     * before isRequestData is cleared. Code 20822, a null result or a read error shows the
     * matching empty view and ends the load.
     */
    HttpCallback queryUserCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            Logger.info(TAG, "queryUserCallback Fail");
            HandlerUtils.postToMain(() -> {
                isRequestData = false;
                showEmptyView(20901);
            });
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                Gson gson = new Gson();
                CompanyUserDto userDto = gson.fromJson(body, CompanyUserDto.class);
                if (userDto.getCode() == 20822) {
                    HandlerUtils.postToMain(()->{
                        isRequestData = false;
                        showEmptyView(20822);
                    });
                } else if (userDto.getResult() != null) {
                    int pageIndex=userDto.getResult().getCurrentPage();
                    Logger.info(TAG, "get queryUserCallback is success, page is :"+pageIndex);
                    // With pageSize 1000 and 2500 rows, page 1 gives 1000 < 2500 and page 2 gives
                    // 2000 < 2500, so both fetch the next page. Page 3 gives 3000, which is not
                    // less, so paging ends.
                    if (pageIndex * pageSize < userDto.getResult().getTotalRowsAmount()) {
                        operation.addCompanyUserData(userDto.getResult().getItems(), GlobalData.getCurrentUserInfo().getUserId(), false);
                        HttpRequest httpRequest = new HttpRequest();
                        httpRequest.queryCompanyUsers(queryUserCallback, pageIndex + 1, pageSize);
                    } else {
                        operation.addCompanyUserData(userDto.getResult().getItems(), GlobalData.getCurrentUserInfo().getUserId(), true);
                        initData();
                        isRequestData = false;
                    }
                } else {
                    HandlerUtils.postToMain(() -> {
                        isRequestData = false;
                        showEmptyView(20901);
                    });
                }

            } catch (IOException e) {
                e.printStackTrace();
                HandlerUtils.postToMain(() -> {
                    isRequestData = false;
                    showEmptyView(20901);
                });
            }
        }
    };
}
