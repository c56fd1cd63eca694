package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.InviteData;
import com.drabefen.nativeapi.adaptor.PaasOnlineParam;

/**
 * 在线管理
 * The engine's presence client: signs in to the presence service at the address the param gives,
 * sends, cancels and answers invitations, and reports what the service answers and delivers through
 * OnlineManagerNotify, users' states through OnlineUserStateNotify. Its HTTP goes through
 * OnlineManagerRequest.
 */
public class OnlineManager {
    private int objId = 0;

    public void initAction(OnlineManagerNotify notify, OnlineUserStateNotify stateNotify) {
        objId = setNotify(notify, stateNotify);
    }

    public void release() {
        if (objId != 0) {
            destroy(objId);
            objId = 0;
        }
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    private native int setNotify(OnlineManagerNotify notify, OnlineUserStateNotify stateNotify);

    private native void destroy(int objId);

    /**
     * @param force : 顶替同类终端的登录
     * @return 0 请求已发出，-1 参数不全
     * @brief 登录在线服务，结果经onLoginResult返回
     */
    public native int login(PaasOnlineParam param, boolean force);

    public native void logout();

    /**
     * @return 请求Id，0为未发出
     * @brief 邀请用户入会
     */
    public native int inviteUsers(long[] userIds, InviteData inviteData);

    /**
     * @brief 取消邀请
     */
    public native void abandonInvite(int requestId, long[] userIds);

    /**
     * @brief 应答邀请
     */
    public native void acceptInvite(long userId, long inviteId, boolean accept);

    /**
     * @return 请求Id，结束时经onRefreshUserStatusFinished返回
     * @brief 查询用户在线状态，每个用户经onQueryUserStateCallBack返回
     */
    public native long queryUserState(long[] userIds);
    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
}
