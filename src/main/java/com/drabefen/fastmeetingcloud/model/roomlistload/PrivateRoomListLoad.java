/*
 * Fetches the private-server room list through SelectRoomConfState, gathers the pages it delivers
 * into meetingRoomInfos, and reports the outcome to one OnRoomListCallback on the main thread.
 * requestRoomList stores the callback, creates the state object if needed, clears earlier rooms,
 * arms a 30 s timeout and calls selectRoom. Every notify callback (loadRoomList, onSessionClosed,
 * onActionResult, resetRoomList) removes the pending timeout. release hands the state object to a
 * pool thread to be cancelled and released, then on the main thread fires the cancel callback and
 * drops roomListCallback.
 */
package com.drabefen.fastmeetingcloud.model.roomlistload;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.interfaces.SelectRoomConfState;
import com.drabefen.nativeapi.interfaces.SelectRoomConfStateNotify;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 私有化加载房间列表
 */
public class PrivateRoomListLoad implements SelectRoomConfStateNotify {

    private static final String TAG = "PrivateRoomListLoad";

    private ArrayList<MeetingRoomInfo> meetingRoomInfos = new ArrayList<>();
    private SelectRoomConfState selectRoomConfState;
    /**
     * Two separate handlers on the main looper, because removeCallbacksAndMessages(null) on one
     * handler clears only what that handler posted. Clearing the timeout therefore never drops a
     * result already queued on uiHandler.
     */
    private Handler timeoutHandler = new Handler(Looper.getMainLooper());
    private Handler uiHandler = new Handler(Looper.getMainLooper());

    private OnRoomListCallback roomListCallback;
    private OnRoomListCanceledCallback roomListCanceledCallback;

    private static final int TIMEOUT = 30 * 1000;

    /**
     * The old timer is removed before the new one is posted, so repeated requests leave only one
     * pending. It reports NET_ERROR 30000 ms later unless a notify callback removes it first.
     */
    private void setTimeout() {
        timeoutHandler.removeCallbacksAndMessages(null);
        timeoutHandler.postDelayed(() -> {
            if (roomListCallback != null) {
                roomListCallback.onRoomListFail(NET_ERROR);
            }
        }, TIMEOUT);
    }

    /**
     * Created lazily and registered with this object as its notify target. release nulls it, so
     * the next request builds a fresh instance.
     */
    private void initSelectRoomConfState() {
        if (selectRoomConfState == null) {
            selectRoomConfState = new SelectRoomConfState();
            selectRoomConfState.initAction(this);
        }
    }

    /**
     * Earlier rooms are cleared so pages from a new request do not add to old ones. The timer is
     * armed before selectRoom, so a notify that arrives even during that call still cancels it.
     */
    private void resetAndRequestRoomList() {
        initSelectRoomConfState();
        meetingRoomInfos.clear();
        setTimeout();
        selectRoomConfState.selectRoom();
    }

    /**
     * 撤销房间列表请求并且释放
     */
    private void cancelRequestRoomList() {
        if (selectRoomConfState != null) {
            selectRoomConfState.cancelSelectRoom();
            selectRoomConfState.release();
            selectRoomConfState = null;
        }
    }

    /**
     * The list is copied before onRoomList, so the callback keeps a snapshot that a later clear()
     * cannot empty. A finished load with no rooms is reported as ROOM_LIST_EMPTY.
     */
    private void notifyRoomListChanged() {
        uiHandler.post(() -> {

            if (null == roomListCallback) {
                return;
            }

            if (meetingRoomInfos.size() > 0) {
                ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();
                roomInfos.addAll(meetingRoomInfos);
                roomListCallback.onRoomList(roomInfos);
            } else {
                roomListCallback.onRoomListFail(ROOM_LIST_EMPTY);
            }

        });
    }

    /**
     * Pages add up until isEnd; for example, pages of 3 and 2 rooms followed by isEnd deliver 5
     * rooms. A null page with isEnd still reports what was gathered, and a null page without it is
     * ignored. No new timer is armed after the first page.
     */
    @Override
    public void loadRoomList(RoomInfo[] roomInfos, boolean isEnd) {
        Logger.info(TAG, "LoadRoomList");

        timeoutHandler.removeCallbacksAndMessages(null);

        if (null == roomInfos) {
            if (isEnd) {
                notifyRoomListChanged();
            }
            return;
        }
        for (RoomInfo roomInfo : roomInfos) {
            meetingRoomInfos.add(new MeetingRoomInfo(roomInfo));
        }

        if (isEnd) {
            notifyRoomListChanged();
        }
    }

    @Override
    public void onSessionClosed() {
        Logger.info(TAG, "OnSessionClosed");

        timeoutHandler.removeCallbacksAndMessages(null);

        // The callback is read when the post runs, so a release that has already cleared it
        // suppresses this report.
        uiHandler.post(() -> {
            if (null != roomListCallback) {
                roomListCallback.onRoomListFail(LOAD_FAIL_SESSION_CLOSED);
            }
        });

    }

    @Override
    public void onActionResult(int result) {
        Logger.info(TAG, "OnActionResult, result = " + result);
        timeoutHandler.removeCallbacksAndMessages(null);

        uiHandler.post(() -> {
            // A result of 0 is treated as success and reported nothing; any other value is passed
            // on unchanged as the error code.
            if (null != roomListCallback && 0 != result) {
                roomListCallback.onRoomListFail(result);
            }
        });
    }

    @Override
    public void resetRoomList() {
        Logger.info(TAG, "ResetRoomList");

        // Only stops the timeout; rooms already gathered are kept.
        timeoutHandler.removeCallbacksAndMessages(null);
    }


    /**
     * 请求房间列表
     */
    public void requestRoomList(OnRoomListCallback callback) {
        Logger.info(TAG, "start request room list");
        // Replaces any earlier callback, so late notifications from a previous request reach this
        // one.
        roomListCallback = callback;
        resetAndRequestRoomList();
    }

    /**
     * 请求调用完成，释放
     */
    public void release(OnRoomListCanceledCallback callback) {
        // The state field is nulled at once, so a requestRoomList made right after builds a fresh
        // instance while the old one is cancelled and released on the pool thread.
        roomListCanceledCallback = callback;
        timeoutHandler.removeCallbacksAndMessages(null);
        final OnRoomListCallback releasedCallback = roomListCallback;
        final SelectRoomConfState releasedState = selectRoomConfState;
        selectRoomConfState = null;
        ThreadPoolManager.getInstance().execute(() -> {
            if (releasedState != null) {
                releasedState.cancelSelectRoom();
                releasedState.release();
            }
            Logger.info(TAG, "request room list canceled");
            new Handler(Looper.getMainLooper()).post(() -> {
                if (roomListCanceledCallback != null) {
                    roomListCanceledCallback.onRoomListCanceled();
                }
                roomListCanceledCallback = null;
                // roomListCallback is cleared only if it is still the one captured at release, so
                // a requestRoomList made before this post runs keeps its callback.
                if (roomListCallback == releasedCallback) {
                    roomListCallback = null;
                }
            });
        });
    }

    public interface OnRoomListCallback {
        void onRoomList(List<MeetingRoomInfo> roomInfos);

        void onRoomListFail(int errorCode);
    }

    public interface OnRoomListCanceledCallback {
        void onRoomListCanceled();
    }

    /**
     * Local error codes passed to onRoomListFail, next to nonzero results passed on from
     * onActionResult.
     */
    public static final int LOAD_FAIL_SESSION_CLOSED = -10001;
    public static final int ROOM_LIST_EMPTY = -10002;
    public static final int NET_ERROR = -10003;
}
