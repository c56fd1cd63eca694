/*
 * Runs the in-meeting screen. It creates every meeting fragment once, hidden, and then moves
 * between them by showing one and hiding another. Four slots are tracked: the main area fragment,
 * a pop-up fragment, a share pop-up fragment and a panel slot for the phone-meeting fragment.
 * Layout changes come from MeetingModel through the Observer update callback, which picks the main
 * fragment from the layout type and the active data and moves the big video into the scroll strip
 * when data is shown. Button actions come as EventBus BaseDto events whose integer type selects a
 * fragment switch, a layout broadcast or a quit. Quitting or destroying the activity releases
 * video, leaves the room and drops listeners, and isQuitRoomCalled keeps onDestroy from leaving
 * the room a second time.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.LocalFileDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.RollCallDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareVncSendFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.VoteFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.CallReconnectModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.model.ScreenSwitchHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.AnalysisRequest;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.presenter.AudioController;
import com.drabefen.fastmeetingcloud.presenter.BluetoothHeadsetConnectionManager;
import com.drabefen.fastmeetingcloud.presenter.ChatPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ConnectStatePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.FileListPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MarkWhiteBoardPresenter;
import com.drabefen.fastmeetingcloud.presenter.MediaSharePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.MorePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.PhoneMeetingPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareScreenPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ShareVncSendPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.SwitchWhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.ToolbarController;
import com.drabefen.fastmeetingcloud.presenter.UserPresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.presenter.VotePresenterImpl;
import com.drabefen.fastmeetingcloud.presenter.WhiteBoardPresenterImpl;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UriUtil;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.ConnectStateView;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.fastmeetingcloud.view.ScrollVideoLayout;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.fastmeetingcloud.view.WhiteBoardToolBall;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.MeetingInfo;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.renraDor.RenraDorNotify;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.MediaUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.AudioParam;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.interfaces.UserManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * MeetingModel calls initMeetingCompleted through IInitMeetingListener once it is set in init.
 * MeetingModel's Observable notifications arrive in update with a MeetingInfo as the data
 * argument.
 */
public class MeetingActivity extends BaseActivity implements MeetingModel.IInitMeetingListener, Observer {

    private static final String TAG = "MeetingActivity";
    /**
     * Registered in initListeners and unregistered in onDestroy. When it receives an enter-meeting
     * broadcast, the current meeting ends.
     */
    private LinkOrThirdEnterRoomReceiver linkOrThirdEnterRoomReceiver;
    /**
     * Kept apart from the other fragments because turnToFragment treats it as the panel held in
     * secondFragment, not as a pop or main fragment.
     */
    private PhoneMeetingFragment phoneMeetingFragment;
    /**
     * Created in initValues, started with a delay by event 119 and unregistered in onDestroy. The
     * null checks cover the quit path in onCreate, where initValues never runs.
     */
    private BluetoothHeadsetConnectionManager bluetoothHeadsetConnectionManager;

    RelativeLayout meetingRelativeLayout;
    BottomToolBar bottomToolBar;
    ScrollVideoLayout scrollVideoLayout;
    InterruptibleRelativeLayout topToolbar;
    FrameLayout localVideoLayout;
    WhiteBoardToolBall whiteBoardToolBall;
    /**
     * Holds the file Uri of the temporary photo set by takePhotoForShare. openPhotoFromUri reads
     * it back after request code 1 returns, so it must survive until the camera activity finishes.
     */
    Uri outputFileUri;


    private UserFragment attenderFragment;
    private FileListFragment fileListFragment;
    private ChatFragment chatFragment;
    private MoreFragment moreFragment;
    private VideoFragment videoFragment;
    private ShareScreenFragment shareFragment;
    private ShareVncSendFragment shareVncSendFragment;
    private SwitchWhiteBoardFragment switchWhiteBoardFragment;
    private MarkWhiteBoardFragment markWhiteBoardFragment;
    private WhiteBoardFragment boardFragment;
    private MediaShareFragment mediaShareFragment;
    private VoteFragment voteFragment;
    /**
     * Compared by identity in many places to tell whether a single video fills the screen. Several
     * paths, such as the back press and layout updates, act differently while it is the current
     * fragment.
     */
    private VideoFullScreenFragment videoFullScreenFragment;

    private ConnectStateView connectStateView;
    private CallReconnectModel callReconnectModel;

    private UserModel userModel;
    private MeetingModel meetingModel;
    private VideoModel videoModel;
    private VideoController videoController;
    private ToolbarController toolbarController;
    //当前全屏的fragment
    private Fragment currentFragment = null;
    //当前弹出的popFragment
    private Fragment currentPopFragment = null;
    //当前分享状态弹出的popFragment
    private Fragment currentSharePopFragment = null;
    //最后一个fragment
    private Fragment lastFragment = null;
    //功能列表界面
    private Fragment secondFragment = null;
    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current message.
     * The full-screen path uses this to wait until its fragment transaction has been applied.
     */
    private Handler myHandler = new Handler(Looper.getMainLooper());
    private ScreenSwitchHelper screenSwitchHelper;
    private MeetingRoomNotify meetingManager = null;
    private RenraDorNotify renraDorNotify = null;
    private MeetingInfo meetingInfo;
    private MainAndVideoListener userStateListener;
    private ScreenOrientationListener orientationListener;
    /**
     * 记录当前布局类行
     */
    private MeetingModel.LayoutType currentLayoutType;
    /**
     * Built lazily by getExitDialog and reused. dismissAllDialogs closes it in onDestroy if it is
     * still showing.
     */
    private DoubleButtonDialog exitDialog;
    private RollCallDialog rollCallDialog;
    /**
     * Set by quitRoomNormal. While true, onStop leaves the foreground flag alone and onDestroy
     * does not call releaseVideoAndQuitRoom again.
     */
    private boolean isQuitRoomCalled = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // When no pop-up or share pop-up is open, full-screen video is not shown and the toolbar
        // controller says to toggle the bars, the touch is consumed here and never reaches the
        // children. Only ACTION_DOWN posts event 218, so each gesture posts it once and not once
        // per move event.
        if (currentPopFragment == null
                && currentSharePopFragment == null
                && currentFragment != videoFullScreenFragment
                && toolbarController.shouldHideTopAndBottomToolbar(ev)) {
            // 如果没有弹出Fragment，则手动触发菜单栏的显示与隐藏
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                EventBus.getDefault().post(new BaseDto(218));
            }
            return true;
        }
        // Any exception thrown while dispatching to the view tree is logged and the touch is
        // reported as unhandled, so the activity is not brought down.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Removing the saved fragment state stops the support FragmentManager from re-creating old
        // fragment instances. A restored instance then takes the quit path below anyway.
        if (savedInstanceState != null) {
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        ReceiveDataRules.setAppForeground(true);
        setWindowAttrAndContentView();
        findView();
        // The order matters: init fills in the model fields that initViews reads, initViews
        // creates videoController, which initListeners needs, and the delayed refresh runs last. A
        // restored instance, or a layout missing any required view, quits the room at once.
        if (savedInstanceState == null && isContentViewReady()) {
            init();
            initViews();
            initValues();
            initListeners();
            firstEnterRefreshView();
        } else {
            Logger.error(TAG, "onCreate localUser state is disable, quit room");
            quitRoomNormal();
        }

        // Reads the MeetingModel singleton directly, not the field, because on the quit path init
        // never ran and the meetingModel field is still null.
        ShareUtil.setShare(this, "crashRoomId", "" + MeetingModel.getInstance().getMeetingInfo().roomID);
    }


    /**
     * Any of these can be null if the inflated layout lacks the id. isContentViewReady checks all
     * six before setup goes on.
     */
    private void findView() {
        meetingRelativeLayout = findViewById(R.id.meeting_relative_layout);
        bottomToolBar = findViewById(R.id.bottom_toolbar);
        scrollVideoLayout = findViewById(R.id.scroll_video_layout);
        topToolbar = findViewById(R.id.ll_top_bar);
        localVideoLayout = findViewById(R.id.local_video_layout);
        whiteBoardToolBall = findViewById(R.id.white_board_tool_ball);
    }

    void init() {
        // The orientation helper is only made on phones. On tablets screenSwitchHelper stays null,
        // which onResume, onPause and onDestroy check before using it.
        if (ScreenUtils.isPhone()) {
            screenSwitchHelper = new ScreenSwitchHelper();
            orientationListener = new ScreenOrientationListener();
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
        // Registered here and unregistered in clearMeetingData, called from onDestroy. From now on
        // every BaseDto posted on the bus reaches onEvent.
        EventBus.getDefault().register(this);
        userModel = UserModel.getInstance();
        meetingModel = MeetingModel.getInstance();
        meetingInfo = meetingModel.getMeetingInfo();
        meetingModel.setInitMeetingListener(this);
        videoModel = VideoModel.getInstance();
        // Passes the activity through a WeakReference, and releaseObj is called on it in
        // onDestroy.
        meetingManager = new MeetingRoomNotify(new WeakReference<>(this));
        renraDorNotify = new RenraDorNotify(this);
        // Room info is requested only when ServerManager reports the current server type. Other
        // servers skip the request.
        if (ServerManager.getInstance().isCurFMServer()) {
            HttpRequest.getRoomInfoFromBoss(meetingModel.getMeetingId(), this);
        }
        saveRoomIDToSharePreference();
    }

    @Override
    protected void initViews() {
        // Must exist before any touch arrives, because dispatchTouchEvent asks it whether to
        // toggle the bars.
        toolbarController = new ToolbarController(topToolbar, bottomToolBar);
        connectStateView = new ConnectStateView(this);
        // The presenter instance is not kept. The view and the activity are passed to its
        // constructor.
        new ConnectStatePresenterImpl(connectStateView, this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        rollCallDialog = new RollCallDialog(this);
        // Creates videoFragment and the other fragments, so it has to run before
        // videoFragment.setVideoController on the next lines.
        initAndAddFragments();

        videoController = new VideoController(this);
        videoFragment.setVideoController(videoController);
        scrollVideoLayout.setVideoController(videoController);
        // Audio-only meetings start on the whiteboard fragment with the scroll strip hidden. Video
        // meetings start on the video fragment.
        if (meetingModel.isAudioMeeting()) {
            initMeetingAsAudioOnly();
        } else {
            initMeetingLayoutAsVideo();
        }

        initLocalVideoView();
    }

    /**
     * Called by MeetingModel through the listener set in init. It saves login data, uploads device
     * info if needed and sets the play volume.
     */
    @Override
    public void initMeetingCompleted(MeetingModel.ProductType productType) {
        toolbarController.initViews();

        saveLoginParam();

        AnalysisRequest.uploadDeviceInfoIfNeed();

        resetAudioParam();
    }

    @Override
    protected void initValues() {
        callReconnectModel = new CallReconnectModel();
        // The controller is only used for the echo check and is not stored.
        AudioController audioController = new AudioController(this);
        audioController.detectEcho();
        bluetoothHeadsetConnectionManager = new BluetoothHeadsetConnectionManager(this);
        // Resets the stored "meeting_record" flag to false each time a meeting screen starts.
        ShareUtil.setShare(this, "meeting_record", false);
    }

    @Override
    protected void initListeners() {
        // From here MeetingModel notifications reach update. The user listener only reacts to
        // video and main-speaker changes.
        meetingModel.addObserver(this);
        userStateListener = new MainAndVideoListener();
        userModel.addUserStateUpdateListener(userStateListener);
        videoController.setVideoScreenChangeListener(videoScreenChangeListener);

        linkOrThirdEnterRoomReceiver = new LinkOrThirdEnterRoomReceiver();
        // On API 33 and later the receiver is registered with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(linkOrThirdEnterRoomReceiver, new IntentFilter("BROADCAST_INTENT_ENTER_MEETING"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Below 13 a signature permission keeps other apps from sending it.
            registerReceiver(linkOrThirdEnterRoomReceiver, new IntentFilter("BROADCAST_INTENT_ENTER_MEETING"),
                    getPackageName() + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION", null);
        }
    }

    private void firstEnterRefreshView() {
        // A new Handler made here binds to the looper of onCreate's thread. It waits 700 ms after
        // first entry before asking the model to reset its layout info.
        new Handler().postDelayed(() -> {
            meetingModel.resetLayoutInfo();
        }, 700);
    }

    /**
     * Receives video events from VideoController. It decides how big, scroll and full-screen
     * videos are shared between videoFragment, scrollVideoLayout and videoFullScreenFragment.
     */
    VideoController.VideoScreenChangeListener videoScreenChangeListener = new VideoController.VideoScreenChangeListener() {

        @Override
        public void onVideoFullScreen(VideoScreenView videoScreenView) {
            VideoInfo videoInfo = videoScreenView.getVideoInfo();
            if (videoInfo == null) return;

            // A video info marked full screen enters the full-screen view. Otherwise the video is
            // taken back out of it.
            if (videoInfo.isFullScreen()) {
                // Stops a second entry while full screen is already showing, which would otherwise
                // overwrite lastFragment with the full-screen fragment itself.
                if (currentFragment == videoFullScreenFragment) return;

                EventBus.getDefault().post(new BaseDto(216));
                EventBus.getDefault().post(new BaseDto(218));
                // The window only goes full screen when no pop-up or phone panel is open, so their
                // layouts are not covered.
                if (currentPopFragment == null && (secondFragment) == null) {
                    UiHelper.setWindowFullScreen(getWindow());
                }
                // 隐藏中间区域的大画面
                videoFragment.hideOrShowVideoView(true);
                // 重置全屏的视频
                videoScreenView.setHideFlag(false);
                // 获取全屏的VideoLayout，供全屏Fragment设置视频
                videoFullScreenFragment.setFullVideoLayout(videoScreenView);
                // 隐藏下部滚动区域的全屏的画面
                scrollVideoLayout.setVideoParamsWithHiddenState(true);

                // This goes through the main branch of turnToFragment, which saves the previous
                // main fragment as lastFragment. The exit branch below returns there.
                turnToFragment(videoFullScreenFragment);

                // 等待VideoFullScreenFragment显示后再暂停其他视频
                myHandler.post(() -> {
                    if (videoModel.hasVideoFullScreen()) {
                        videoController.pauseOrPlayVideosExcludeFullVideo(true);
                        scrollVideoLayout.setScrollViewVisibility(View.INVISIBLE);
                    }
                });
            } else {
                // Exit path: the video is returned to the strip, the other videos resume and the
                // previous main fragment is shown again.
                videoScreenView.updateVideoZOrder();

                if (ScreenUtils.isPhone() && ScreenUtils.isPortrait(MeetingActivity.this)) {
                    UiHelper.setWindowNormal(getWindow());
                }

                // In the data layouts the strip views are re-adjusted first. In the video layout
                // the strip keeps its current arrangement.
                if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                    scrollVideoLayout.adjustScreenViews();
                }
                videoController.setVideoHideFlagExcludeFullVideo(false);
                scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                // 将全屏的视频添加到隐藏区域的末尾
                scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
                // 恢复隐藏区域的所有视频
                scrollVideoLayout.setVideoParamsWithHiddenState(false);
                if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                    scrollVideoLayout.setToolAndButtonStatusInDataLayout();
                } else {
                    scrollVideoLayout.setToolAndButtonStatusInVideoLayout();
                }
                // 所有的视频在主区域播放
                videoController.pauseOrPlayVideosExcludeFullVideo(false);
                videoFragment.hideOrShowVideoView(false);

                // While vote data is active, lastFragment is forced to voteFragment. A full-screen
                // exit then always lands on the vote view, even if the vote started while full
                // screen was showing.
                if (meetingInfo != null && meetingInfo.dataActive == MeetingModel.DataActive.DATA_VOTE) {
                    lastFragment = voteFragment;
                    handleVideoWhenVoteDataActive();
                }

                // Guards against turning back into the full-screen fragment, which can be
                // lastFragment after repeated switches.
                if (lastFragment != videoFullScreenFragment) {
                    turnToFragment(lastFragment);
                }
            }
        }


        @Override
        public void onVideoRecStateChanged(boolean hasLocalUserRec, List<VideoScreenView> videoScreenViews) {
            // In the data layouts the strip shows all the views given. In the video layout the
            // strip gets only the scroll views and the big view is handled on its own.
            if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoViewWithReceiveState(hasLocalUserRec, videoScreenViews);
            } else {
                scrollVideoLayout.updateVideoViewWithReceiveState(hasLocalUserRec, videoController.getScrollVideoScreenViews());

                VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
                if ((bigVideoScreenView != null)) {
                    VideoInfo videoInfo = bigVideoScreenView.getVideoInfo();
                    if (videoInfo != null) {
                        BaseUser user = videoInfo.getVideoUser();
                        // The big view is left as it is when its user is the local user with
                        // hasWatchVideo true and isVideoDone false.
                        if (user != null && user.isLocalUser() && user.hasWatchVideo() && !user.isVideoDone()) return;
                    }
                    videoFragment.updateBigVideo(hasLocalUserRec, bigVideoScreenView);
                }
            }
        }

        @Override
        public void onVideoPositionChange(List<VideoScreenView> videoScreenViews) {
            // Same split as above. In the video layout the big view is set on videoFragment and
            // not placed in the strip.
            if (meetingInfo != null && meetingInfo.layoutType != MeetingModel.LayoutType.VIDEO_LAYOUT) {
                scrollVideoLayout.updateVideoScreens(videoScreenViews);
            } else {
                scrollVideoLayout.updateVideoScreens(videoController.getScrollVideoScreenViews());

                VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
                if(bigVideoScreenView != null){
                    videoFragment.setBigVideoScreenView(bigVideoScreenView);
                }
            }
            // Runs for both layouts so the pause state of the strip videos follows their new
            // order.
            scrollVideoLayout.updateScrollVideosPauseState();
        }

        @Override
        public void onVideoScreenAdd(VideoScreenView videoScreenView) {
            // A new big video goes to videoFragment only in the video layout. Every other view,
            // including a big one in a data layout, is appended to the strip.
            if (meetingInfo != null && videoScreenView.isBigVideoView()
                    && meetingInfo.layoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) {
                videoFragment.setBigVideoScreenView(videoScreenView);
            } else if (scrollVideoLayout != null) {
                scrollVideoLayout.addVideoAtLastPosition(videoScreenView);
            }
        }

        @Override
        public void onVideoScreenRemove(VideoScreenView videoScreenView) {
            if (scrollVideoLayout == null) return;
            // The view is always detached first. The full-screen teardown below runs only if that
            // removal left the full-screen fragment with no video.
            if (videoScreenView != null) {
                UiHelper.removeViewFromParent(videoScreenView);
                if (currentFragment == videoFullScreenFragment && videoFullScreenFragment.isFullVideoLayoutEmpty()) {
                    // The strip is left hidden while the switch-whiteboard share pop is open,
                    // because event 202 hid it for that pop and event 216 restores it.
                    if (!isCurHideScrollVideosFragment()) {
                        scrollVideoLayout.setVideoParamsWithHiddenState(false);
                    }
                    videoModel.clearVideoFullScreenMark();
                    videoController.pauseOrPlayVideosExcludeFullVideo(false);
                    scrollVideoLayout.setScrollViewVisibility(View.VISIBLE);
                    videoFragment.hideOrShowVideoView(false);

                    // Goes back to the fragment shown before full screen, just as the normal exit
                    // path does.
                    turnToFragment(lastFragment);
                }
            }
        }

        // True only while switchWhiteBoardFragment is the open share pop, the one case where the
        // strip is kept hidden.
        private boolean isCurHideScrollVideosFragment(){
            return currentSharePopFragment == switchWhiteBoardFragment;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Request codes 1 and 2 come from takePhotoForShare and shareLocalPhoto in this class.
        // Codes 6, 11 and 123 are passed on to their handlers, and 123 goes straight to the VNC
        // send fragment.
        switch (requestCode) {
            case 1:
                takePhotoFinish(resultCode);
                break;
            case 2:
                pickerPhotoFinish(intent);
                break;
            case 6:
                showLocalFile(resultCode);
                break;
            case 11:
                screenSharePermissionFinish(resultCode);
                break;
            case 123:
                shareVncSendFragment.onActivityResult(requestCode, resultCode, intent);
                break;
        }
    }

    private void screenSharePermissionFinish(int resultCode) {
        // Any result other than RESULT_OK unchecks the record box in moreFragment and shows a
        // toast.
        if (resultCode != Activity.RESULT_OK) {
            moreFragment.setRecordCheckBox(false);
            ToastUtils.shortToast(AppUtils.getAppName() + BaseApplication.getContext().getString(R.string.hst_has_no_share_permission));
        }
    }

    private void showLocalFile(int resultCode) {
        // Passes the raw result code on as event type 114, so whichever subscriber handles that
        // type decides what to do with it.
        EventBus.getDefault().post(new BaseDto(114, resultCode));
    }

    private void pickerPhotoFinish(Intent intent) {
        // A cancelled picker returns no intent, and that case is ignored.
        if (intent == null) return;
        // The picked image is posted only when the local user's dataState equals 2. Otherwise the
        // result is dropped.
        if (UserManager.getInstance().getLocalUser().dataState == 2) {
            String imagePath = MediaUtils.getImagePath(this, intent.getData());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds only the image size is read into options and no bitmap is
            // allocated. The width and height go out with the path in event 103.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagePath, options);
            EventBus.getDefault().post(new LocalFileDto(103, imagePath, options.outWidth, options.outHeight));
        }
    }

    private void takePhotoFinish(int resultCode) {
        // takePhotoForShare closed the in-app camera, so it is reopened first whatever the result.
        // A return of -1 shows the failure toast.
        if (CameraDeviceController.getInstance().openLastCamera(this) == -1) {
            ToastUtils.longToast(getString(R.string.hst_open_camera_failed));
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        openPhotoFromUri();
    }

    private void openPhotoFromUri() {
        // A Uri that cannot be turned into a path shows a toast and stops before any file access.
        String path = UriUtil.uriToFilePath(outputFileUri);
        if (path == null) {
            ToastUtils.shortToast(BaseApplication.getContext(), R.string.hst_faile_pictured);
            return;
        }

        // The existence check uses the Uri's own path, not the converted one. If the camera wrote
        // no file, the method returns without a message.
        File file = new File(outputFileUri.getPath());
        if (!file.exists()) {
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        EventBus.getDefault().post(new LocalFileDto(103, path, options.outWidth, options.outHeight));
    }

    private void takePhotoForShare() {
        CameraDeviceController.getInstance().closeCamera(); // 启动系统相机之前要关闭客户端相机

        // The file name is fixed, so each capture overwrites the previous temporary photo in the
        // cache directory.
        File outputFile = new File(SDUtils.getCacheDir(), "temp_photo.jpg");
        // The field keeps the file Uri even on API 24 and later, because openPhotoFromUri needs a
        // file path and not the content Uri given to the camera.
        outputFileUri = Uri.fromFile(outputFile);
        try {
            Intent intent = new Intent();
            intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE); // 启动系统相机
            // From N on the camera gets the file as a content URI, with leave to write it.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                    ? FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", outputFile)
                    : outputFileUri); // 只返回原生图，不返回压缩图
            // Lets the camera app write to the content Uri handed over in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            this.startActivityForResult(intent, 1);
            overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        } catch (ActivityNotFoundException e) {
            Logger.error(TAG, e);
            ToastUtils.shortToast(this, R.string.hst_uknowError);
        }
    }

    private void shareLocalPhoto() {
        Intent intent = new Intent();
        intent.setType("image/*");
        // API 19 and later use the document picker and older versions use GET_CONTENT. Either way
        // the result comes back as request code 2.
        intent.setAction((Build.VERSION.SDK_INT >= 19) ?
                Intent.ACTION_OPEN_DOCUMENT : Intent.ACTION_GET_CONTENT);

        // CATEGORY_OPENABLE limits the picker to items whose content can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, 2);
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * Back closes the topmost layer first, in this order: the phone panel, the pop-up, the share
     * pop-up and full-screen video. Only after that does it go to the previous main fragment or
     * show the exit dialog.
     */
    @Override
    public void onBackPressed() {
        // 关闭扩展区域
        if (secondFragment != null) {
            // Event 227 turns to moreFragment, and that pop path hides the panel in its
            // transaction. The reset on the next line also clears the panel when a pop-up was
            // already open and the switch was skipped.
            EventBus.getDefault().post(new BaseDto(227));
            secondFragment = null;
            return;
        }
        // 关闭弹出区域
        if (currentPopFragment != null) {
            Logger.info(TAG, "return, currentPopFragment = " + currentPopFragment);
            EventBus.getDefault().post(new BaseDto(215));
            return;
        }
        // 关闭分享弹出区域
        if (currentSharePopFragment != null) {
            Logger.info(TAG, "return, hide currentSharePopFragment = " + currentSharePopFragment);
            EventBus.getDefault().post(new BaseDto(216));
            return;
        }
        // 关闭全屏视频区域
        if (isCurFullScreenFragment()) {
            Logger.info(TAG, "return, quit full screen");
            // Broadcasts that the current full-screen video is no longer full screen instead of
            // switching fragments here.
            VideoInfo fullScreenVideoInfo = VideoModel.getInstance().getFullScreenVideoInfo();
            VideoModel.getInstance().broadcastVideoFullScreen(fullScreenVideoInfo, false);
            return;
        }

        // 会议中显示退出会议提示
        if (!isMeetingFragment()) {
            Logger.info(TAG, "return, turn to lastFragment = " + lastFragment + ", curFragment = " + currentFragment);
            turnToFragment(lastFragment);
        } else {
            Logger.info(TAG, "on BackPressed ready to show ExitMeetingDialog");
            getExitDialog().initShow();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Portrait without full-screen video gives a normal window. Landscape, or any full-screen
        // video, gives a full-screen window.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && !isCurFullScreenFragment()) {
            UiHelper.setWindowNormal(getWindow());
        } else {
            UiHelper.setWindowFullScreen(getWindow());
        }

        whiteBoardToolBall.setVerticalCenter();
        // The null check covers a configuration change reaching an instance that took the quit
        // path before initViews ran.
        if (toolbarController != null) {
            toolbarController.updateViewsWithOrientation(newConfig.orientation);
        }
    }

    /**
     * The subscriber has no thread mode set, so it runs on the thread that posted the event. Each
     * integer type maps to one action: a fragment switch, a layout broadcast, a photo action or a
     * quit.
     */
    @Subscribe
    public void onEvent(BaseDto baseDto) {
        switch (baseDto.getType()) {
            case 113:
                // Re-applies the orientation the helper saved, through the same checks as a sensor
                // change.
                orientationListener.onOrientationChanged(screenSwitchHelper.getSavedOrientation());
                break;
            case 118:
                // Portrait is requested while the rotate setting still has its current value, and
                // only then is the saved value restored. The order lets the portrait request pass
                // the screenRotateIsOpen check in onOrientationChanged.
                orientationListener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SettingLayout.screenRotateIsOpen =  SettingLayout.lastScreenRotateIsOpen;
                break;
            case 117:
                // Portrait is requested before rotation is turned off. Reversing these two lines
                // would make onOrientationChanged skip the request.
                orientationListener.onOrientationChanged(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                SettingLayout.screenRotateIsOpen = false;
                break;

            case 215:
                // After the pop closes, full-screen video gets its full-screen window back, and
                // the chat emotion keyboard is closed so it does not stay over the view.
                hidePopFragment();
                if (videoModel.hasVideoFullScreen()) {
                    UiHelper.setWindowFullScreen(getWindow());
                }
                if (chatFragment != null) {
                    chatFragment.dismissEmotionKeyboard();
                }
                break;
            case 216:
                // Undoes what event 202 did to the strip before the switch-whiteboard pop is
                // hidden. Other share pops are simply hidden.
                if (currentSharePopFragment == switchWhiteBoardFragment) {
                    scrollVideoLayout.setVideoParamsWithHiddenState(false);
                    videoController.hideOrShowScrollVideos(false);
                }
                hideSharePopFragment();
                break;
            case 201:
                turnToFragment(lastFragment);
                break;
            case 208:
                turnToFragment(attenderFragment);
                break;
            case 207:
                turnToFragment(chatFragment);
                break;
            case 109:
                turnToFragment(shareVncSendFragment);
                break;
            case 203:
                turnToFragment(fileListFragment);
                break;
            case 202:
                // The strip videos are hidden before the switch-whiteboard share pop is shown.
                // Event 216 and onVideoScreenRemove restore them.
                videoController.hideOrShowScrollVideos(true);
                scrollVideoLayout.setVideoParamsWithHiddenState(true);
                turnToFragment(switchWhiteBoardFragment);
                break;
            case 209:
                // The four-way video split is broadcast only for the normal product type. Other
                // product types ignore this event.
                if (meetingModel.getProductType() == MeetingModel.ProductType.PRODUCT_TYPE_NORMAL) {
                    meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                }
                break;
            case 211:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case 205:
                turnToFragment(markWhiteBoardFragment);
                break;
            case 212:
                takePhotoForShare();
                break;
            case 206:
                turnToFragment(moreFragment);
                break;
            case 210:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                break;
            case 204:
                shareLocalPhoto();
                break;
            case 213:
                quitRoomNormal();
                break;
            case 220:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_MEDIA_SHARE);
                break;
            case 226:
                turnToFragment(phoneMeetingFragment);
                break;
            case 227:
                turnToFragment(moreFragment);
                break;
            case 221:
                meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_SHARE_SCREEN);
                break;
            case 219:
                Logger.info(TAG, "ready to show exit dialog");
                getExitDialog().initShow();
                break;
            case 228:
                meetingModel.broadcastVoteLayout();
                break;
            case 241:
                dismissMeetingRecvDialog();
                break;
            case 119:
                // Bluetooth SCO starts 1500 ms after the event on the main thread. The null check
                // covers an instance whose initValues never ran.
                HandlerUtils.postDelayedToMain(() -> {
                    if (bluetoothHeadsetConnectionManager != null) {
                        bluetoothHeadsetConnectionManager.startBluetoothSco();
                    }
                }, 1500);

                break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Replaces the shared meetingInfo field that the touch, video and back-press paths read.
        // The data argument is assumed to always be a MeetingInfo.
        meetingInfo = (MeetingInfo) data;
        BaseFragment turnToFragment = null;
        // STANDARD and CULTIVATE share one data-layout path, where the active data picks the
        // fragment. VIDEO_LAYOUT always picks videoFragment.
        switch (meetingInfo.layoutType) {
            case STANDARD_LAYOUT:
            case CULTIVATE_LAYOUT:
                if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_SHARE_SCREEN) {
                    List<BaseShareBean> shareBeans = ShareBeanManager.getBeans();
                    // The active index is checked against the list size before get. An active
                    // share bean with id 2L selects the VNC send fragment, and any other bean, or
                    // an index past the end, selects shareFragment.
                    if (shareBeans.size() > ShareBeanManager.getActiveIndex()
                            && shareBeans.get(ShareBeanManager.getActiveIndex()).getId() == 2L) {
                        turnToFragment = shareVncSendFragment;
                    } else {
                        turnToFragment = shareFragment;
                    }
                } else if (isWhiteBoardDataActive()) {
                    // DATA_DEFAULT also counts as whiteboard. The big video is moved into the
                    // strip only in a video meeting, and only when the board or full screen is not
                    // already showing. The branch then breaks before resetVideoWhenToShare.
                    turnToFragment = boardFragment;

                    if (!meetingModel.isAudioMeeting() && currentFragment != turnToFragment && currentFragment != videoFullScreenFragment) {
                        handleVideoWhenWhiteBoardDataActive();
                    }
                    break;
                } else if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_MEDIA_SHARE) {
                    turnToFragment = mediaShareFragment;
                } else if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_VOTE) {
                    // While full screen shows, the target stays null.
                    // handleFragmentAndBallWhenLayoutChanged then sets lastFragment to null, and
                    // the full-screen exit path rebuilds it as voteFragment.
                    if (currentFragment == videoFullScreenFragment) break;
                    turnToFragment = voteFragment;
                    handleVideoWhenVoteDataActive();
                    break;
                } else {
                    // Any other dataActive value returns without touching fragments, the ball or
                    // currentLayoutType.
                    return;
                }
                // Only share screen and media share reach this line, and both move the big video
                // into the strip.
                resetVideoWhenToShare();
                break;
            case VIDEO_LAYOUT:
                turnToFragment = videoFragment;
                if (!meetingModel.isAudioMeeting()) {
                    // Audio meetings skip the video rearrangement but still switch to
                    // videoFragment.
                    handleVideoIfCurNotVideoLayout();
                }
                break;
        }

        handleFragmentAndBallWhenLayoutChanged(turnToFragment);
    }

    private void handleFragmentAndBallWhenLayoutChanged(BaseFragment turnToFragment) {
        // 监听到布局的更新后，恢复视频显示
        videoFragment.hideOrShowVideoView(false);
        // Any video hidden earlier by a full-screen or share-pop path is shown again when a layout
        // update arrives.
        scrollVideoLayout.setVideoParamsWithHiddenState(false);

        // currentLayoutType is updated only here, after update has run its handleVideo helpers, so
        // those helpers compare against the previous layout. For example, on STANDARD to VIDEO the
        // four-screen rearrangement runs, and a second VIDEO update returns early.
        currentLayoutType = meetingInfo.layoutType;
        // The main fragment is replaced only when a data or video fragment is current. With full
        // screen or nothing current, the target is only stored as lastFragment so a later exit
        // goes there.
        if (isNeedTurnToFragment() && currentFragment != turnToFragment) {
            turnToFragment(turnToFragment);
        } else {
            lastFragment = turnToFragment;
        }

        if (turnToFragment == shareFragment || turnToFragment == shareVncSendFragment) {
            whiteBoardToolBall.setShareScreenIsMark(false);
            switchWhiteBoardFragment.setIsShareScreenFragment(true);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(true);
            switchWhiteBoardFragment.setIsShareScreenFragment(false);
        }
        // Posting 216 closes any open share pop-up, so one opened for the old layout does not stay
        // over the new one.
        EventBus.getDefault().post(new BaseDto(216));
    }

    private void turnToFragment(Fragment toFragment) {
        // A null target, such as the vote case under full screen, does nothing, and the tool ball
        // is not refreshed either.
        if (toFragment == null) {
            return;
        }

        Logger.info(TAG, "turn to the fragment = " + toFragment.getClass().getSimpleName());
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();

        // The phone panel opens only when no panel is open. Any pop-up is hidden first in its own
        // transaction.
        if (toFragment instanceof PhoneMeetingFragment) {
            if (secondFragment != null) return;
            hidePopFragment();

            beginTransaction.show(toFragment);
            beginTransaction.commitAllowingStateLoss();

            secondFragment = toFragment;
        } else if (isPopFragment(toFragment)) {
            // Only one pop-up at a time: a second request while one is open is ignored. An open
            // phone panel is closed in the same transaction.
            if (currentPopFragment != null) return;
            if (secondFragment != null) {
                beginTransaction.hide(secondFragment);
                secondFragment = null;
            }

            beginTransaction.show(toFragment);
            beginTransaction.commitAllowingStateLoss();

            currentPopFragment = toFragment;
        } else if (isSharePopFragment(toFragment)) {
            // The fragment is recorded as currentSharePopFragment, which event 216 and the back
            // press later hide.
            beginTransaction.show(toFragment);
            beginTransaction.commitAllowingStateLoss();

            currentSharePopFragment = toFragment;
        } else {
            // Main switch: the old main fragment is hidden, the new one shown, and the old one
            // becomes lastFragment. commitAllowingStateLoss lets this run after
            // onSaveInstanceState without an exception.
            if (currentFragment != null) {
                beginTransaction.hide(currentFragment);
            }

            beginTransaction.show(toFragment);
            beginTransaction.commitAllowingStateLoss();

            lastFragment = currentFragment;
            currentFragment = toFragment;
        }
        // Runs after every kind of switch, so the tool ball always matches currentFragment and not
        // the pop-up just shown.
        handleLogicAfterSwitchFragment();
    }

    private void handleLogicAfterSwitchFragment() {
        // Each mark setter gets false only while its matching fragment is the main fragment, and
        // true otherwise.
        if (currentFragment == shareFragment || currentFragment == shareVncSendFragment) {
            whiteBoardToolBall.setShareScreenIsMark(false);
        } else {
            whiteBoardToolBall.setShareScreenIsMark(true);
        }
        if (currentFragment == mediaShareFragment) {
            whiteBoardToolBall.setMediaShareIsMark(false);
        } else {
            whiteBoardToolBall.setMediaShareIsMark(true);
        }

        if (currentFragment == voteFragment) {
            whiteBoardToolBall.setVoteIsMark(false);
        } else {
            whiteBoardToolBall.setVoteIsMark(true);
        }

        // The tool ball is shown and re-centred only over the five data fragments. Over the video
        // views and full screen it is gone.
        if (currentFragment == shareFragment || currentFragment == boardFragment
                || currentFragment == mediaShareFragment || currentFragment == shareVncSendFragment
                || currentFragment == voteFragment) {
            whiteBoardToolBall.setVisibility(View.VISIBLE);
            whiteBoardToolBall.setVerticalCenter();
        } else {
            whiteBoardToolBall.setVisibility(View.GONE);
        }
    }

    private void resetVideoWhenToShare() {
        // Products other than audio-only move the big video into the strip. Audio-only only posts
        // a hidden state for the strip.
        if (meetingModel.getMeetingInfo().productType != MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            handleVideoWhenShareDataActive();
            scrollVideoLayout.resetLayoutStateOnShare();
        } else {
            scrollVideoLayout.postHideVideoScrollViewState(true);
        }
    }

    private void handleVideoWhenShareDataActive() {
        // Acts only when the previous layout was neither STANDARD nor CULTIVATE, meaning the big
        // video was showing alone and must join the strip.
        if (currentLayoutType != MeetingModel.LayoutType.STANDARD_LAYOUT
                && currentLayoutType != MeetingModel.LayoutType.CULTIVATE_LAYOUT) {

            VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
            if (bigVideoScreenView != null) {
                scrollVideoLayout.addVideoAtFirstPosition(bigVideoScreenView); // 从大画面中取出来显示到“下部视频区域”中
            }
            scrollVideoLayout.resetLayoutStateOnShare();
        }

    }

    private void handleVideoWhenVoteDataActive() {
        // Since && binds tighter than ||, the test is vote active, or a previous layout that is
        // not a data layout. Called from the vote branch of update, DATA_VOTE always holds, so it
        // always moves the big video there.
        if (meetingInfo.dataActive == MeetingModel.DataActive.DATA_VOTE
                || currentLayoutType != MeetingModel.LayoutType.STANDARD_LAYOUT
                && currentLayoutType != MeetingModel.LayoutType.CULTIVATE_LAYOUT) {

            VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
            if (bigVideoScreenView != null) {
                scrollVideoLayout.addVideoAtFirstPosition(bigVideoScreenView); // 从大画面中取出来显示到“下部视频区域”中
            }
            scrollVideoLayout.resetLayoutStateOnLayoutChange();
        }

    }

    // 白板数据激活或从非标准布局进入时的视频处理
    private void handleVideoWhenWhiteBoardDataActive() {
        // Returns only when whiteboard data is not active and the previous layout was a data
        // layout. update calls this only with whiteboard active, so from that call it always goes
        // on.
        if (!isWhiteBoardDataActive()
                && (currentLayoutType == MeetingModel.LayoutType.STANDARD_LAYOUT
                || currentLayoutType == MeetingModel.LayoutType.CULTIVATE_LAYOUT)) {

            return;
        }

        VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
        if (bigVideoScreenView != null) {
            scrollVideoLayout.addVideoAtFirstPosition(bigVideoScreenView); // 从大画面中取出来显示到“下部视频区域”中
        }
        scrollVideoLayout.resetLayoutStateOnLayoutChange();
    }

    private void handleVideoIfCurNotVideoLayout() {
        // Already in the video layout: the four-screen arrangement is kept as it is.
        if (currentLayoutType == MeetingModel.LayoutType.VIDEO_LAYOUT) return;

        videoController.adjustVideoLayoutFourScreens();

        scrollVideoLayout.expendScrollVideoOnVideoLayoutAndNotify();

        // While a video is full screen, the other videos stay paused and the big view stays with
        // the full-screen fragment. Full-screen exit restores them.
        if (!videoModel.hasVideoFullScreen()) {
            videoController.pauseOrPlayVideosExcludeFullVideo(false);
            videoFragment.hideOrShowVideoView(false);
            VideoScreenView bigVideoScreenView = videoController.getBigVideoScreenView();
            if (bigVideoScreenView != null) {
                videoFragment.setBigVideoScreenView(bigVideoScreenView);
            }
        }
    }

    private void initAndAddFragments() {
        phoneMeetingFragment = new PhoneMeetingFragment();

        chatFragment = new ChatFragment();
        fileListFragment = new FileListFragment();
        boardFragment = new WhiteBoardFragment();
        shareFragment = new ShareScreenFragment();
        shareVncSendFragment = new ShareVncSendFragment();
        videoFragment = new VideoFragment();
        videoFullScreenFragment = new VideoFullScreenFragment();
        switchWhiteBoardFragment = new SwitchWhiteBoardFragment();
        markWhiteBoardFragment = new MarkWhiteBoardFragment();
        moreFragment = new MoreFragment();

        attenderFragment = new UserFragment();
        mediaShareFragment = new MediaShareFragment();
        voteFragment = new VoteFragment();

        // The presenters are built around their fragments and not kept here. videoFragment and
        // videoFullScreenFragment get no presenter in this method.
        new VotePresenterImpl(voteFragment);
        new ChatPresenterImpl(chatFragment);
        new FileListPresenterImpl(fileListFragment);
        new WhiteBoardPresenterImpl(boardFragment);
        new ShareVncSendPresenterImpl(shareVncSendFragment);
        new ShareScreenPresenterImpl(shareFragment);
        new SwitchWhiteBoardPresenterImpl(switchWhiteBoardFragment);
        new MarkWhiteBoardPresenter(markWhiteBoardFragment);
        new MorePresenterImpl(moreFragment);
        new UserPresenterImpl(attenderFragment);
        new MediaSharePresenterImpl(mediaShareFragment);
        new PhoneMeetingPresenterImpl(phoneMeetingFragment);

        // Every fragment is added hidden in one transaction, so later switches only show and hide.
        // Chat, user, more and phone go in the meeting layout, file list and both whiteboard pops
        // in the share-pop layout, data and video views in the child layout, and full screen in
        // its own container.
        FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
        beginTransaction.add(R.id.meeting_fragment_layout, chatFragment);
        beginTransaction.hide(chatFragment);
        beginTransaction.add(R.id.share_pop_fragment_layout, fileListFragment);
        beginTransaction.hide(fileListFragment);

        beginTransaction.add(R.id.meeting_child_layout, boardFragment);
        beginTransaction.hide(boardFragment);
        beginTransaction.add(R.id.meeting_child_layout, shareFragment);
        beginTransaction.hide(shareFragment);
        beginTransaction.add(R.id.meeting_child_layout, shareVncSendFragment);
        beginTransaction.hide(shareVncSendFragment);
        beginTransaction.add(R.id.meeting_child_layout, videoFragment);
        beginTransaction.hide(videoFragment);
        beginTransaction.add(R.id.meeting_child_layout, mediaShareFragment);
        beginTransaction.hide(mediaShareFragment);
        beginTransaction.add(R.id.meeting_child_layout, voteFragment);
        beginTransaction.hide(voteFragment);

        beginTransaction.add(R.id.full_video_fragment_layout, videoFullScreenFragment);
        beginTransaction.hide(videoFullScreenFragment);

        beginTransaction.add(R.id.share_pop_fragment_layout, switchWhiteBoardFragment);
        beginTransaction.hide(switchWhiteBoardFragment);
        beginTransaction.add(R.id.share_pop_fragment_layout, markWhiteBoardFragment);
        beginTransaction.hide(markWhiteBoardFragment);

        beginTransaction.add(R.id.meeting_fragment_layout, attenderFragment);
        beginTransaction.hide(attenderFragment);
        beginTransaction.add(R.id.meeting_fragment_layout, moreFragment);
        beginTransaction.hide(moreFragment);
        beginTransaction.add(R.id.meeting_fragment_layout, phoneMeetingFragment);
        beginTransaction.hide(phoneMeetingFragment);
        // A plain commit is used because this runs in onCreate before any state is saved. The
        // later turnToFragment transactions are queued after it.
        beginTransaction.commit();
    }

    private void initLocalVideoView() {
        // Puts the controller's local preview view into the local video frame once, at setup.
        localVideoLayout.addView(videoController.getLocalVideoScreenView());
    }

    @Override
    protected void onResume() {
        super.onResume();
        connectStateView.onResume();
        // Restarts the orientation listener that onPause stopped. Tablets have no helper.
        if (screenSwitchHelper != null) {
            screenSwitchHelper.startScreenSwitchListener(orientationListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The camera is closed whenever the app is hidden while it needs a camera, and onRestart
        // opens it again.
        if (MeetingUtils.isNeedOpenCamera()) {
            CameraDeviceController.getInstance().closeCamera();
        }

        // After a quit the foreground flag and the video receive type are left as they are.
        if (!isQuitRoomCalled) {
            ReceiveDataRules.setAppForeground(false);

            ReceiveDataRules.notifyReceiveVideoTypeChanged(false);
        }
    }

    @Override
    protected void onRestart() {
        boolean shouldUpdate = true;
        // A local user marked disabled while away is taken out of the room and none of the state
        // is restored.
        if (UserModel.getInstance().isLocalUserDisable()) {
            Logger.error(TAG, "onStart localUser state is disable, quit room");
            shouldUpdate = false;
            quitRoomNormal();
        } else {
            ReceiveDataRules.setAppForeground(true);
            // Reverses what onStop did: the camera reopens, video receiving comes back if enabled,
            // landscape gets its full-screen window and the roll-call dialog shows again.
            if (MeetingUtils.isNeedOpenCamera()) {
                CameraDeviceController.getInstance().openLastCamera(MeetingActivity.this);
            }

            if (ReceiveDataRules.isReceiveVideoEnable()) {
                ReceiveDataRules.notifyReceiveVideoTypeChanged(true);
            }

            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                UiHelper.setWindowFullScreen(getWindow());
            }
            if (rollCallDialog != null) {
                rollCallDialog.reStartToShow();
            }
        }
        super.onRestart();

        // The strip layout is refreshed only when the activity stays in the meeting.
        if (shouldUpdate && scrollVideoLayout != null) {
            scrollVideoLayout.updateScrollVideosLayoutParamsOnRestart();
        }

    }

    @Override
    protected void onDestroy() {

        Logger.info(TAG, "mainActivity is onDestroy!!!");
        // Dialogs go first so none stays attached to the dying window. EventBus is unregistered in
        // clearMeetingData before the models are released.
        dismissAllDialogs();

        clearMeetingData();

        if (screenSwitchHelper != null) {
            screenSwitchHelper.stopScreenSwitchListener();
        }
        if (connectStateView != null) {
            connectStateView.onDestroy();
        }
        if (callReconnectModel != null) {
            callReconnectModel.onDestroy();
        }
        if (linkOrThirdEnterRoomReceiver != null) {
            unregisterReceiver(linkOrThirdEnterRoomReceiver);
        }
        if (userModel != null && userStateListener != null) {
            userModel.removeUserStateUpdateListener(userStateListener);
        }
        if (toolbarController != null) {
            toolbarController.onDestroy();
        }
        // A destroy that was not started by quitRoomNormal still releases video and leaves the
        // room.
        if (!isQuitRoomCalled) {
            releaseVideoAndQuitRoom();
        }

        if (meetingModel != null) {
            meetingModel.setInitMeetingListener(null);
            // The listener is cleared and the field set to null so later calls from MeetingModel
            // do not reach this destroyed activity.
            meetingModel = null;
        }

        if (meetingManager != null) {
            meetingManager.releaseObj();
        }

        if (renraDorNotify != null) {
            renraDorNotify.releaseObj();
            renraDorNotify = null;
        }

        if (bluetoothHeadsetConnectionManager != null) {
            bluetoothHeadsetConnectionManager.unregisterReceiver();
        }
        // Exceptions from the framework's onDestroy are logged and not rethrown.
        try {
            super.onDestroy();
        } catch (Exception e) {
            Logger.info(TAG, e.getMessage());
        }
    }

    private void dismissAllDialogs() {
        if (exitDialog != null && exitDialog.isShowing()) {
            exitDialog.dismiss();
        }
        if (rollCallDialog != null && rollCallDialog.isShowing()) {
            rollCallDialog.dismissAndRemoveMsg();
        }
    }

    private void setWindowAttrAndContentView() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // Tablets always use a full-screen window. On phones it follows orientation, as set in
        // onConfigurationChanged.
        if (!ScreenUtils.isPhone()) {
            UiHelper.setWindowFullScreen(getWindow());
        }
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_meeting);
    }

    /**
     * Unlike isNeedTurnToFragment it includes the full-screen fragment. The back press treats
     * every fragment here as a meeting view that asks before leaving.
     */
    private boolean isMeetingFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof VideoFullScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment
                || currentFragment instanceof VoteFragment;
    }

    /**
     * Leaves out the full-screen fragment, so a layout update never replaces full-screen video and
     * only updates lastFragment.
     */
    private boolean isNeedTurnToFragment() {
        return currentFragment instanceof WhiteBoardFragment
                || currentFragment instanceof VideoFragment
                || currentFragment instanceof ShareScreenFragment
                || currentFragment instanceof MediaShareFragment
                || currentFragment instanceof ShareVncSendFragment
                || currentFragment instanceof VoteFragment;
    }

    private boolean isCurFullScreenFragment() {
        return currentFragment == videoFullScreenFragment;
    }

    /**
     * These fragments open over the main area and are tracked in currentSharePopFragment.
     */
    private boolean isSharePopFragment(Fragment fragment) {
        return fragment instanceof SwitchWhiteBoardFragment
                || fragment instanceof MarkWhiteBoardFragment
                || fragment instanceof FileListFragment;
    }

    /**
     * These fragments open as single pop-ups tracked in currentPopFragment.
     */
    private boolean isPopFragment(Fragment fragment) {
        return fragment instanceof ChatFragment
                || fragment instanceof UserFragment
                || fragment instanceof MoreFragment;
    }

    private void saveLoginParam() {
        WriteLoginParamUtils.saveMeetingAndLocalUserInfo(userModel.getLocalUser(), meetingModel.getMeetingId(), meetingModel.getMeetingName());
        Intent intent = getIntent();
        int loginType = intent.getIntExtra("roomLoginType", 0);
        Logger.info(TAG, "roomLoginType = " + loginType);
        // A missing roomLoginType extra reads as 0 and stores false. Any other value stores true.
        if (loginType == 0) {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(false);
        } else {
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        }
    }

    /**
     * True only when all six views from findView were found, which onCreate requires before any
     * setup.
     */
    private boolean isContentViewReady() {
        return meetingRelativeLayout != null && bottomToolBar != null && scrollVideoLayout != null &&
                topToolbar != null && localVideoLayout != null && whiteBoardToolBall != null;
    }

    /**
     * Does nothing when no pop is open, so events 215 and the phone-panel path can call it freely.
     */
    private void hidePopFragment() {
        if (currentPopFragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.hide(currentPopFragment);
            beginTransaction.commit();
            currentPopFragment = null;
        }
    }

    private void hideSharePopFragment() {
        if (currentSharePopFragment != null) {
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            beginTransaction.hide(currentSharePopFragment);
            beginTransaction.commitAllowingStateLoss();
            currentSharePopFragment = null;
        }
    }

    private boolean isWhiteBoardDataActive() {
        MeetingModel.DataActive dataActive = meetingInfo.dataActive;
        // DATA_DEFAULT is treated as whiteboard, so a meeting with no data chosen shows the board.
        return dataActive == MeetingModel.DataActive.DATA_WHITEBOARD || dataActive == MeetingModel.DataActive.DATA_DEFAULT;
    }

    private void initMeetingAsAudioOnly() {
        turnToFragment(boardFragment);

        // Audio-only meetings show the board and hide everything in the video strip.
        scrollVideoLayout.setAllStuffInvisible();
    }

    private void initMeetingLayoutAsVideo() {
        turnToFragment(videoFragment);
    }

    private void resetAudioParam() {
        AudioParam audioParam = AudioModel.getInstance().getCurAudioParam();
        // The play volume is set to 50 each time initialisation completes, replacing any earlier
        // value.
        audioParam.playVolume = 50;
        AudioModel.getInstance().setCurAudioParam(audioParam);
    }

    private void clearMeetingData() {
        InstantMeetingModel.getInstance().setOnlineState(false);
        GlobalData.setIsMeetingEnter(false);
        ShareUtil.setShare(this, "is_call_busy", false);
        // After this no BaseDto reaches onEvent. The room info held in GlobalData is cleared at
        // the same time.
        EventBus.getDefault().unregister(this);
        GlobalData.setRoomInfo(null);
        GlobalData.setPreRoomInfo(null);
    }

    private void quitRoomNormal() {
        // The order matters: VNC sending stops, a normal exit is stored, video is released and the
        // room left, and the flag is set before finish so onStop and onDestroy do not repeat the
        // quit.
        Logger.info(TAG, "quitRoomNormal() 正常退出");
        if (shareVncSendFragment != null) {
            shareVncSendFragment.quitRoom();
        }
        WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
        releaseVideoAndQuitRoom();
        isQuitRoomCalled = true;
        if (meetingModel != null) {
            // Clears the room node id only when init ran and meetingModel exists.
            MeetingUtils.clearRoomNodeId(meetingModel.getMeetingId());
        }

        finishWithAnimation();
    }

    private void releaseVideoAndQuitRoom() {
        if (videoController != null) {
            // Videos are removed from their views before the controller releases its resources,
            // then the room is left.
            videoController.removeAllVideos();
            videoController.releaseObj();
        }
        if (meetingModel != null) {
            meetingModel.quitRoom();
        }
    }

    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    private DoubleButtonDialog getExitDialog() {
        // Built on first use and reused. Cancel only dismisses, and OK dismisses and posts event
        // 213, which onEvent turns into quitRoomNormal.
        if (exitDialog == null) {
            exitDialog = DoubleButtonDialog.initInstance(MeetingActivity.this)
                    .setTitle(getResources().getString(R.string.hst_login_tip))
                    .setContentData(getResources().getString(R.string.hst_exitMeetingTip))
                    .setLeftButtonText(getResources().getString(R.string.hst_cancel))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setRightButtonText(getResources().getString(R.string.hst_ok))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            exitDialog.dismiss();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            exitDialog.dismiss();
                            EventBus.getDefault().post(new BaseDto(213));
                        }
                    });
        }
        return exitDialog;
    }

    private void saveRoomIDToSharePreference() {
        ConfigEntity config = ConfigService.loadConfig("android_video_config", this);
        // The config is marked valid when its stored room id matches this meeting. Otherwise it is
        // marked invalid and given the new room id before being saved.
        if (config.roomID == meetingModel.getMeetingId()) {
            config.isConfigValid = true;
        } else {
            config.isConfigValid = false;
            config.roomID = meetingModel.getMeetingId();
        }
        ConfigService.saveConfig("android_video_config", this);
    }

    private class LinkOrThirdEnterRoomReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // An enter-meeting broadcast while in a meeting leaves the current room before the new
            // one starts.
            if (intent.getAction().equals("BROADCAST_INTENT_ENTER_MEETING")) {
                Logger.info(TAG, "receive the link start meeting, so quit out the old meeting");
                quitRoomNormal();
            }
        }
    }

    private class MainAndVideoListener extends UserHelper.UserStateUpdateListener {
        private MainAndVideoListener() {
            // Subscribes with a bitmask of the video and main-speaker events, delivered on the
            // main thread.
            super(UserModel.USER_VIDEO | UserModel.USER_MAIN_SPEAKER, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int type, BaseUser curUser, BaseUser[] userArray) {
            // USER_MAIN_SPEAKER takes the main-speaker path. Every other type only re-syncs the
            // scroll-area hidden state with full-screen video.
            if (type == UserModel.USER_MAIN_SPEAKER) {
                // Shows the applying toast when the local user's isMainSpeakerDone is true and the
                // updated user's isMainSpeakerWait is true.
                if (userModel.getLocalUser().isMainSpeakerDone() && curUser.isMainSpeakerWait()) {
                    ToastUtils.shortToast(String.format(MeetingActivity.this.getString(R.string.hst_listener_mainspeck_appling), curUser.getNickName()));
                }
                onUserMainSpeakerChanged(curUser);
            } else {
                onUserVideoChanged();
            }
        }

        private void onUserMainSpeakerChanged(BaseUser curUser) {
            // Audio meetings have no video layout to adjust, so main-speaker changes are ignored.
            if (meetingModel.isAudioMeeting()) {
                return;
            }

            VideoInfo fullScreenVideoInfo = videoModel.getFullScreenVideoInfo();
            if (fullScreenVideoInfo != null) {
                // When the updated user's isMainSpeakerDone is true, any full-screen video is
                // ended by a broadcast.
                if (curUser.isMainSpeakerDone()) {
                    VideoModel.getInstance().broadcastVideoFullScreen(fullScreenVideoInfo, false);
                }
            }

            if (meetingInfo != null) {
                // When the local user's isMainSpeakerDone is true, the current layout is
                // rebroadcast: whiteboard for data layouts and the four-way split for the video
                // layout.
                if (curUser.isLocalUser() && curUser.isMainSpeakerDone()) {
                    switch (meetingInfo.layoutType) {
                        case STANDARD_LAYOUT:
                        case CULTIVATE_LAYOUT:
                            meetingModel.broadcastWbLayout(MeetingModel.DataActive.DATA_WHITEBOARD);
                            break;
                        case VIDEO_LAYOUT:
                            meetingModel.broadcastVideoLayout(RoomWndState.SplitStyle.SPLIT_STYLE_4);
                            break;
                    }
                }
            }
        }

        private void onUserVideoChanged() {
            // Keeps the strip hidden exactly while a video is full screen, so video changes cannot
            // show strip views behind it.
            scrollVideoLayout.setVideoParamsWithHiddenState(videoModel.hasVideoFullScreen());
        }
    }

    private class ScreenOrientationListener implements ScreenSwitchHelper.OrientationListener {
        @Override
        public void onOrientationChanged(int screenOrientation) {
            // Acts only on phones, only when the new orientation differs from the requested one,
            // and only while rotation is allowed. This is why events 117 and 118 change the rotate
            // flag after calling here.
            if (ScreenUtils.isPhone() && (screenOrientation != MeetingActivity.this.getRequestedOrientation()) &&SettingLayout.screenRotateIsOpen) { // 如果已经锁定屏幕方向，不改变
                try {
                    MeetingActivity.this.setRequestedOrientation(screenOrientation);
                } catch (Exception exception) {
                    Logger.error(TAG, "setRequestedOrientation fail, Orientation = " + screenOrientation);
                }
                // The camera is closed and reopened after the rotation when the app needs one.
                if (MeetingUtils.isNeedOpenCamera()) {
                    CameraDeviceController.getInstance().closeCamera();
                    CameraDeviceController.getInstance().openLastCamera(MeetingActivity.this);
                }
            }
        }
    }
}
