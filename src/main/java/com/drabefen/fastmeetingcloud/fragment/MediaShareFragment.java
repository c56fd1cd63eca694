/*
 * Shows a shared media stream inside a fragment: a MediaShareView is added into the media layout,
 * with a pause overlay, a default audio or media background, and portrait and landscape obstacle
 * images on top. onCreateView runs initViews, then initValues, then initListeners, so the views
 * exist before initValues sizes the overlays, and setPresenter must already have been called
 * because initValues starts the presenter. The presenter then drives the screen through the
 * IMediaShareView setters, while taps on the root view are sent back to it through onClick. The
 * orientation and obstacleNeedShow fields are shared by initValues, onConfigurationChanged and
 * setObstacleNeedShow, so each picks the same obstacle image.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMediaShareContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.share.BaseShareBean;
import com.drabefen.manager.share.MediaShareView;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import java.util.List;

public class MediaShareFragment extends BaseFragment implements IMediaShareContract.IMediaShareView, View.OnTouchListener {

    /**
     * At most one obstacle image is visible: the one matching the current orientation, and only
     * while obstacleNeedShow is true.
     */
    ImageView obstacleLandscapeImageView;

    ImageView obstaclePortraitImageView;

    ImageView pauseImageView;

    ImageView defaultBackgroundImageView;

    RelativeLayout mediaShareLayout;

    MediaShareView surfaceView;

    /**
     * Created in initValues, so showLoadingDialog and dismissLoadingDialog only work once the view
     * has been created.
     */
    private ProgressDialog loadingDialog;

    IMediaShareContract.IMediaSharePresenter mediaSharePresenter;

    // 屏幕方向: 1 = portrait, 2 = landscape
    int orientation;

    /**
     * Down position of the current touch, cut to int; onTouch compares it with the up position.
     */
    int startX = 0, startY = 0;
    // whether the obstacle image for the current orientation should be shown
    boolean obstacleNeedShow = true;


    @Override
    protected void initListeners() {

    }

    @Override
    protected void initValues() {
        // Needs a presenter from setPresenter, otherwise this call fails before any view state is
        // set.
        mediaSharePresenter.start();

        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.hst_waiting));

        // No configuration callback has arrived yet, so the starting orientation comes from
        // ScreenUtils; the other image is always hidden, and the matching one is shown only if
        // obstacles are wanted.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = 1;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = 2;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void initViews(View view) {
        mediaShareLayout = (RelativeLayout) view.findViewById(R.id.media_share_layout);
        pauseImageView = (ImageView) view.findViewById(R.id.pause_image_view);
        defaultBackgroundImageView = (ImageView) view.findViewById(R.id.default_background_image_view);
        obstacleLandscapeImageView = (ImageView) view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = (ImageView) view.findViewById(R.id.obstacle_portrait_image_view);

        // The two drawables are the same ones setIsAudio later puts on the default background.
        surfaceView = new MediaShareView(getContext(), R.drawable.hst_default_audio, R.drawable.hst_default_media);

        RelativeLayout mediaShareLayout = (RelativeLayout)view.findViewById(R.id.media_share_layout);
        // Added before its layout params are read, so the parent has already given it default
        // params that the lines below widen to fill the layout.
        mediaShareLayout.addView(surfaceView);
        // 动态设置surfaceView的宽高
        ViewGroup.LayoutParams layoutParams = surfaceView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        surfaceView.setLayoutParams(layoutParams);
        // Stays hidden until setSurfaceViewVisible or onHiddenChanged shows it.
        surfaceView.setVisibility(View.GONE);

        // The listener goes on the fragment's root view, so taps anywhere on the screen count.
        view.setOnTouchListener(this);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup group) {
        // Phones get hst_fragment_media and other devices the _land layout, both inflated without
        // a parent.
        if (ScreenUtils.isPhone()) {
            return inflater.inflate(R.layout.hst_fragment_media, null);
        }
        return inflater.inflate(R.layout.hst_fragment_media_land, null);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // Same rule as initValues, but driven by the new configuration; the orientation field is
        // updated so a later setObstacleNeedShow picks the right image.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = 1;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = 2;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mediaSharePresenter.onStop();
        // Drops any touch listener on the surface view after the presenter has been stopped.
        if (surfaceView != null) {
            surfaceView.setOnTouchListener(null);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (surfaceView == null) {
            return;
        }
        if (hidden) {
            surfaceView.setVisibility(View.GONE);
        } else {
            // When shown again, the surface view becomes visible only if at least one media-share
            // bean exists; with a null or empty list it keeps its current visibility.
            List<BaseShareBean> beanList = ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_MEDIASHARE);
            if (beanList != null && beanList.size() > 0) {
                surfaceView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Masking removes the pointer index bits, so extra-finger actions fall to default and only
        // the first finger's down and up are used.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                float movedXDistance = startX - event.getX();
                float movedYDistance = startY - event.getY();
                // A tap needs less than 12 pixels of movement on both axes: down at (100,100) and
                // up at (108,95) gives -8 and 5, so onClick fires; up at (115,100) gives -15 and
                // does not.
                float distance = 12.0F;
                if (Math.abs(movedXDistance) < distance && Math.abs(movedYDistance) < distance) {
                    mediaSharePresenter.onClick();
                }
                break;
            default:
                break;
        }

        // Every event is consumed; without true here the view would not receive the ACTION_UP that
        // follows ACTION_DOWN.
        return true;
    }

    @Override
    public void setIsAudio(boolean isAudio) {
        surfaceView.setIsAudio(isAudio);
        if (isAudio) {
            defaultBackgroundImageView.setImageResource(R.drawable.hst_default_audio);
        } else {
            defaultBackgroundImageView.setImageResource(R.drawable.hst_default_media);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        obstacleNeedShow = needShow;

        if (!needShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            // 2 means landscape; any other value, including 0 before initValues has run, is
            // treated as portrait.
            if (orientation == 2) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPauseState(boolean show) {
        // Skips the call if it arrives before initViews has found the views.
        if (pauseImageView == null) {
            return;
        }
        if (show) {
            // The surface view was added after the layout was inflated, so the pause image is
            // moved to the front to be drawn over it.
            mediaShareLayout.bringChildToFront(pauseImageView);
            pauseImageView.setVisibility(View.VISIBLE);
        } else {
            pauseImageView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setPresenter(IMediaShareContract.IMediaSharePresenter presenter) {
        mediaSharePresenter = presenter;
    }

    @Override
    public void setSurfaceViewVisible(int visible) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visible);
    }

    @Override
    public void showLoadingDialog() {
        // Shows only while the activity is active and the dialog is not already up; any exception
        // from show is logged and not rethrown.
        if (UiHelper.isActivityActive(getActivity()) && !loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch(Exception e) {
                Logger.error("MeetingActivity", "show dialog error");
            }
        }
    }

    @Override
    public void dismissLoadingDialog() {
        loadingDialog.dismiss();
    }

    @Override
    public MediaShareView getSurfaceView() {
        return surfaceView;
    }
}
