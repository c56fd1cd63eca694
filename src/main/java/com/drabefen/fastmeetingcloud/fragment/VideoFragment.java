/*
 * Holds one large VideoScreenView inside bigVideoLayout, plus a fill view sized to one small video
 * block on the side that matches the screen orientation. onCreateView finds the views, sizes the
 * fill view, then adds the screen view that the VideoController supplies, so setVideoController
 * must be called before the view is created. After that, setBigVideoScreenView swaps in or keeps a
 * child, and updateBigVideo pauses or plays it. The hideView flag set by hideOrShowVideoView
 * carries over, so each swap pauses the new view while the video is hidden.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.presenter.VideoController;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class VideoFragment extends BaseFragment {

    private static final String TAG = "VideoFragment";


    private VideoController videoController;

    FrameLayout bigVideoLayout;

    /**
     * 视频画面对象布局
     */
    private VideoScreenView bigVideoScreenView;

    /**
     * 视频是否隐藏
     */
    private boolean hideView = false;

    View bottomFillView;
    View endFillView;

    /**
     * In portrait the bottom fill view is shown and the end fill view is hidden; in landscape it
     * is the other way round. Returns the visible one so the caller can size it.
     */
    private View getVisibleFillView(boolean isPortrait) {
        View legendView;
        View blankView;
        if (isPortrait) {
            legendView = bottomFillView;
            blankView = endFillView;
        } else {
            legendView = endFillView;
            blankView = bottomFillView;
        }

        blankView.setVisibility(View.GONE);
        legendView.setVisibility(View.VISIBLE);
        /* 填充空间的尺寸：
         * 竖屏时出现在video block的底部，因此需要获取video block的高度。
         * 而横屏时出现在video block的右边，因此需要获取block的宽度。
         */
        return legendView;
    }

    private void setBackgroundColor() {
        bigVideoLayout.setBackgroundColor(getResources().getColor(R.color.textcolor_3D5174));
    }

    private void setFillViewParamsByOrientation(boolean isPortrait) {
        View fillView = getVisibleFillView(isPortrait);
        ViewGroup.LayoutParams params = fillView.getLayoutParams();
        // Index 0 holds the small block's width and index 1 its height, as the two branches read
        // them.
        int[] size = VideoHelper.getSmallVideoBlockByOrientation(getContext(), isPortrait);
        if (isPortrait) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = size[1];
        } else {
            params.width = size[0];
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        fillView.setLayoutParams(params);
    }

    public void closeVideoScreenView(){
        // A view with no video info is left alone, so calling this on an empty big view does
        // nothing.
        if (bigVideoScreenView.getVideoInfo() != null) {
            bigVideoScreenView.detachVideoInfoAndCloseVideo();
        }
    }

    /**
     * 获取大画面的ScreenView
     *
     * @return 大画面的ScreenView
     */
    public VideoScreenView getBigVideoScreenView() {
        return bigVideoScreenView;
    }

    /**
     * 隐藏或显示视频窗口
     *
     * @param bHide true 隐藏，false 显示
     *
     */
    public void hideOrShowVideoView(boolean bHide) {
        // The flag is stored even when nothing is resized below, because setBigVideoScreenView
        // later passes !hideView to updateBigVideo.
        hideView = bHide;
        // Reads the child actually in the layout rather than the field; getChildAt returns null
        // when the layout is empty.
        VideoScreenView view = (VideoScreenView) bigVideoLayout.getChildAt(0);
        if (view != null && view.getVideoInfo() != null) {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (bHide) {
                // Hiding shrinks the view to 1x1 pixel instead of removing it, so it stays
                // attached to bigVideoLayout.
                params.height = 1;
                params.width = 1;
            } else {
                params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            view.setLayoutParams(params);
        }
    }

    @Override
    protected void initViews(View view) {
        bigVideoLayout = view.findViewById(R.id.big_video_layout);
        bottomFillView = view.findViewById(R.id.bottom_fill_view);
        endFillView = view.findViewById(R.id.end_fill_view);

        // Initial sizing uses the current orientation; later rotations come through
        // onConfigurationChanged.
        setFillViewParamsByOrientation(ScreenUtils.isPortrait(getContext()));
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initValues() {
        // A null view from the controller leaves the layout empty until setBigVideoScreenView is
        // called.
        bigVideoScreenView = videoController.getBigVideoScreenView();
        if (bigVideoScreenView != null) {
            bigVideoLayout.addView(bigVideoScreenView);
        }
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hst_fragment_video, null);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait takes the landscape branch.
        setFillViewParamsByOrientation(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        // Views must be found before initValues, which adds a child to bigVideoLayout.
        initViews(rootView);
        initValues();
        initListeners();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    /**
     * 销毁VideoScreenView对象布局
     *
     * @param boxView 销毁的视频画面对象布局
     */
    public void removeBigVideoScreenView(VideoScreenView boxView) {
        // Only closes the video. The view stays in bigVideoLayout and the field is not cleared.
        boxView.detachVideoInfoAndCloseVideo();
    }

    /**
     * 设置大画面对应的VideoScreenView
     *
     * @param boxView 要设置成大画面的VideoScreenView
     */
    public void setBigVideoScreenView(VideoScreenView boxView) {
        // Called before onCreateView, this returns early and leaves the field unchanged too.
        if (bigVideoLayout == null) {
            return;
        }

        // The field is set before updateBigVideo runs, so that method sees the same view and does
        // not call back into this one.
        bigVideoScreenView = boxView;

        VideoScreenView videoBoxView = null;
        if (bigVideoLayout.getChildCount() > 0) {
            videoBoxView = (VideoScreenView) bigVideoLayout.getChildAt(0);
        }

        if (videoBoxView != null) {
            // If the current child has no video info, or shows the same video as boxView, it stays
            // in place and only playback and background are refreshed. The field still points to
            // boxView.
            if (null == videoBoxView.getVideoInfo() || videoBoxView.getVideoInfo().equals(boxView.getVideoInfo())) {
                setBackgroundColor();
                updateBigVideo(!hideView, bigVideoScreenView);
                return;
            }

            bigVideoLayout.removeView(videoBoxView);
        }

        // A View that already has a parent cannot be added to another, so it is detached first.
        UiHelper.removeViewFromParent(bigVideoScreenView);

        // Clears scroll-list mode and padding, and makes the view fill the frame, whatever layout
        // settings it had before.
        bigVideoScreenView.setVideoInScrollView(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        bigVideoScreenView.setLayoutParams(params);
        bigVideoScreenView.setPadding(0, 0, 0, 0);
        bigVideoScreenView.updateVideoZOrder();

        bigVideoLayout.addView(bigVideoScreenView);

        setBackgroundColor();
        updateBigVideo(!hideView, bigVideoScreenView);
    }

    public void setVideoController(VideoController videoController) {
        this.videoController = videoController;
    }

    /**
     * 更新大画面
     *
     * @param isMainVideo    是否播放视频
     * @param bigVideoScreenView 大画面对应的VideoScreenView
     */
    public void updateBigVideo(boolean isMainVideo, VideoScreenView bigVideoScreenView) {
        // Swaps in a different view. The recursive call returns here with the field already equal,
        // so it does not loop.
        if (bigVideoScreenView != this.bigVideoScreenView) {

            setBigVideoScreenView(bigVideoScreenView);
        }

        // Both arguments are the negation of isMainVideo. For example, with hideView true,
        // setBigVideoScreenView passes false, giving pauseOrPlayVideo(true, true).
        bigVideoScreenView.pauseOrPlayVideo(!isMainVideo, !isMainVideo);

        setBackgroundColor();
    }

}
