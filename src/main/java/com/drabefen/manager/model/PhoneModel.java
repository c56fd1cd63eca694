/*
 * Passes phone-call requests (invite, list, hang up) to a MeetingRoomConfState and relays the
 * matching results to one registered OnPhoneInvitationCallBack. The three request methods log
 * their input, turn any list into an array and call meetingRoomConfState. The four on…CallBack
 * methods log and then forward to the listener if one is set. The single instance shares
 * meetingRoomConfState, which is null until setMeetingRoomConfStateAndActivity runs, so that call
 * must come before any request method or it throws NullPointerException.
 */
package com.drabefen.manager.model;

import android.app.Activity;

import com.drabefen.log.Logger;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * PSTN API
 */

public class PhoneModel {

    /**
     * Log tag for every Logger call in this class.
     */
    private static final String TAG = "PhoneModel";

    /**
     * Assigned only in setMeetingRoomConfStateAndActivity; each request method dereferences it
     * without a null check.
     */
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Built with no activity; the activity is supplied later through setAttachedActivity.
     */
    private BaseUiHandler uiHandler = new BaseUiHandler(null);


    /**
     * PSTN状态
     */
    public static final int CALL_HANGUP = 800;   //未挂断，未呼叫
    public static final int CALL_ACCEPT = 801;   //呼叫振铃，正在响铃，待接听
    public static final int CALL_ING = 802;      //呼叫接收并已电话连接，通话中

    /**
     * PSTN响应状态
     */
    public static final int CALL_OUT_SUCCESS = 0;
    public static final int CALL_ERROR = 803;   //呼叫加入电话会议失败
    public static final int CALL_HANGUP_ING = 804;  //呼叫挂断请求成功
    public static final int CALL_HANGUP_FAIL = 805;   //呼叫挂断请求失败

    public static final int CALL_OUT_ERROE = 816;   //呼叫请求失败

    /**
     * PSTN拨号线路
     */

    //拨号线路可以继续拨打电话
    public static final int CALL_NUMBER_OF_DIALING_PATHS = 809;

    //拨号线路不足，不能拨打电话
    public static final int INSUFFICIENT_NUMBER_OF_DIALING_PATHS = 808;


    //重复拨号
    public static final int REPEAT_CALL = 810;


    //单例模式
    private static PhoneModel instance;

    /**
     * Private so the only instance comes from getInstance.
     */
    private PhoneModel(){

    }

    /**
     * Get PhoneModel
     *
     * @return PhoneModel
     */
    public static PhoneModel getInstance() {
        // Created on the first call and returned unchanged on every later call.
        if (instance == null) {
            instance = new PhoneModel();
        }
        return instance;
    }


    /**
     * 呼叫邀请
     * @param callUserInfoList 被呼叫的用户
     * @param callType 呼叫类型
     */
    public void callInvitation(ArrayList<CallUserInfo> callUserInfoList, int callType){

        // Logs each callee's id and phone number; a null list throws here before any request is
        // sent.
        for(CallUserInfo callUserInfo : callUserInfoList){
            Logger.info(TAG, "callUserInfo =" + callUserInfo.id + ",phone:" + callUserInfo.userPhoneNumber);
        }
        // Passing a zero-length array makes toArray allocate an array of exactly the list's size,
        // in list order.
        CallUserInfo[] callUserInfos = callUserInfoList.toArray(new CallUserInfo[0]);

        // Returns nothing; the outcomes this class handles arrive through the on…CallBack methods
        // below.
        meetingRoomConfState.callInvitation(callUserInfos, callType);

    }

    /**
     * @param userId 用户ID
     * @param roomId 会议室ID
     * @param callType 呼叫类型
     */
    public void callList(long userId, long roomId, int callType){

        Logger.info(TAG, "callList : userId" + userId + ",roomId :" + roomId + ",callType" + callType);

        meetingRoomConfState.callList(userId, roomId, callType);

    }

    /**
     * 呼叫挂断
     * @param callUserInfoList 要挂断的用户
     * @param callType 呼叫类型
     */
    public void hangUp(ArrayList<CallUserInfo> callUserInfoList, int callType){

        Logger.info(TAG, "hangUp : listSize" + callUserInfoList.size());

        // An empty list is still forwarded, as an empty array.
        CallUserInfo[] callUserInfos = callUserInfoList.toArray(new CallUserInfo[0]);

        meetingRoomConfState.hangUp(callUserInfos, callType);

    }


    /**
     * With no listener registered, the result is only logged and then dropped.
     */
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> callUserInfoList){
        Logger.info(TAG, "onCallInvitationCallBack : listSize" + callUserInfoList.size());

        if (null != phoneInvitationCallBack){
            phoneInvitationCallBack.onCallInvitationCallBack(callUserInfoList);
        }
    }

    public void onCallListCallBack(CallUserInfo callUserInfo){
        Logger.info(TAG, "onCallListCallBack : userInfo:" + callUserInfo.userNickname);

        if (null != phoneInvitationCallBack){
            phoneInvitationCallBack.onCallListCallBack(callUserInfo);
        }
    }

    public void onHangUpCallBack(CallUserInfo hangUserInfo){
        Logger.info(TAG, "onHangUpCallBack : userInfo:" + hangUserInfo.userNickname);

        if (null != phoneInvitationCallBack){
            phoneInvitationCallBack.onHangUpCallBack(hangUserInfo);
        }
    }

    /**
     * Logs nickname, phone number and call status on separate lines before relaying.
     */
    public void onStateCallBack(CallUserInfo stateUserInfo){
        Logger.info(TAG, "onStateCallBack : userInfo:" + stateUserInfo.userNickname);
        Logger.info(TAG, "onStateCallBack : userInfo:" + stateUserInfo.userPhoneNumber);
        Logger.info(TAG, "onStateCallBack : userInfo:" + stateUserInfo.callStatus);

        if (null != phoneInvitationCallBack){
            phoneInvitationCallBack.onStateCallBack(stateUserInfo);
        }
    }

    /**
     * Package-private. Stores the native interface the request methods depend on, and hands the
     * activity to uiHandler only as a WeakReference.
     */
    void setMeetingRoomConfStateAndActivity(MeetingRoomConfState meetingRoomConfState, WeakReference<Activity> attachedActivity){
        this.meetingRoomConfState = meetingRoomConfState;
        uiHandler.setAttachedActivity(attachedActivity);
    }
    /**
     * After this, each on…CallBack method only logs.
     */
    public void removeOnPhoneInvitationCallBack(){
        phoneInvitationCallBack = null;
    }


    /**
     * callback
     */
    public interface OnPhoneInvitationCallBack {

        /**
         * One method per relay method above, called with the same argument and on whichever thread
         * called the relay, since no thread switch happens here.
         */
        void onCallInvitationCallBack(ArrayList<CallUserInfo> callUserInfoList);

        void onCallListCallBack(CallUserInfo callUserInfo);

        void onHangUpCallBack(CallUserInfo hangUserInfo);
        void onStateCallBack(CallUserInfo stateUserInfo);
    }

    /**
     * Holds a single listener; setting a new one replaces the old one.
     */
    private OnPhoneInvitationCallBack phoneInvitationCallBack;

    /**
     * Passing null has the same effect as removeOnPhoneInvitationCallBack.
     */
    public void setOnPhoneInvitationCallBack(OnPhoneInvitationCallBack phoneInvitationCallBack) {
        this.phoneInvitationCallBack = phoneInvitationCallBack;
    }

}
