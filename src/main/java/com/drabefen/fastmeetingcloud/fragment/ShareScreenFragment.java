/*
 * View side of a screen-share contract: the presenter supplies a SurfaceView, which this fragment
 * places in shareScreenLayout. The fragment forwards lifecycle calls to the presenter: start in
 * initValues, pause and resume, stop when the view is destroyed. setPresenter must be called
 * before onCreateView, because initValues calls start on it. One overlay image per orientation is
 * shown for the current orientation, tracked in orientation and gated by obstacleNeedShow. A touch
 * that moves less than 12 pixels on each axis is passed to the presenter as a screen click.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IShareScreenContract;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class ShareScreenFragment extends BaseFragment implements IShareScreenContract.IShareScreenView, View.OnTouchListener {
    RelativeLayout shareScreenLayout;
    ImageView defaultBackgroundImageView;
    ImageView obstacleLandscapeImageView;
    ImageView obstaclePortraitImageView;
    private IShareScreenContract.IShareScreenPresenter shareScreenPresenter;

    private ProgressDialog loadingDialog;
    private SurfaceView surfaceView;

    /**
     * Position of the last ACTION_DOWN, truncated to int, compared against ACTION_UP to detect a
     * tap.
     */
    private int startX, startY;

    /**
     * Orientation last applied to the overlays, set in initValues and onConfigurationChanged and
     * read by setObstacleNeedShow.
     */
    int orientation;
    /**
     * Starts true, so the overlay for the current orientation is shown unless the presenter turns
     * it off.
     */
    boolean obstacleNeedShow = true;

    @Override
    public void dismissLoadingDialog() {
        // Needs initValues to have created the dialog first.
        this.loadingDialog.dismiss();
    }

    @Override
    protected void initListeners() {
    }

    @Override
    protected void initValues() {
        // The presenter starts before the loading dialog exists.
        this.shareScreenPresenter.start();
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getString(R.string.hst_waiting));
        // In portrait the landscape overlay is always hidden; the early return only skips showing
        // the portrait one when obstacleNeedShow is false. Landscape mirrors this.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (!obstacleNeedShow) {
                return;
            }
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
        else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (!obstacleNeedShow) {
                return;
            }
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initViews(View view) {
        this.shareScreenLayout = (RelativeLayout) view.findViewById(R.id.share_screen_layout);
        this.defaultBackgroundImageView = (ImageView) view.findViewById(R.id.default_background_image_view);
        obstacleLandscapeImageView = (ImageView) view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = (ImageView) view.findViewById(R.id.obstacle_portrait_image_view);
        view.setOnTouchListener(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keeps the same rule as initValues and updates orientation so later setObstacleNeedShow
        // calls pick the right image.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        }
        else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // Phones use one layout, other devices the landscape one.
        int layoutId = ScreenUtils.isPhone() ? R.layout.hst_fragment_share : R.layout.hst_fragment_share_land;
        return inflater.inflate(layoutId, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews must come before initValues, which sets visibility on the overlay views.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.shareScreenPresenter.onStop();
        // Once cleared, onHiddenChanged and setSurfaceViewVisibility do nothing until a new
        // surface is set.
        surfaceView = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (surfaceView != null) {
            surfaceView.setVisibility(hidden ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        // The presenter is paused before the fragment's own pause runs, and resumed after
        // super.onResume.
        this.shareScreenPresenter.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        this.shareScreenPresenter.onResume();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                startX = (int) event.getX();
                startY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // For example, down at (100,200) and up at (110,205) gives differences 10 and 5,
                // both under 12, so it counts as a click. Up at (112,200) gives 12, which is not
                // under 12, so no click.
                if (Math.abs(startX - event.getX()) < 12 && Math.abs(startY - event.getY()) < 12) {
                    shareScreenPresenter.onScreenClick();
                }
                break;

            default:
                break;
        }
        // Consumes every event so the view keeps receiving the ACTION_UP that follows ACTION_DOWN.
        return true;
    }

    @Override
    public void setObstacleNeedShow(boolean needShow) {
        this.obstacleNeedShow = needShow;
        if (!needShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        }
        else {
            // Any orientation other than landscape shows the portrait overlay.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            }
            else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void setPresenter(IShareScreenContract.IShareScreenPresenter presenter) {
        this.shareScreenPresenter = presenter;
    }

    @Override
    public void setSurfaceView(SurfaceView surfaceView) {
        // A surface already inside shareScreenLayout is removed and added again, which places it
        // last among the children. A surface parented elsewhere is ignored and the field is not
        // updated.
        if (shareScreenLayout == surfaceView.getParent()) {
            shareScreenLayout.removeView(surfaceView);
        }
        else if (surfaceView.getParent() != null) {
            return;
        }

        this.surfaceView = surfaceView;

        shareScreenLayout.addView(surfaceView);
    }

    @Override
    public void setSurfaceViewVisibility(int visibility) {
        if (surfaceView == null) {
            return;
        }
        surfaceView.setVisibility(visibility);
    }

    @Override
    public void showLoadingDialog() {
        if (!UiHelper.isActivityActive(getActivity())) {
            return;
        }
        // Show is skipped when the dialog is already up, and failures from show are caught and
        // logged.
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            }
            catch (Exception e) {
                Logger.error("MeetingActivity", "show dialog error");
            }
        }
    }

    @Override
    public void updateWhiteBoardTitle(String titleString) {
        // empty implementation
    }
}
