/*
 * Singleton Java side of a native VNC view and host. startVncMP creates the native object from a
 * share id, a SurfaceView and a notify callback and keeps its integer handle. release destroys
 * that object once and resets the handle to 0. The other native methods take no handle, so the
 * native side tracks which object they act on.
 */
package com.drabefen.nativeapi.interfaces;

import android.graphics.Rect;
import android.view.SurfaceView;

import java.nio.ByteBuffer;

/**
 * vnc漫游控制
 * Description To complete vnc roaming control
 */
public class VncViewMP {
    private int objId = 0;
    /**
     * Created eagerly when the class loads, and the constructor is private, so getInstance always
     * returns this one object.
     */
    private static VncViewMP instance = new VncViewMP();

    private VncViewMP() {

    }

    public static VncViewMP getInstance() {
        return instance;
    }

    /**
     * Stores the new handle over any earlier one, so release afterwards destroys only the most
     * recent native object.
     */
    public void startVncMP(long mShareInfoId, SurfaceView surfaceView, VncViewMPNotify vncViewMPNotify) {
        objId = startVncViewMP(mShareInfoId, surfaceView, vncViewMPNotify);
    }


    /**
     * The zero check makes a second call, or a call before startVncMP, do nothing.
     */
    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
    /// c++销毁
    public native void destroy(int objId);
    public native Rect getViewRect();
    /// 设置视图边界
    public native void setViewRect(Rect rect);
    /// surfaceview转换为c++指针
    public native int startVncViewMP(long mShareInfoId, SurfaceView surfaceView, VncViewMPNotify vncViewMPNotify);
    /**
     * 输出共享视图的数据
     */
    public native void setBuff(ByteBuffer buffer, int width, int height, int line_byte);
    /**
     * 输出共享视图的数据，带Pos的
     */
    public native void setData(byte[] img);
    /**
     * 停止vnc漫游控制
     */
    public native void stopVncViewMP();
    /// 设置漫游端画布大小
    public native void setView(SurfaceView surfaceView);
    /// 设置共享端画布大小
    public native void setVncConfig(int width, int height);
    public native void setVncConfigWithMode(int width, int height, int device);
    /// 屏幕位置移动
    public native void moveViewPos(int screenX, int screenY, int dataCanvasX, int dataCanvasY);
    /// 屏幕大小缩放
    public native void zoomViewSize(int screenX, int screenY, int screenWidth, int screenHeight);

    /**
     * @brief 开启vnc服务
     * @brief 共享指定vnc端
     */
    public native void startVncHost(int devName, int port);
    /**
     * @brief 开启vnc服务
     * @brief 共享指定vnc端的指定屏幕
     */
    public native void startVncHostWithMode(int devName, int port, int screen);

    /**
     * @brief 停止vnc服务
     */
    public native void stopVncHost();
}
