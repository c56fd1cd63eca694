/*
 * Hosts the strip of small meeting videos: a horizontal strip in portrait and a vertical strip in
 * landscape, with a toolbar to collapse or resize it and a draggable ball that re-opens it. The
 * child video container is moved between the two scroll views whenever the orientation changes.
 * Touches on the active scroll view start a 10 ms polling runnable; once the scroll offset stops
 * changing, the strip snaps to a whole video and, after 300 ms, the videos outside the visible
 * range are paused. State flags (shown, single, shaded, receive enabled) are kept here and
 * re-applied after layout, orientation or share changes. Collapse, expand and zoom changes are
 * posted on EventBus. setVideoController must be called before the public methods that use the
 * controller.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.drabefen.fastmeetingcloud.EventDto.VideoScrollViewEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ScrollVideoLayout extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ScrollVideoLayout";
    /**
     * Interval in milliseconds between polls of the scroll offset while waiting for a fling to
     * stop; also used as the short delay before re-scrolling after a layout reset.
     */
    private static final int SCROLL_DELAY = 10;

    RelativeLayout horizontalScrollToolBar;
    HorizontalScrollView horizontalScrollView;
    ImageView horizontalCloseImageView;
    ImageView horizontalZoomImageView;

    RelativeLayout verticalScrollToolBar;
    ScrollView verticalScrollview;
    ImageView verticalCloseImageView;
    ImageView verticalZoomImageView;

    ImageView ballImageView;
    RelativeLayout horizontalScrollVideoLayout;
    RelativeLayout verticalScrollVideoLayout;

    /**
     * True while the strip is expanded; false after the close button collapses it to the ball.
     */
    private boolean isScrollViewShown = true;
        /**
         * Single mode shows one video block and keeps one video running; multi mode keeps three.
         */
        private boolean isScrollViewSingle = false;
    private boolean isPortrait = ScreenUtils.isPortrait(getContext());
    /**
     * True while the strip's videos must stay hidden; layout changes then pause every video and
     * parameter resets are deferred.
     */
    private boolean isShade = false;
    /**
     * Set when child layout parameters must be rebuilt; the next onLayout clears it and performs
     * the reset, but only when not shaded.
     */
    private boolean isNeedResetVideoParams = false;
    private boolean isReceiveVideoEnable = true;
    /**
     * Last orientation handled by onConfigurationChanged, used to drop repeated notifications for
     * the same orientation; it starts at 0, which matches no portrait or landscape constant.
     */
    public int newConfigTag = 0;


    private ScrollVideoLinerLayout videoLinerLayout;
    private VideoController videoController;
    private Context context;

    /**
     * Drags the ball inside the screen bounds, and keeps a long press from also counting as a
     * click.
     */
    View.OnTouchListener touchBallListener = new View.OnTouchListener() {
        int posX;
        int posY;
        private long downTime;
        private static final String TAG = "touchBallListener";

        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            // Display size is read on each event so the clamping below uses the current rotation.
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, "ACTION_DOWN");
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, "ACTION_MOVE");
                    // The delta is measured from the previous DOWN or MOVE position, recorded at
                    // the end of this method, so each MOVE shifts the ball only by the distance
                    // since the last event.
                    int movedX = (int) (ev.getRawX() - posX);
                    int movedY = (int) (ev.getRawY() - posY);
                    int left = movedX + ballImageView.getLeft();
                    int right = movedX + ballImageView.getRight();
                    int top = movedY + ballImageView.getTop();
                    int bottom = movedY + ballImageView.getBottom();
                    // Each edge is clamped and its opposite edge is recomputed from the ball size.
                    // Example: width 100, screen 1080, left 1000 gives right 1100, so right
                    // becomes 1080 and left 980.
                    if (left < 0) {
                        left = 0;
                        right = ballImageView.getWidth();
                    }
                    if (top < 0) {
                        top = 0;
                        bottom = ballImageView.getHeight();
                    }

                    if (right > dm.widthPixels) {
                        right = dm.widthPixels;
                        left = right - ballImageView.getWidth();
                    }
                    if (bottom > dm.heightPixels) {
                        bottom = dm.heightPixels;
                        top = bottom - ballImageView.getHeight();
                    }
                    // Moves the view directly for smooth dragging; this position lasts only until
                    // the next layout pass.
                    ballImageView.layout(left, top, right, bottom);
                    ballImageView.invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, "ACTION_UP");
                    // Copies the dragged position into the margins so later layout passes of this
                    // RelativeLayout keep the ball where it was dropped.
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) ballImageView
                            .getLayoutParams();
                    layoutParams.leftMargin = ballImageView.getLeft();
                    layoutParams.topMargin = ballImageView.getTop();
                    ballImageView.setLayoutParams(layoutParams);
                    // A press longer than 200 ms counts as a drag and consumes the event, so
                    // onClick does not expand the strip. Shorter presses return false and reach
                    // the click listener.
                    if (System.currentTimeMillis() - downTime > 200) {
                        ballImageView.setPressed(false);
                        return true;
                    }
                    return false;
                default:
                    return false;
            }
            // UP returns earlier, so only DOWN and MOVE reach this point and update the reference
            // position.
            posX = (int) ev.getRawX();
            posY = (int) ev.getRawY();
            return false;
        }
    };
    private ScrollViewOnTouch scrollViewOnTouchListener = new ScrollViewOnTouch();

    /**
     * Watches the active scroll view to learn when the user lets go, while still letting the
     * scroll view handle the gesture.
     */
    private class ScrollViewOnTouch implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // With video receiving disabled the gesture is consumed, so the strip cannot be
            // scrolled at all.
            if (!isReceiveVideoEnable) {
                isScrolling = false;
                return true;
            }

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    Logger.info(TAG, " MotionEvent.ACTION_DOWN");
                    break;
                case MotionEvent.ACTION_MOVE:
                    Logger.info(TAG, " MotionEvent.ACTION_MOVE");
                    // isScrolling stops the layout-change listener from moving
                    // firstVisibleVideoPos mid-gesture; any pending poll is cancelled while the
                    // finger still moves.
                    isScrolling = true;
                    ScrollVideoLayout.this.handler.removeCallbacks(scrollRunnable);
                    break;
                case MotionEvent.ACTION_UP:
                    Logger.info(TAG, " MotionEvent.ACTION_UP");
                    // On release the fling may continue, so the poller is started rather than
                    // snapping at once.
                    ScrollVideoLayout.this.handler.post(scrollRunnable);

                    break;
                default:
                    isScrolling = false;
                    break;
            }
            // Returning false leaves scrolling to the scroll view itself.
            return false;
        }
    }

    private Handler handler = new Handler();
    private boolean isScrolling = false;
    /**
     * Large negative start value that no real scroll offset is expected to match, so the first
     * poll after release does not report the scroll as finished.
     */
    private int horizontalCurrentX = -9999999;
    private int verticalCurrentY = -9999999;
    /**
     * Index of the video that is first in the visible part of the strip; it is the start of the
     * range kept playing and the target restored after rotation or layout resets.
     */
    private int firstVisibleVideoPos = 0;
    /**
     * Polls every SCROLL_DELAY ms and treats two equal consecutive offsets as the end of the
     * fling.
     */
    private Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            // When stopped, snaps to a whole video, stores the resulting index, and schedules the
            // delayed pause.
            if (isScrollFinished()) {
                Logger.debug(TAG, "stopped scroll");
                ScrollVideoLayout.this.firstVisibleVideoPos = ScrollVideoLayout.this
                        .adjustScrollVideoIntegrity();
                pauseVideoDelayWhenScroll();
                handler.removeCallbacks(this);
            } else {
                Logger.debug(TAG, "scroll...");
                // Records the offset so the next poll can compare against it.
                setCurrentScrollPos();
                handler.postDelayed(this, SCROLL_DELAY);
            }
        }
    };
    /**
     * Applies the pause state for the new visible range and clears isScrolling, which lets layout
     * changes update the visible index again.
     */
    private Runnable scrollPauseVideoRunnable = new Runnable() {
        @Override
        public void run() {
            switchScrollVideos(false);
            isScrolling = false;
        }
    };

    public ScrollVideoLayout(Context context) {
        this(context, null);
    }

    public ScrollVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflation must come before findView, and the video container must exist before it is added
     * to the scroll view and before initListeners registers its layout listener, which would
     * otherwise fail on a null reference.
     */
    public ScrollVideoLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.hst_view_scroll_video, this, true);
        findView();
        isPortrait = ScreenUtils.isPortrait(getContext());
        Logger.debug(TAG, "isPortrait = " + isPortrait);
        initVideoLinerLayoutByOrientation();
        initScrollViewByOrientation();
        setToolBarAndButtonVisible(false, false);
        initListeners();
        // Receiving state is read once here; later changes arrive through
        // updateVideoViewWithReceiveState.
        isReceiveVideoEnable = ReceiveDataRules.isReceiveVideoEnable();
        // Checks the orientation again on the next message loop pass, so a rotation that happens
        // while the view is being built is still handled.
        adjustScreenOrientation();
    }

    /**
     * Builds a Configuration only when the device orientation differs from the one the layout was
     * built for, and feeds it to onConfigurationChanged.
     */
    private void adjustScreenOrientation() {
        handler.postDelayed(() -> {
            boolean currentDeviceIsPortrait = ScreenUtils.isPortrait(getContext());
            if (currentDeviceIsPortrait == isPortrait) {
                return;
            }

            isPortrait = currentDeviceIsPortrait;
            Configuration newConfig = new Configuration();
            newConfig.orientation = isPortrait ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
            onConfigurationChanged(newConfig);
        }, 0);
    }

    /**
     * Shows the scroll view that matches the current resource orientation and hides the other one.
     * A visible ball means the strip is collapsed, so nothing is shown then.
     */
    private void controlScrollViewHideOrShow() {
        if (ballImageView.getVisibility() == VISIBLE) {
            return;
        }

        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            horizontalScrollView.setVisibility(VISIBLE);
            verticalScrollview.setVisibility(GONE);
        } else {
            verticalScrollview.setVisibility(VISIBLE);
            horizontalScrollView.setVisibility(GONE);
        }
    }

    private void findView() {
        horizontalScrollToolBar = (RelativeLayout) findViewById(R.id.rlayout_ScrollView_video_top);
        horizontalScrollView = (HorizontalScrollView) findViewById(R.id.horizontal_scrollview);
        horizontalCloseImageView = (ImageView) findViewById(R.id.iv_video_hide);
        horizontalZoomImageView = (ImageView) findViewById(R.id.iv_video_zoom);

        verticalScrollToolBar = (RelativeLayout) findViewById(R.id.vertical_tool_layout);
        verticalScrollview = (ScrollView) findViewById(R.id.vertical_scrollview);
        verticalCloseImageView = (ImageView) findViewById(R.id.vertical_video_hide);
        verticalZoomImageView = (ImageView) findViewById(R.id.vertical_video_zoom);

        ballImageView = (ImageView) findViewById(R.id.iv_video_ball);
        horizontalScrollVideoLayout = (RelativeLayout) findViewById(R.id.horizontal_scroll_video_layout);
        verticalScrollVideoLayout = (RelativeLayout) findViewById(R.id.vertical_scroll_video_layout);
    }

    private void initListeners() {
        verticalCloseImageView.setOnClickListener(this);
        verticalZoomImageView.setOnClickListener(this);

        horizontalCloseImageView.setOnClickListener(this);
        horizontalZoomImageView.setOnClickListener(this);

        ballImageView.setOnClickListener(this);
        ballImageView.setOnTouchListener(touchBallListener);
        // Rechecks the pause state whenever the video container is laid out again: if shaded,
        // every video is paused; otherwise, when not receiving or scrolling, the visible index is
        // refreshed from the container.
        videoLinerLayout.setOnLayoutChangedListener(() -> {
            if (isShade) {
                switchScrollVideos(true);
                return;
            }

            if (!isReceiveVideoEnable || isScrolling) {
                return;
            }

            firstVisibleVideoPos = videoLinerLayout.getFirstVisibleVideoPos();
            // A collapsed strip passes true, so no video is kept running.
            switchScrollVideos(!isScrollViewShown);
        });
    }

    private void initVideoLinerLayoutByOrientation() {
        videoLinerLayout = new ScrollVideoLinerLayout(context);
        // Portrait stacks videos side by side inside the horizontal scroll view; landscape stacks
        // them vertically.
        videoLinerLayout.setOrientation(isPortrait ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        videoLinerLayout.setPadding(VideoHelper.VIDEO_INTERVAL_LEFT, VideoHelper.VIDEO_INTERVAL_TOP,
                VideoHelper.VIDEO_INTERVAL_RIGHT, VideoHelper.VIDEO_INTERVAL_BOTTOM);
        setVideoLinerLayoutParams(isPortrait);
    }

    private void initScrollViewByOrientation() {
        ViewGroup scrollView = getScrollView();
        scrollView.setVisibility(View.VISIBLE);
        // The container is added only to the scroll view for the start orientation; rotation moves
        // it later.
        scrollView.addView(videoLinerLayout);
        scrollView.setOnTouchListener(scrollViewOnTouchListener);
    }

    /**
     * Uses the first child's on-screen position as the scroll offset. It is negative once
     * scrolled, and that position is snapped to the nearest whole video.
     */
    private int adjustScrollVideoIntegrity() {
        int[] location = new int[2];
        VideoScreenView videoView = (VideoScreenView) videoLinerLayout.getChildAt(0);
        if (videoView == null) {
            return 0;
        }
        if (videoView.getWidth() == 0 || videoView.getHeight() == 0) {
            return 0;
        }
        // Screen coordinates are used, so the first child's position already reflects how far the
        // strip is scrolled.
        videoView.getLocationOnScreen(location);
        int posX = location[0];
        int posY = location[1];
        int pos;
        int block;
        if (isPortrait) {
            Logger.debug(TAG, "HorizontalScrollVideo X = " + posX + ", Y = " + posY);
            pos = location[0];
            block = videoView.getWidth();
        } else {
            Logger.debug(TAG, "VerticalScrollVideo X = " + posX + ", Y = " + posY);
            pos = location[1];
            block = videoView.getHeight();
        }
        // Portrait uses x and width, landscape uses y and height.
        return onScrollViewScroll(pos, block);
    }

    /**
     * Loads the initial video views and makes the active scroll view visible; the other public
     * methods rely on the controller set here.
     */
    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
        if (videoLinerLayout != null) {
            videoLinerLayout.addInitVideoViews(videoController.getScrollVideoScreenViews());
        }
        getScrollView().setVisibility(View.VISIBLE);
    }

    /**
     * The controller flag is always updated, but the layout work runs only when the shaded state
     * actually changes.
     */
    public void setVideoParamsWithHiddenState(boolean isNeedHideVideo) {
        videoController.setVideoHideFlagExcludeFullVideo(isNeedHideVideo);
        if (isShade == isNeedHideVideo) {
            return;
        }
        isShade = isNeedHideVideo;
        // On entering shade in single mode, the first visible video's surface is given
        // full-position parameters.
        if (isNeedHideVideo) {
            updateVideoViewParamWithPos(true);
        }
        videoLinerLayout.resetChildLayoutParamsOrIgnore(false, isPortrait);
        if (!isShade) {
            // Leaving shade defers the full parameter reset to the next onLayout.
            isNeedResetVideoParams = true;
        }
    }

    /**
     * Converts a video index into a scroll offset using the computed video block size. Example:
     * index 2 with width 320 gives 640.
     */
    private int getScrollPosWithIndex(boolean isPortrait, int pos) {
        ViewGroup.LayoutParams videoParams = VideoHelper
                .computeVideoViewLayoutParams(getContext(), isPortrait, true);
        int scrollPos = pos * (isPortrait ? videoParams.width : videoParams.height);
        Logger.debug(TAG, "scrollPos = " + scrollPos);
        return scrollPos;
    }

    private ViewGroup getScrollView() {
        return isPortrait ? horizontalScrollView : verticalScrollview;
    }

    /**
     * Rounds the offset to the nearest block, scrolls there and returns the index. Example: block
     * 300, pos -420 gives quotient 1 and remainder 120, which is not over 150, so it scrolls to
     * 300. pos -480 gives remainder 180, so index 2 and scroll 600.
     */
    private int onScrollViewScroll(int pos, int block) {
        int num = Math.abs(pos / block);
        if (Math.abs(pos % block) > (block / 2)) {
            num++;
        }
        boolean isAutoFixed = true;
        // An exact multiple needs no scroll, though a zero offset still scrolls to 0.
        if (pos % block == 0 && pos != 0) { // 正好停靠在某一个位置,则不需要修正
            isAutoFixed = false;
        }

        if (isAutoFixed) {
            if (isPortrait) {
                horizontalScrollView.smoothScrollTo(block * num, 0);
            } else {
                verticalScrollview.smoothScrollTo(0, block * num);
            }
        }
        return num;
    }

    /**
     * Passes the first visible index and a count of 0 when hiding all, 1 in single mode or 3 in
     * multi mode to the container's pauseVideoExcludeRange.
     */
    private void switchScrollVideos(boolean isHideAll) {
        int num = isHideAll ? 0 :
                isScrollViewSingle ? 1 :
                        3;
        videoLinerLayout.pauseVideoExcludeRange(firstVisibleVideoPos, num);
    }

    /**
     * Debounces the pause: a new stop within 300 ms cancels the earlier pending one.
     */
    private void pauseVideoDelayWhenScroll() {
        handler.removeCallbacks(scrollPauseVideoRunnable);
        handler.postDelayed(scrollPauseVideoRunnable, 300);
    }

    /**
     * Compares only the axis of the current orientation against the last recorded offset.
     */
    private boolean isScrollFinished() {
        return (isPortrait && horizontalScrollView.getScrollX() == horizontalCurrentX)
                || (!isPortrait && verticalScrollview.getScrollY() == verticalCurrentY);
    }

    private void setCurrentScrollPos() {
        if (isPortrait) {
            horizontalCurrentX = horizontalScrollView.getScrollX();
        } else {
            verticalCurrentY = verticalScrollview.getScrollY();
        }
    }

    public void updateScrollVideosPauseState() {
        boolean isHide = isShade || !isReceiveVideoEnable;
        switchScrollVideos(isHide);
    }

    /**
     * Waits 300 ms, presumably for the restarted views to be laid out, then rebuilds the child
     * parameters unless the strip is shaded.
     */
    public void updateScrollVideosLayoutParamsOnRestart() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isShade) {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                }
            }
        }, 300);
    }

    /**
     * Collapses to the ball, pauses all videos when receiving, and posts the hidden event.
     */
    private void shrinkScrollVideoLayoutAndNotify() {
        isScrollViewShown = false;
        getScrollView().setVisibility(INVISIBLE);
        setToolBarAndButtonVisible(false, true);
        if (isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
        postScrollVideoStateChangedEvent(true);
    }

    /**
     * Restores the strip with the stored single or multi sizing, scrolls back to the saved index
     * if the container's own value has drifted, then resumes the visible range.
     */
    private void expandedScrollVideoLayoutAndNotify() {
        isScrollViewShown = true;
        getScrollView().setVisibility(View.VISIBLE);
        setToolBarAndButtonVisible(true, false);
        setScrollLayoutParams(isScrollViewSingle);
        if (isReceiveVideoEnable) {
            if (firstVisibleVideoPos != videoLinerLayout.getFirstVisibleVideoPos()) {
                scrollVideo(firstVisibleVideoPos);
            }
            switchScrollVideos(false);
        }
        postScrollVideoStateChangedEvent(false);
    }

    /**
     * Resets the visible index to 0. Disabling receive pauses every video; enabling it scrolls to
     * the start only when the strip is expanded and unshaded.
     */
    public void updateVideoViewWithReceiveState(boolean isReceiveVideoEnable, List<VideoScreenView> videoScreenViews) {
        this.isReceiveVideoEnable = isReceiveVideoEnable;
        firstVisibleVideoPos = 0;
        if (!isReceiveVideoEnable) {
            switchScrollVideos(true);
        } else if (isScrollViewShown && !isShade) {
            scrollVideo(0);
            switchScrollVideos(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_video_hide || id == R.id.vertical_video_hide) {
            shrinkScrollVideoLayoutAndNotify();
        } else if (id == R.id.iv_video_zoom || id == R.id.vertical_video_zoom) {
            onZoomButtonClickAndNotify();
        } else if (id == R.id.iv_video_ball) {
            expandedScrollVideoLayoutAndNotify();
        }
    }

    /**
     * Toggles single mode, lets the controller rearrange the main screens, posts the new state,
     * and reapplies pausing with the new count of 1 or 3.
     */
    private void onZoomButtonClickAndNotify() {
        zoomScrollView(!isScrollViewSingle);
        adjustScreenViews();
        postScrollVideoStateChangedEvent(false);
        boolean isHideAll = !isReceiveVideoEnable;
        switchScrollVideos(isHideAll);
    }

    public void adjustScreenViews() {
        if (isScrollViewSingle) {
            videoController.adjustCultivateLayoutOneScreens();
        } else {
            videoController.adjustCultivateLayoutThreeScreens();
        }
    }

    private void zoomScrollView(boolean isSingle) {
        isScrollViewSingle = isSingle;
        setScrollLayoutParams(isSingle);
    }

    private void setScrollLayoutParams(boolean isSingle) {
        setToolBarLayoutParams(isSingle);
        setScrollViewParams(isSingle);
    }

    private void setToolBarLayoutParams(boolean isSingle) {
        if (isPortrait) {
            setHorizontalToolbarLayoutParams(isSingle);
        } else {
            setVerticalToolBarLayoutParams(isSingle);
        }
    }

    /**
     * In single mode the toolbar width matches one small video block, so it sits over that block
     * only; otherwise it spans the whole width. The zoom icon also swaps.
     */
    private void setHorizontalToolbarLayoutParams(boolean isScrollView) {
        LayoutParams layoutParams = (LayoutParams) horizontalScrollToolBar
                .getLayoutParams();
        // getSmallVideoBlockByOrientation returns width at index 0 and height at index 1.
        layoutParams.width = isScrollView ? VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[0] :
                ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        horizontalScrollToolBar.setLayoutParams(layoutParams);

        int vur = isScrollView ? R.drawable.scoller_video_zoom_full_state : R.drawable.scoller_video_zoom_small_state;
        horizontalZoomImageView.setImageResource(vur);

    }

    private void setVerticalToolBarLayoutParams(boolean isSingle) {
        LayoutParams layoutParams = (LayoutParams) verticalScrollToolBar
                .getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = isSingle ? VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[1] :
                ViewGroup.LayoutParams.MATCH_PARENT;
        verticalScrollToolBar.setLayoutParams(layoutParams);

        int vur = isSingle ? R.drawable.land_share_video_open_select : R.drawable.land_share_video_fold_select;
        verticalZoomImageView.setImageResource(vur);
    }

    /**
     * Single mode sizes the active scroll view to exactly one small video block; multi mode lets
     * it span its scrolling axis and wrap the other axis.
     */
    public void setScrollViewParams(boolean isSingle) {
        ViewGroup scrollView = getScrollView();
        LayoutParams layoutParams = (LayoutParams) scrollView.getLayoutParams();
        if (isSingle) {
            int[] scrollViewSize = VideoHelper.getSmallVideoBlockByOrientation(
                    getContext(), isPortrait);
            layoutParams.width = scrollViewSize[0];
            layoutParams.height = scrollViewSize[1];
        } else {
            layoutParams.width = isPortrait ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.height = isPortrait ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        }
        scrollView.setLayoutParams(layoutParams);

    }

    /**
     * Works only on the toolbar of the current orientation; the other toolbar is hidden in
     * mapViewStateWhenOrientationChanged.
     */
    private void setToolBarAndButtonVisible(boolean isShowToolBar, boolean isShowButton) {
        int stave = isShowToolBar ? View.VISIBLE : View.GONE;
        int setave = isShowButton ? View.VISIBLE : View.GONE;
        RelativeLayout scrollToolBar = this.isPortrait ? horizontalScrollToolBar : verticalScrollToolBar;
        scrollToolBar.setVisibility(stave);
        ballImageView.setVisibility(setave);
        Logger.debug(TAG, "toolBarVisible :" + isShowToolBar + "; ballVisibility : " + isShowButton);
    }

    /**
     * FrameLayout parameters are used because both ScrollView and HorizontalScrollView extend
     * FrameLayout. The scrolling axis wraps its content and the other axis fills the parent.
     */
    private void setVideoLinerLayoutParams(boolean isPortrait) {
        FrameLayout.LayoutParams videoLayoutParams = isPortrait ? new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) : new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
        videoLinerLayout.setLayoutParams(videoLayoutParams);
    }

    /**
     * Skips the call only when asked to show a scroll view that is already visible; hiding is
     * always applied.
     */
    private void setScrollerVisibility(int visibility) {
        ViewGroup scrollView = getScrollView();
        if (visibility != View.VISIBLE
                || scrollView.getVisibility() != View.VISIBLE) {
            scrollView.setVisibility(visibility);
        }
    }

    /**
     * Syncs the controller's hide flag with the shaded state before the container reorders its
     * views.
     */
    public void updateVideoScreens(List<VideoScreenView> videoScreenViews) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.updateVideoPosition(videoScreenViews);
    }

    private void updateVideoViewParamWithPos(boolean isFullPos) {
        if (isScrollViewSingle) {
            videoLinerLayout.setSurfaceViewParamByPos(firstVisibleVideoPos, isFullPos);
        }
    }

    /**
     * Re-applies the stored shown and single state after a layout change. A collapsed strip uses
     * INVISIBLE, which keeps its space, unlike resetLayoutStateOnShare, which uses GONE.
     */
    public void resetLayoutStateOnLayoutChange() {
        adjustScreenViews();
        boolean isVisibility = isScrollViewShown;
        ViewGroup scrollView = getScrollView();
        if (isVisibility) {
            scrollView.setVisibility(View.VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(INVISIBLE);
            setToolBarAndButtonVisible(false, true);
        }
        setScrollLayoutParams(isScrollViewSingle);

        if (isScrollViewShown) {
            if (isReceiveVideoEnable) {
                switchScrollVideos(false);
            }
        }
    }

    public void setToolAndButtonStatusInDataLayout() {
        if (isScrollViewShown) {
            setToolBarAndButtonVisible(true, false);
        } else {
            setToolBarAndButtonVisible(false, true);
        }
    }

    public void setToolAndButtonStatusInVideoLayout() {
        setToolBarAndButtonVisible(false, false);
    }

    /**
     * Same as the layout-change reset, except the main screens are not rearranged. When collapsed
     * the scroll view is GONE, so it takes no layout space.
     */
    public void resetLayoutStateOnShare() {
        boolean isVisibility = isScrollViewShown;
        ViewGroup scrollView = getScrollView();
        if (isVisibility) {
            scrollView.setVisibility(View.VISIBLE);
            setToolBarAndButtonVisible(true, false);
        } else {
            scrollView.setVisibility(View.GONE);
            setToolBarAndButtonVisible(false, true);
        }
        setScrollLayoutParams(isScrollViewSingle);

        if (isScrollViewShown) {
            if (isReceiveVideoEnable) {
                switchScrollVideos(false);
            }
        }
    }

    private void scrollVideo(int pos) {
        if (isPortrait) {
            horizontalScrollView.scrollTo(getScrollPosWithIndex(true, pos), 0);
        } else {
            verticalScrollview.scrollTo(0, getScrollPosWithIndex(false, pos));
        }
    }

    /**
     * Deferred scroll that also stores the index and reapplies pausing; a collapsed strip or
     * disabled receiving pauses all videos.
     */
    private void scrollVideoWithDelay(int pos, long delayMills) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollVideo(pos);
                firstVisibleVideoPos = pos;
                switchScrollVideos(!isScrollViewShown || !isReceiveVideoEnable);
            }
        }, delayMills);
    }

    public boolean isScrollViewShown() {
        return isScrollViewShown;
    }

    /**
     * Also called directly by adjustScreenOrientation with a synthesized Configuration.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        // Drops repeats, so an orientation is handled once even if both the system and
        // adjustScreenOrientation report it.
        if (this.newConfigTag == newConfig.orientation) {
            return;
        }
        this.newConfigTag = newConfig.orientation;
        Logger.debug(TAG, "newConfig.orientation = " + newConfig.orientation);
        // In an audio meeting the strip and its controls are hidden and no orientation work is
        // done.
        if (MeetingModel.getInstance().isAudioMeeting()) {
            setAllStuffInvisible();
            return;
        }
        controlScrollViewHideOrShow();
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                onOrientationPortrait();
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                onOrientationLandscape();
                break;
            default:
                break;
        }
    }

    public void setAllStuffInvisible() {
        setToolBarAndButtonVisible(false, false);
        setScrollerVisibility(View.INVISIBLE);
    }

    private void onOrientationPortrait() {
        isPortrait = true;
        // The container must be detached from its old parent first, because a view can have only
        // one parent and addView would otherwise throw.
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.HORIZONTAL);
        setVideoLinerLayoutParams(isPortrait);
        horizontalScrollView.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    private void onOrientationLandscape() {
        isPortrait = false;
        UiHelper.removeViewFromParent(videoLinerLayout);
        videoLinerLayout.setOrientation(LinearLayout.VERTICAL);
        setVideoLinerLayoutParams(isPortrait);
        verticalScrollview.addView(videoLinerLayout);
        mapViewStateWhenOrientationChanged();
    }

    /**
     * Carries the toolbar and button visibility from the old orientation's views to the new ones,
     * moves the touch listener so only the visible scroll view drives snapping, and hides the old
     * toolbar.
     */
    private void mapViewStateWhenOrientationChanged() {
        MeetingModel.getInstance().getLayoutType();
        if (isPortrait) {
            horizontalScrollToolBar.setVisibility(verticalScrollToolBar
                    .getVisibility());
            horizontalCloseImageView
                    .setVisibility(verticalCloseImageView.getVisibility());
            horizontalZoomImageView
                    .setVisibility(verticalZoomImageView.getVisibility());

            horizontalScrollView.setOnTouchListener(scrollViewOnTouchListener);
            verticalScrollview.setOnTouchListener(null);
            verticalScrollToolBar.setVisibility(View.GONE);
        } else {
            verticalScrollToolBar.setVisibility(horizontalScrollToolBar
                    .getVisibility());
            verticalCloseImageView
                    .setVisibility(horizontalCloseImageView.getVisibility());
            verticalZoomImageView
                    .setVisibility(horizontalZoomImageView.getVisibility());

            verticalScrollview.setOnTouchListener(scrollViewOnTouchListener);
            horizontalScrollView.setOnTouchListener(null);
            horizontalScrollToolBar.setVisibility(View.GONE);
        }
        // Re-applies single or multi sizing, since block sizes differ by orientation.
        zoomScrollView(isScrollViewSingle);
        // If unshaded, rebuilds the children and returns to the same video after 300 ms; if
        // shaded, the reset waits for onLayout after the shade is removed.
        if (!isShade) {
            videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
            scrollVideoWithDelay(firstVisibleVideoPos, 300);
        } else {
            isNeedResetVideoParams = true;
        }
    }

    public void postHideVideoScrollViewState(boolean isHideVideo) {
        postScrollVideoStateChangedEvent(isHideVideo);
    }

    public void expendScrollVideoOnVideoLayoutAndNotify() {
        isScrollViewShown = true;
        isScrollViewSingle = false;
        getScrollView().setVisibility(View.VISIBLE);
        setToolBarAndButtonVisible(false, false);
        setScrollLayoutParams(isScrollViewSingle);
        updateScrollVideosPauseState();
        postScrollVideoStateChangedEvent(false);
    }

    /**
     * Posts a VideoScrollViewEvent with first argument 107; the second is 0 when hidden, 2 in
     * single mode and 1 in multi mode.
     */
    private void postScrollVideoStateChangedEvent(boolean isHideVideo) {
        if (isHideVideo) {
            EventBus.getDefault()
                    .post(new VideoScrollViewEvent(107, 0));
        } else {
            int eventType = isScrollViewSingle ? 2 : 1;
            EventBus.getDefault()
                    .post(new VideoScrollViewEvent(107, eventType));
        }
    }

    /**
     * Performs a pending parameter reset on the next layout. The flag is cleared before posting,
     * so a burst of layouts schedules the reset only once.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Logger.info("VideoScreenView", "onLayout called");
        if (!isShade && isNeedResetVideoParams) {
            isNeedResetVideoParams = false;
            Logger.info("VideoScreenView", "is resetChildLayoutNow");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    videoLinerLayout.resetChildLayoutParamsOrIgnore(true, isPortrait);
                    scrollVideoWithDelay(firstVisibleVideoPos, SCROLL_DELAY);
                }
            });
        }
    }

    /**
     * The strip becomes visible only when the caller asks for VISIBLE and the strip is expanded;
     * any other case makes it INVISIBLE.
     */
    public void setScrollViewVisibility(int visibility) {
        setScrollerVisibility(isScrollViewShown && visibility == View.VISIBLE ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * The controller's hide flag is synced before insertion, and all videos are re-paused
     * afterwards when shaded or not receiving.
     */
    public void addVideoAtLastPosition(VideoScreenView videoScreenView) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addVideoAtLast(videoScreenView);
        // Without this check, a newly added view could keep playing while the strip should show
        // nothing.
        if (isShade || !isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
    }

    public void addVideoAtFirstPosition(VideoScreenView videoScreenView) {
        videoController.setVideoHideFlagExcludeFullVideo(isShade);
        videoLinerLayout.addBigVideoAtFirst(videoScreenView);
        if (isShade || !isReceiveVideoEnable) {
            switchScrollVideos(true);
        }
    }
}
