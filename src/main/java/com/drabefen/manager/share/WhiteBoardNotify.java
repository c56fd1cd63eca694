package com.drabefen.manager.share;

import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * The engine's whiteboard callback (WBCore.setNotify): hands each event to WhiteBoardModel as a
 * change that came from the room.
 */
public class WhiteBoardNotify {

    private WhiteBoardModel model() {
        return WhiteBoardModel.getInstance();
    }

    public void initWBData(long wbId, WbData.PWBData data) {
        model().initWBData(wbId, data);
    }

    public void addWbObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        model().addWbObject(wbId, page, object, false);
    }

    public void modifyWBObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        model().modifyWBObject(wbId, page, object, false);
    }

    public void removeWBObject(long wbId, int page, long objectId) {
        model().removeWBObject(wbId, page, objectId, false);
    }

    public void setCurPage(long wbId, int page) {
        model().setCurPage(wbId, page);
    }

    public void setTotalPage(long wbId, int total) {
        model().setTotalPage(wbId, total);
    }

    public void setWBColor(long wbId, int page, long color) {
        model().setWBColor(wbId, page, color);
    }

    public void willRecvFile(long wbId, String guid) {
        model().willRecvFile(wbId, guid);
    }

    public void recvFileComplete(long wbId, String guid) {
        model().recvFileComplete(wbId, guid);
    }

    public void recvFileFailed(long wbId, String guid) {
        model().recvFileFailed(wbId, guid);
    }

    public void recvSubFileComplete(long wbId, String guid, long page, WBGraphics.WBPictureGraphics picture) {
        model().recvSubFileComplete(wbId, guid, page, picture);
    }

    public void closeWb(long wbId) {
        model().closeWb(wbId);
    }

    public void activeWb(long wbId) {
        model().activeWb(wbId);
    }
}
