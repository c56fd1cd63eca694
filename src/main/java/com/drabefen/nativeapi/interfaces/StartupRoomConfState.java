package com.drabefen.nativeapi.interfaces;

/**
 * 启动房间状态机
 * Description To complete the launch room state machine
 */
public class StartupRoomConfState {

    /**
     * 0 means no native object, so release() does nothing before initAction.
     */
    private int objId = 0;

    public StartupRoomConfState() {

    }

    public void initAction(StartupRoomConfStateNotify startupRoomConfStateNotify) {
        // Handle from setUiCallBack; repeating initAction overwrites it, so call release() first.
        objId = setUiCallBack(startupRoomConfStateNotify);
    }
    /**
     * Zeroes the handle after destroy, so a second call is a no-op.
     */
    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }

    /**
     *  @brief 设置UI动作回调
     */
    public native int setUiCallBack(StartupRoomConfStateNotify pUICallBack);
    /**
     *  @brief 销毁C对象
     */
    public native void destroy(int objId);
    /**
     *  @brief 启动会议
     */
    public native void startupMeetingRoom();
    /**
     *  @brief 取消启动会议
     */
    public native void cancelStartup();
    /**
     *  @brief 确认启动成功
     *  @note 应在会议启动成功后调用
     */
    public native void startupSuccess();
    /**
     *  @brief 验证用户
     *  @note 应在用户申请启动会议后调用
     */
    public native void veriyfyUser();
    /**
     *  @brief 用户选择会议室后，启动会议
     */
    public native void startupMeetingRoomWhenUserSelectedRoom();
    /**
     *  @brief 输入会议密码后，启动会议
     */
    public native void startupMeetingRoomWhenInputRoomPassWord();
    /**
     *  @brief 稍后更新时启动会议
     */
    public native void startupMeetingRoomWhenUpdateLater();
    /**
     *  @brief 退出启动时会议室
     */
    public native void exitStartupMeetingRoom();

}
