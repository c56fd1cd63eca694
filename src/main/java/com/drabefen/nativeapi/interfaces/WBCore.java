package com.drabefen.nativeapi.interfaces;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.WhiteBoardNotify;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The engine's whiteboards: documents with pages and drawn objects. Opening a board answers with
 * its data through the WhiteBoardNotify, on the main looper.
 */
public class WBCore {
    private final Map<Long, WbData.PWBData> boards = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WhiteBoardNotify notify;
    private String folder;
    private String parentGuid;
    private long nextId = 0x1000;
    private long nextObjectId;

    public void setNotify(WhiteBoardNotify notify) {
        this.notify = notify;
    }

    public void setWBFolder(String folder) {
        this.folder = folder;
    }

    public void setParentGuid(String guid) {
        parentGuid = guid;
    }

    private long open(String name, String guid, WbData.Size size) {
        for (WbData.PWBData data : boards.values()) {
            if (guid != null && guid.equals(data.document.fileGuid)) {
                return -1;
            }
        }
        WbData.PWBData data = new WbData.PWBData();
        data.document = new WbData.WbDocData();
        data.document.fileName = name;
        data.document.fileGuid = guid;
        data.document.docType = 1;
        WbData.WBPageData page = new WbData.WBPageData();
        page.pageIndex = 1;
        page.pageSize = size == null ? new WbData.Size() : size;
        data.document.pageVector = new WbData.WBPageData[]{page};
        long id = ++nextId;
        boards.put(id, data);
        if (notify != null) {
            WhiteBoardNotify n = notify;
            handler.post(() -> {
                n.initWBData(id, data);
                n.setTotalPage(id, data.document.pageVector.length);
            });
        }
        return id;
    }

    /** A document of the meeting's file list; -1 when it is open already. */
    public long open1(FileListItem item) {
        return open(item.fileDisplayName, item.guidFile, null);
    }

    /** A blank board (size null) or a local picture of the given size. */
    public long open2(String name, WbData.Size size, long bytes) {
        return open(name, null, size);
    }

    public void setActive(long id, boolean active) {
    }

    public void close(long id) {
        boards.remove(id);
    }

    public void closeAll() {
        boards.clear();
    }

    public void setCurPage(long id, int page) {
    }

    public void setRotateAngle(long id, int angle) {
    }

    /** A board saved to the server (upload) becomes a document of the meeting's file list. */
    public void uploadDocument(long id, boolean upload) {
        WbData.PWBData data = boards.get(id);
        if (upload && data != null) {
            FileListItem item = new FileListItem();
            item.guidFile = "{" + UUID.randomUUID() + "}";
            item.guidParent = parentGuid;
            item.fileDisplayName = data.document.fileName;
            item.fileType = 2;
            DocManager.add(item);
        }
    }

    /** A new id for an object drawn on the board (the board's page data holds the object); 0 without the board. */
    public long addObject(long id, int page, WBGraphics.WBGraphicsObj object) {
        return boards.containsKey(id) ? ++nextObjectId : 0;
    }

    public void modifyObject(long id, int page, WBGraphics.WBGraphicsObj object) {
    }

    public void delObject(long id, int page, long objectId) {
    }

    public void destroy() {
        boards.clear();
        notify = null;
    }
}
