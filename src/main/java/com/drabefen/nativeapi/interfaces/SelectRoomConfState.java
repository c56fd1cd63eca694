/*
 * Wraps a native room-selection state object. initAction registers the UI callback and keeps the
 * returned handle, and release destroys it once and sets it back to 0, so repeated calls do
 * nothing.
 */
package com.drabefen.nativeapi.interfaces;

public class SelectRoomConfState {

    /**
     * Zero means no native object is held.
     */
    private int objId = 0;

    public SelectRoomConfState() {

    }

    /**
     * Overwrites any earlier handle, so release destroys only the latest.
     */
    public void initAction(SelectRoomConfStateNotify startupRoomConfStateNotify) {
        objId = setUICallBack(startupRoomConfStateNotify);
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
    public native int setUICallBack(SelectRoomConfStateNotify pUICallBack);
    /**
     *  @brief 销毁C对象
     */
    public native void destroy(int objId);
    /**
     *  @brief 选择会议室
     */
    public native void selectRoom();
    /**
     *  @brief 选择已经存在的会议室
     */
    public native void selectedRoom();
    /**
     *  @brief 选择会议室状态取消
     */
    public native void cancelSelectRoom();
}
