package com.drabefen.nativeapi.interfaces;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.SurfaceView;

import com.drabefen.nativeapi.adaptor.FileListItem;

/**
 * 白板
 * Description To complete whiteboard operations
 */
public class MultiWhiteBroad {

    /**
     * Created eagerly at class load, so every caller shares this one instance and its single
     * native handle.
     */
    private static MultiWhiteBroad instance = new MultiWhiteBroad();
    /**
     * 0 means no native whiteboard exists; release() and releaseJniObj() check it so a second call
     * does nothing.
     */
    private int objId = 0;

    private MultiWhiteBroad() {

    }

    public static MultiWhiteBroad getInstance() {
        return instance;
    }

    /**
     * Same effect as release(): destroys the native object once and zeroes the handle so repeated
     * calls are harmless.
     */
    public void releaseJniObj() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }
    /**
     * Call release() before initialising again, because this assignment overwrites objId without
     * destroying the earlier native object.
     */
    public void initWB(MultiWhiteBroadNotify multiWhiteBroadNotify, String platformLogPath){
        objId = init(multiWhiteBroadNotify, platformLogPath);
    }

    public void release() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    /**
     * @brief 初始化底层白板
     * @param multiWhiteBroadNotify : 回调接口
     * @param platformLogPath : 平台log路径
     */
    private native int init(MultiWhiteBroadNotify multiWhiteBroadNotify, String platformLogPath);


    /**
     * Takes the handle returned by init; the wrappers above only pass a non-zero one.
     */
    private native void destroy(int objId);
    /**
     * @brief 打开本地文件
     * @param filePath : 文件完整路径
     */
    public native long openFromLocal(String filePath);
    /**
     * @brief 打开服务器文件
     * @param item : 服务器文件列表项
     */
    public native long openFromSvr(FileListItem item);
    /**
     * @brief  打开新白板
     */
    public native long openNew();
    /**
     * @brief  打开白板
     */
    public native void selectWB(long wbId);
    /**
     * @brief  关闭白板
     */
    public native void closeWB(long wbId);
    /**
     * @brief 绑定绘制白板的surface
     * @param sv : 绘制白板的surface
     * @param rect : 区域划分矩形区域
     */
    public native void draw(long wbId, SurfaceView sv, Rect rect);
    /**
     * @brief 绑定当前显示页面，添加漫游模式
     */
    public native void drawImage(long wbId, Canvas com, Rect rect);
    /**
     * @brief 屏幕区域变化,目前包括位置，大小，旋转方向
     * @param rect : 区域位置大小信息
     */
    public native void sizeChanged(long wbId, Rect rect);
    /**
     * @brief 翻页
     * @param index
     */
    public native void setCurrPage(long wbId, int index);
    /**
     * @brief 获取当前页数
     */
    public native int getCurrPage(long wbId);
    /**
     * @brief 获取总页数
     */
    public native int getTotalPage(long wbId);

//////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    /**
     * @brief 父子白板会议群Guid
     * @param guid : 父会议群Guid
     */
    public native void setParentGuid(String guid);

    /**
     * @brief 设置白板默认名字
     */
    public native void setDefaultWBName(long wbId, String wbName);

////////////////////////////////（漫游模式需要）//////////////////////////////////

    /**
     * @brief 移动画布（漫游使用）
     */
    public native void moveViewPos(long wbId, int view_pos_x, int view_pos_y, int canvas_pos_x, int canvas_pos_y);
    /**
     * @brief 设置画布尺寸（漫游使用）
     */
    public native void zoomViewSize(long wbId, int view_size_x, int view_size_y);
    /**
     * @brief 还原画布大小
     */
    public native void resetZoom(long wbId);
    /**
     * @brief 是否处于漫游模式
     */
    public native boolean isCanvasOnEdge(long wbId, int top);
////////////////////////////////（漫游模式需要）//////////////////////////////////

////////////////////////////////（设置工具使用）//////////////////////////////////

    /**
     * @brief 设置当前颜色
     */
    public native void setColor(long wbId, int color);
    /**
     * @brief 设置当前工具
     */
    public native void selectTool(long wbId, int tool);
    /**
     * @brief 设置当前线宽
     */
    public native void setLineWidth(long wbId, int width);
////////////////////////////////（设置工具使用）//////////////////////////////////

/////////////////////////////////（触屏响应）//////////////////////////////////////

    /**
     * @brief 处理屏幕触摸弹起
     */
    public native void touchUp(long wbId, int x, int y);
    /**
     * @brief 处理屏幕触摸移动
     */
    public native void touchMove(long wbId, int x, int y);
    /**
     * @brief 处理屏幕触摸按下
     */
    public native void touchDown(long wbId, int x, int y);

/////////////////////////////////（触屏响应）//////////////////////////////////////

}
