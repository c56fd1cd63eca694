/*
 * Each method queues a call with the same arguments onto the main thread through
 * HandlerUtils.postToMain, so WhiteBoardModel's state is only changed there, never on the engine's
 * calling thread. The add, modify and remove calls pass false as their last argument.
 */
package com.drabefen.manager.share;

import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

/**
 * The engine's whiteboard callback (WBCore.setNotify): hands each event to WhiteBoardModel on the
 * main thread, as a change that came from the room.
 */
public class WhiteBoardNotify {

    /**
     * Called inside each queued task, so the singleton is fetched when the task runs, not when the
     * event arrives.
     */
    private WhiteBoardModel model() {
        return WhiteBoardModel.getInstance();
    }

    /**
     * The lambda keeps the data reference, not a copy, so changes made to it before the task runs
     * are seen by the model.
     */
    public void initWBData(long wbId, WbData.PWBData data) {
        HandlerUtils.postToMain(() -> model().initWBData(wbId, data));
    }

    public void addWbObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        HandlerUtils.postToMain(() -> model().addWbObject(wbId, page, object, false));
    }

    public void modifyWBObject(long wbId, int page, WBGraphics.WBGraphicsObj object) {
        HandlerUtils.postToMain(() -> model().modifyWBObject(wbId, page, object, false));
    }

    public void removeWBObject(long wbId, int page, long objectId) {
        HandlerUtils.postToMain(() -> model().removeWBObject(wbId, page, objectId, false));
    }

    public void setCurPage(long wbId, int page) {
        HandlerUtils.postToMain(() -> model().setCurPage(wbId, page));
    }

    public void setTotalPage(long wbId, int total) {
        HandlerUtils.postToMain(() -> model().setTotalPage(wbId, total));
    }

    public void setWBColor(long wbId, int page, long color) {
        HandlerUtils.postToMain(() -> model().setWBColor(wbId, page, color));
    }

    public void willRecvFile(long wbId, String guid) {
        HandlerUtils.postToMain(() -> model().willRecvFile(wbId, guid));
    }

    public void recvFileComplete(long wbId, String guid) {
        HandlerUtils.postToMain(() -> model().recvFileComplete(wbId, guid));
    }

    public void recvFileFailed(long wbId, String guid) {
        HandlerUtils.postToMain(() -> model().recvFileFailed(wbId, guid));
    }

    /**
     * The page arrives as a long and is passed on unchanged, along with the picture reference.
     */
    public void recvSubFileComplete(long wbId, String guid, long page, WBGraphics.WBPictureGraphics picture) {
        HandlerUtils.postToMain(() -> model().recvSubFileComplete(wbId, guid, page, picture));
    }

    public void closeWb(long wbId) {
        HandlerUtils.postToMain(() -> model().closeWb(wbId));
    }

    public void activeWb(long wbId) {
        HandlerUtils.postToMain(() -> model().activeWb(wbId));
    }
}
