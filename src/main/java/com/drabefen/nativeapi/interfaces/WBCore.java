package com.drabefen.nativeapi.interfaces;

import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * 白板内核
 * The engine's whiteboards: documents with pages and drawn objects. Opening a board answers with
 * its data through the WhiteBoardNotify.
 */
public class WBCore {
    /**
     * 0 means no native whiteboard core; destroy() checks it so a second call does nothing.
     */
    private int objId = 0;

    public void setNotify(WhiteBoardNotify notify) {
        objId = init(notify);
    }

    public void destroy() {
        if (0 != objId) {
            destroy(objId);
            objId = 0;
        }
    }

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    private native int init(WhiteBoardNotify notify);

    private native void destroy(int objId);

    /**
     * @brief 设置白板图片目录
     */
    public native void setWBFolder(String folder);

    /**
     * @brief 父会议群Guid，上传的白板归入其文档
     */
    public native void setParentGuid(String guid);

    /**
     * @brief 打开会议文档列表中的文档；已打开时返回-1
     */
    public native long open1(FileListItem item);

    /**
     * @brief 打开新白板（size为null）或本地图片
     */
    public native long open2(String name, WbData.Size size, long bytes);

    public native void setActive(long id, boolean active);

    public native void close(long id);

    public native void closeAll();

    /**
     * @brief 翻页
     */
    public native void setCurPage(long id, int page);

    /**
     * @brief 旋转
     */
    public native void setRotateAngle(long id, int angle);

    /**
     * @brief 保存白板到服务器，成为会议文档
     */
    public native void uploadDocument(long id, boolean upload);

    /**
     * @brief 添加图形，返回图形Id；白板不存在时返回0
     */
    public native long addObject(long id, int page, WBGraphics.WBGraphicsObj object);

    public native void modifyObject(long id, int page, WBGraphics.WBGraphicsObj object);

    public native void delObject(long id, int page, long objectId);
    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
}
