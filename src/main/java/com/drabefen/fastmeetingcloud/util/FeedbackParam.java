/*
 * Collects diagnostic strings for a feedback report. Most methods delegate directly to device,
 * client-config or date helpers. getRunInfoByState builds a semicolon-separated key:value line
 * from the cached login parameters, the stored account details and the caller's room status.
 */
package com.drabefen.fastmeetingcloud.util;

import android.content.Context;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.DateUtils;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

public class FeedbackParam {

    public String getCPUInfo() {
        return DeviceUtils.getCPUInfo();
    }

    public String getCameraNumberToString() {
        return DeviceUtils.getCameraNumberToString();
    }

    public String getProductName() {
        return ClientConfigUtils.getProductName();
    }

    public String getClientConfigAPPVersion() {
        return ClientConfigUtils.getClientConfigAPPVersion();
    }

    public String getProductId() {
        return ClientConfigUtils.getProductId();
    }

    public  String getCurrentTime() {
        return DateUtils.getCurrentTime();
    }

    public String getMemoryInfo() {
        return DeviceUtils.getMemoryInfo();
    }

    public String getOSVersion() {
        return DeviceUtils.getOSVersion();
    }

    /**
     * 获取运行信息
     *
     * @param curSelfStatus 当前用户房间状态
     * @return 返回表示运行信息的字符串
     */
    public String getRunInfoByState(RoomUserInfo curSelfStatus) {
        // A guest outside a room produces
        // "LoginSrvAddr:x;UserName:;UserID:-1;Right:;AudioState:;DataState:;RoomID:0;RoomName:null".
        // The last field has no trailing semicolon.
        StringBuilder runBuilder = new StringBuilder(512);
        // The server address, room id and room name come from this cached login parameter object
        // rather than from curSelfStatus.
        LoginParam param = ConfDataContainer.getInstance().getLoginInfoFromCache();
        Context context = BaseApplication.getContext();

        runBuilder.append("LoginSrvAddr:" + param.lastServerAddr + ";");
        // 判断是否有账号登录，决定是否添加 用户相关信息
        if (GlobalData.isAccountLogin()) {
            runBuilder.append("UserName:" + XmlUtil.getUsername(context) + ";");
            runBuilder.append("UserID:" + XmlUtil.getUserId(context) + ";");
            runBuilder.append("Right:" + XmlUtil.getUserLevel(context) + ";");
        } else {
            runBuilder.append("UserName:" + ";");
            runBuilder.append("UserID:" + -1 + ";");
            runBuilder.append("Right:" + ";");
        }

        // 判断是否有房间 进入，决定是否添加 房间相关信息
        if (!GlobalData.isMeetingEnter() || curSelfStatus == null) {
            runBuilder.append("AudioState:" + ";");
            runBuilder.append("DataState:" + ";");
            runBuilder.append("RoomID:" + 0 + ";");
            runBuilder.append("RoomName:" + "null");
            return runBuilder.toString();
        }

        runBuilder.append("AudioState:" + curSelfStatus.audioChannel.state + ";");
        runBuilder.append("DataState:" + curSelfStatus.dataState + ";");
        runBuilder.append("RoomID:" + param.loginRoomID + ";");
        runBuilder.append("RoomName:" + param.lastLoginRoomName);
        return runBuilder.toString();
    }
}
