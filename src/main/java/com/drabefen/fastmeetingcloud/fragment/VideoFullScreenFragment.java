/*
 * Shows one VideoScreenView over a black background. onCreateView finds the layout, and
 * setFullVideoLayout moves a view that has video info into it, sized by VideoHelper for the
 * current orientation. isFullVideoLayoutEmpty tells callers whether any view has been added.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class VideoFullScreenFragment extends BaseFragment {

    FrameLayout fullVideoLayout;

    @Override
    protected void initViews(View view) {
        fullVideoLayout = view.findViewById(R.id.big_video_layout);
        fullVideoLayout.setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hst_fragment_full_screen_video, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView;
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        initViews(rootView);
        initValues();
        initListeners();

        return rootView;
    }

    public boolean isFullVideoLayoutEmpty() {
        // fullVideoLayout is null until onCreateView has run.
        return fullVideoLayout.getChildCount() == 0;
    }

    public void setFullVideoLayout(VideoScreenView videoScreenView) {
        // A null view, or one without video info, is ignored and the layout stays as it was.
        if (videoScreenView == null || videoScreenView.getVideoInfo() == null) {
            return;
        }

        // Detached from its current parent because addView rejects a child that already has one.
        UiHelper.removeViewFromParent(videoScreenView);
        videoScreenView.setVideoInScrollView(false);
        videoScreenView.setPadding(0, 0, 0, 0);

        // Size is computed once, from the orientation at call time; this class does not recompute
        // it on rotation.
        ViewGroup.LayoutParams params = VideoHelper.computeVideoViewLayoutParams(getContext(),
                ScreenUtils.isPortrait(getContext()),
                false);
        videoScreenView.setLayoutParams(params);
        videoScreenView.setRemoteVideoBackground(Color.BLACK);
        videoScreenView.updateVideoZOrder();

        // Existing children are not removed first, so each accepted call adds one more child.
        fullVideoLayout.addView(videoScreenView);
    }
}
