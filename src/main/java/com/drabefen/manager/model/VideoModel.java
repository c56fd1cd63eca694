/*
 * Keeps the ordered list of meeting video tiles, each a user id plus media id, where list order is
 * the display slot order. Native channel events, polling and broadcast updates, and UI actions
 * add, remove, reorder and full-screen entries under the object's lock. Most changes call
 * notifyVideoMessage, which renumbers positions, snapshots the list through copyTo and posts the
 * snapshot to the main thread for the Observers. When the local user is main speaker, layout
 * changes are also sent out through meetingRoomConfState.wndState. setMeetingRoomConfState must
 * run before any method that sends state.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RecordVideoItemPos;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VideoChannel;
import com.drabefen.nativeapi.interfaces.VideoChannelManager;
import com.drabefen.nativeapi.adaptor.VideoPollingState;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;

/**
 * description : 视频模块数据类
 */
public class VideoModel extends Observable {

    private static final String TAG = "VideoModel";
    private MeetingModel meetingModel;
    private UserModel userModel;
    /**
     * Last full-screen state pushed by broadcastVideoFullScreen, which uses it to skip repeats;
     * setVideoInfoFullScreen sets it, and cancelFullScreen and clearVideoFullScreenMark reset it.
     */
    private volatile boolean preFullScreen = false;
    /**
     * Copied into every entry that createVideoInfo builds; broadcastVideoReceiveState also
     * rewrites the existing entries, setVideoEnable does not.
     */
    private volatile boolean isReceiveVideo = true;
    /**
     * One-shot flag armed by cancelBraoadCastVideoByLocalVideo for 1000 ms; the next local
     * addVideoById consumes it and sends state 0 instead of adding a tile.
     */
    private volatile boolean intercept = false;
    private volatile boolean disableCamera = false;

    /**
     * Vcr录制和房间状态
     */
    private List<VideoInfo> videoInfos;
    /**
     * Outgoing channel for video and window state; null until setMeetingRoomConfState is called.
     */
    private MeetingRoomConfState meetingRoomConfState;
    /**
     * Created by getInstance and dropped by releaseObj, so the next getInstance builds a fresh
     * model.
     */
    private static VideoModel instance;
    /**
     * Bound to the main looper so observer notifications always run on the UI thread.
     */
    private Handler uiHandler;
    /**
     * Polling states keyed by their position byte; isRemoveVideo keeps any tile whose user is the
     * currentUser of one of these.
     */
    private Map<Byte, VideoPollingState> videoPoll;
    /**
     * Users added through updateBroadCastUsers; their tiles also survive isRemoveVideo.
     */
    private List<Long> broadcastIds;


    /**
     * meetingModel is left null here and fetched lazily by getMeetingModel.
     */
    private VideoModel() {
        userModel = UserModel.getInstance();
        videoInfos = new ArrayList<>();
        uiHandler = new Handler(Looper.getMainLooper());
        videoPoll = Collections.synchronizedMap(new HashMap<>());
        broadcastIds = new ArrayList<>();
    }

    private void broadcastVideoStatus() {
        RoomWndState roomWndState = getMeetingModel().getCurrentRoomWndState();
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) { // only when i am main speaker i should send roomwndstate
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * The array has one slot per entry and slot i gets pos i, so a null entry leaves a null slot
     * and an empty list yields a zero-length array; the byte cast wraps past 127, e.g. index 128
     * becomes -128.
     */
    private RecordVideoItemPos[] castVideoInfosToRecord(List<VideoInfo> infoList) {

        RecordVideoItemPos[] returnItems = new RecordVideoItemPos[infoList.size()];

        if (infoList.size() > 0) {
            for (int i = 0; i < infoList.size(); i++) {
                VideoInfo obj = infoList.get(i);
                if (obj != null) {
                    returnItems[i] = new RecordVideoItemPos();
                    returnItems[i].mediaID = obj.mediaId;
                    returnItems[i].userID = obj.userId;
                    returnItems[i].pos = (byte) (i);

                }

            }

        }

        return returnItems;
    }


    /**
     * position 0 is provisional, because verifyPosition rewrites every position from the list
     * index before each notification.
     */
    private VideoInfo createVideoInfo(BaseUser user, byte mediaId, boolean isLocal) {

        VideoInfo videoInfo = new VideoInfo();
        videoInfo.isLocalUser = isLocal;
        videoInfo.setUser(user);
        videoInfo.mediaId = (byte) mediaId;
        videoInfo.position = 0;
        videoInfo.userId = user.getUserID();
        videoInfo.isFullScreen = false;
        videoInfo.isReceiveVideo = isReceiveVideo;
        return videoInfo;
    }


    /**
     * 添加视频信息列表
     *
     * @param userList 视频信息列表
     */
    void addVideoByUsers(RoomUserInfo[] userList) {

        // Each user is handled independently; a user with several playing channels gets one tile
        // per channel.
        for (RoomUserInfo userInfo : userList) {
            addVideoByUser(userInfo);
        }
    }

    /**
     * 关于某个用户对应的视频通道，如果发现状态是播放状态，那么会把把改用户的视频通道添加到视频列表中
     *
     * @param userInfo 加入列表的用户
     */
    void addVideoByUser(RoomUserInfo userInfo) {

        // Only channels whose state reads 2, the same value addVideoById later records as the
        // receive state, become tiles.
        VideoChannelManager videoManager = userInfo.vclmgr;
        long channelCount = videoManager.getChannelCount();
        for (int i = 0; i < channelCount; i++) {
            // get(i) relies on the channel list holding at least getChannelCount() entries.
            VideoChannel channel = (VideoChannel) videoManager.getChannelList().get(i);
            if (channel != null &&
                    videoManager.getChannelState(channel.id) == 2) {
                addVideoById(userInfo.userID, channel.id);
            }
        }

    }

    /**
     * 添加视频id， 这是某个用户的视频通道被打开或者关闭时显示视频的依据。
     */
    synchronized public void addVideoById(long userId, byte mediaId) {

        // Duplicate guard: a user and media pair already listed is never added twice. For the
        // local user with video on, a repeat add switches the camera and, if that user is main
        // speaker, moves the tile to the front.
        synchronized (this.videoInfos) {
            for (int i = 0; i < this.videoInfos.size(); i++) {
                VideoInfo videoInfos = this.videoInfos.get(i);
                if (videoInfos.getUserId() == userId && videoInfos.getMediaId() == mediaId) {
                    BaseUser user = videoInfos.getVideoUser();
                    if (user != null) {
                        if (user.isLocalUser()) {
                            if (user.isVideoDone()) {
                                CameraDeviceController.getInstance().switchRearAndFrontCamera(true);
                                if (user.isMainSpeakerDone()) {
                                    broadcastVideoToFirst(videoInfos);
                                }
                            }
                            return;
                        }
                    }
                    return;
                }
            }
        }

        // Unknown users add nothing, so no notification and no state broadcast happen.
        BaseUser user = UserModel.getInstance().getUserById(userId);

        if (user == null) {
            return;
        }

        VideoInfo videoInfo = null;
        if (user.isLocalUser()) {
            // A pending cancel from cancelBraoadCastVideoByLocalVideo wins: the flag is cleared
            // and state 0 is sent for media 0 rather than showing the tile.
            if (intercept) {
                intercept = false;
                meetingRoomConfState.userVideoState(user.getUserID(), (byte) 0, (byte) 0);
                return;
            }
            videoInfo = createVideoInfo(user, mediaId, true);
        } else {
            videoInfo = createVideoInfo(user, mediaId, false);
        }

        // The receive state is marked 2 here and reset to 0 by removeVideoById, so the two must
        // stay paired.
        user.updateUserInfoRecvVideoState(videoInfo.getMediaId(), (byte) 2);
        videoInfos.add(videoInfo);
        notifyVideoMessage(VideoNotifyType.VIDEO_ADD, videoInfo, videoInfos);

        // The local tile goes to the front when there is no main speaker or the local user is the
        // speaker; with a remote speaker it stays where it is.
        if (user.isLocalUser() && (!userModel.haveMainSpeaker() ||
                userModel.haveMainSpeaker() && userModel.getMainSpeakerUser().isLocalUser())) {
            broadcastVideoToFirst(videoInfo);
        }

        // A local preview, with neither video nor speaker role done, is placed by
        // moveLocalWatchVideo at slot 0, or at slot 1 behind a main speaker.
        if (user.isLocalUser() && !user.isVideoDone() &&
                !user.isMainSpeakerDone()) {
            moveLocalWatchVideo(videoInfo);
        }

        // Sent after the list settles so the outgoing window state reflects the new tile.
        broadcastVideoStatus();
    }

    /**
     * 获取会议模型
     */
    private MeetingModel getMeetingModel() {
        if (meetingModel == null) {
            meetingModel = MeetingModel.getInstance();
        }
        return meetingModel;
    }

    /**
     * 将本地观看的视频移到前面
     */
    private void moveLocalWatchVideo(VideoInfo videoInfo) {

        // Needs at least two entries and a local tile. If slot 0 is not the main speaker, the tile
        // moves to slot 0 unless a tile of the same user is already there; otherwise it goes to
        // slot 1. Example: [S speaker, B, L] becomes [S, L, B].
        synchronized (videoInfos) {

            if (videoInfos.size() < 2 || !videoInfo.isLocalUser()) {
                return;
            }

            BaseUser mainSpeakerUser = userModel.getMainSpeakerUser();
            boolean notHaveSpeakerInFirst = mainSpeakerUser == null ||
                    mainSpeakerUser.getUserID() != videoInfos.get(0).getUserId();
            if (notHaveSpeakerInFirst) {
                if (videoInfo.getUserId() == videoInfos.get(0).getUserId()) {
                    return;
                }
            }

            int index = videoInfos.indexOf(videoInfo);
            if (index == -1) {
                return;
            }

            videoInfo = videoInfos.remove(index);
            if (notHaveSpeakerInFirst) {
                videoInfos.add(0, videoInfo);
            } else {
                videoInfos.add(1, videoInfo);
            }
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
        }

    }

    /**
     * 通知视频信息更改
     */
    synchronized private void notifyVideoMessage(VideoNotifyType messageType, VideoInfo changedVideo, List<VideoInfo> message) {

        Logger.debug("VideoController", "notify from model :" + messageType);

        // Runs on the live list so the copies below carry the current indices.
        verifyPosition();

        // Each entry is replaced by its copyTo result, and the changed entry's copy is reused
        // inside the list so changedVideoInfo and its list entry are the same object. A changed
        // entry that is not in the list only appears as changedVideoInfo.
        VideoInfo changedVideoClone = null;
        List<VideoInfo> videoInfos = new ArrayList<>();
        if (changedVideo != null) {
            changedVideoClone = changedVideo.copyTo();
        }
        for (VideoInfo info : message) {
            if (info == changedVideo) {
                videoInfos.add(changedVideoClone);
            } else {
                videoInfos.add(info.copyTo());
            }
        }

        VideoInfo finalChangedVideoClone = changedVideoClone;
        // Posting makes observers see the snapshot on the main thread even when a native callback
        // triggered the change.
        uiHandler.post(() -> notifyVideoMessageInUiThread(messageType, finalChangedVideoClone, videoInfos));
    }

    private void notifyVideoMessageInUiThread(VideoNotifyType messageType, VideoInfo changedVideo, List<VideoInfo> message) {
        Logger.debug("VideoController", "notify from model :" + messageType);
        /*call notify observer*/
        VideoObserverMessage videoObserverMessage = new VideoObserverMessage();
        videoObserverMessage.setMessageType(messageType);
        videoObserverMessage.setMessage(message);
        videoObserverMessage.setChangedVideoInfo(changedVideo);
        // In an audio meeting observers are not told, but the list is still logged; setChanged is
        // required or Observable.notifyObservers does nothing.
        if (!getMeetingModel().isAudioMeeting()) {
            setChanged();
            notifyObservers(videoObserverMessage);
        }
        displayMediaInfo(message);
    }

    /**
     * 视频信息校正
     */
    private void verifyPosition() {
        // Makes each entry's position equal its list index, e.g. after a move to the front the old
        // slot 0 entry gets position 1.
        for (int i = 0; i < this.videoInfos.size(); i++) {
            VideoInfo videoInfo = videoInfos.get(i);
            videoInfo.position = i;
        }
    }

    /**
     * release self memroy
     */
    static void releaseObj() {
        // Clears entries, observers and every pending post on uiHandler, so no queued notification
        // reaches a released model.
        if (instance != null) {
            instance.videoInfos.clear();
            instance.deleteObservers();
            instance.uiHandler.removeCallbacksAndMessages(null);
            instance = null;
        }
    }

    /**
     * video model 单例
     */
    public static VideoModel getInstance() {

        // Double-checked creation so concurrent first callers share one instance.
        if (instance == null) {
            synchronized (VideoModel.class) {
                if (instance == null) {
                    instance = new VideoModel();
                }
            }
        }
        return instance;
    }

    public int getVideoCount() {
        if (videoInfos == null) {
            return 0;
        }
        return videoInfos.size();

    }

    /**
     * Covers every entry, unlike getVideosDataBlock, which keeps only entries whose channel is
     * done.
     */
    public RecordVideoItemPos[] getVideoItemPos() {
        return castVideoInfosToRecord(videoInfos);
    }

    /**
     * 停止视频的全屏
     */
    synchronized void cancelFullScreen() {

        // preFullScreen is reset even when nothing is full screen; at most one entry is cleared
        // and notified because of the break.
        preFullScreen = false;
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                videoInfo.isFullScreen = false;
                notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, videoInfo, videoInfos);
                break;
            }
        }
    }

    /**
     * 返回是否有全屏的视频
     */
    synchronized public boolean hasVideoFullScreen() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the live entry, not a copy, so changes to it alter the model without a notification.
     */
    synchronized public VideoInfo getFullScreenVideoInfo() {
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.isFullScreen) {
                return videoInfo;
            }
        }
        return null;
    }


    /**
     * 移除既不在轮询中也不在广播中的用户视频
     */
    synchronized private void isRemoveVideo() {
        // Keeps a tile if its user is the current user of any polling slot or appears in
        // broadcastIds; the ids are collected first because removeVideoById changes the list being
        // iterated.
        Iterator<VideoInfo> it = videoInfos.iterator();
        ArrayList<Long> removeList = new ArrayList<>();
        VideoInfo videoInfo;

        while (it.hasNext()) {
            boolean isRemove = true;
            Iterator<Map.Entry<Byte, VideoPollingState>> entries = videoPoll.entrySet().iterator();
            videoInfo = it.next();
            while (entries.hasNext()) {
                Map.Entry<Byte, VideoPollingState> entry = entries.next();
                if (entry.getValue().currentUser == (videoInfo.userId)) {
                    isRemove = false;
                }
            }
            for (long id : broadcastIds) {
                if (id == videoInfo.userId) {
                    isRemove = false;
                }
            }
            if (isRemove) {
                removeList.add(videoInfo.userId);
            }

        }
        if (!removeList.isEmpty()) {
            for (long id : removeList) {
                BaseUser user = UserModel.getInstance().getUserById(id);
                // Only the tile with the user's default media id is removed, so other media of
                // that user stay.
                removeVideoById(id, (byte) user.getDefMediaId());
            }
        }
    }

    /**
     * 移除视频信息
     */
    synchronized private void removeVideoByVideoInfo(VideoInfo videoInfo) {

        // Matching uses equals; the break right after the removal stops the for-each before its
        // iterator sees the changed list. The receive state is left as it is, unlike
        // removeVideoById.
        for (VideoInfo videoInfo1 : videoInfos) {
            if (videoInfo1.equals(videoInfo)) {
                videoInfos.remove(videoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo1, videoInfos);
                broadcastVideoStatus();
                break;
            }
        }
    }

    /**
     * 根据用户id 还有媒体 ID 删除对应的视频信息
     *
     * @param userId  用户id
     * @param mediaId 媒体id
     */
    synchronized public void removeVideoById(long userId, byte mediaId) {

        // Same break-after-remove pattern; also resets the user's receive state to 0, undoing the
        // 2 set in addVideoById.
        for (VideoInfo videoInfo : videoInfos) {
            if (videoInfo.userId == userId && videoInfo.mediaId == mediaId) {
                videoInfo.getVideoUser().updateUserInfoRecvVideoState(videoInfo.getMediaId(), (byte) 0);
                videoInfos.remove(videoInfo);
                notifyVideoMessage(VideoNotifyType.VIDEO_REMOVE, videoInfo, videoInfos);
                broadcastVideoStatus();
                break;
            }
        }
    }

    /**
     * 删除某个用户所有的视频信息
     * @param userId 用户id
     */
    synchronized void removeVideoByUser(long userId) {

        // Matches are copied out first so removeVideoByVideoInfo can change this.videoInfos
        // safely.
        ArrayList<VideoInfo> videoInfos = new ArrayList<>();
        for (VideoInfo videoInfo : this.videoInfos) {
            if (videoInfo.userId == userId) {
                videoInfos.add(videoInfo);
            }
        }
        for (VideoInfo videoInfo : videoInfos) {
            removeVideoByVideoInfo(videoInfo);
        }
    }


    /**
     * 返回在房间状态的随路信息
     */
    synchronized public RoomWndState.DataBlock[] getVideosDataBlock() {
        return videoInfosCastIntoDataBlock(videoInfos);
    }

    /**
     * 更新视频位置信息
     * @param dataBlocks 视频列表
     */
    synchronized void updateVideoPosition(RoomWndState.DataBlock[] dataBlocks) {

        // Applies a remote slot order: blocks are sorted by their natural order, entries whose
        // channel is done are aligned to the blocks, and one entry whose channel is not done is
        // reinserted at slot 0 or 1.
        boolean isChange = false;
        if (dataBlocks == null) {
            return;
        }
        Arrays.sort(dataBlocks);
        List<VideoInfo> list = new ArrayList<>();
        VideoInfo firstVideo = null;

        for (int i = 0; i < videoInfos.size(); i++) {

            VideoInfo videoInfo = videoInfos.get(i);
            final BaseUser videoUser = videoInfo.getVideoUser();
            // Entries failing the check go to firstVideo; with several, only the last one is kept
            // for reinsertion.
            if (videoUser != null && videoUser.isVideoChannelDone(videoInfo.mediaId)) {

                list.add(videoInfo);
            } else {
                firstVideo = videoInfo;
            }
        }

        // For each slot i a mismatched entry is searched and moved to i. Example: list [B, A] with
        // blocks [A, B] moves A from 1 to 0 giving [A, B].
        for (int i = 0; i < list.size(); i++) {

            // Fewer blocks than playing entries abandons the whole update, with no list change and
            // no notification.
            if (dataBlocks.length < list.size()) {
                return;
            }

            RoomWndState.DataBlock dataBlock = dataBlocks[i];
            if (list.size() > 0) {
                VideoInfo sameVideo = list.get(i);
                if (sameVideo.userId != dataBlock.dataID || sameVideo.mediaId != dataBlock.userData) {
                    for (int j = 0; j < list.size(); j++) {
                        VideoInfo videoInfo = list.get(j);
                        if (videoInfo.userId == dataBlock.dataID && videoInfo.mediaId == dataBlock.userData) {
                            VideoInfo sameVideoInfo = list.remove(j);
                            list.add(i, sameVideoInfo);
                            isChange = true;
                            Logger.debug(TAG, j + "--------->" + i);
                        }
                    }
                }
            }

        }
        // The non-playing entry goes to slot 0, or slot 1 when the aligned head is the main
        // speaker; a changed index counts as a change.
        if (firstVideo != null) {
            BaseUser mainSpeakerUser = userModel.getMainSpeakerUser();
            boolean isFirstSpeakUser = true;
            int position = 0;
            if (list.size() > 0) {
                VideoInfo videoInfo = list.get(0);
                isFirstSpeakUser = mainSpeakerUser == null ||
                        mainSpeakerUser.getUserID() != videoInfo.getUserId();
            }
            if (!isFirstSpeakUser) {
                position = 1;
            }
            if (videoInfos.indexOf(firstVideo) != position) {
                isChange = true;
            }
            // The list is rebuilt from the aligned entries; with polling active, updateVideoByPoll
            // appends the old entries that fell out.
            List<VideoInfo> oldList = new ArrayList<>();
            oldList.addAll(videoInfos);
            videoInfos.clear();
            videoInfos.addAll(list);
            videoInfos.add(position,firstVideo);
            if (!videoPoll.isEmpty()) {
                updateVideoByPoll(oldList);
            }

        }else {
            List<VideoInfo> oldList = new ArrayList<>();
            oldList.addAll(videoInfos);
            videoInfos.clear();
            videoInfos.addAll(list);
            if (!videoPoll.isEmpty()) {
                updateVideoByPoll(oldList);
            }
        }
        // Only a real reorder notifies, and nothing is sent back out here because the order came
        // from the remote state.
        if (isChange) {
            notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
        }

    }

    /**
     * 广播左右窗口切换
     * @param videoInfo 切换的视频
     */
    synchronized public void broadcastSwitchWithFirstVideo(VideoInfo videoInfo) {

        // Swaps the entry with slot 0. Example: [A, B, C, D] with C at 2 becomes [C, A, B, D],
        // then A moves from 1 to 2, giving [C, B, A, D]. Index 0, or -1 for a null or missing
        // entry, does nothing.
        int index = videoInfos.indexOf(videoInfo);
        if (index <= 0) {
            return;
        }
        videoInfos.add(0, videoInfos.remove(index));
        videoInfos.add(index, videoInfos.remove(1));

        RoomWndState roomWndState = getMeetingModel().getCurrentRoomWndState();
        notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) { // only when i am main speaker i should send roomwndstate
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    /**
     * 当主讲用户发生变化时响应
     */
    void onMainSpeakChange(BaseUser mainSpeakerUser) {
        // Only a local user who has completed the speaker role pulls the local tile to the front.
        if (mainSpeakerUser != null) {
            if (mainSpeakerUser.isLocalUser() && mainSpeakerUser.isMainSpeakerDone()) {
                VideoInfo videoInfo = getLocalVideoInfo();
                if (videoInfo != null) {
                    broadcastVideoToFirst(videoInfo);
                }
            }
        }
    }

    /**
     * 广播视频到第一个位置
     */
    synchronized public void broadcastVideoToFirst(VideoInfo videoInfo) {

        // Unlike the swap above, the others shift down in order: [A, B, C] with C becomes [C, A,
        // B].
        int index = videoInfos.indexOf(videoInfo);
        if (index == -1) {
            return;
        }
        videoInfos.add(0, videoInfos.remove(index));

        RoomWndState roomWndState = getMeetingModel().getCurrentRoomWndState();
        notifyVideoMessage(VideoNotifyType.VIDEO_CHANGE_POS, null, videoInfos);
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) { // only when i am main speaker i should send roomwndstate
            meetingRoomConfState.wndState(roomWndState, true);
        }

    }

    /**
     * 广播视频信息
     * @param videoInfo 需要广播的视频
     */
    public void broadcastVideoByVideoInfo(VideoInfo videoInfo) {

        // Requests state 2 for this pair; the tile appears only when the resulting event reaches
        // addVideoById.
        meetingRoomConfState.userVideoState(videoInfo.userId, videoInfo.mediaId, (byte) 2);
    }

    /**
     * 广播用户信息
     * @param user 针对的用户
     */
    public void broadcastVideoByUser(BaseUser user) {
        // Only the first channel is toggled; a user without a manager or channels is ignored.
        if (user == null) {
            return;
        }
        VideoChannelManager videoManager = user.getVideoManager();
        if (videoManager == null) {
            return;
        }
        List channelList = videoManager.getChannelList();
        if (channelList.size() > 0) {
            VideoChannel channel = (VideoChannel) channelList.get(0);
            if (channel != null) {
                switchVideoState(user, channel.id);
            }
        }
    }

    /**
     * 切换视频状态
     */
    public void switchVideoState(BaseUser user, byte mediaId) {

        // Toggles by the current channel state: a channel not done is requested with 2, a done one
        // with 0.
        if (!user.isVideoChannelDone(mediaId)) {
            meetingRoomConfState.userVideoState(user.getUserID(), mediaId, (byte) 2);
        } else {
            meetingRoomConfState.userVideoState(user.getUserID(), mediaId, (byte) 0);
        }
    }

    /**
     * 广播窗口全屏
     * @param videoInfo 视频
     * @param isFullScreen 当前是否为全屏
     */
    public void broadcastVideoFullScreen(VideoInfo videoInfo, boolean isFullScreen) {

        // Runs only when the requested state differs from the last one pushed and an entry is
        // given; the full block of the room state is filled with the video or cleared.
        if (preFullScreen != isFullScreen && videoInfo != null) {

            preFullScreen = isFullScreen;
            RoomWndState state = getMeetingModel().getCurrentRoomWndState();
            if (isFullScreen) {
                state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal();
                state.fullDataBlock.dataID = videoInfo.userId;
                state.fullDataBlock.userData = videoInfo.mediaId;
            } else {
                state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
                state.fullDataBlock.dataID = (0);
                state.fullDataBlock.userData = 0;
            }

            getMeetingModel().updateRoomWndState(state);
            Logger.debug(TAG, videoInfo.toString() + "  isFullScreen: " + "  " + isFullScreen);
            // A VideoInfo from an observer message holds copyTo results, so the live entry is
            // found through equals before it is flagged.
            VideoInfo infoReal = getEqualsVideoInfo(videoInfo);
            if (infoReal == null) {
                Logger.error(TAG, "broadcastVideoFullScreen ERROR!!! ");
                return;
            }
            infoReal.isFullScreen = isFullScreen;
            notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, infoReal, videoInfos);

            if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) { // only when i am main speaker i should send roomwndstate
                meetingRoomConfState.wndState(state, true);
            }
        }
    }

    /**
     * 更新视频接收状态
     * @param isFullScreen 是否接收视频
     */
    synchronized public void broadcastVideoReceiveState(boolean isFullScreen) {

        synchronized (videoInfos) {

            // The flag is applied to every current entry and to future ones through
            // createVideoInfo.
            isReceiveVideo = isFullScreen;
            for (VideoInfo info : videoInfos) {
                info.isReceiveVideo = isReceiveVideo;
            }
            // A blank entry carries the flag to observers; it is not in the list, so it only
            // appears as changedVideoInfo.
            VideoInfo info = new VideoInfo();
            info.isReceiveVideo = isReceiveVideo;
            notifyVideoMessage(VideoNotifyType.VIDEO_UPDATE_RECEIVE_STATE, info, videoInfos);
        }
    }

    private synchronized VideoInfo getLocalVideoInfo() {

        for (VideoInfo info : videoInfos) {
            if (info.isLocalUser()) {
                return info;
            }
        }
        return null;
    }

    /**
     * Returns the first matching live entry or null; setAudioEnergy passes a null result on, where
     * indexOf gives -1 and nothing moves.
     */
    private synchronized VideoInfo getSameIdVideoInfo(long userId, int mediaId) {

        for (VideoInfo info : videoInfos) {
            if (info.userId == userId && info.mediaId == mediaId) {
                return info;
            }
        }
        return null;
    }

    public VideoInfo isLocalVideoFullScreen() {

        VideoInfo videoInfo = getLocalVideoInfo();
        if (videoInfo != null && videoInfo.isFullScreen) {

            return videoInfo;
        }
        return null;
    }

    /**
     * 初始化本地用户的视频信息
     */
    public void createLocalVideoInfo(VideoInfo videoInfo) {
        // Fills a caller-supplied object without adding it to the list; position -1 lies outside
        // the indices verifyPosition assigns.
        videoInfo.isLocalUser = true;
        videoInfo.mediaId = 0;
        videoInfo.position = -1;
        if (userModel.getLocalUser() != null) {
            videoInfo.userId = userModel.getLocalUser().getUserID();
            videoInfo.setUser(userModel.getLocalUser());
        }
    }

    /**
     * 把正在说话用户的第一个播放中的视频切换到第一个位置
     * @param userId 用户id，小于0时取主讲用户
     */
    public void setAudioEnergy(long userId) {
        BaseUser user;
        // A negative id selects the main speaker; an unknown user or no speaker ends the call.
        if (userId < 0) {
            user = UserModel.getInstance().getMainSpeakerUser();
        } else {
            user = UserModel.getInstance().getUserById(userId);
        }
        if (user == null) {
            return;
        }
        // The loop index is used as the media id, and only the first channel in state 2 is handled
        // because of the break.
        for (int i = 0; i < user.getVideoManager().getChannelCount(); i++) {
            if (user.getVideoManager().getChannelState((byte) i) != 2) {
                continue;
            }
            VideoInfo sameIdVideoInfo = getSameIdVideoInfo(user.getUserID(), i);
            // The swap always runs on the main thread, directly or through a posted task.
            if (UiHelper.isUiThread()) {
                broadcastSwitchWithFirstVideo(sameIdVideoInfo);
            } else {
                new Handler(Looper.getMainLooper()).post(() -> broadcastSwitchWithFirstVideo(sameIdVideoInfo));
            }
            break;
        }
    }

    private void displayMediaInfo(List<VideoInfo> mediaInfos) {

        Logger.debug(TAG, "----------------------");
        for (VideoInfo info : mediaInfos) {
            Logger.debug(TAG, "size :" + mediaInfos.size() + " userid:" + info.userId + "  mediaid:" + info.mediaId);
        }
    }

    private VideoInfo getEqualsVideoInfo(VideoInfo matchVideoInfo) {

        synchronized (videoInfos) {
            for (VideoInfo info : videoInfos) {
                if (matchVideoInfo.equals(info)) {
                    return info;
                }
            }
            return null;
        }
    }

    private RoomWndState.DataBlock[] videoInfosCastIntoDataBlock(List<VideoInfo> videoInfos) {

        // Only entries whose channel is done are encoded, and pos counts within that subset.
        // Example: [A off, B, C] gives B pos 0 and C pos 1, while their positions are 1 and 2.
        List<VideoInfo> infoList = new ArrayList<>();
        for (int i = 0; i < videoInfos.size(); i++) {
            VideoInfo item = videoInfos.get(i);
            if (item.getVideoUser() != null &&
                    item.getVideoUser().isVideoChannelDone(item.mediaId)) {
                infoList.add(item);
            }
        }

        RoomWndState.DataBlock[] dataBlocks = new RoomWndState.DataBlock[infoList.size()];
        if (infoList.size() > 0) {

            for (int i = 0; i < infoList.size(); i++) {
                VideoInfo obj = infoList.get(i);
                if (obj != null) {
                    dataBlocks[i] = new RoomWndState.DataBlock();
                    dataBlocks[i].userData = obj.mediaId;
                    dataBlocks[i].dataID = obj.userId;
                    dataBlocks[i].pos = (byte) (i);
                    dataBlocks[i].dataType = 6; //video's DT is 6

                }

            }

        }

        return dataBlocks;
    }

    /**
     * 清除广播全屏模式
     */
    public void clearVideoFullScreenMark() {
        // Clears only the stored room state and preFullScreen; entries keep isFullScreen, no
        // notification is posted and nothing is sent out.
        preFullScreen = false;
        RoomWndState state = getMeetingModel().getCurrentRoomWndState();
        state.fullDataBlock.dataType = RoomWndState.DataType.DATA_TYPE_NONE.ordinal();
        state.fullDataBlock.dataID = 0;
        state.fullDataBlock.userData = 0;
        getMeetingModel().updateRoomWndState(state);
    }

    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    /**
     * 更新视频轮询状态
     * @param state 轮询状态
     */
    public synchronized void videoPollingNotify(VideoPollingState state) {
        // Storing the state before adding lets isRemoveVideo see the new user as polled; any other
        // operate value removes the slot again, so that user's tile may then be pruned.
        videoPoll.put(state.position, state);
        if (state.operate == 1) {
            BaseUser user = UserModel.getInstance().getUserById(state.currentUser);
            if (user != null) {
                addVideoById(state.currentUser, (byte) user.getDefMediaId());
            }
        } else {
            videoPoll.remove(state.position);
        }
        isRemoveVideo();
    }

    /**
     * Appends each old entry missing from the current list to its end. Example: old [A, B, C] and
     * current [B] give [B, A, C]. With an empty current list the inner loop never runs and nothing
     * is restored.
     */
    private void updateVideoByPoll(List<VideoInfo> old) {

        for (int i = 0; i < old.size(); i++) {
            for (int j = 0; j < videoInfos.size(); j++) {
                if (old.get(i).getUserId() == videoInfos.get(j).getUserId() &&
                        old.get(i).getMediaId() == videoInfos.get(j).getMediaId()) {
                    break;
                }
                if (j == videoInfos.size() - 1) {
                    videoInfos.add(old.get(i));
                }
            }
        }
    }

    public void updateBroadCastUsers(long userId, byte operateId) {
        // Operate 2 adds the id, possibly twice; any other value removes one occurrence.
        // isRemoveVideo is not run here, so pruning waits for the next polling notification.
        if (operateId == 2) {
            broadcastIds.add(userId);
        } else {
            broadcastIds.remove(userId);
        }
    }

    /**
     * 当前视频的状态
     */
    public enum VideoNotifyType {
        /**
         * 添加视频
         */
        VIDEO_ADD,
        /**
         * 去除视频
         */
        VIDEO_REMOVE,
        /**
         *视频 位置改变
         */
        VIDEO_CHANGE_POS,
        /**
         *视频 全屏
         */
        VIDEO_FULL_SCREEN,
        /**
         *视频 接收状态
         */
        VIDEO_UPDATE_RECEIVE_STATE,
        /**
         *视频 打开
         */
        VIDEO_OPEN_RENDER, VIDEO_LOCAL_DISABLE;
    }

    /**
     * 视频变化通知给观察者的消息结构
     */
    public static class VideoObserverMessage {

        private VideoNotifyType messageType;
        private List<VideoInfo> message;
        private VideoInfo changedVideoInfo;
        /**
         * Shared counter giving each message an increasing id; all construction here happens in
         * notifyVideoMessageInUiThread on the main thread.
         */
        private static int saveId;
        private int messageId;

        public VideoObserverMessage() {
            messageId = saveId;
            saveId++;

        }


        void setChangedVideoInfo(VideoInfo changedVideoInfo) {
            this.changedVideoInfo = changedVideoInfo;
        }

        void setMessage(List<VideoInfo> message) {
            this.message = message;
        }

        void setMessageType(VideoNotifyType messageType) {
            this.messageType = messageType;
        }

        public int getMessageId() {
            return messageId;
        }

        public VideoInfo getChangedVideoInfo() {
            return changedVideoInfo;
        }

        public List<VideoInfo> getMessage() {
            return message;
        }

        public VideoNotifyType getMessageType() {
            return messageType;
        }
    }

    public boolean isReceiveVideo() {
        return isReceiveVideo;
    }

    public boolean isDisableCamera() {
        return disableCamera;
    }

    /**
     * The local tile may be absent, in which case observers get a null changed entry.
     */
    public void setDisableCamera(boolean disableCamera) {
        this.disableCamera = disableCamera;
        CameraDeviceController.getInstance().setCameraDisableOrientation(disableCamera);
        notifyVideoMessage(VideoNotifyType.VIDEO_LOCAL_DISABLE, getLocalVideoInfo(), videoInfos);
    }

    /**
     * Affects only entries created later; existing entries keep their flag and no notification is
     * posted.
     */
    public void setVideoEnable(boolean isEnable) {
        this.isReceiveVideo = isEnable;
    }

    public void cancelBraoadCastVideoByLocalVideo() {
        // With local video on and a tile present, state 0 is sent for media 0 right away;
        // otherwise the intercept window covers a local add that has not arrived yet.
        if (userModel.getLocalUser().isVideoDone() && getLocalVideoInfo() != null) {
            meetingRoomConfState.userVideoState(getLocalVideoInfo().userId, (byte) 0, (byte) 0);
        } else {
            intercept = true;
            uiHandler.postDelayed(() -> intercept = false, 1000L);
        }
    }

    public void cancelBroadcastVideoByVideoInfo(VideoInfo videoInfo) {
        meetingRoomConfState.userVideoState(videoInfo.userId, videoInfo.mediaId, (byte) 0);
    }


    synchronized boolean setVideoInfoFullScreen(long userId, long mediaId) {
        VideoInfo videoInfo = getFullScreenVideoInfo();
        // Returns false when the requested pair is already full screen; a user id of 0 skips this
        // check, so such a call clears any full screen and returns false unless a matching entry
        // exists.
        if (userId != 0 && videoInfo != null && userId == videoInfo.userId && videoInfo.mediaId == mediaId) {
            return false;
        }
        // Clearing first keeps at most one entry flagged as full screen.
        cancelFullScreen();
        for (VideoInfo info : videoInfos) {
            if (info.userId == userId && info.mediaId == mediaId) {
                info.isFullScreen = true;
                notifyVideoMessage(VideoNotifyType.VIDEO_FULL_SCREEN, info, videoInfos);
                preFullScreen = true;
                return true;
            }
        }
        return false;
    }

}
