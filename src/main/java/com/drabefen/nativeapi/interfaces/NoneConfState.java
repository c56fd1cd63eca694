package com.drabefen.nativeapi.interfaces;

/**
 * 非会议后台状态机
 * Description To complete non conference state machine
 */
public class NoneConfState {

    /**
     * 0 means no native object, so release() is a no-op until initAction has run.
     */
    private int objId = 0;

    public NoneConfState() {

    }

    public void initAction(NoneConfStateNotify noneConfStateNotify) {
        // A second call replaces the stored handle without destroying the previous one.
        objId = setUICallBack(noneConfStateNotify);
    }

    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }

    /**
     *  @brief 设置UI动作回调
     */
    public native int setUICallBack(NoneConfStateNotify pUICallBack);
    /**
     *  @brief 销毁C对象
     */
    public native void destroy(int objId);
    /**
     *  @brief 启动登陆服务器
     */
    public native void startLoginServer();
    /**
     *  @brief 启动进入服务器房间交易
     */
    public native void startUpRoom();

}
