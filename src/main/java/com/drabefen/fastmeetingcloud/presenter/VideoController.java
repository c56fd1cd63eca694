/*
 * Mirrors the video list of the VideoModel singleton as VideoScreenView objects and reports each
 * change to an optional listener. The constructor registers this object as an observer. update()
 * then sorts each VideoObserverMessage by type to add, remove, reorder or adjust a view. The
 * videoScreenViews list is the shared state: onVideoAdd inserts into it, reorder rebuilds it in
 * model order, findView searches it by VideoInfo equality, and the getters and bulk methods walk
 * it. releaseObj unregisters from the model; until then the singleton keeps calling update.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;
import android.view.View;

import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.VideoInfo;
import com.drabefen.manager.model.VideoModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Keeps one VideoScreenView per video of VideoModel, in the model's order (position 0 is the big video),
 * and tells the screen what changed.
 */
public class VideoController implements Observer {
    /**
     * Used only to build each new VideoScreenView.
     */
    private final Activity activity;
    /**
     * Rebuilt in the model's order by every reorder; onVideoAdd inserts at the info's position,
     * clamped to the list size.
     */
    private final List<VideoScreenView> videoScreenViews = new ArrayList<>();
    /**
     * Built once in the constructor and never put in videoScreenViews, so the bulk pause, hide,
     * resize and remove methods leave it alone.
     */
    private final VideoScreenView localVideoScreenView;
    /**
     * Null until it is set and again after releaseObj; every callback site checks it first.
     */
    private VideoScreenChangeListener listener;

    public interface VideoScreenChangeListener {
        void onVideoFullScreen(VideoScreenView videoScreenView);

        void onVideoPositionChange(List<VideoScreenView> videoScreenViews);

        void onVideoRecStateChanged(boolean hasLocalUserRec, List<VideoScreenView> videoScreenViews);

        void onVideoScreenAdd(VideoScreenView videoScreenView);

        void onVideoScreenRemove(VideoScreenView videoScreenView);
    }

    public VideoController(Activity activity) {
        this.activity = activity;
        localVideoScreenView = new VideoScreenView(activity);
        // From here on, update can run as soon as the model notifies; releaseObj holds the
        // matching deleteObserver.
        VideoModel.getInstance().addObserver(this);
    }

    public void setVideoScreenChangeListener(VideoScreenChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void update(Observable observable, Object arg) {
        // Notifications with no argument or another argument type are ignored.
        if (!(arg instanceof VideoModel.VideoObserverMessage)) {
            return;
        }
        VideoModel.VideoObserverMessage message = (VideoModel.VideoObserverMessage) arg;
        // May be null; findView returns null for a null info, so each branch then does nothing.
        VideoInfo changed = message.getChangedVideoInfo();
        switch (message.getMessageType()) {
            case VIDEO_ADD:
                onVideoAdd(changed);
                break;
            case VIDEO_REMOVE:
                VideoScreenView removed = findView(changed);
                if (removed != null) {
                    // The view's video is closed and the view leaves the list before the listener
                    // hears of it, so the listener no longer finds it there.
                    removed.detachVideoInfoAndCloseVideo();
                    videoScreenViews.remove(removed);
                    if (listener != null) {
                        listener.onVideoScreenRemove(removed);
                    }
                }
                break;
            case VIDEO_CHANGE_POS:
                // reorder also copies each message info's state into the view's own VideoInfo; the
                // listener gets a copy of the list, so its changes leave this list as it is.
                reorder(message.getMessage());
                if (listener != null) {
                    listener.onVideoPositionChange(new ArrayList<>(videoScreenViews));
                }
                break;
            case VIDEO_FULL_SCREEN:
                // Reordering first gives the full-screen view its new state before
                // onVideoFullScreen sees it.
                reorder(message.getMessage());
                VideoScreenView full = findView(changed);
                if (full != null && listener != null) {
                    listener.onVideoFullScreen(full);
                }
                break;
            case VIDEO_UPDATE_RECEIVE_STATE:
                reorder(message.getMessage());
                if (listener != null) {
                    // The flag comes from the changed info and is false when that info is null.
                    listener.onVideoRecStateChanged(changed != null && changed.isReceiveVideo(), new ArrayList<>(videoScreenViews));
                }
                break;
            case VIDEO_OPEN_RENDER:
                VideoScreenView render = findView(changed);
                // Only remote views get onOpenRemoteVideo; a local view is skipped.
                if (render != null && !render.isLocalVideo()) {
                    render.onOpenRemoteVideo();
                }
                break;
            case VIDEO_LOCAL_DISABLE:
                VideoScreenView local = findView(changed);
                if (local != null) {
                    // The disable state is read from the model at this moment, not from the
                    // message.
                    local.disableVideo(VideoModel.getInstance().isDisableCamera());
                }
                break;
            default:
                break;
        }
    }

    private void onVideoAdd(VideoInfo info) {
        // A null info or an info that already has an equal view is ignored, so an add message sent
        // twice makes one view.
        if (info == null || findView(info) != null) {
            return;
        }
        VideoScreenView view = new VideoScreenView(activity);
        view.attachVideoInfoAndOpenVideo(info);
        // The index is clamped to 0..size: with two views, position 5 appends at index 2 and
        // position -1 inserts at 0.
        videoScreenViews.add(Math.max(0, Math.min(info.getPosition(), videoScreenViews.size())), view);
        if (listener != null) {
            listener.onVideoScreenAdd(view);
        }
    }

    /** Puts the views in the order of the model's list and gives each its new state (position, flags). */
    private void reorder(List<VideoInfo> infos) {
        // A null list leaves the order and the view states unchanged.
        if (infos == null) {
            return;
        }
        List<VideoScreenView> ordered = new ArrayList<>();
        for (VideoInfo info : infos) {
            VideoScreenView view = findView(info);
            if (view != null) {
                // Infos without a view are skipped; the copy goes into the view's own VideoInfo,
                // so getBigVideoScreenView sees the new position.
                info.copyTo(view.getVideoInfo());
                ordered.add(view);
            }
        }
        // Views the message does not name keep their relative order at the end: views A, B, C with
        // infos [C, A] become C, A, B.
        for (VideoScreenView view : videoScreenViews) {
            if (!ordered.contains(view)) {
                ordered.add(view);
            }
        }
        videoScreenViews.clear();
        videoScreenViews.addAll(ordered);
    }

    private VideoScreenView findView(VideoInfo info) {
        if (info == null) {
            return null;
        }
        for (VideoScreenView view : videoScreenViews) {
            // A linear search by VideoInfo.equals; the first match wins.
            if (info.equals(view.getVideoInfo())) {
                return view;
            }
        }
        return null;
    }

    /** The video at position 0, wherever its view stands now (a tile switched to first is still in the strip). */
    public VideoScreenView getBigVideoScreenView() {
        for (VideoScreenView view : videoScreenViews) {
            // Chosen by the info's position, not by list index; the result is null when the list
            // is empty or no info has position 0.
            if (view.getVideoInfo() != null && view.getVideoInfo().getPosition() == 0) {
                return view;
            }
        }
        return null;
    }

    public View getLocalVideoScreenView() {
        return localVideoScreenView;
    }

    /** The videos of the strip: all but the big one. */
    public List<VideoScreenView> getScrollVideoScreenViews() {
        // With no big view, big is null and every view goes into the result.
        List<VideoScreenView> list = new ArrayList<>();
        VideoScreenView big = getBigVideoScreenView();
        for (VideoScreenView view : videoScreenViews) {
            if (view != big) {
                list.add(view);
            }
        }
        return list;
    }

    public void hideOrShowScrollVideos(boolean hide) {
        for (VideoScreenView view : getScrollVideoScreenViews()) {
            view.hideOrShowVideo(hide);
        }
    }

    public void pauseOrPlayVideosExcludeFullVideo(boolean pause) {
        for (VideoScreenView view : videoScreenViews) {
            // The full-screen view is skipped, so it keeps its current play state.
            if (!view.isFullVideoView()) {
                view.pauseOrPlayVideo(pause, false);
            }
        }
    }

    public void setVideoHideFlagExcludeFullVideo(boolean hide) {
        for (VideoScreenView view : videoScreenViews) {
            if (!view.isFullVideoView()) {
                view.setHideFlag(hide);
            }
        }
    }

    /** The video layout: the big video fills the screen, so its surface is sized again. */
    public void adjustVideoLayoutFourScreens() {
        VideoScreenView big = getBigVideoScreenView();
        // With no video at position 0, nothing is resized.
        if (big != null) {
            big.resetBigSurfaceViewParamsIfNeed();
        }
    }

    /** One video in the strip: the surfaces are sized again at once. */
    public void adjustCultivateLayoutOneScreens() {
        resetSurfaceParams();
    }

    /** Several videos in the strip: the surfaces are sized again at once. */
    public void adjustCultivateLayoutThreeScreens() {
        resetSurfaceParams();
    }

    /**
     * Every listed view sizes its surface again with false; the local view is not in the list.
     */
    private void resetSurfaceParams() {
        for (VideoScreenView view : videoScreenViews) {
            view.setSurfaceViewParams(false);
        }
    }

    public void removeAllVideos() {
        // Each video is closed before the list is emptied; the listener gets no
        // onVideoScreenRemove calls here.
        for (VideoScreenView view : videoScreenViews) {
            view.detachVideoInfoAndCloseVideo();
        }
        videoScreenViews.clear();
    }

    public void releaseObj() {
        // After this, no more model updates arrive; the views stay in the list until
        // removeAllVideos.
        VideoModel.getInstance().deleteObserver(this);
        listener = null;
    }
}
