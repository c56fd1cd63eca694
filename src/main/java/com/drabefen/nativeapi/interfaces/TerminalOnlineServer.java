package com.drabefen.nativeapi.interfaces;

/**
 * 设备客户端在线服务
 * Description To complete the device client online service
 */
public class TerminalOnlineServer {

    /**
     * Eager singleton: the whole process shares one jniObjID.
     */
    private static TerminalOnlineServer instance = new TerminalOnlineServer();
    /**
     * 0 means setNotify has not run or release() already destroyed the object.
     */
    private int jniObjID = 0;

    private TerminalOnlineServer() {

    }

    public static TerminalOnlineServer getInstance() {
        return instance;
    }

    /**
     * @brief 初始化TS module状态机的UI行为对象
     * @param terminalOnlineServerNotifyFun : 设备客户端在线服务的回调函数
     */
    public void initServer(TerminalOnlineServerNotify terminalOnlineServerNotifyFun) {
        // Overwrites any earlier handle without destroying it, so release() before
        // re-initialising.
        jniObjID = setNotify(terminalOnlineServerNotifyFun);
    }

    /**
     * @brief 释放JNI对象
     */
    public void release() {
        // Guards against destroying twice; the handle is reset after destroy.
        if (0 != jniObjID) {
            destroy (jniObjID);
            jniObjID = 0;
        }
    }

    /// 连接Terminal Server
    public native int connectToTerminalServer();
    /// 断开Terminal Server
    public native int disConnectToTerminalServer();
    /// 更新服务端在线表
    public native int operateQueryBind(boolean bDelete, String szCode);
    /// 更新终端状态
    public native int updateTerminalState(String szAdministratorAccount, long lState, long lErrCode);
    /// 设置回调指针
    public native int setNotify(TerminalOnlineServerNotify terminalOnlineServerNotifyFun);
    /// 释放JNI对象
    public native void destroy(int nJniObjID);
}
