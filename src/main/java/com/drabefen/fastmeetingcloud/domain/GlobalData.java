/*
 * Static store for the session state of the whole process: login tokens, current user, company id,
 * pre-room and room info, product info, PaaS parameters and several login-mode flags. The setters
 * for user, pre-room and room also copy ids into AnalyticsAgent fields and write them through
 * ShareUtil under crash keys, so each such call has these side effects. companyId has no setter of
 * its own and follows whichever of setCurrentUserInfo and setPreRoomInfo last got a non-null
 * value.
 */
package com.drabefen.fastmeetingcloud.domain;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * 全局的数据类，方便数据的存取
 */
public class GlobalData {

    // 默认的android终端为2
    public static final String DEFAULT_TERMINAL_ANDROID = "2";

    private static CurrentUserInfo currentUserInfo;

    private static PaasOnlineParam paasOnlineParam;
    private static boolean isLoginPass;
    private static MeetingRoomInfo roomInfo;
    private static PreRoomInfo preRoomInfo;
    private static HttpLoginInfo httpLoginInfo;
    private static LoginResponse loginResponse;
    private static ProductInfo productInfo;
    /**
     * Written only by setCurrentUserInfo and setPreRoomInfo, and 0 until one of them receives a
     * non-null argument.
     */
    private static int companyId;
    private static boolean normalStartEnd;
    private static boolean isAccountLogin;
    private static boolean isMeetingEnter;
    private static boolean isPrivateAccountLogin;
    private static boolean isOldPrivateServer;
    private static String privateAddress;

    public static String getAccessToken() {
        // Returns null both when no login info is stored and when the stored info holds no token.
        return httpLoginInfo != null ? httpLoginInfo.getAccessToken() : null;
    }

    public static LoginResponse getBindingLoginResponse() {
        return loginResponse;
    }

    public static CurrentUserInfo getCurrentUserInfo() {
        return currentUserInfo;
    }

    public static HttpLoginInfo getHttpLoginInfo() {
        return httpLoginInfo;
    }

    public static int getCompanyId() {
        return companyId;
    }

    public static ProductInfo getProductInfo() {
        return productInfo;
    }

    public static PreRoomInfo getPreRoomInfo() {
        return preRoomInfo;
    }

    public static MeetingRoomInfo getRoomInfo() {
        return roomInfo;
    }

    public static PaasOnlineParam getPassInfo() {
        // Never returns null: before setPaasInfo, or after release, callers get a new empty
        // PaasOnlineParam that is not stored, so changes made to it are lost.
        return paasOnlineParam == null ? new PaasOnlineParam() : paasOnlineParam;
    }

    public static boolean isAccountLogin() {
        return isAccountLogin;
    }

    public static boolean isMeetingEnter() {
        return isMeetingEnter;
    }

    public static boolean isNormalStartEnd() {
        return normalStartEnd;
    }

    public static boolean isOldPrivateServer() {
        return isOldPrivateServer;
    }

    public static boolean isPrivateAccountLogin() {
        return isPrivateAccountLogin;
    }

    public static String getPrivateAddress() {
        return privateAddress;
    }

    /**
     * Clears only the current user, PaaS parameters, login-pass flag and room. Tokens, pre-room,
     * product info, companyId and the login-mode flags keep their values, and because roomInfo is
     * reset directly, AnalyticsAgent.roomId and the crash room id stay unchanged.
     */
    public static void releaseGlobalData() {
        currentUserInfo = null;
        paasOnlineParam = null;
        isLoginPass = false;
        roomInfo = null;
    }

    public static void setBindingLoginResponse(LoginResponse response) {
        loginResponse = response;
    }

    public static void setCurrentUserInfo(final CurrentUserInfo userInfo) {
        // A null user clears currentUserInfo but leaves companyId and the analytics and crash ids
        // of the previous user in place.
        if (userInfo != null) {
            currentUserInfo = userInfo;
            companyId = userInfo.getCompanyId();
            AnalyticsAgent.userId = userInfo.getUserId();
            // The company id is stored as its decimal string, e.g. 1024 becomes "1024".
            AnalyticsAgent.companyId = userInfo.getCompanyId() + "";
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashUserId", userInfo.getUserId());
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashCompanyId", userInfo.getCompanyId() + "");
        } else {
            currentUserInfo = null;
        }
    }

    public static void setHttpLoginInfo(HttpLoginInfo info) {
        httpLoginInfo = info;
    }

    public static void setProductInfo(ProductInfo info) {
        productInfo = info;
    }

    public static void setPreRoomInfo(PreRoomInfo preRoom) {
        preRoomInfo = preRoom;
        // A null pre-room is stored as null without touching companyId or the analytics and crash
        // ids.
        if (preRoom != null) {
            companyId = preRoom.getCompanyId();
            AnalyticsAgent.roomId = preRoom.roomId + "";
            AnalyticsAgent.companyId = preRoom.getCompanyId() + "";
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashCompanyId", preRoom.getCompanyId() + "");
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashRoomId", preRoom.roomId + "");
        }
    }

    public static void setRoomInfo(MeetingRoomInfo info) {
        roomInfo = info;
        // Unlike setPreRoomInfo, a null room actively blanks the analytics room id and the stored
        // crash room id.
        if (info != null) {
            AnalyticsAgent.roomId = info.getRoomId() + "";
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashRoomId", info.getRoomId() + "");
        } else {
            AnalyticsAgent.roomId = "";
            ShareUtil.setShare(BaseApplication.getContext(), 
                    "crashRoomId", "");
        }
    }

    public static void setPaasInfo(PaasOnlineParam pass) {
        paasOnlineParam = pass;
    }

    public static void setLoginPass(boolean isLoginPass) {
        GlobalData.isLoginPass = isLoginPass;
    }

    public static boolean getLoginPass() {
        return isLoginPass;
    }

    public static void setNormalStartEnd(boolean normalStartEnd) {
        GlobalData.normalStartEnd = normalStartEnd;
    }

    public static void setIsAccountLogin(boolean isAccountLogin) {
        GlobalData.isAccountLogin = isAccountLogin;
    }

    public static void setIsMeetingEnter(boolean isMeetingEnter) {
        GlobalData.isMeetingEnter = isMeetingEnter;
    }

    public static void setPrivateAccountLogin(boolean isPrivateAccountLogin) {
        GlobalData.isPrivateAccountLogin = isPrivateAccountLogin;
    }

    public static void setIsOldPrivateServer(boolean isOldPrivateServer) {
        GlobalData.isOldPrivateServer = isOldPrivateServer;
    }

    public static void setPrivateAddress(String privateAddress) {
        GlobalData.privateAddress = privateAddress;
    }
}
