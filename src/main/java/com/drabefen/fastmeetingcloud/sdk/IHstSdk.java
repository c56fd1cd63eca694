package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * Entry points for a host app. The implementation treats missing required strings as a silent
 * no-op rather than an error.
 */
public interface IHstSdk {

    /**
     * 初始化SDK调用
     */
    void initSdk(Context context);

    /**
     * 进入房间页面
     *
     * @param context 上下文
     * @param serverHost 服务器地址
     * @param serverPort 服务器端口号
     * @param account 登录用户名
     * @param pwd 登录密码
     * @param roomId 进入房间号，可为null
     */
    void enterRoom(Activity context, String serverHost, String serverPort, String account, String pwd, String roomId);

    /**
     * 加入会议
     *
     * @param context 上下文
     * @param serverHost 服务器地址
     * @param serverPort 服务器端口号
     * @param nickName 入会显示名称
     * @param roomId 进入房间号
     * @param roomPwd 房间密码，会议有密码时使用
     */
    void joinMeeting(Activity context, String serverHost, String serverPort, String nickName, String roomId, String roomPwd);

    /**
     * 动态权限申请
     */
    void hstRequestPermissions(Activity context);


    /**
     * 资源清除
     */
    void hstRelease();

}
