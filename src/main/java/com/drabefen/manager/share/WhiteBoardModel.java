/*
 * Keeps the app's list of whiteboards, their pages and drawn objects in step with a native
 * whiteboard engine (WBCore), and tells observers about the changes. Calls come either from the
 * local user or from engine callbacks. The mainspeakerAPI flag and the main-speaker checks decide
 * whether a change is also pushed to the engine. Local state is stored through WhiteBoardManager
 * and ShareBeanManager and drawn through WhiteBoardOperation. Most changes end with a notification
 * carrying a map of "event" code and "wbid". initWhiteBoardModel must run on the single instance
 * before engine callbacks arrive, and releaseObj tears it down.
 */
package com.drabefen.manager.share;

import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;

import com.drabefen.manager.R;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.ColorUtils;
import com.drabefen.manager.util.FileShareUtils;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.MeetingConstants;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.FileListItem;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.WBGraphics;
import com.drabefen.nativeapi.adaptor.WbData;
import com.drabefen.nativeapi.interfaces.WBCore;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * Process-wide singleton that both drives the engine and relays its callbacks to observers as
 * numbered events.
 */
public class WhiteBoardModel extends Observable {
    /**
     * Sentinel -1, used as the wbid of event 5 when a received picture's format is unsupported,
     * and as the "nothing to activate" id in closeWb.
     */
    public static final long NOT_SUPPORT_FORMAT = -1;
    /**
     * Maximum number of points sent to the engine in one pencil object; cyclicAddWbObject splits
     * longer strokes into chunks of this size.
     */
    private static final int COORDINATE_POINT_POOL = 2048;
    private static WhiteBoardModel instance;
    /**
     * Rotation shared by the active board; activeWb reloads it from the board's degrees, and
     * rotateWb and rotateWbByAngle overwrite it.
     */
    static int angleRotate;
    private WBCore wbCore;
    /**
     * Numbers blank boards for their titles; it only grows, and it restarts at 0 only when
     * releaseObj discards the instance.
     */
    private int emptyWhiteBoardCount = 0;
    private boolean enableRotate = false;
    /**
     * One-shot flag: the next closeWb or closeAllWb saves boards locally and then clears it.
     */
    private boolean isSaveWB = false;

    /**
     * 是否提示用户之前的白板已保存
     */
    private boolean isNeedPromptSaveWB = true;

    private WhiteBoardModel() {
        wbCore = new WBCore();
    }

    /**
     * Lazy and unsynchronized; after releaseObj this builds a fresh instance with a new WBCore, so
     * initWhiteBoardModel must be called again.
     */
    public static WhiteBoardModel getInstance() {
        if (instance == null) {
            instance = new WhiteBoardModel();
        }
        return instance;
    }

    /**
     * Returns false when there is no local user, so every engine call gated by it is skipped in
     * that case.
     */
    private boolean isMainSpeaker() {

        BaseUser user = UserModel.getInstance().getLocalUser();
        if (user != null) {
            return user.isMainSpeakerDone();
        }
        return false;
    }

    /**
     * Observers receive this map; the codes sent in this class are 2 (activeWb), 3 (updateRect), 4
     * (setCurPage), 5 (file received), 6 (file about to arrive), 7 (closeWb), 8 (addWb), 9
     * (openWb), 10 (closeAllWb, wbid 0) and 11 (receive failed).
     */
    private Map<String, Long> packMessage(long what, long data) {
        Map<String, Long> map = new HashMap<>();
        map.put("event", what);
        map.put("wbid", data);

        return map;
    }

    /**
     * The order matters: observers are dropped and the engine destroyed before the reference is
     * cleared, so a later getInstance starts from scratch.
     */
    public static void releaseObj() {
        if (instance != null) {
            WhiteBoardOperation.releaseObj();
            instance.deleteObservers();
            instance.wbCore.destroy();
            instance.wbCore = null;
            instance = null;
        }
    }

    /**
     * The engine is told first, and only by the main speaker, even when no local board has this
     * id; the local angle and the notification follow only for a known board.
     */
    public void activeWb(long id) {

        if (isMainSpeaker()) {
            wbCore.setActive(id, true);
        }

        WhiteBoard whiteBoard = WhiteBoardManager.getById(id);
        if (whiteBoard == null) {
            return;
        }

        angleRotate = whiteBoard.getDegrees();
        if (UiHelper.isUiThread()) {
            setChanged();
            notifyObservers(packMessage(2L, id));
        } else {
            // Off the UI thread the event is posted and reaches observers after this method
            // returns, so callers such as openWb may deliver their own event 9 before this event
            // 2.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                setChanged();
                notifyObservers(packMessage(2L, id));
            });
        }

    }

    /**
     * Ignores an id that already exists, so a second add never duplicates a board or sends a
     * second event 8. The title may be null, as openWb(FileListItem) passes.
     */
    public void addWb(long id, String name, int docType) {
        if (WhiteBoardManager.getById(id) != null) {
            return;
        }
        WhiteBoard whiteBoard = new WhiteBoard();
        whiteBoard.setType(RoomWndState.DataType.DATA_TYPE_WB);
        whiteBoard.setTitle(name);
        whiteBoard.setId(id);
        whiteBoard.setScaleMode(WhiteBoardOperation.getScaleMode());
        ShareBeanManager.add(whiteBoard);

        setChanged();
        notifyObservers(packMessage(8L, id));

    }

    /**
     * Draws on the local board, and for local edits (mainspeakerAPI true) also sends the object to
     * the engine. That only happens when the user has speaker or mark rights. Objects on other
     * pages are only stored, and only an object on the current page is drawn.
     */
    public void addWbObject(long wbid, int page, WBGraphics.WBGraphicsObj object, boolean mainspeakerAPI) {
        WhiteBoard whiteBoard = WhiteBoardManager.getById(wbid);
        if (whiteBoard == null || object == null) {
            return;
        }
        if (mainspeakerAPI) {
            if (!isMainSpeakerOrMark()) {
                return;
            }

            // When the board's collected point list has reached 2048 entries, the stroke is sent
            // in chunks instead of as this single object.
            if (whiteBoard.pointList.size() >= COORDINATE_POINT_POOL) {
                cyclicAddWbObject(whiteBoard, whiteBoard.pointList);
                return;
            }
            // The engine's id is written into the object before it is stored locally, so later
            // modify and remove calls can find it by that id.
            object.id = wbCore.addObject(wbid, page, object);

            WhiteBoardOperation.addGraphics(whiteBoard, page, object);
            if (whiteBoard.getCurrentPage() != page) {
                return;
            }
        } else {
            WhiteBoardOperation.addGraphics(whiteBoard, page, object);
            if (whiteBoard.getCurrentPage() != page) {
                return;
            }
        }

        WhiteBoardOperation.drawGrapics(whiteBoard, object);
    }

    public boolean changeFitWidthAndFitPageMode(WhiteBoard board) {
        if (board == null) {
            return false;
        }

        WhiteBoardOperation.changeFitWidthAndFitPageMode(board);

        return true;
    }

    /**
     * Saves every whiteboard share bean first when the save flag is set, then drops all of them
     * locally. The engine's closeAll runs only for the main speaker.
     */
    public void closeAllWb() {

        if (isSaveWB) {
            List<BaseShareBean> baseShareBeans = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_WB);

            if (baseShareBeans != null && baseShareBeans.size() > 0) {

                for (int i = 0; i < baseShareBeans.size(); i++) {
                    WhiteBoard board = (WhiteBoard) baseShareBeans.get(i);
                    WhiteBoardOperation.saveWBToLocal(board);
                }
            }

            isSaveWB = false;
        }


        ShareBeanManager.removeByType(RoomWndState.DataType.DATA_TYPE_WB);

        if (isMainSpeaker()) {
            wbCore.closeAll();
        }

        setChanged();
        notifyObservers(packMessage(10L, 0));
    }

    /**
     * Closes one board, first working out which board to activate if the closed one was showing.
     */
    public void closeWb(long id) {

        WhiteBoard whiteBoard = WhiteBoardManager.getById(id);
        if (whiteBoard == null) {
            return;
        }

        if (isSaveWB) {
            WhiteBoardOperation.saveWBToLocal(whiteBoard);
            isSaveWB = false;

        }

        // The neighbour must be found before ShareBeanManager.remove, while the board is still in
        // the list. For example, in [A, B, C] closing a shown B activates A, and closing A
        // activates B. Closing the only board leaves -1.
        long activeId = NOT_SUPPORT_FORMAT;
        if (whiteBoard.isShow()) {

            List<WhiteBoard> whiteBoards = WhiteBoardManager.getWhiteBoardList();
            int index = whiteBoards.indexOf(whiteBoard);
            if (index == 0) {

                if (whiteBoards.size() > 1) {
                    activeId = whiteBoards.get(1).getId();
                }
            } else {
                activeId = whiteBoards.get(index - 1).getId();
            }
        }
        ShareBeanManager.remove(id);
        if (isMainSpeaker()) {
            wbCore.close(id);
        }

        activeWb(activeId);

        setChanged();
        notifyObservers(packMessage(7L, id));

    }

    /**
     * Recursively sends a long stroke as pencil objects cloned from wb.wbGraphicsObj, each holding
     * up to 2048 points. For example, 5000 points become chunks of 2048, 2048 and 904, which means
     * three engine objects and three local graphics.
     */
    public void cyclicAddWbObject(WhiteBoard wb, List<Point> pointList) {
        int sendPointListSize = COORDINATE_POINT_POOL;
        if (pointList.size() <= COORDINATE_POINT_POOL) {
            sendPointListSize = pointList.size();
        }
        WBGraphics.WBPencilGraphics pencilGraphics = wb.wbGraphicsObj.cloneToWBPencil();
        List<Point> subPointList = pointList.subList(0, sendPointListSize);
        pencilGraphics.point = subPointList.toArray(new Point[sendPointListSize]);
        pencilGraphics.id = wbCore.addObject(wb.id, wb.currentPage, pencilGraphics);

        WhiteBoardOperation.addGraphics(wb, wb.currentPage, pencilGraphics);
        if (wb.getCurrentPage() == wb.currentPage) {
            WhiteBoardOperation.drawGrapics(wb, pencilGraphics);
            pencilGraphics = null;
        }

        // Recurses on a subList view of the points past this chunk; the recursion depth equals the
        // number of chunks.
        if (sendPointListSize == COORDINATE_POINT_POOL && pointList.size() > COORDINATE_POINT_POOL) {
            cyclicAddWbObject(wb, pointList.subList(sendPointListSize, pointList.size()));
        } else {
            // When the chunk was not drawn, the last chunk's engine id is copied back onto the
            // template object.
            if (pencilGraphics != null) {
                wb.wbGraphicsObj.id = pencilGraphics.id;
            }
        }

    }

    /**
     * Returns the last board in list order whose isShow() is true, or null when none is shown.
     */
    public WhiteBoard getActiveWhiteBoard() {
        WhiteBoard type = null;
        List<WhiteBoard> whiteBoards = WhiteBoardManager.getWhiteBoardList();
        for (WhiteBoard whiteBoard : whiteBoards) {
            if (whiteBoard.isShow()) {
                type = whiteBoard;
            }
        }
        return type;
    }

    /**
     * When data arrives for an unknown board, creates and activates it from the document's file
     * name. It then attaches the data, moves to page 1 and turns rotation on. Rotation stays
     * refused until this has run at least once.
     */
    public void initWBData(long wbid, WbData.PWBData wbData) {

        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null) {
            WbData.WbDocData docData = wbData.document;
            addWb(wbid, docData.fileName, docData.docType);
            activeWb(wbid);
            wb = WhiteBoardManager.getById(wbid);
        }

        if (wb != null) {
            wb.setPwbData(wbData);
        }

        setCurPage(wbid, 1);

        setEnableRotate(true);
    }

    /**
     * Registers the callback target, picture folder and parent directory guid with the engine, and
     * gives WhiteBoardOperation its back-reference to this model.
     */
    public void initWhiteBoardModel(final WhiteBoardNotify whiteBoardNotify) {
        wbCore.setNotify(whiteBoardNotify);

        wbCore.setWBFolder(MeetingConstants.WHITE_BOARD_PICTURE_FOLDER_PATH);
        wbCore.setParentGuid(DocManager.getRootDirGuid());

        WhiteBoardOperation.setWhiteBoardModel(this);
    }

    /**
     * Grants drawing rights to a main speaker or a user with whiteboard mark rights; expects a
     * local user to exist.
     */
    public boolean isMainSpeakerOrMark() {
        BaseUser user = UserModel.getInstance().getLocalUser();
        return user.isMainSpeakerDone() || user.isWBMarkDone();
    }

    public boolean isNeedPromptSaveWB() {
        return isNeedPromptSaveWB;
    }

    public void isSendFileToServer(long wbId, boolean isSend) {
        wbCore.uploadDocument(wbId, isSend);
    }

    /**
     * Replaces an object by removing it by object.id and adding the new version. Only the current
     * page is redrawn. The engine is updated afterwards, and only for local edits by a user with
     * rights.
     */
    public void modifyWBObject(long wbid, int page, WBGraphics.WBGraphicsObj object, boolean mainspeakerAPI) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null) {
            return;
        }
        if (mainspeakerAPI) {
            if (!isMainSpeakerOrMark()) {
                return;
            }
            WhiteBoardOperation.removeGraphics(wb, page, object.id);
            WhiteBoardOperation.addGraphics(wb, page, object);
            if (wb.getCurrentPage() == page) {
                WhiteBoardOperation.redrawBitmap(wb);
            }
            wbCore.modifyObject(wbid, page, object);

        } else {
            WhiteBoardOperation.removeGraphics(wb, page, object.id);
            WhiteBoardOperation.addGraphics(wb, page, object);
            if (wb.getCurrentPage() == page) {
                WhiteBoardOperation.redrawBitmap(wb);
            }
        }
    }

    /**
     * Pages are 1-based and capped by the total page count; on page 3 of 3 this returns false and
     * nothing changes.
     */
    public boolean nextPage(long wbid) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);

        if (wb == null || wb.getCurrentPage() >= wb.getTotalPage()) {
            return false;
        }

        setCurPage(wbid, wb.getCurrentPage() + 1);
        return true;
    }

    /**
     * Opens a blank board; returns -1 when the manager is full or the engine returns a
     * non-positive id.
     */
    public long openWb() {
        if (WhiteBoardManager.isFull()) {
            return -1;
        }
        // The counter grows before the open, so a failed open still uses up a number. The engine
        // gets the title without a space ("X2") while the local title has one ("X 2").
        ++emptyWhiteBoardCount;
        String title = BaseApplication.getContext().getString(R.string.hst_white_board);

        long wbId = wbCore.open2(title + emptyWhiteBoardCount, null, 0);
        if (wbId <= 0) {
            return -1;
        }
        addWb(wbId, title + " " + emptyWhiteBoardCount, 1);
        activeWb(wbId);

        setChanged();
        notifyObservers(packMessage(9L, wbId));

        return wbId;
    }

    /**
     * 打开一个文档类型的白板
     *
     * @param item 文档的信息item
     * @return 白板 id，失败返回 -1
     */
    public long openWb(FileListItem item) {
        // On engine failure, a board already holding the same file guid is activated instead, yet
        // the method still returns -1. On success, event 9 is followed by event 6.
        if (item == null
                || WhiteBoardManager.isFull()) {
            return -1;
        }
        long wbId = wbCore.open1(item);
        if (wbId <= 0) {
            BaseShareBean shareBean = WhiteBoardManager.getWhiteBoardByGuid(item.guidFile);
            if (shareBean != null) {
                activeWb(shareBean.getId());
            }
            return -1;
        }

        addWb(wbId, null, 1);
        activeWb(wbId);

        setChanged();
        notifyObservers(packMessage(9L, wbId));

        setChanged();
        notifyObservers(packMessage(6L, wbId));

        return wbId;
    }

    /**
     * 打开一个本地的文档，生成一个白板
     *
     * @param filePath 文件的路径
     */
    public long openWb(String filePath, int width, int height) {

        // The third engine argument is width × height × 4 computed in long, so 1920×1080 gives
        // 8,294,400 with no int overflow. The board title is the file name without its extension.
        if (filePath == null || WhiteBoardManager.isFull()) {
            return -1;
        }

        WbData.Size size = new WbData.Size();
        size.cx = width;
        size.cy = height;
        long wbId = wbCore.open2(filePath, size, (long) width * height * 4L);
        if (wbId <= 0) {
            return -1;
        }

        addWb(wbId, FileUtils.getFileNameNoFormat(new File(filePath).getName()), 1);
        activeWb(wbId);

        // The local path is stored only after addWb has registered the board.
        WhiteBoard wb = WhiteBoardManager.getById(wbId);
        if (wb != null) {
            wb.setLocalPath(filePath);
        }

        setChanged();
        notifyObservers(packMessage(9L, wbId));

        return wbId;
    }

    /**
     * Page 1 is the floor; on page 1 this returns false.
     */
    public boolean previousPage(long wbid) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);

        if (wb == null || wb.getCurrentPage() <= 1) {
            return false;
        }

        setCurPage(wbid, wb.getCurrentPage() - 1);
        return true;
    }

    /**
     * Redraws only when no board is found for the received file's guid; event 5 is sent either
     * way.
     */
    public void recvFileComplete(long wbid, String guid) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null) {
            return;
        }
        BaseShareBean wbDuplicate = WhiteBoardManager.getWhiteBoardByGuid(guid);
        if (wbDuplicate == null) {
            WhiteBoardOperation.redrawBitmap(wb);
        }

        setChanged();
        notifyObservers(packMessage(5L, wbid));

    }

    /**
     * Sends event 11 whether or not the board exists locally.
     */
    public void recvFileFailed(long wbid, String guid) {
        setChanged();
        notifyObservers(packMessage(11L, wbid));
    }

    /**
     * Installs the received picture as the background of the given page and resets that page's
     * points, converting the long page number to int. Redrawing and fitting happen only when that
     * page is showing.
     */
    public void recvSubFileComplete(long wbid, String guid, long old_page_no, WBGraphics.WBPictureGraphics pictureGraphics) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null || pictureGraphics == null) {
            return;
        }

        WhiteBoardOperation.setPageBackground(wb, (int) old_page_no, pictureGraphics);
        WhiteBoardOperation.resetPointInPage(wb, old_page_no, pictureGraphics);

        if (wb.getCurrentPage() == old_page_no) {
            WhiteBoardOperation.redrawBitmap(wb);
            WhiteBoardOperation.fitBitmapForRect(wb);
        }
        boolean isSupportFormat = FileShareUtils.isSupportFormatByFileName(pictureGraphics.fileName);

        setChanged();
        // Observers get the board id for a supported picture format and NOT_SUPPORT_FORMAT (-1)
        // otherwise.
        notifyObservers(packMessage(5L, (isSupportFormat ? wbid : NOT_SUPPORT_FORMAT)));

    }

    public boolean refreshPageMode(WhiteBoard board) {
        if (board == null) {
            return false;
        }

        WhiteBoardOperation.refreshScaleMode(board);

        return true;
    }

    /**
     * Acts only when the page given is the current page; the local removal and redraw come first.
     * The engine delete is sent only for local edits by a user with rights.
     */
    public void removeWBObject(long wbid, int page, long guid, boolean mainspeakerAPI) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null || wb.getCurrentPage() != page) {
            return;
        }

        WhiteBoardOperation.removeGraphics(wb, page, guid);

        if (wb.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(wb);
        }

        if (mainspeakerAPI && isMainSpeakerOrMark()) {
            wbCore.delObject(wbid, page, guid);
        }
    }

    /**
     * Removes all ids locally in one pass, sends one engine delete per id (rights rechecked each
     * time), then redraws once.
     */
    public void removeWBObjects(long wbid, int page, List<Long> guids, boolean mainspeakerAPI) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null || wb.getCurrentPage() != page) {
            return;
        }

        WhiteBoardOperation.removeGraphicsList(wb, page, guids);

        for (Long id : guids) {
            if (mainspeakerAPI && isMainSpeakerOrMark()) {
                wbCore.delObject(wbid, page, id);
            }
        }

        if (wb.getCurrentPage() == page) {
            WhiteBoardOperation.redrawBitmap(wb);
        }
    }

    /**
     * Turns the board a further 90° each call, but only after initWBData enabled rotation. The
     * engine is told only by the main speaker.
     */
    public boolean rotateWb(WhiteBoard whiteBoard) {
        if (whiteBoard == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }

        // Java's % keeps the sign, so from 0 successive calls give -90, -180, -270, then -360 %
        // 360 = 0.
        angleRotate = (angleRotate -= 90) % 360;
        WhiteBoardOperation.rotateByAngle(whiteBoard, angleRotate);

        if (isMainSpeaker()) {
            wbCore.setRotateAngle(whiteBoard.getId(), 1);

        }

        return true;
    }

    /**
     * Sets the given angle as is, without the modulo and without telling the engine.
     */
    public boolean rotateWbByAngle(WhiteBoard whiteBoard, int angle) {
        if (whiteBoard == null) {
            return false;
        }
        if (!enableRotate) {
            return false;
        }

        angleRotate = angle;
        WhiteBoardOperation.rotateByAngle(whiteBoard, angleRotate);

        return true;
    }

    /**
     * At the last screen a main speaker moves to the next page before scrolling. If there is no
     * next page, the method fails. Other users only scroll within the page.
     */
    public boolean scrollDownOneScreen(WhiteBoard board) {
        if (board == null) {
            return false;
        }

        if (board.isAtLastScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            if (!nextPage(board.getId())) {
                return false;
            }

            board.setScrollScreenBottom();
        }

        WhiteBoardOperation.scrollDownOneScreen(board);

        return true;
    }

    /**
     * Mirror of scrollDownOneScreen: at the first screen a main speaker moves to the previous page
     * first, and fails on page 1.
     */
    public boolean scrollUpOneScreen(WhiteBoard board) {
        if (board == null) {
            return false;
        }

        if (board.isAtFirstScreen() && UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            if (!previousPage(board.getId())) {
                return false;
            }

            board.setScrollScreenTop();
        }

        WhiteBoardOperation.scrollUpOneScreen(board);

        return true;
    }

    /**
     * Does not range-check the page; nextPage and previousPage do that. The bitmap is fitted
     * before it is redrawn, and the engine hears of the change only from the main speaker.
     */
    public void setCurPage(long wbid, int page) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null) {
            return;
        }

        wb.setCurrentPage(page);

        WhiteBoardOperation.fitBitmapForRect(wb);
        WhiteBoardOperation.redrawBitmap(wb);

        if (isMainSpeaker()) {
            wbCore.setCurPage(wbid, page);
        }

        setChanged();
        notifyObservers(packMessage(4L, wbid));
    }

    public void setEnableRotate(boolean enableRotate) {
        this.enableRotate = enableRotate;
    }

    public void setNeedPromptSaveWB(boolean isNeedPromptSaveWB) {
        this.isNeedPromptSaveWB = isNeedPromptSaveWB;
    }

    public void setSaveWB(boolean isSaveWB) {
        this.isSaveWB = isSaveWB;
    }

    /**
     * Sets the upper bound that nextPage checks against.
     */
    public void setTotalPage(long wbid, int totalPage) {
        WhiteBoard wb = WhiteBoardManager.getById(wbid);
        if (wb == null) {
            return;
        }

        wb.setTotalPage(totalPage);
    }

    /**
     * The engine's colour value is truncated to its low 32 bits and converted by ColorUtils before
     * the board is redrawn.
     */
    public void setWBColor(long wbid, int page, long color) {
        WhiteBoard board = WhiteBoardManager.getById(wbid);
        if (board == null) {
            return;
        }

        board.setBackgroundColor(ColorUtils.cppColorToJavaColor((int) color));
        WhiteBoardOperation.redrawBitmap(board);
    }

    /**
     * Marks which board is shown, which getActiveWhiteBoard and closeWb read; no event is sent.
     */
    public void setWhiteboardIsShowing(long wbId) {
        ShareBeanManager.setShowById(wbId);
    }

    /**
     * Only forwards event 3 so observers can refresh the board's drawing area.
     */
    protected void updateRect(long wbid) {
        setChanged();
        notifyObservers(packMessage(3L, wbid));
    }

    /**
     * Only forwards event 6, the same event openWb(FileListItem) sends after opening a document.
     */
    public void willRecvFile(long wbid, String guid) {

        setChanged();
        notifyObservers(packMessage(6L, wbid));
    }
}
