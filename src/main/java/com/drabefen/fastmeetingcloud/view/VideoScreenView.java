/*
 * Shows one participant's video in a frame. attachVideoInfoAndOpenVideo stores a VideoInfo and
 * builds a fresh SurfaceView. For a remote user it also registers a render with VideoRenderManager
 * and starts reception through MultiAvmp; a local user's surface holder goes to
 * CameraDeviceController once the surface is created. Surface callbacks, pause/play calls and
 * layout overrides all read the shared videoInfo, finalRenderId, videoScreenState, isHide and
 * isVideoInScrollView fields. From them they decide whether the surface gets its computed size or
 * is shrunk to 1x1, and which overlays show. Render-ready callbacks come through a static
 * RenderNotify, are reposted to the main thread and hide the loading indicators, while taps post
 * events or ask VideoModel to swap or full-screen the video.
 */
package com.drabefen.fastmeetingcloud.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.CameraDeviceController;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.interfaces.MultiAvmp;
import com.drabefen.nativeapi.interfaces.VideoRenderManager;
import com.drabefen.nativeapi.interfaces.VideoRenderNotify;

import org.greenrobot.eventbus.EventBus;

/**
 * 可以显示视频的自定义View
 *
 */
public class VideoScreenView extends FrameLayout {
    public static final String TAG = "VideoScreenView";

    /**
     * STATE_NONE makes switchLocalVideo and switchRemoteVideo ignore every request; attach sets
     * START, the pause paths set PAUSE or START, and detach returns to NONE.
     */
    private enum VideoState {  // 视角状态，分别是初始化，正在进行，暂停
        STATE_NONE,
        STATE_START,
        STATE_PAUSE
    }

    private VideoInfo videoInfo;  // 待播放的视角
    private SurfaceView surfaceView;  // 用于渲染视频
    private ImageView backgroundImageView;  // 背景图片
    private TextView infoTextView;  // 显示用户相关信息,用户名加上通道序号
    private ImageView loadingImageView;  // 加载图片
    private ProgressBar progressBar;  // 加载进度条
    /**
     * Created once in initScreenView and reused across attaches; it points at this view only
     * between bindRemoteRender and closeRemoteNormal, so callbacks arriving after detach find null
     * and are dropped.
     */
    private RenderNotify renderNotify;
    /**
     * Id returned by addRemoteRender, set only for remote users; used to pause, rebind, change the
     * display mode of and remove the render, and matched against the id in render-ready callbacks.
     * Several calls skip their work while it is not positive.
     */
    private long finalRenderId;
    private boolean isVideoLoading = true;  // 表示该视角，如果视频尚未获取，录播或者直播中，则为true，如果视角已获取，处于已暂停状态，则为false
    /**
     * True for views in the small scroll strip: such a view is never the big view, uses the small
     * background, sizes its spinner from its own width, and a tap on it may swap it into the big
     * position.
     */
    private boolean isVideoInScrollView = false;
    /**
     * Set only through setHideFlag and cleared on detach; while true, surface creation treats the
     * video as paused and shrinks the surface, and updateVideoZOrder lowers the surface.
     */
    private boolean isHide = false;
    /**
     * When false and the view is in the strip, setSurfaceViewParams(false) keeps the surface at
     * 1x1 instead of computing its size; leaving the strip forces it back to true.
     */
    private boolean isRestVideoParamNow = true;
    private VideoState videoScreenState = VideoState.STATE_NONE;

    /**
     * Created lazily by getMyHandler and reused for the delayed surface resizes.
     */
    private Handler myHandler;

    public Context context;

    public VideoScreenView(Context context) {
        this(context, null);
    }

    public VideoScreenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Every child except the SurfaceView is built here; the surface exists only after
        // attachVideoInfoAndOpenVideo, so several methods check surfaceView for null first.
        initScreenView();
        // No SurfaceView child exists yet, so this call only makes the frame itself visible.
        setVideoViewVisibility(View.VISIBLE);
    }

    /**
     * SurfaceView的生命周期回调
     * 此方法中对视频渲染窗口与用户的关联及其他渲染上的基本操作
     */
    SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

        /**
         * 窗口大小发生变化
         */
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            Logger.info(TAG, "surfaceChanged, width = " + width + ", height = " + height);
            Logger.info(TAG, "surfaceChanged, isLocalVideo = " + isLocalVideo() + ", checkLocalVideoDisable = " + checkLocalVideoDisable());
            // Only a local video with the camera disabled reacts to a size change: 100 ms later,
            // on the main thread, the surface is shrunk to 1x1, the label and disabled-camera
            // image are shown, and the overlay flag is dropped.
            if (isLocalVideo() && checkLocalVideoDisable()) {
                HandlerUtils.postDelayedToMain(() -> {
                    setSurfaceViewParams(true);
                    infoTextView.setVisibility(View.VISIBLE);
                    backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
                    backgroundImageView.setVisibility(View.VISIBLE);
                    surfaceView.setZOrderMediaOverlay(false);
                }, 100L);
            }

        }

        /**
         * 窗口创建
         */
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceCreated");
            dealSurfaceCreate(holder);
        }

        /**
         * 窗口销毁
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Logger.info(TAG, "surfaceDestroyed");
            dealSurfaceDestroy();
        }
    };

    /**
     * Built during field initialization with getContext(), which the super constructor has already
     * set. Single taps are reported only after the double-tap timeout, so a double tap does not
     * also trigger onSingleClick.
     */
    private GestureDetector gestureDetector = new GestureDetector(getContext(), new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            onDoubleClick();
            return true;
        }

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            onSingleClick();
            return true;
        }
    });

    /**
     * 创建本地或远程渲染窗口并打开远程视频
     */
    public void attachVideoInfoAndOpenVideo(VideoInfo videoInfo) {

        // Null input is ignored and leaves the current state unchanged.
        if (null == videoInfo) {
            return;
        }
        Logger.info(TAG, "attachVideo");
        this.videoInfo = videoInfo;
        // A new SurfaceView is built on every attach; its surfaceCreated callback runs later, once
        // the view is laid out, and completes the binding in dealSurfaceCreate.
        createSurfaceView();

        // Remote users get a render registered and reception started at once, and the loading
        // image and spinner stay up until RenderNotify reports this render; local users rely on
        // the camera controller receiving the holder.
        if (!this.videoInfo.isLocalUser()) {
            bindRemoteRender();
            setLoadingImageViewOnOpen();
        }
        // The state must be START before the pause below, because the switch methods ignore
        // requests in STATE_NONE.
        videoScreenState = VideoState.STATE_START;
        setVideoUserInfo(videoInfo);
        backgroundImageView.setVisibility(View.INVISIBLE);

        // A video that is not being received is paused right away with a delayed reset, which
        // shrinks the surface to 1x1; for a remote user, state START makes this also pause
        // reception and rendering.
        if (!videoInfo.isReceiveVideo()) {
            pauseOrPlayVideo(true, true);
        }
    }

    private void bindRemoteRender() {
        renderNotify.setVideoScreenView(this);
        // addRemoteRender yields the id kept in finalRenderId; the same surface and notifier are
        // then bound to it again, and onOpenRemoteVideo starts reception for that id.
        finalRenderId = VideoRenderManager.getInstance().addRemoteRender(videoInfo.getUserId(),
                videoInfo.getMediaId(), surfaceView, renderNotify);
        VideoRenderManager.getInstance().setRemoteRenderWnd(finalRenderId, surfaceView, renderNotify);
        onOpenRemoteVideo();
    }

    /**
     * 取消用户与渲染窗口的关联，销毁渲染窗口，其他渲染相关的基本操作，并置View相关视图显示状态
     */
    public void detachVideoInfoAndCloseVideo() {

        Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + "detachVideoInfo And Close");
        // Remote teardown runs first, while videoInfo and finalRenderId are still set, because
        // closeRemoteNormal needs both.
        closeRemoteNormal();
        surfaceView.setVisibility(GONE);
        infoTextView.setVisibility(GONE);
        removeView(infoTextView);
        removeView(surfaceView);
        backgroundImageView.setVisibility(View.VISIBLE);
        // The loading image and spinner are removed so the next remote attach can add them again;
        // addView on a view that still has a parent throws.
        removeView(loadingImageView);
        removeView(progressBar);
        removeView(infoTextView);
        videoScreenState = VideoState.STATE_NONE;
        this.videoInfo = null;
        this.isHide = false;
    }

    private void closeRemoteNormal() {
        // Local videos have no remote render to close, and a null videoInfo means nothing is
        // attached.
        if (this.videoInfo == null || this.videoInfo.isLocalUser()) {
            return;
        }
        // Stops reception with the same user id, byte argument and media id that startRecvMedia
        // used, removes the render, then unbinds the notifier so late callbacks are dropped.
        MultiAvmp.getInstance().stopRecvMedia(videoInfo.getUserId(), (byte) 2, videoInfo.getMediaId());
        VideoRenderManager.getInstance().removeRemoteRender(finalRenderId);
        renderNotify.setVideoScreenView(null);
    }

    private void setViewStateWithPause(boolean isPause, boolean isDelayRest) {
        // State first, then overlays, then size: with isDelayRest true the surface is shrunk to
        // 1x1 whether pausing or playing.
        setVideoScreenState(isPause);
        setViewsVisibleState(isPause, isDelayRest);
        setSurfaceViewParams(isDelayRest);
    }

    public void setRemoteVideoBackground(int color) {
        // Only remote surfaces are recoloured; notifyLoadingFinishByUserID passes
        // Color.TRANSPARENT here once the render is reported ready.
        if (!isLocalVideo() && null != surfaceView) {
            surfaceView.setBackgroundColor(color);
        }
    }

    @SuppressLint("SetTextI18n")
    public void updateUserName(String incomeNickName) {
        // The suffix is recomputed from the current videoInfo, so a renamed user keeps the channel
        // number, e.g. "nick" on media 0 of a two-channel user becomes "nick 1".
        String s = incomeNickName + infoTextViewSuffix();
        infoTextView.setText(s);
    }

    private String infoTextViewSuffix() {
        if (null == videoInfo
                || null == videoInfo.getVideoUser()) {
            return "";
        }

        // A space plus the one-based channel number, only when the user has more than one video
        // channel: media id 1 of a three-channel user gives " 2", while one or zero channels give
        // an empty string.
        int channelSize = videoInfo.getVideoUser().getVideoChannelList().size();
        if (channelSize <= 1) {
            return "";
        }
        return " " + (videoInfo.getMediaId() + 1);
    }

    private boolean checkLocalVideoDisable() {
        // True only for an attached local user while VideoModel reports the camera disabled;
        // remote views always get false.
        return videoInfo != null && videoInfo.isLocalUser() && VideoModel.getInstance().isDisableCamera();
    }

    /**
     * 设置ImageView
     * 在创建或需要更新图标时调用
     */
    private void setLoadingImageViewOnOpen() {
        // Called only for remote attaches; detach removes both views again.
        addView(loadingImageView);
        addView(progressBar);
        loadingImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        surfaceView.setVisibility(View.VISIBLE);
        infoTextView.setVisibility(View.VISIBLE);
        isVideoLoading = true;
    }

    private int getDisplayMode() {
        // Big or full-screen views pass mode 3 to the renderer and to VideoHelper, every other
        // view passes mode 2.
        if (isBigVideoView() || isFullVideoView()) {
            return 3;
        }
        return 2;
    }

    // 设置显示的surfaceView相关
    private void initInfoTextView() {
        infoTextView = new TextView(context);

        // 2 dp top and left margin and vertical padding, 8 dp horizontal padding; the label starts
        // hidden and is added to the frame only in setVideoUserInfo.
        int padding = DensityUtil.dp2pxOver(context, 2);
        FrameLayout.LayoutParams rmParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        rmParams.gravity = Gravity.TOP;
        rmParams.setMargins(padding, padding, 0, 0);
        infoTextView.setLayoutParams(rmParams);
        int horizontalPadding = DensityUtil.dp2pxOver(context, 8);
        infoTextView.setPadding(horizontalPadding, padding, horizontalPadding, padding);
        infoTextView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        infoTextView.setTextSize(12);
        infoTextView.setBackgroundResource(R.drawable.hst_username_bg);
        infoTextView.setTextColor(context.getResources().getColor(R.color.textColorWhite));
        infoTextView.setSingleLine(true);
        infoTextView.setVisibility(GONE);
        infoTextView.setEllipsize(TextUtils.TruncateAt.MIDDLE);
    }

    private void initScreenView() {
        initInfoTextView();
        setBackgroundColor(getResources().getColor(R.color.black));
        // The background fills the frame and is the only child added at construction; the spinner
        // and loading image are created now but added per remote attach.
        backgroundImageView = new ImageView(context);
        backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
        FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        backgroundImageView.setLayoutParams(fp);
        backgroundImageView.setVisibility(View.VISIBLE);
        addView(backgroundImageView);

        progressBar = new ProgressBar(context);
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        progressBarParams.gravity = Gravity.CENTER;
        progressBar.setLayoutParams(progressBarParams);

        loadingImageView = new ImageView(context);
        loadingImageView.setBackgroundResource(R.drawable.hst_video_loading);
        // Shares the same params object as the background, so both fill the frame.
        loadingImageView.setLayoutParams(fp);
        isVideoLoading = true;

        renderNotify = new RenderNotify();
    }

    // SurfaceHolder相关
    private void createSurfaceView() {
        surfaceView = new SurfaceView(BaseApplication.getContext());
        // The surface starts at 1x1; its real size comes later from setLayoutParams, onLayout or a
        // play request.
        setSurfaceViewParams(true);
        infoTextView.setLayoutParams(getTextViewParams());
        surfaceView.setVisibility(View.VISIBLE);
        SurfaceHolder sfh = surfaceView.getHolder();
        sfh.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        sfh.addCallback(surfaceCallback);
        // The big view stays below other media surfaces, while small views request media overlay
        // so they draw above it.
        if (isBigVideoView()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        addView(surfaceView);
    }

    private void dealSurfaceCreate(SurfaceHolder holder) {
        // Surface callbacks that arrive after detach are ignored.
        if (videoInfo == null) {
            return;
        }

        if (null != infoTextView) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + " SurfaceCreate");
        }

        if (videoInfo.isReceiveVideo()) {
            backgroundImageView.setVisibility(View.INVISIBLE);
        }
        // Local: the camera controller previews into this holder. Remote: the render is rebound to
        // the new surface, given its display mode and unpaused, undoing the pause made in
        // dealSurfaceDestroy.
        if (isLocalVideo()) {  // 本地视角，设置相关surfaceHolder
            CameraDeviceController.getInstance().setSurfaceViewHolder(holder);
        } else {
            setRemoteRenderWnd();

            int displayMode = getDisplayMode();
            Logger.warn(TAG, "dealSurfaceCreate getDisplayMode :" + videoInfo.getVideoUser().getNickName() + ", mode = " + displayMode);
            setRemoteVideoDisplayMode(displayMode);
            pauseRemoteRender(false);
        }

        // The video counts as paused when it is not received, hidden, or local with the camera
        // disabled. Then remote reception is paused, overlays are hidden and the state marked
        // paused; the surface shrinks only when hidden.
        boolean isResumeOfLivingVideo = videoInfo.isReceiveVideo()
                && !isHide
                && !this.checkLocalVideoDisable();
        if (!isResumeOfLivingVideo) {
            if (!isLocalVideo()) {
                controlRemoteVideoByPauseState(true);
            }

            setViewsVisibleState(true, true);
            setVideoScreenState(true);
            if (isHide) {
                setSurfaceViewParams(true);
                if (this.checkLocalVideoDisable()) {
                    backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
                    backgroundImageView.setVisibility(View.VISIBLE);
                    surfaceView.setZOrderMediaOverlay(false);
                }
            }
        } else if (videoScreenState == VideoState.STATE_PAUSE && !isLocalVideo()) {
            controlRemoteVideoByPauseState(true);
        }
    }

    private void dealSurfaceDestroy() {  // 销毁
        if (isLocalVideo()) {
            CameraDeviceController.getInstance().setSurfaceViewHolder(null);
        } else {
            // Only an attached remote view with a registered render pauses it; the display mode is
            // reapplied for the current size class.
            if (null != videoInfo && finalRenderId > 0) {
                pauseRemoteRender(true);
                setRemoteVideoDisplayMode(getDisplayMode());
            }
        }
        if (null != infoTextView) {
            Logger.debug(TAG, "nickName = " + infoTextView.getText().toString() + " surfaceDestroy paused");
        }
        // Overlays go back to the loading look and isVideoLoading is set, so on a remote view the
        // next render-ready callback for this render hides them again.
        backgroundImageView.setVisibility(View.VISIBLE);
        loadingImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        isVideoLoading = true;
    }

    /**
     * 禁用或恢复视频画面的显示
     */
    public void disableVideo(boolean disable) {
        Logger.info(TAG, "disable" + disable);
        // Disabling shows the label and the disabled-camera image, shrinks the surface and raises
        // its overlay flag. Enabling restores the background for the size class, hidden,
        // recomputes the surface size and lowers the flag.
        if (disable) {
            infoTextView.setVisibility(View.VISIBLE);
            backgroundImageView.setBackgroundResource(R.drawable.disable_camera);
            backgroundImageView.setVisibility(View.VISIBLE);
        } else {
            if (isVideoInScrollView) {
                setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
                backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_small);
                backgroundImageView.setVisibility(View.INVISIBLE);
            } else {
                setBackgroundColor(getResources().getColor(R.color.black));
                backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
                backgroundImageView.setVisibility(View.INVISIBLE);
            }
        }
        setSurfaceViewParams(disable);
        surfaceView.setZOrderMediaOverlay(disable);
    }

    /**
     * 设置surfaceView的大小
     */
    public void setSurfaceViewParams(boolean isDelayRest) {
        // Three outcomes: isDelayRest gives 1x1; a strip view with isRestVideoParamNow false also
        // gives 1x1; otherwise VideoHelper computes the size. Nothing happens before the surface
        // exists.
        if (null != this.surfaceView) {
            if (isDelayRest) {
                Logger.info(TAG, "layout params : 1 * 1");
                surfaceView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
                return;
            }
            if (!isRestVideoParamNow && isVideoInScrollView) {
                Logger.info(TAG, "isDelayRest, cur = " + surfaceView.getLayoutParams().width + " " + surfaceView.getLayoutParams().height);
                surfaceView.setLayoutParams(new FrameLayout.LayoutParams(1, 1));
            } else {
                surfaceView.setLayoutParams(computeSurfaceViewParams());
            }
        }
    }

    private ViewGroup.LayoutParams computeSurfaceViewParams() {
        // Local views pass the camera preview size as adjusted by VideoHelper; remote views pass
        // null, so only the display mode and this view drive the result.
        return VideoHelper.computeSurfaceViewParam(
                isLocalVideo() ?
                        VideoHelper.adjustCameraSize(
                                getContext(), videoInfo,
                                CameraDeviceController.getInstance().getCameraPreviewSize()
                        )
                        : null,
                getDisplayMode(),
                this
        );
    }

    private ViewGroup.LayoutParams getTextViewParams() {
        // Mutates and returns the label's existing params, so the gravity and margins set in
        // initInfoTextView survive; only width and height reset to wrap content.
        ViewGroup.LayoutParams params = infoTextView.getLayoutParams();
        params.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        params.height = FrameLayout.LayoutParams.WRAP_CONTENT;
        return params;
    }

    public VideoInfo getVideoInfo() {
        return videoInfo;
    }

    public boolean isEmptySurfaceView() {
        return surfaceView == null;
    }

    public boolean isFullVideoView() {
        return videoInfo != null && videoInfo.isFullScreen();
    }

    /**
     * 远程或本地渲染窗口是否是大窗口
     */
    public boolean isBigVideoView() {

        // Position 0 outside the strip is the big view; the same position inside the strip is not.
        return videoInfo != null && videoInfo.getPosition() == 0 && !isVideoInScrollView;
    }

    /**
     * videoInfo有值且的确是本地用户信息，返回true
     * videoInfo无确切的用户信息，返回false
     */
    public boolean isLocalVideo() {
        return videoInfo != null && videoInfo.isLocalUser();
    }

    public void notifyLoadingFinishByUserID(long userId, long mediaId) {
        // Ignored once loading has finished, after a pause cleared the flag, or after detach.
        if (!isVideoLoading || videoInfo == null) {
            return;
        }
        // The id passed here is the render id from RenderNotify, so it is matched against
        // finalRenderId, not the media id; callbacks for another user or an older render are
        // dropped.
        if (userId != videoInfo.getUserId() || mediaId != finalRenderId) {
            return;
        }
        isVideoLoading = false;
        loadingImageView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        setRemoteVideoBackground(Color.TRANSPARENT);
    }

    public void onOpenRemoteVideo() {
        // Needs videoInfo and finalRenderId set; bindRemoteRender calls it right after registering
        // the render.
        MultiAvmp.getInstance().startRecvMedia(videoInfo.getUserId(), (byte) 2,
                videoInfo.getMediaId(), finalRenderId);
    }

    /**
     * 触摸事件交给手势检测处理单击和双击
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true so this view keeps receiving the rest of each gesture, which
        // GestureDetector needs to tell single taps from double taps.
        gestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * 暂停或恢复视频的播放
     */
    public void pauseOrPlayVideo(boolean pause, boolean isDelayRest) {
        // Both switch methods ignore requests while nothing is started, and play requests for a
        // video that is not received.
        if (videoInfo == null) {
            return;
        }
        if (isLocalVideo()) {
            switchLocalVideo(pause, isDelayRest);
        } else {
            switchRemoteVideo(pause, isDelayRest);
        }

    }

    private int getProgressBarWidth(ViewGroup.LayoutParams params) {
        // Strip views use a fifth of the given width; others use a fifth of the screen width in
        // portrait or height otherwise, e.g. 1080 px gives 216 px. A strip width of MATCH_PARENT
        // or WRAP_CONTENT divides to 0.
        if (isVideoInScrollView) {
            return params.width / 5;
        } else {
            return ScreenUtils.isPortrait(context) ?
                    ScreenUtils.getScreenWidthWithCheckOrientation(context) / 5
                    : ScreenUtils.getScreenHeightWithCheckOrientation(context) / 5;
        }
    }

    private ViewGroup.LayoutParams getProgressBarParams(ViewGroup.LayoutParams params) {
        FrameLayout.LayoutParams progressBarParams = new FrameLayout.LayoutParams(
                getProgressBarWidth(params),
                getProgressBarWidth(params)
        );
        // Square spinner, centred in the frame.
        progressBarParams.gravity = Gravity.CENTER;
        return progressBarParams;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // After each layout, big and full-screen views re-check their surface size; views whose
        // video is not received skip this so their surface stays shrunk.
        if (isReceiveVideoDisable()) {
            return;
        }
        resetBigSurfaceViewParamsIfNeed();
    }

    private boolean isReceiveVideoDisable() {
        // False when nothing is attached, so detached views pass these checks like receiving ones.
        return videoInfo != null && !videoInfo.isReceiveVideo();
    }

    public void resetBigSurfaceViewParamsIfNeed() {
        if (checkLocalVideoDisable()) {
            return;
        }
        if (surfaceView == null) {
            return;
        }
        if (!isBigVideoView() && !isFullVideoView()) {
            return;
        }

        if (isReceiveVideoDisable()) {
            return;
        }

        FrameLayout.LayoutParams surfaceViewParams = (FrameLayout.LayoutParams) computeSurfaceViewParams();
        FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        // Size and all four margins are compared, and new params are applied only on a change,
        // which stops onLayout from requesting a fresh layout on every pass.
        if (surfaceViewParams.height != currentParams.height
                || surfaceViewParams.width != currentParams.width
                || surfaceViewParams.leftMargin != currentParams.leftMargin
                || surfaceViewParams.topMargin != currentParams.topMargin
                || surfaceViewParams.rightMargin != currentParams.rightMargin
                || surfaceViewParams.bottomMargin != currentParams.bottomMargin) {
            resetSurfaceViewParamsDelayIfSdk17(surfaceViewParams);
        }
    }

    private void resetSurfaceViewParamsDelayIfSdk17(FrameLayout.LayoutParams layoutParams) {
        // Applied 50 ms later on the main thread rather than during the current layout pass.
        getMyHandler().postDelayed(() -> {
            if (null != surfaceView) {
                surfaceView.setLayoutParams(layoutParams);
            }
        }, 50);
    }

    private Handler getMyHandler() {
        if (myHandler == null) {
            // One main-looper handler, created on first use and kept.
            myHandler = new Handler(Looper.getMainLooper());
        }
        return myHandler;
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Runs whenever the parent sets this frame's size: the label resets to wrap content, the
        // background follows the size class, the spinner is sized from the new params, and a
        // received video gets its computed surface size.
        super.setLayoutParams(params);
        if (infoTextView != null) {
            infoTextView.setLayoutParams(getTextViewParams());
        }
        setBackgroundImageViewDrawable();
        if (progressBar != null) {
            progressBar.setLayoutParams(getProgressBarParams(params));
        }
        if (videoInfo != null && videoInfo.isReceiveVideo()) {
            setSurfaceViewParams(false);
        }
    }

    private void setBackgroundImageViewDrawable() {
        // Only the frame colour and the image resource change; visibility is left to callers.
        if (isVideoInScrollView) {
            setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
            backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_small);
        } else {
            setBackgroundColor(getResources().getColor(R.color.black));
            backgroundImageView.setBackgroundResource(R.drawable.hst_video_default_big);
        }
    }

    public void setRestVideoParamNow(boolean restVideoParamNow) {
        isRestVideoParamNow = restVideoParamNow;
    }

    public void setVideoInScrollView(boolean videoInScrollView) {
        isVideoInScrollView = videoInScrollView;
        // Leaving the strip re-enables immediate resizing, so the next setSurfaceViewParams(false)
        // computes the real size.
        if (!videoInScrollView) {
            setRestVideoParamNow(true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setVideoUserInfo(VideoInfo tmpVideo) {
        String username = "";
        if (tmpVideo.getVideoUser() != null) {
            username = tmpVideo.getVideoUser().getNickName();
        }
        infoTextView.setText(username + infoTextViewSuffix());
        infoTextView.setVisibility(View.VISIBLE);
        // Removed and re-added so the label is the last child and draws above the background;
        // adding it while it has a parent would throw.
        if (infoTextView.getParent() != null) {
            removeView(infoTextView);
        }
        addView(infoTextView);
    }

    private void setVideoScreenState(boolean isPause) {
        videoScreenState = isPause ? VideoState.STATE_PAUSE : VideoState.STATE_START;
    }

    private void setViewsVisibleState(boolean isPause, boolean isDelayRest) {
        // Pausing hides the loading image and spinner and clears isVideoLoading so a late render
        // callback changes nothing; with isDelayRest the label is hidden too. Playing shows them
        // and sets the flag so the next render callback hides them.
        if (isPause) {
            isVideoLoading = false;
            loadingImageView.setVisibility(INVISIBLE);
            infoTextView.setVisibility(isDelayRest ? INVISIBLE : VISIBLE);
            progressBar.setVisibility(INVISIBLE);
        } else {
            isVideoLoading = true;
            loadingImageView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            infoTextView.setVisibility(View.VISIBLE);
            infoTextView.setLayoutParams(getTextViewParams());
        }
    }

    private void switchLocalVideo(boolean pause, boolean isDelayRest) {
        // Local pauses only change views and surface size; the camera is not touched here.
        // Afterwards the background shows whenever the video is not received.
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        } else if (!pause && !videoInfo.isReceiveVideo()) {
            return;
        }
        Logger.debug(TAG, "localUser nickName = " + infoTextView.getText().toString() + " pause = " + pause);
        setViewStateWithPause(pause, isDelayRest);
        backgroundImageView.setVisibility(videoInfo.isReceiveVideo() ? INVISIBLE : View.VISIBLE);
    }

    private void switchRemoteVideo(boolean pause, boolean isDelayRest) {
        if (videoScreenState == VideoState.STATE_NONE) {
            return;
        } else if (!pause && !videoInfo.isReceiveVideo()) {
            return;
        }
        // True only when the request changes the state: a pause from START or a play from PAUSE.
        // Only then are reception and render toggled; a repeated pause still refreshes views and
        // size, and a repeated play does nothing.
        boolean resumeRemoteVideo = pause ? videoScreenState == VideoState.STATE_START
                : videoScreenState == VideoState.STATE_PAUSE;
        if (resumeRemoteVideo) {
            controlRemoteVideoByPauseState(pause);
            setViewStateWithPause(pause, isDelayRest);
        } else if (pause) {
            setViewStateWithPause(true, isDelayRest);
        }
        backgroundImageView.setVisibility(videoInfo.isReceiveVideo() ? INVISIBLE : View.VISIBLE);
        // A video that is not received overrides the above: label, loading image and spinner are
        // all hidden.
        if (!videoInfo.isReceiveVideo()) {
            infoTextView.setVisibility(INVISIBLE);
            loadingImageView.setVisibility(INVISIBLE);
            progressBar.setVisibility(INVISIBLE);
        }
    }

    private void pauseRemoteRender(boolean isPause) {
        // With no attached video there is no render to pause.
        if (null != videoInfo) {
            VideoRenderManager.getInstance().pauseRender(finalRenderId, isPause);
        }
    }

    private void controlRemoteVideoByPauseState(boolean isPause) {
        // Reception and render are paused or resumed together, with the display mode reapplied
        // between the two calls.
        pauseRecvMedia(isPause);
        setRemoteVideoDisplayMode(getDisplayMode());
        pauseRemoteRender(isPause);
        Logger.info(TAG, "nickName = " + infoTextView.getText().toString() + " pause = " + isPause);
    }

    private void pauseRecvMedia(boolean isPause) {
        // Same identifying arguments as start and stop reception; every caller has already checked
        // videoInfo for null.
        MultiAvmp.getInstance().pauseRecvMedia(videoInfo.getUserId(),
                (byte) 2,
                videoInfo.getMediaId(),
                isPause);
    }


    /**
     * 将远程渲染重新绑定到当前的surfaceView
     */
    public void setRemoteRenderWnd() {
        // Called on each surface creation, so the existing render id draws into the recreated
        // surface.
        VideoRenderManager.getInstance().setRemoteRenderWnd(finalRenderId, surfaceView,
                renderNotify
        );
    }

    private void setRemoteVideoDisplayMode(int displayMode) {
        // Skipped until a render id exists, and while no surface or video is attached.
        if (null != videoInfo && null != surfaceView && finalRenderId > 0) {
            VideoRenderManager.getInstance().setRemoteRenderDisplayMode(finalRenderId, displayMode);
        }
    }

    private void setVideoViewVisibility(int visibility) {
        int childCount = getChildCount();
        setVisibility(visibility);
        // Only SurfaceView children follow the frame's visibility; other children keep their own.
        for (int i = 0; i < childCount; i++) {
            if (getChildAt(i) instanceof SurfaceView) {
                getChildAt(i).setVisibility(visibility);
            }
        }
    }

    private void onSingleClick() {
        // A video that is not received still posts BaseDto(217) outside the strip, but inside it a
        // tap does nothing.
        if (isReceiveVideoDisable()) {
            if (!isVideoInScrollView()) {
                Logger.debug(TAG, "click videoScreenView ready to show toolbar and video disable");
                EventBus.getDefault().post(new BaseDto(217));
            }
            return;
        }
        // Full-screen views ignore single taps, as long as their video is received.
        if (videoInfo != null && videoInfo.isFullScreen()) {
            return;
        }
        if (!isVideoInScrollView()) {
            Logger.debug(TAG, "click videoScreenView ready to show toolbar");
            EventBus.getDefault().post(new BaseDto(217));
            return;
        }
        // In the strip, a tap swaps this video with the first one only in the video layout, for a
        // non-first position, and when the video is received or local.
        if (couldSwitchToBigVideo()) {
            boolean toSwitch = videoInfo.isReceiveVideo() || videoInfo.isLocalUser();
            if (toSwitch) {
                VideoModel.getInstance().broadcastSwitchWithFirstVideo(videoInfo);
            }
        }
    }

    private boolean couldSwitchToBigVideo() {
        return videoInfo != null && MeetingModel.getInstance().isInVideoLayout() && videoInfo.getPosition() != 0;
    }

    private void onDoubleClick() {
        // The full-screen flag is only read here; the broadcast carries its opposite.
        if (videoInfo == null || isReceiveVideoDisable()) {
            return;
        }
        Logger.debug(TAG, "double click videoScreenView ready to set full screen = " + !videoInfo.isFullScreen());
        VideoModel.getInstance().broadcastVideoFullScreen(videoInfo, !videoInfo.isFullScreen());
    }

    public void updateVideoZOrder() {
        if (null == surfaceView) {
            return;
        }
        // Only a visible, received, full-screen video is raised as a media overlay; every other
        // case lowers it, including a big view that is not full screen.
        if (isHide || isReceiveVideoDisable()) {
            surfaceView.setZOrderMediaOverlay(false);
        } else if (isFullVideoView()) {
            surfaceView.setZOrderMediaOverlay(true);
        } else {
            surfaceView.setZOrderMediaOverlay(false);
        }
    }

    public void hideOrShowVideo(boolean isHide) {
        if (null == surfaceView) {
            return;
        }
        // Uses only its argument; the isHide field is set separately through setHideFlag.
        if (isHide || isReceiveVideoDisable()) {
            setSurfaceViewParams(true);
        } else {
            ViewGroup.LayoutParams layoutParams = computeSurfaceViewParams();
            ViewGroup.LayoutParams currentParams = surfaceView.getLayoutParams();
            // Only width and height are compared here, and the new params are applied immediately
            // rather than posted.
            boolean shouldLayoutSurfaceView =
                    layoutParams.height != currentParams.height
                    || layoutParams.width != currentParams.width;
            if (shouldLayoutSurfaceView) {
                surfaceView.setLayoutParams(layoutParams);
            }
        }
    }

    public void setHideFlag(boolean isHide) {
        this.isHide = isHide;
    }

    public boolean isVideoInScrollView() {
        return isVideoInScrollView;
    }


    /**
     * Static, so it holds no implicit reference to the outer view; its only link is the field set
     * while a remote render is bound.
     */
    private static class RenderNotify implements VideoRenderNotify {

        VideoScreenView videoScreenView = null;

        void setVideoScreenView(VideoScreenView videoScreenView) {
            this.videoScreenView = videoScreenView;
        }

        void onVideoRenderInUIThread(long userId, long videoRenderId) {
            // The field is read once into a local so the null check and the call see the same
            // view.
            VideoScreenView curVideoScreenView = videoScreenView;
            if (null != curVideoScreenView) {
                curVideoScreenView.notifyLoadingFinishByUserID(userId, videoRenderId);
            }
        }

        @Override
        public void onVideoRenderNotify(long userId, long videoRenderId) {
            // Every callback is reposted to the main looper, so the view update runs on the UI
            // thread whatever thread calls this.
            new Handler(Looper.getMainLooper())
                    .post(() -> onVideoRenderInUIThread(userId, videoRenderId));
        }
    }
}
