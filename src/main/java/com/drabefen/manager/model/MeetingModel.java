/*
 * Holds the meeting's window-layout state as a lazily created singleton and turns it into a local
 * view that UI observers can read. It keeps two linked objects: roomWndState, the layout in the
 * shape sent to and received from the room, and meetingInfo, the interpreted view built from it.
 * The constructor reads client config and device platform to choose the first product type and
 * layout. Each broadcast method edits roomWndState and sends it through meetingRoomConfState when
 * the local user is a finished main speaker. It then calls updateLayoutType, which derives
 * dataActive, fullType, videoNumber and layoutType and posts a clone to observers on the main
 * looper. setMeetingRoomConfState must be called before any method that dereferences
 * meetingRoomConfState, because only quitRoom checks it for null.
 */
package com.drabefen.manager.model;

import android.os.Handler;
import android.os.Looper;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.EnumUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.ClientConfig;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 该类用于保存管理整个会议的相关信息。额外提供了一些通用方法，可以由UI控件直接调用，从而直接操作本地或远端会议。
 */
public class MeetingModel extends Observable {

    private static final String TAG = "MeetingModel";
    /**
     * Built on the first getInstance call and set back to null by releaseObj, so the next
     * getInstance builds a fresh model that reads the config again.
     */
    private static MeetingModel instance = null;
    /**
     * Starting videoNumber set by initRoomInfo, before updateLayoutType overwrites it from
     * splitArea.userData.
     */
    public static final int VIDEO_DEFAULT = 4;
    private static final byte VIDEO_IN_DATA = 3;

    /**
     * Derived view of roomWndState, rewritten by updateLayoutType; getMeetingInfo hands out the
     * result of clone() rather than this object.
     */
    private MeetingInfo meetingInfo;
    private LayoutType defaultLayout;
    private RoomWndState roomWndState;
    /**
     * Ascending split sizes that getVideoRelayID scans for the first one large enough for a video
     * count.
     */
    private byte screenNum[] = {1, 2, 4, 6, 9, 12, 16, 25, 36, 49, 64};
    private VideoModel videoModel;
    /**
     * A copy-on-write list, so the notify loops iterate over a snapshot even if listeners are
     * added or removed while posting.
     */
    private CopyOnWriteArrayList<IConnectStateListener> connectListeners;
    private IInitMeetingListener initMeetingListener;

    /**
     * Starts as RECONNECTED and changes only in notifySessionStateChanged.
     */
    private SessionState connectState;
    private IVoiceMotivationListener voiceMotivationListener;
    private MeetingRoomConfState meetingRoomConfState;
    private IQuickRollCallListener quickRollCallListener;
    private SaveWhiteBoardListener saveWhiteBoardListener;
    private boolean videoDisable = true;
    /**
     * A plain flag kept only for getEnableSaveWb and setEnableSaveWb; nothing in this class reads
     * it.
     */
    private boolean isEnableSaveWb;

    public static MeetingModel getInstance() {
        if (instance == null) {
            instance = new MeetingModel();
        }
        return instance;
    }

    /**
     * Order matters here: initRoomInfo creates meetingInfo before initProductType writes
     * productType, and initMeetingInfo switches on that productType. If the client config is
     * absent, productType keeps whatever MeetingInfo's constructor gave it.
     */
    private MeetingModel() {
        videoModel = VideoModel.getInstance();
        connectListeners = new CopyOnWriteArrayList<>();
        connectState = SessionState.RECONNECTED;
        roomWndState = new RoomWndState();

        initRoomInfo();
        initRoomState();
        initProductType();
        DeviceType deviceType = DeviceType.Android_mobile;
        if (DevicePlatform.isTVDevice()) {
            deviceType = DeviceType.Android_tv;
        }
        initMeetingInfo(deviceType);

    }

    /**
     * 数据模型初始化时的不同界面布局
     */
    private static final int LAYOUT_MODE_NORMAL = 1;             //数据 + 视频布局
    private static final int LAYOUT_MODE_DATA = 2;               //数据布局
    private static final int LAYOUT_MODE_VIDEO = 3;              //视频布局
    private static final int LAYOUT_MODE_DATAFULL = 4;           //数据全屏布局

    /**
     * Called from updateLayoutType before the final layoutMode switch. For cultivate and
     * audio-only products it forces layoutMode to 2, so that switch also yields CULTIVATE_LAYOUT.
     * Normal products keep the mode they received.
     */
    private void changeLayoutByInfo() {
        switch (meetingInfo.productType) {
            case PRODUCT_TYPE_NORMAL:
                break;
            case PRODUCT_TYPE_CULTIVATE:
            case PRODUCT_TYPE_AUDIO_ONLY:
                meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                roomWndState.layoutMode = LAYOUT_MODE_DATA;
                break;
        }

    }

    /**
     * Returns the smallest entry of screenNum that is at least count, raised to a floor of 4. For
     * example, 5 gives 6 and 3 gives 4. A count of 0 matches 1 and is raised to 4, and a count
     * above 64 matches nothing, so it leaves 0 and is then raised to 4.
     */
    private byte getVideoRelayID(int count) {
        byte roomWndID = 0;
        for (byte roomID : screenNum) {
            if (roomID >= count) {
                roomWndID = roomID;
                break;
            }
        }
        //默认一个房间情况下(没有传递视频编号) roomWndID = 0，这时候视频全屏ID 需要默认都是4
        if (roomWndID <= 4) {
            roomWndID = 4;
        }
        return roomWndID;
    }

    /**
     * On mobile, a normal product opens in CULTIVATE_LAYOUT with mode 1 when shares exist and
     * there is no main speaker, and in video layout otherwise. On other devices, a normal product
     * opens in video layout with a 4-split, a cultivate product in the standard layout, and
     * audio-only in the cultivate layout. The return value is the same meetingInfo field that was
     * edited.
     */
    private MeetingInfo initMeetingInfo(DeviceType deviceType) {
        if (deviceType == DeviceType.Android_mobile) {
            switch (meetingInfo.productType) {
                case PRODUCT_TYPE_NORMAL:
                    if (!ShareBeanManager.isEmpty() && !UserModel.getInstance().haveMainSpeaker()) {
                        meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                        roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
                    } else {
                        meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                        roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
                    }
                    break;
                case PRODUCT_TYPE_CULTIVATE:
                case PRODUCT_TYPE_AUDIO_ONLY:
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    break;
            }
        } else {
            switch (meetingInfo.productType) {
                case PRODUCT_TYPE_NORMAL:
                    meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
                    meetingInfo.videoNumber = (byte) RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();
                    break;
                case PRODUCT_TYPE_CULTIVATE:
                    meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
                    break;
                case PRODUCT_TYPE_AUDIO_ONLY:
                    meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                    roomWndState.layoutMode = LAYOUT_MODE_DATA;
                    break;
            }
        }
        return meetingInfo;
    }

    /**
     * When enableVideo is 1, initWndMode 2 selects cultivate and any other value selects normal.
     * Any other enableVideo value selects audio-only. A null config or config.config leaves
     * productType untouched.
     */
    private void initProductType() {
        ClientConfig clientConfig = ConfConfig.getInstance().readClientConfig();
        if (clientConfig != null && clientConfig.config != null) {
            if (clientConfig.config.enableVideo == 1) {
                if (clientConfig.initWndMode == 2) {
                    meetingInfo.productType = ProductType.PRODUCT_TYPE_CULTIVATE;
                } else {
                    meetingInfo.productType = ProductType.PRODUCT_TYPE_NORMAL;
                }
            } else {
                meetingInfo.productType = ProductType.PRODUCT_TYPE_AUDIO_ONLY;
            }
        }
    }

    private void initRoomInfo() {
        meetingInfo = new MeetingInfo();
        setRoomNameAndIdIfNull();
        meetingInfo.videoNumber = VIDEO_DEFAULT;
    }

    /**
     * Every array starts empty rather than null, so printRoomWndState and updateLayoutType can
     * read length at once. The tab area is id 1 and the split area id 2; these are the same ids
     * that broadcastFullScreenMode puts in fullArea.idSet for data and video.
     */
    private void initRoomState() {
        roomWndState.screenID = 0;
        roomWndState.fullArea = new RoomWndState.FullArea();
        roomWndState.fullArea.idSet = new byte[0];
        roomWndState.fullDataBlock = new RoomWndState.DataBlock();

        roomWndState.splitArea = new RoomWndState.AreaData();
        roomWndState.splitArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.splitArea.id = 2;
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();

        roomWndState.tabArea = new RoomWndState.AreaData();
        roomWndState.tabArea.dataBlockList = new RoomWndState.DataBlock[0];
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
    }

    /**
     * A linear scan that returns false for an empty array.
     */
    private boolean isValueInArray(byte[] array, byte value) {
        for (int index = 0; index < array.length; index++) {
            if (array[index] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * Logs the whole state. Tab block ids are printed in hex and split block ids in decimal.
     */
    private void printRoomWndState(RoomWndState roomWndState) {
        Logger.info(TAG, "roomWndState : layoutMode: " + roomWndState.layoutMode + ", screenID: " + roomWndState.screenID);
        Logger.info(TAG, "fullDataBlock : dataType:" + roomWndState.fullDataBlock.dataType + ", userID:" + roomWndState.fullDataBlock.dataID + " ,mediaID:" + roomWndState.fullDataBlock.userData);
        Logger.info(TAG, "fullArea : style: " + roomWndState.fullArea.style + ", userData: " + roomWndState.fullArea.userData);
        Logger.info(TAG, "tabArea : id: " + roomWndState.tabArea.id + ", userData: " + roomWndState.tabArea.userData);
        Logger.info(TAG, "splitArea : id: " + roomWndState.splitArea.id + ", userData: " + roomWndState.splitArea.userData);

        Logger.info(TAG, "splitArea : -------------dataBlockList------------- size : " + roomWndState.splitArea.dataBlockList.length);
        for (int index = 0; index < roomWndState.splitArea.dataBlockList.length; index++) {
            RoomWndState.DataBlock block = roomWndState.splitArea.dataBlockList[index];
            Logger.info(TAG, "[   userData : " + block.userData + ", dataID : " + block.dataID + " ,   dataType : " + block.dataType + " ]");
        }
        Logger.info(TAG, "fullArea : -------------------idSet--------------- size : " + roomWndState.fullArea.idSet.length);
        for (int index = 0; index < roomWndState.fullArea.idSet.length; index++) {
            Logger.info(TAG, "id :" + roomWndState.fullArea.idSet[index]);
        }
        Logger.info(TAG, "tabArea : -------------------dataBlockList--------------- size : " + roomWndState.tabArea.dataBlockList.length);
        for (int index = 0; index < roomWndState.tabArea.dataBlockList.length; index++) {
            RoomWndState.DataBlock block = roomWndState.tabArea.dataBlockList[index];
            Logger.info(TAG, "[  userData : " + block.userData + " , dataID :  " + Long.toHexString(block.dataID) + ",dataType : " + block.dataType + " ]");
        }
    }

    /**
     * 关闭会议时，释放相应的资源对象。
     */
    static void releaseObj() {

        // Drops observers and the listeners held here, then forgets the instance. A later model
        // starts with meetingRoomConfState null again, so it has to be set once more.
        if (instance != null) {
            instance.deleteObservers();
            instance.initMeetingListener = null;
            instance.voiceMotivationListener = null;
            instance.quickRollCallListener = null;
            instance.connectListeners.clear();
            instance = null;
        }
    }

    /**
     * 保证会议室信息都为非空
     */
    private void setRoomNameAndIdIfNull() {
        // Fetches room data again whenever the name is null or the id is 0, so getMeetingId and
        // getMeetingName can fill in values that were not yet available at construction.
        if (meetingInfo.roomName == null || meetingInfo.roomID == 0) {
            RoomInfo roomInfo = ConfDataContainer.getInstance().getCurrentRoomInfo();
            meetingInfo.roomName = roomInfo.roomName;
            meetingInfo.roomID = roomInfo.roomID;
        }
    }

    public void ackQuickRollCall(long userID, long startTime, String roomName) {
        meetingRoomConfState.ackQuickRollCall(userID, startTime, roomName);
    }

    /**
     * The contains check stops duplicates, so each listener gets one post per event.
     */
    public void addConnectStateListener(IConnectStateListener listener) {
        if (!connectListeners.contains(listener)) {
            connectListeners.add(listener);
        }
    }

    /**
     * 切换至默认全屏时（包括是否显示视频），刷新整个RoomWndState的数据。
     */
    public synchronized void broadcastFullScreenMode(FullType tmpFullType, Boolean sysCtl) {
        // Maps the full-screen kind to area ids: video gives {2}, data gives {1} and data with
        // video gives {1,2}. NOT_FULL_SCREEN, NORMAL_FULL_SCREEN and DATA_WITH_VIDEO_FULL_SCREEN
        // all give an empty set. sysCtl is unboxed, so it must not be null.
        List<Integer> selectedVideoList = new ArrayList<>();
        //默认以tiled的方式对外广播
        roomWndState.fullArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TILED.ordinal();

        if (tmpFullType != FullType.NOT_FULL_SCREEN) {
            if (tmpFullType == FullType.VIDEO_FULL_SCREEN) {
                selectedVideoList.add(2);
            } else if (tmpFullType == FullType.DATA_FULL_SCREEN) {
                selectedVideoList.add(1);
            } else if (tmpFullType == FullType.DATA_AND_VIDEO_FULL_SCREEN) {
                //data & video full
                selectedVideoList.add(1);
                selectedVideoList.add(2);
            }
        }
        byte[] tmpSelectedVideoArray = new byte[selectedVideoList.size()];
        for (int i = 0; i < selectedVideoList.size(); i++) {
            tmpSelectedVideoArray[i] = selectedVideoList.get(i).byteValue();
        }
        roomWndState.fullArea.idSet = tmpSelectedVideoArray;
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        ///full video area 0
        roomWndState.fullArea.userData = 0;

        // The state is sent to the room only when sysCtl is true and the local user is a finished
        // main speaker. The local view below is updated in either case.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            if (sysCtl) {
                meetingRoomConfState.wndState(roomWndState, true);
            }
        }
        updateLayoutType(roomWndState, true);
        // With sysCtl false, the id set is cleared after updateLayoutType has already derived
        // fullType from it. The local view then shows full screen, but later broadcasts of
        // roomWndState carry no full-screen ids.
        if (!sysCtl) {
            roomWndState.fullArea.idSet = new byte[0];
        }
    }

    /**
     * 切换到全屏模式(布局 + 数据全屏 + 是否显示视频)
     *
     * @param layoutMode 布局格式
     * @param fullData   全屏指定数据
     */
    public synchronized void broadcastFullScreenMode(RoomWndState.LayoutMode layoutMode, FullType fullData) {
        // Sets the mode first so the delegated call sends it, always with sysCtl true.
        roomWndState.layoutMode = layoutMode.getValue();
        broadcastFullScreenMode(fullData, true);
    }

    /**
     * Refreshes the tab area from the current shares, so the sent layout lists the shared data and
     * its active index.
     */
    public synchronized void broadcastLayoutMode(RoomWndState.LayoutMode layoutMode) {
        roomWndState.layoutMode = layoutMode.getValue();
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        updateLayoutType(roomWndState, true);
    }

    /**
     * Forces the video mode on screen 0 and fills the split area from videoModel's current video
     * blocks with the requested split style.
     */
    public synchronized void broadcastVideoLayout(RoomWndState.SplitStyle videoStyle) {
        roomWndState.screenID = 0;
        roomWndState.layoutMode = LAYOUT_MODE_VIDEO;
        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();
        roomWndState.splitArea.userData = videoStyle.getValue();
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();


        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        updateLayoutType(roomWndState, true);
    }

    /**
     * Switches the split to the automatic style and leaves layoutMode as it is.
     */
    public synchronized void broadcastVoteLayout() {
        roomWndState.screenID = 0;
        roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_AUTO.getValue();
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        updateLayoutType(roomWndState, true);
    }

    /**
     * The current layoutType chooses between a data mode with picture-in-picture split and a
     * normal mode with a 4-split. The dataActive argument is not read.
     */
    public synchronized void broadcastWbLayout(DataActive dataActive) {
        roomWndState.screenID = 0;
        if (meetingInfo.layoutType == LayoutType.CULTIVATE_LAYOUT) {
            roomWndState.layoutMode = LAYOUT_MODE_DATA;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_P_IN_P.getValue();

        } else {
            roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
            roomWndState.splitArea.userData = RoomWndState.SplitStyle.SPLIT_STYLE_4.getValue();

        }
        roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
        roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();

        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
        updateLayoutType(roomWndState, true);
    }

    /**
     * Reads the current room info on every call, so it follows room changes without any cached
     * state.
     */
    public boolean chatEnable() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableChat == 1;
    }

    /**
     * Only the chair can close the room; for anyone else this does nothing.
     */
    public void closeRoom() {
        boolean isChair = UserModel.getInstance().getLocalUser().isChair();
        if (isChair) {
            meetingRoomConfState.closeRoom(0, "");
        }
    }

    public SessionState getConnectState() {
        return connectState;
    }

    /**
     * 获取当前的 roomWndState 对象。
     *
     * @return 当前的 roomWndState 对象。
     */
    public RoomWndState getCurrentRoomWndState() {
        // Refreshes the live state's split blocks from videoModel before cloning, so the call also
        // changes roomWndState itself.
        roomWndState.splitArea.dataBlockList = videoModel.getVideosDataBlock();
        return (RoomWndState) roomWndState.clone();
    }

    public boolean getEnableSaveWb() {
        return isEnableSaveWb;
    }

    public FullType getFullType() {
        return meetingInfo.fullType;
    }

    public LayoutType getLayoutType() {
        return meetingInfo.layoutType;
    }

    public DataActive getMeetingDataActive() {
        return meetingInfo.dataActive;
    }

    /**
     * May refetch room info first; see setRoomNameAndIdIfNull.
     */
    public long getMeetingId() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomID;
    }

    public MeetingInfo getMeetingInfo() {
        return (MeetingInfo) meetingInfo.clone();
    }

    public String getMeetingName() {
        setRoomNameAndIdIfNull();
        return meetingInfo.roomName;
    }

    public ProductType getProductType() {
        return meetingInfo.productType;
    }


    public SaveWhiteBoardListener getSaveWhiteBoardListener() {
        return saveWhiteBoardListener;
    }

    public boolean isAudioMeeting() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_AUDIO_ONLY;
    }

    public boolean isCultivate() {
        return meetingInfo.productType == ProductType.PRODUCT_TYPE_CULTIVATE;
    }

    /**
     * 通过RoomWndState的 FullDataBlock 来判断是否有视频全屏
     *
     * @param roomScreenData
     * @return 是否有视频全屏
     */
    boolean isHaveFullVideo(RoomWndState roomScreenData) {
        // Full-screen video needs both a video data type and a nonzero dataID; a video block with
        // id 0 counts as no full screen.
        if (roomScreenData.fullDataBlock.dataType == RoomWndState.DataType.DATA_TYPE_VIDEO.ordinal()) {
            if (roomScreenData.fullDataBlock.dataID == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 在本地会议中是否处于共享(桌面共享 或 音视频文件播放)的状态。
     */
    public boolean isInShareActive() {
        return meetingInfo.dataActive == DataActive.DATA_MEDIA_SHARE || meetingInfo.dataActive == DataActive.DATA_SHARE_SCREEN;
    }

    public boolean isInVideoLayout() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT;
    }

    /**
     * True only in video layout when videoNumber, copied from splitArea.userData, equals 3.
     */
    public boolean isLayoutPhotoInPhoto() {
        return meetingInfo.layoutType == LayoutType.VIDEO_LAYOUT && meetingInfo.videoNumber == 3;
    }

    /**
     * Requests to kick the local user are ignored, and only a chair sends the request.
     */
    public void kickUser(long userId) {
        UserModel userModel = UserModel.getInstance();
        BaseUser localUser = userModel.getLocalUser();

        if (userId == localUser.getUserID()) {
            return;
        }
        if (localUser.isChair()) {
            meetingRoomConfState.kickUser(localUser.getUserID(), userId);
        }
    }

    void notifyInitMeetingCompleted() {
        // The engine calls back on NativeMessageThread, before MeetingActivity has built its toolbar: on the main thread.
        new Handler(Looper.getMainLooper()).post(() -> {
            // The listener is read when the runnable runs, so a listener set after this call but
            // before the post executes still receives productType.
            if (initMeetingListener != null) initMeetingListener.initMeetingCompleted(getProductType());
        });
    }

    /**
     * 通知主会议室讨论组被关闭
     * 多级会议使用
     */
    void notifyRoomClosed(int status) {
        // Posts one runnable per listener, each carrying the same status.
        Handler handler = new Handler(Looper.getMainLooper());
        for (IConnectStateListener connectStateListener : connectListeners) {
            handler.post(() -> connectStateListener.onRoomClosed(status));
        }
    }

    void notifySessionStateChanged(SessionState state, long roomID) {
        // Stored before posting, so getConnectState already returns the new state before any
        // listener runs.
        connectState = state;
        Handler handler = new Handler(Looper.getMainLooper());
        for (IConnectStateListener listener : connectListeners) {
            handler.post(() -> listener.onSessionStateChanged(state, roomID));
        }
    }

    void notifyUserKicked(long fromUserID) {
        Handler handler = new Handler(Looper.getMainLooper());
        for (IConnectStateListener listener : connectListeners) {
            handler.post(() -> listener.onUserKicked(fromUserID));
        }
    }

    /**
     * The outer check skips the post when there is no listener. The runnable reads the field
     * again, because the listener may be cleared before it runs.
     */
    void notifyUserWiterBoardEnable(boolean isEnable) {
        Handler handler = new Handler(Looper.getMainLooper());
        if (saveWhiteBoardListener != null) {
            handler.post(() -> {
                SaveWhiteBoardListener listener = saveWhiteBoardListener;
                if (listener != null) {
                    listener.onUserSaveWhiteBoard(isEnable);
                }
            });
        }
    }


    /**
     * When the local user has become a finished main speaker, its current layout is pushed to the
     * room.
     */
    void onMainSpeakChange(BaseUser user) {
        if (user == null) return;
        if (user.isLocalUser() && user.isMainSpeakerDone()) {
            meetingRoomConfState.wndState(roomWndState, true);
        }
    }

    public void onRoomEnableVoiceMotivation(boolean enable) {
        if (voiceMotivationListener == null) {
            return;
        }

        // Delivered directly when already on the UI thread, otherwise posted to the main looper.
        boolean mainThread = UiHelper.isUiThread();
        if (mainThread) {
            voiceMotivationListener.onVoiceMotivationListener(enable);
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> voiceMotivationListener.onVoiceMotivationListener(enable));
    }

    public void onStartQuickRollCall(long userID, String roomName, long startTime) {
        Handler handler = new Handler(Looper.getMainLooper());
        // Always posts; the null check runs on the main thread at delivery time.
        handler.post(() -> {
            if (quickRollCallListener != null) {
                quickRollCallListener.startQuickRollCall(userID, roomName, startTime);
            }
        });
    }

    public void onStopQuickRollCall(long userID, String roomName) {
        if (quickRollCallListener != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(() -> {
                IQuickRollCallListener listener = quickRollCallListener;
                if (listener != null) {
                    listener.stopQuickRollCall(userID, roomName);
                }
            });
        }
    }

    public boolean p2pChatEnable() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enableP2PChat == 1;
    }

    public boolean pubChatEnable() {
        return ConfDataContainer.getInstance().getCurrentRoomInfo().enablePubChat == 1;
    }

    /**
     * Local documents and shares are cleared before leaving the room. The room state is told to
     * exit only if it was ever set.
     */
    public void quitRoom() {
        DocManager.clearAll();
        ShareBeanManager.clear();

        ConfDataContainer.getInstance().exitMeetingRoom();
        if (meetingRoomConfState != null) {
            meetingRoomConfState.exitMainMeetingRoom();
        }
    }

    public void removeConnectStateListener(IConnectStateListener listener) {
        connectListeners.remove(listener);
    }

    /**
     * Refreshes the tab area when the first app-share or media-share bean is shown. When shares
     * exist and no main speaker controls the layout, it picks the data mode for cultivate products
     * and the normal mode for all others. It then derives the view again without sending anything
     * to the room.
     */
    public synchronized void resetLayoutInfo() {
        List<BaseShareBean> resourceBeanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_APPSHARE);
        if (resourceBeanList.size() > 0 && resourceBeanList.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }
        List<BaseShareBean> mediaShareList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
        if (mediaShareList.size() > 0 && mediaShareList.get(0).isShow()) {
            roomWndState.tabArea.dataBlockList = ShareBeanManager.getDataBlock();
            roomWndState.tabArea.userData = ShareBeanManager.getActiveIndex();
        }

        Logger.debug(TAG, "ShareBeanManager isEmpty :" + ShareBeanManager.isEmpty());
        if (!ShareBeanManager.isEmpty() && !UserModel.getInstance().haveMainSpeaker()) {
            if (meetingInfo.productType != ProductType.PRODUCT_TYPE_CULTIVATE) {
                roomWndState.layoutMode = LAYOUT_MODE_NORMAL;
            } else {
                roomWndState.layoutMode = LAYOUT_MODE_DATA;
            }
        }
        updateLayoutType(roomWndState, true);
    }

    public void setAudioEnergyState(boolean open) {
        // Only a finished main speaker may switch voice motivation for the room.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            meetingRoomConfState.roomEnableVoiceMotivation(open);
        }
    }

    public void setEnableSaveWb(boolean enableSaveWb) {
        isEnableSaveWb = enableSaveWb;
    }

    public void setInitMeetingListener(IInitMeetingListener listener) {
        initMeetingListener = listener;
    }

    public void setInvitationCode(String inviteCode) {
        meetingInfo.inviteCode = inviteCode;
    }

    /**
     * Must be called before the broadcast, kick, close and roll-call methods, which call it
     * without a null check.
     */
    void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public void setQuickRollCallListener(IQuickRollCallListener quickRollCallListener) {
        this.quickRollCallListener = quickRollCallListener;
    }

    public void setSaveWhiteBoardListener(SaveWhiteBoardListener saveWhiteBoardListener) {
        this.saveWhiteBoardListener = saveWhiteBoardListener;
    }

    public void setVoiceMotivationListener(IVoiceMotivationListener listener) {
        voiceMotivationListener = listener;
    }

    /**
     * Derives meetingInfo again from the stored state and notifies observers, without sending
     * anything to the room.
     */
    void updateCurrentRoomWndState() {
        updateLayoutType(roomWndState, true);
    }

    /**
     * 根据 {@link RoomWndState} 更新本地数据。
     *
     * @param newRoomWndState 用于更新本地数据，布局信息可以来源于主会议室，也可以是讨论组。
     * @param isNewProtocol   是否是新版本的协议。
     */
    void updateLayoutType(RoomWndState newRoomWndState, boolean isNewProtocol) {

        Logger.info(TAG, "-------------=========isNewProtocol===============--------------  : " + isNewProtocol);
        printRoomWndState(newRoomWndState);
        // Adopts the passed object itself and then resets the area ids and styles. Incoming states
        // therefore always map tab to 1 and split to 2, which the idSet checks below rely on.
        roomWndState = newRoomWndState;
        roomWndState.splitArea.id = 2;
        roomWndState.tabArea.id = 1;
        roomWndState.tabArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_TABLE.getValue();
        roomWndState.splitArea.style = RoomWndState.AreaLayoutStyle.AREA_LAYOUT_STYLE_SPLIT.getValue();

        //反向解析视频全屏
        if (isHaveFullVideo(newRoomWndState)) {
            // Full-screen video passes the block's dataID and userData to videoModel; any other
            // state cancels video full screen.
            videoModel.setVideoInfoFullScreen(roomWndState.fullDataBlock.dataID, roomWndState.fullDataBlock.userData);
        } else {
            videoModel.cancelFullScreen();
        }
        //解析当前的活跃资源
        if (isNewProtocol) {
            //使用新的协议中的dataBlock 与 DataActive 对应
            int index = (int) roomWndState.tabArea.userData;

            // An index past the end of the list skips the whole block, so dataActive keeps its
            // previous value.
            if (roomWndState.tabArea.dataBlockList.length > index) {
                int dataType = roomWndState.tabArea.dataBlockList[index].dataType;
                try {
                    // Maps the block's data type through EnumUtils; if the mapping fails,
                    // dataActive falls back to DATA_DEFAULT.
                    this.meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, dataType);
                } catch (Exception e) {
                    this.meetingInfo.dataActive = DataActive.DATA_DEFAULT;
                }
                //需要激活相应的白板
                long mediaID = roomWndState.tabArea.dataBlockList[index].dataID;
                // A negative id is treated as a sign-extended 32-bit value and made unsigned. For
                // example, -2 becomes 4294967294.
                if (mediaID < 0){
                    mediaID = mediaID + 0x100000000L;
                }
                // The whiteboard model is given the active id whatever the data type; a vote block
                // also activates its vote.
                WhiteBoardModel.getInstance().activeWb(mediaID);

                if (this.meetingInfo.dataActive == DataActive.DATA_VOTE) {
                    VoteModel.getInstance().activeVote(mediaID);
                }

            }

            //数据列表为空时，默认白板为活跃资源
            if (roomWndState.tabArea.dataBlockList.length == 0) {
                // An empty list overrides any earlier result: with no shared data, the whiteboard
                // is the active resource.
                this.meetingInfo.dataActive = DataActive.DATA_WHITEBOARD;
            }
        } else {
            //使用 userData 字段对应 DataActive
            try {
                // The older protocol puts the active data kind directly in tabArea.userData.
                this.meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, (int) roomWndState.tabArea.userData);
            } catch (Exception e) {
                this.meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        // Runs before the layoutMode switch below, whose result is the final layoutType; see
        // changeLayoutByInfo.
        changeLayoutByInfo();
        //其余类型根据当前活跃资源重新解析
        if (this.meetingInfo.dataActive != DataActive.DATA_SHARE_SCREEN &&
                this.meetingInfo.dataActive != DataActive.DATA_WHITEBOARD &&
                this.meetingInfo.dataActive != DataActive.DATA_MEDIA_SHARE &&
                this.meetingInfo.dataActive != DataActive.DATA_DEFAULT &&
                this.meetingInfo.dataActive != DataActive.DATA_VOTE) {
            // Kinds outside the five listed, such as DATA_BROWSE or DATA_TYPE_VIDEO, are taken
            // again from the share manager's active type.
            int type = ShareBeanManager.getActiveType().getValue();
            try {
                this.meetingInfo.dataActive = EnumUtils.enumValueOf(DataActive.class, type);
            } catch (Exception e) {
                this.meetingInfo.dataActive = DataActive.DATA_DEFAULT;
            }
        }

        // An empty set means no full screen. A set with 1 means data full screen, and with 2 as
        // well it means data and video full screen; a set with only 2 means video full screen. A
        // non-empty set holding neither id leaves fullType unchanged.
        if (roomWndState.fullArea.idSet.length <= 0) {
            this.meetingInfo.fullType = FullType.NOT_FULL_SCREEN;
        } else if (isValueInArray(roomWndState.fullArea.idSet, (byte) 1)) {
            this.meetingInfo.fullType = FullType.DATA_FULL_SCREEN;
            if (isValueInArray(roomWndState.fullArea.idSet, (byte) 2)) {
                this.meetingInfo.fullType = FullType.DATA_AND_VIDEO_FULL_SCREEN;
            }

        } else if (isValueInArray(roomWndState.fullArea.idSet, (byte) 2)) {
            this.meetingInfo.fullType = FullType.VIDEO_FULL_SCREEN;
        }

        // Narrowed to a byte; isLayoutPhotoInPhoto and the TV default compare against this value.
        this.meetingInfo.videoNumber = (byte) roomWndState.splitArea.userData;

        // Mode 1 gives standard, modes 2 and 4 give cultivate, mode 3 gives video, and any other
        // mode falls back to cultivate.
        switch (roomWndState.layoutMode) {
            case LAYOUT_MODE_NORMAL:
                this.meetingInfo.layoutType = LayoutType.STANDARD_LAYOUT;
                break;
            case LAYOUT_MODE_DATA:
            case LAYOUT_MODE_DATAFULL:
                this.meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
            case LAYOUT_MODE_VIDEO:
                this.meetingInfo.layoutType = LayoutType.VIDEO_LAYOUT;
                break;
            default:
                this.meetingInfo.layoutType = LayoutType.CULTIVATE_LAYOUT;
                break;
        }

        Logger.debug(TAG, this.meetingInfo.toString());
        // The clone captures the values as they are now. setChanged runs inside the posted
        // runnable, so notifyObservers delivers on the main thread.
        MeetingInfo clone = (MeetingInfo) this.meetingInfo.clone();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> {
            setChanged();
            notifyObservers(clone);
        });
    }

    /**
     * 由UI控件在收到全屏公共数据、切换布局、添加删除资源等操作时调用，可以实时更新
     * 本地的 {@link RoomWndState} 对象。
     *
     * @param newRoomWndState 提供的新的用于更新的本地数据。
     */
    public synchronized void updateRoomWndState(RoomWndState newRoomWndState) {
        // Replaces the stored reference only: meetingInfo is not derived again and observers are
        // not notified until updateLayoutType runs through another method.
        roomWndState = newRoomWndState;
    }

    public enum DeviceType {
        Android_mobile,
        Android_tv,
    }

    public enum DataActive {
        DATA_DEFAULT,
        DATA_WHITEBOARD,
        DATA_SHARE_SCREEN,
        DATA_BROWSE,
        DATA_MEDIA_SHARE,
        DATA_VOTE,
        DATA_TYPE_VIDEO
    }

    /**
     * updateLayoutType only ever produces NOT_FULL_SCREEN, DATA_FULL_SCREEN, VIDEO_FULL_SCREEN and
     * DATA_AND_VIDEO_FULL_SCREEN.
     */
    public enum FullType {
        NOT_FULL_SCREEN,//默认无全屏状态
        NORMAL_FULL_SCREEN,
        DATA_FULL_SCREEN,//阅读区域全屏
        VIDEO_FULL_SCREEN,//视频全屏
        DATA_WITH_VIDEO_FULL_SCREEN,
        DATA_AND_VIDEO_FULL_SCREEN//视频 + 数据全屏
    }

    public enum LayoutType {
        STANDARD_LAYOUT,
        CULTIVATE_LAYOUT,
        VIDEO_LAYOUT
    }

    public enum ProductType {
        PRODUCT_TYPE_NORMAL,
        PRODUCT_TYPE_CULTIVATE,
        PRODUCT_TYPE_AUDIO_ONLY,
    }

    public enum SessionState {
        RECONNECTING(1),
        RECONNECTED(2),
        CLOSED(3);

        /**
         * Finds the constant whose code matches and returns null for any other number. For
         * example, 2 gives RECONNECTED and 0 gives null.
         */
        public static SessionState setValue(int value) {
            for (SessionState state : SessionState.values()) {
                if (value == state.getValue()) {
                    return state;
                }
            }
            return null;
        }

        private int value;

        SessionState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Each callback is posted to the main looper by the matching notify method. onRoomClosed
     * receives the status argument of notifyRoomClosed.
     */
    public interface IConnectStateListener {
        /**
         * 通知当前的连接状态是否已经断开(用于通知退出会议室)
         */
        void onSessionStateChanged(SessionState state, long roomID);

        /**
         * 告知主会议室那些被踢下线
         * */
        void onUserKicked(long userID);
        /**
         * 通知主会议室讨论组被关闭
         * 多级会议使用
         */
        void onRoomClosed(int roomID);
    }

    /**
     * Called once on the main thread from notifyInitMeetingCompleted, with the product type read
     * at delivery time.
     */
    public interface IInitMeetingListener {
        /**
         * 初始化完成，可以跳转到会议界面
         */
        void initMeetingCompleted(ProductType productType);
    }

    /**
     * May run directly when the event arrives on the UI thread, and is posted to the main looper
     * otherwise.
     */
    public interface IVoiceMotivationListener {

        void onVoiceMotivationListener(boolean open);
    }

    /**
     * Delivered on the main thread. startQuickRollCall receives onStartQuickRollCall's roomName in
     * its userName parameter.
     */
    public interface IQuickRollCallListener {
        /**
         * 开始快速点名
         *
         * @param userID    点名用户id
         * @param startTime 开始时间
         */
        void startQuickRollCall(long userID, String userName, long startTime);

        /**
         * 关闭快速点名
         *
         * @param userID   点名用户id
         * @param userName 用户名称
         */
        void stopQuickRollCall(long userID, String userName);
    }

    /**
     * A no-op adapter, so a caller can override only the callbacks it needs.
     */
    public static class SimpleConnectStateListener implements IConnectStateListener {
        @Override
        public void onSessionStateChanged(SessionState state, long status) {

        }

        @Override
        public void onUserKicked(long userID) {

        }

        @Override
        public void onRoomClosed(int roomID) {

        }
    }

    /**
     * Called on the main thread by notifyUserWiterBoardEnable with the enable flag.
     */
    public interface SaveWhiteBoardListener {
        void onUserSaveWhiteBoard(boolean isEnable);
    }
}
