package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;

/**
 * 在线状态回调默认实现
 */
public final class OnlineManagerNotifyDefaults {

    /**
     * 远端用户状态改变
     *
     * @param userIds               状态改变的远端用户Id数组
     */
    public static void onUserStatusChanged(OnlineManagerNotify onlineManagerNotify, long[] userIds) {

    }

    /**
     * 刷新用户状态结束
     * @param requestId             相应的请求Id
     * @param errorCode             错误码
     */
    public static void onRefreshUserStatusFinished(OnlineManagerNotify onlineManagerNotify, long requestId, int errorCode) {

    }

    /**
     * 收到了一个邀请
     * @param targetId              邀请目标（会议用户Id或者用户Id）
     * @param inviterId             邀请发起人的Id
     * @param inviteData            邀请数据
     */
    public static void onInviteIncome(OnlineManagerNotify onlineManagerNotify, long targetId, long inviterId, InviteData inviteData) {

    }

    /**
     * 用户已经接受邀请
     * @param targetId              邀请目标（会议用户Id或者用户Id）
     * @param ConferenceId          邀请发起人的Id
     */
    public static void onInviteAccepted(OnlineManagerNotify onlineManagerNotify, long targetId, long ConferenceId) {

    }

    /**
     * 用户已拒绝邀请
     * @param targetId              邀请目标（会议用户Id或者用户Id）
     * @param inviterId             邀请发起人的Id
     * @param errorCode             错误码
     */
    public static void onInviteRejected(OnlineManagerNotify onlineManagerNotify, long targetId, long inviterId, int errorCode) {

    }

    /**
     * 邀请已取消
     * @param targetId              邀请目标（会议用户Id或者用户Id）
     * @param inviterId                  邀请发起人的Id
     * @param errorCode             错误码
     */
    public static void onInviteCanceled(OnlineManagerNotify onlineManagerNotify, long targetId, long inviterId, int errorCode) {

    }
}
