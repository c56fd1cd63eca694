/*
 * Shows the meeting whiteboard as the view side of a presenter contract. The presenter pushes in
 * boards, titles, toasts and the loading state, and the fragment sends taps, save clicks and page
 * changes back to it. setPresenter must run before onCreateView, which finds the views, then
 * creates the zoomable board view and starts the presenter, then attaches the listeners. A stored
 * orientation and the obstacleNeedShow flag decide which of the two obstacle images is visible and
 * which scale mode the shared WhiteBoardOperation uses. The fragment also registers with the
 * MeetingModel singleton to learn whether saving boards is allowed.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IWhiteBoardContract;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.renraDor.RenraDorWbPointConverter;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardOperation;
import com.drabefen.manager.share.WhiteBoardView;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

public class WhiteBoardFragment extends BaseFragment implements IWhiteBoardContract.IWhiteBoardView,
        View.OnTouchListener, View.OnClickListener, MeetingModel.SaveWhiteBoardListener {

    private static final String TAG = "WhiteBoardFragment";

    /**
     * Save button, shown or hidden by onUserSaveWhiteBoard and setWhiteBoardLayoutVisible based on
     * the save permission, the chair role and whether any boards exist.
     */
    ImageView btnSaveWb;



    /**
     * Set through setPresenter before the view is created. initListeners also casts it to
     * WhiteBoardView.ChangePageCallback, so the presenter must implement that interface.
     */
    IWhiteBoardContract.IWhiteBoardPresenter whiteBoardPresenter;

    private MarkZoomWbView whiteBoardView;

    LinearLayout whiteBoardLinearLayout;

    RelativeLayout rootLinearLayout;

    TextView titleTextView;

    private ProgressDialog loadingDialog;


    ImageView obstacleLandscapeImageView;
    ImageView obstaclePortraitImageView;

    /**
     * Last known orientation as a Configuration constant, kept so setObstacleNeedShow can pick the
     * matching obstacle image without querying the screen.
     */
    int orientation;

    /**
     * Start point of a single-finger press, or -1 when no press is being tracked. onTouch compares
     * it with the release point to detect a tap.
     */
    int downX = -1;
    int downY = -1;

    /**
     * Whether an obstacle image may be shown at all. It is forced off for audio-only meetings in
     * initValues and is otherwise controlled by setObstacleNeedShow.
     */
    boolean obstacleNeedShow = true;

    @Override
    public void changeWhiteBoard(WhiteBoard whiteBoard) {
        // A null board is replaced with a new empty one, so the view never receives null.
        if (whiteBoard == null) {
            whiteBoard = new WhiteBoard();
        }
        whiteBoardView.setWhiteBoard(whiteBoard);
    }

    @Override
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void initListeners() {
        whiteBoardView.addChangePageCallback((WhiteBoardView.ChangePageCallback) whiteBoardPresenter);

        // The board view handles its own touches, while touches on the root layout go to this
        // fragment's tap detection.
        whiteBoardView.setOnTouchListener(whiteBoardView);
        rootLinearLayout.setOnTouchListener(this);
        btnSaveWb.setOnClickListener(this);

        // Registers with the MeetingModel singleton. onDestroyView clears this again so the model
        // stops calling a fragment whose views are gone.
        MeetingModel.getInstance().setSaveWhiteBoardListener(this);
    }

    @Override
    protected void initValues() {
        // The board view is created in code rather than in the layout, so it exists only after
        // initValues. The -1, -1 sizes are MATCH_PARENT, making it fill its container.
        whiteBoardView = new MarkZoomWbView(getContext(), 3);
        whiteBoardLinearLayout.addView(whiteBoardView, -1, -1);
        // 初始化机器人白板控制类
        RenraDorWbPointConverter.getInstance().setWhiteBoardView(whiteBoardView);
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage(getActivity().getString(R.string.hst_waiting));
        // Requires setPresenter to have run already, otherwise whiteBoardPresenter is null here.
        whiteBoardPresenter.start();

        // 如果是语音通，不显示障碍物遮挡
        if (MeetingModel.getInstance().getProductType()
                == MeetingModel.ProductType.PRODUCT_TYPE_AUDIO_ONLY) {
            obstacleNeedShow = false;
        }

        // Each orientation hides the other obstacle image and shows its own only when
        // obstacleNeedShow allows it. The scale mode given to WhiteBoardOperation at start is 0
        // for portrait and 1 for landscape.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(0);
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            WhiteBoardOperation.setScaleMode(1);
        }

        // Both obstacle images are sized once, whatever the current orientation: the landscape
        // image takes element 0 of the landscape small video block as its width, and the portrait
        // image takes element 1 of the portrait block as its height.
        ViewGroup.LayoutParams layoutParams = obstacleLandscapeImageView.getLayoutParams();
        layoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(),false)[0];
        obstacleLandscapeImageView.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams layoutParams2 = obstaclePortraitImageView.getLayoutParams();
        layoutParams2.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(),true)[1];
        obstaclePortraitImageView.setLayoutParams(layoutParams2);

    }

    @Override
    protected void initViews(View view) {
        titleTextView = (TextView) view.findViewById(R.id.tv_title);
        whiteBoardLinearLayout = (LinearLayout) view.findViewById(R.id.ll_white_board);
        obstacleLandscapeImageView = (ImageView) view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = (ImageView) view.findViewById(R.id.obstacle_portrait_image_view);
        btnSaveWb = (ImageView) view.findViewById(R.id.btn_save_wb);
        rootLinearLayout = (RelativeLayout) view.findViewById(R.id.rl_white_board);
        // 拦截触摸事件，点击事件，防止穿透
        view.setOnTouchListener(this);
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        // 白板
        return inflater.inflate(R.layout.hst_fragment_board, null);
    }

    @Override
    public void onClick(View v) {
        // Passes the board currently shown in the view to the presenter.
        whiteBoardPresenter.clickSaveWbBtn(whiteBoardView.getWhiteBoard());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Mirrors the start-up branch in initValues, except that landscape switches to scale mode
        // 2 instead of 1 and portrait also resets the offset mode to 0.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
            WhiteBoardOperation.setScaleMode(0);
            WhiteBoardOperation.setOffsetMode(0);
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            WhiteBoardOperation.setScaleMode(2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initViews finds the views that initValues sizes and fills, and
        // initListeners needs the board view that initValues creates.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        MeetingModel.getInstance().setSaveWhiteBoardListener(null);
        // A later onCreateView starts the presenter again through initValues.
        whiteBoardPresenter.onStop();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // whiteBoardLinearLayout stays null until initViews has run, so it serves as the check
            // that the board view exists before redrawing.
            if (whiteBoardLinearLayout != null) {
                whiteBoardView.invalidate();
            }
        } else {
            // 隐藏的时候，关闭等待框
            dismissLoadingDialog();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int action = event.getAction() & event.getActionMasked();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // A second finger cancels tap tracking by resetting the start point to -1.
                if (event.getPointerCount() > 1) {
                    // 如果已经是双指，那么就不识别
                    downX = -1;
                    downY = -1;
                    break;
                }
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // A start point of -1 means no press is being tracked; a coordinate of exactly 0
                // is treated the same way.
                if (downX <= 0 ||  downY <= 0) {
                    break;
                }
                // A release within 5 pixels of the press on both axes counts as a tap. A press at
                // (100, 100) released at (104, 97) reaches the presenter; one released at (106,
                // 100) does not.
                if (Math.abs(downX - event.getX()) < 6
                        && Math.abs(downY - event.getY()) < 6) {
                    whiteBoardPresenter.onClick();
                    downX = -1;
                    downY = -1;
                }
                break;
            default:
                break;
        }

        // Returning true consumes every event, so touches on the root and fragment views never
        // pass to views beneath them.
        return true;
    }

    @Override
    public void onUserSaveWhiteBoard(boolean save) {
        // Ignores calls that arrive before initViews has found the button.
        if (btnSaveWb == null) {
            return;
        }
        MeetingModel.getInstance().setEnableSaveWb(save);
        // Hidden when no board exists, or when saving is disabled and the local user is not the
        // chair. For example, save=false with a chair user and one board still shows the button.
        if (WhiteBoardManager.isEmpty() || (!save && !UserModel.getInstance().getLocalUser().isChair())){
            btnSaveWb.setVisibility(View.GONE);
        } else {
            btnSaveWb.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void refreshWhiteBoardView() {
        whiteBoardView.invalidate();
    }

    @Override
    public void setObstacleNeedShow(boolean show) {
        obstacleNeedShow = show;
        if (!show) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
        } else {
            // Uses the stored orientation, so it shows the same image that the last initValues or
            // onConfigurationChanged chose.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
                obstaclePortraitImageView.setVisibility(View.GONE);
            } else {
                obstacleLandscapeImageView.setVisibility(View.GONE);
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public void setPresenter(IWhiteBoardContract.IWhiteBoardPresenter presenter) {
        whiteBoardPresenter = presenter;

        // The presenter's model is initialised as soon as the presenter is attached, before any
        // view exists.
        whiteBoardPresenter.initWhiteBoardModel();
    }

    @Override
    public void setWhiteBoardLayoutVisible(int visible) {
        if (whiteBoardLinearLayout == null) {
            // Before initViews runs the layout is null, so the call retries every 200 ms on the
            // calling thread's looper until the views exist. The lambda keeps the requested
            // visibility value.
            new Handler().postDelayed(() -> setWhiteBoardLayoutVisible(visible), 200);
            return;
        }
        whiteBoardLinearLayout.setVisibility(visible);
        // The save button follows the layout's visibility only when saving is enabled or the user
        // is the chair; otherwise it stays hidden.
        if (MeetingModel.getInstance().getEnableSaveWb() || UserModel.getInstance().getLocalUser().isChair()) {
            btnSaveWb.setVisibility(visible);
        } else {
            btnSaveWb.setVisibility(View.GONE);
        }
    }

    @Override
    public void showLoadingDialog() {
        // Returns without showing when the activity is no longer active. A failure inside show is
        // logged, not rethrown.
        if (!UiHelper.isActivityActive(getActivity())) {
            return;
        }
        if (!loadingDialog.isShowing()) {
            try {
                loadingDialog.show();
            } catch (Exception e) {
                Logger.error(TAG, "show dialog error");
            }
        }
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.shortToast(getContext(), msg);
    }

    @Override
    public void updateWhiteBoardTitle(final String title) {
        if (titleTextView == null) {
            // Same 200 ms retry as setWhiteBoardLayoutVisible; each pending call retries with its
            // own title until the text view exists.
            new Handler().postDelayed(() -> updateWhiteBoardTitle(title), 200);
            return;
        }
        titleTextView.setText(title);
    }
}
