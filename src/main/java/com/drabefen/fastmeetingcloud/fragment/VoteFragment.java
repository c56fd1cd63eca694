/*
 * Shows a vote as a title plus one block per question, with radio buttons for single-choice
 * questions and check boxes for the others, and reports the user's actions to a presenter set
 * through setPresenter. The presenter calls refreshVoteData, which stores the VoteInfo, hides the
 * background and builds the question views on a pool thread; the built views are then attached on
 * the main thread. Option listeners write each selection back into the same VoteInfo, which the
 * send button later passes to checkVote. The shared lists views and radioViews are filled by the
 * worker and read on the main thread. onCreateView runs initViews, initValues and initListeners in
 * that order; two obstacle images are switched by orientation and by obstacleNeedShow.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IVoteContract;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.util.VideoHelper;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.DensityUtil;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 投票用于显示
 *
 */

public class VoteFragment extends BaseFragment
        implements IVoteContract.IVoteView, View.OnClickListener, View.OnTouchListener {
    /**
     * Log tag, used in onCreateView.
     */
    private static final String TAG = "VoteFragment";

    TextView titleTextView;
    ScrollView voteScrollView;
    ImageView obstacleLandscapeImageView;
    ImageView obstaclePortraitImageView;

    /**
     * Whether one of the obstacle images should be shown; it can be set before the views exist, so
     * initViews reads it again.
     */
    boolean obstacleNeedShow = true;
    /**
     * Last known orientation, set in initViews and onConfigurationChanged and read by
     * setObstacleNeedShow to pick which image to show.
     */
    int orientation;

    Button sendResultButton;
    Button giveUpButton;
    Button overButton;
    LinearLayout voteInfoView;
    RelativeLayout backgroundLayout;
    private IVoteContract.IVotePresent votePresent;
    private VoteInfo voteInfo;
    private Resources resources;
    private LinearLayout.LayoutParams wrapParams;
    /**
     * Top-level children of voteInfoView, built on a worker thread and iterated on the main
     * thread; a CopyOnWriteArrayList iterates over a snapshot, so clearing it on the worker does
     * not break a running main-thread loop.
     */
    private CopyOnWriteArrayList<View> views;
    /**
     * Radio buttons sit inside RadioGroups rather than in views, and setEnabled on a group does
     * not reach its children, so they are kept here to be disabled one by one.
     */
    private List<View> radioViews;
    int margin;
    /**
     * Position of the last single-finger ACTION_DOWN; -1 means no tap is pending.
     */
    int downX = -1;
    int downY = -1;

    /**
     * 获取投票界面的View
     */
    private synchronized void createVoteQuestionView() {
        // Runs on a pool thread and shares its monitor with refreshVoteData, so two builds never
        // run at the same time; clearing first makes a new vote replace the old one. Each item
        // adds a question text, its options and a divider, e.g. a 3-option single-choice item
        // followed by a 2-option multi-choice item gives views: text, RadioGroup, divider, text,
        // box, box, divider (7 entries) and 3 radioViews.
        radioViews.clear();
        views.clear();
        for (int i = 0; i < voteInfo.getVoteItems().size(); i++) {
            // 添加投票的类型和内容
            TextView textView = new TextView(getContext());
            textView.setPadding(0, margin, 0, 0);
            textView.setLayoutParams(wrapParams);
            textView.setTextSize(DensityUtil.sp2px(getContext(), 5.2f));
            textView.setTextColor(resources.getColor(R.color.textcolor_28282d));
            VoteItem voteItem = voteInfo.getVoteItems().get(i);
            // Type 1 is handled as single choice; every other type gets check boxes. Questions are
            // numbered from 1 (i + 1).
            if (voteItem.getType() == 1) {
                textView.setText(String.format(getString(R.string.hst_vote_content_one),
                        i + 1 + "", voteItem.getContent()));
                views.add(textView);
                RadioGroup radioGroup = new RadioGroup(getContext());
                LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(wrapParams);
                groupParams.setMargins(margin, 0, 0, 0);
                radioGroup.setLayoutParams(groupParams);
                // The group id is the item index.
                radioGroup.setId(i);
                radioGroup.setOrientation(LinearLayout.VERTICAL);
                for (int j = 0; j < voteInfo.getVoteItems().get(i).getOptions().size(); j++) {
                    radioGroup.addView(setRadioButtonParams(i, j));
                }
                views.add(radioGroup);
            } else {
                textView.setText(String.format(getString(R.string.hst_vote_content_many),
                        i + 1 + "", voteItem.getContent()));
                views.add(textView);
                for (int j = 0; j < voteInfo.getVoteItems().get(i).getOptions().size(); j++) {
                    views.add(setCheckBoxParams(i, j));
                }
            }
            // Divider: 1dp high, full width, 20dp above it.
            TextView lineTextView = new TextView(getContext());
            LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    DensityUtil.dp2px(getContext(), 1));
            lineLayoutParams.setMargins(0, DensityUtil.dp2px(getContext(), 20), 0, 0);
            lineTextView.setLayoutParams(lineLayoutParams);
            lineTextView.setBackgroundColor(resources.getColor(R.color.textcolor_ecedee));
            views.add(lineTextView);
        }
        // Views can only be attached on the main thread, so the built list is handed over there.
        postToMain();
    }

    private void postToMain() {
        HandlerUtils.postToMain(() -> {
            // Old children are removed before the new list is added; the background, hidden by
            // createVote, is shown only once every view is in place.
            voteInfoView.removeAllViews();
            for (View view : views) {
                voteInfoView.addView(view);
            }
            backgroundLayout.setVisibility(View.VISIBLE);
        });
    }

    /**
     * 设置多选时添加的view的属性
     *
     * @param i CheckBox对应的paentId
     * @param j CheckBox对应的id，根据这个获取到内容
     * @return 生成的View对象
     */
    private CheckBox setCheckBoxParams(int i, int j) {
        LinearLayout.LayoutParams checkParams = new LinearLayout.LayoutParams(wrapParams);
        checkParams.setMargins(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        CheckBox checkBox = new CheckBox(getContext());
        checkBox.setPadding(margin, 0, 0, 0);
        checkBox.setTextSize(DensityUtil.dp2px(getContext(), 5));
        checkBox.setTextColor(resources.getColor(R.color.textcolor_a1a3a8));
        checkBox.setText("    " + voteInfo.getVoteItems()
                .get(i).getOptions()
                .get(j).getStrText());
        checkBox.setButtonDrawable(R.drawable.online_checkbox);
        checkBox.setLayoutParams(checkParams);
        // The initial state comes from isLocalSel, so a rebuild keeps earlier selections; it is
        // set before the listener is attached, so it does not write back into the model.
        if (voteInfo.getVoteItems()
                .get(i).getOptions()
                .get(j).isLocalSel()) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        // Writes the new state into this.voteInfo, which is what the send button later passes to
        // checkVote.
        checkBox.setOnCheckedChangeListener((buttonView, isChecked) ->
                voteInfo.getVoteItems()
                        .get(i).getOptions()
                        .get(j).setLocalSel(isChecked)
        );
        return checkBox;
    }

    /**
     * 设置单选时添加的view属性
     *
     * @param i RadioButton 对应的parentId
     * @param j RadioButton 对应的Id ，根据这个获取到内容
     * @return 生成的View对象
     */
    private RadioButton setRadioButtonParams(int i, int j) {
        RadioButton radioButton = new RadioButton(getContext());
        radioButton.setTextSize(DensityUtil.dp2px(getContext(), 5));
        radioButton.setButtonDrawable(R.drawable.online_checkbox);
        radioButton.setText("    " + voteInfo.getVoteItems()
                .get(i).getOptions()
                .get(j).getStrText());
        radioButton.setTextColor(resources.getColor(R.color.textcolor_a1a3a8));
        LinearLayout.LayoutParams radioParams = new LinearLayout.LayoutParams(wrapParams);
        radioParams.setMargins(0, DensityUtil.dp2px(getContext(), 10), 0, 0);
        radioButton.setLayoutParams(radioParams);
        radioButton.setCompoundDrawablePadding(DensityUtil.dp2px(getContext(), 10));
        // Same restore-before-listen order as for check boxes.
        if (voteInfo.getVoteItems()
                .get(i).getOptions()
                .get(j).isLocalSel()) {
            radioButton.setChecked(true);
        } else {
            radioButton.setChecked(false);
        }
        // Inside a RadioGroup, checking one button unchecks the previous one, whose listener then
        // stores false, so only one option of a single-choice item stays selected.
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) ->
                voteInfo.getVoteItems()
                        .get(i).getOptions()
                        .get(j).setLocalSel(isChecked)
        );
        // Recorded so showOverButtonView can disable it.
        radioViews.add(radioButton);
        return radioButton;
    }

    /**
     * 创建投票信息
     *
     * @param voteInfo 投票数据
     */
    public void createVote(VoteInfo voteInfo) {
        this.voteInfo = voteInfo;
        // Kept invisible until the posted block in postToMain attaches the new views, so a
        // half-built list is never shown.
        backgroundLayout.setVisibility(View.INVISIBLE);
        // 在后台线程构建投票视图
        ThreadPoolManager.getInstance().executeOnCoreExecutor(
                this::createVoteQuestionView
        );
    }

    @Override
    public void hideAllView() {
        // Initial state set from initViews; showAllView reverses it.
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.INVISIBLE);
        sendResultButton.setVisibility(View.INVISIBLE);
        giveUpButton.setVisibility(View.INVISIBLE);
        voteScrollView.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void initListeners() {
        // Both layouts feed onTouch, which turns a short tap into votePresent.onClick.
        backgroundLayout.setOnTouchListener(this);
        voteScrollView.setOnTouchListener(this);

        // After giving up, the fragment switches itself to the finished state without waiting for
        // the presenter.
        giveUpButton.setOnClickListener(v -> {
            votePresent.giveUpVote();
            showOverButtonView();
        });

        // The presenter gets the VoteInfo with the selections written by the option listeners.
        sendResultButton.setOnClickListener(v ->
                votePresent.checkVote(voteInfo)
        );
    }

    @Override
    protected void initValues() {
        this.resources = getResources();
        this.wrapParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Both lists must exist before the first refreshVoteData, because createVoteQuestionView
        // clears them.
        views = new CopyOnWriteArrayList<>();
        radioViews = new CopyOnWriteArrayList<>();
    }

    @Override
    protected void initViews(View view) {
        titleTextView = view.findViewById(R.id.tv_title);
        voteScrollView = view.findViewById(R.id.sv_vote);
        obstacleLandscapeImageView = view.findViewById(R.id.obstacle_landscape_image_view);
        obstaclePortraitImageView = view.findViewById(R.id.obstacle_portrait_image_view);
        sendResultButton = view.findViewById(R.id.btn_sent_result);
        giveUpButton = view.findViewById(R.id.btn_give_up);
        overButton = view.findViewById(R.id.btn_over);
        voteInfoView = view.findViewById(R.id.ll_vote_info);
        backgroundLayout = view.findViewById(R.id.rl_vote);
        // Only the image for the current orientation may be shown, and only if obstacleNeedShow
        // allows it.
        if (ScreenUtils.isPortrait(getContext())) {
            orientation = Configuration.ORIENTATION_PORTRAIT;
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
        } else {
            orientation = Configuration.ORIENTATION_LANDSCAPE;
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
        }
        // The landscape image takes its width from element 0 of one small-video block and the
        // portrait image its height from element 1 of the other, so each covers the matching video
        // area.
        ViewGroup.LayoutParams landscapeLayoutParams = obstacleLandscapeImageView.getLayoutParams();
        landscapeLayoutParams.width = VideoHelper.getSmallVideoBlockByOrientation(getContext(), false)[0];
        obstacleLandscapeImageView.setLayoutParams(landscapeLayoutParams);
        ViewGroup.LayoutParams portraitLayoutParams = obstaclePortraitImageView.getLayoutParams();
        portraitLayoutParams.height = VideoHelper.getSmallVideoBlockByOrientation(getContext(), true)[1];
        obstaclePortraitImageView.setLayoutParams(portraitLayoutParams);
        // Everything starts hidden until the presenter calls showAllView.
        hideAllView();
    }

    @Override
    protected View loadLayout(LayoutInflater inflate, ViewGroup container) {
        // With a null parent, the root view's layout_ attributes from the XML are not applied.
        return inflate.inflate(R.layout.hst_fragment_vote, null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back image is handled; other ids are ignored.
            case R.id.back_imageview:
                votePresent.onBack();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Same rule as in initViews, but using the new configuration; any orientation other than
        // portrait counts as landscape.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstaclePortraitImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_PORTRAIT;
        } else {
            obstaclePortraitImageView.setVisibility(View.GONE);
            if (obstacleNeedShow) {
                obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            }
            orientation = Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // initViews comes first, and its hideAllView call needs only the views, not resources;
        // initListeners comes last because it needs the views and wrapParams is set in between.
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The presenter may not be set yet, hence the check.
        if (votePresent != null) {
            votePresent.release();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called without a null check, so setPresenter must come before the fragment is hidden or
        // shown.
        votePresent.onViewHidden(hidden);
        // When the fragment is hidden, the current selections are passed back to the presenter.
        if (hidden && voteInfo != null) {
            votePresent.updateVoteInfo(voteInfo);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Picks the action used in the switch below.
        int actionMasked = event.getAction() & event.getActionMasked();
        switch (actionMasked) {
            case MotionEvent.ACTION_POINTER_UP:// 多点触控
                break;
            case MotionEvent.ACTION_UP:
                // A down must have been recorded; a coordinate of exactly 0 also counts as none.
                if (downX > 0 && downY > 0) {
                    // A tap means less than 5 px of movement on both axes, e.g. down (100,200) and
                    // up (103,198) gives 3 and 2, so onClick fires.
                    if (Math.abs(downX - event.getX()) < 5 &&
                            Math.abs(downY - event.getY()) < 5) {
                        votePresent.onClick();
                        downX = -1;
                        downY = -1;
                    }
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // A second finger cancels the pending tap.
                if (event.getPointerCount() <= 1) {// 第一个点
                    downX = (int) event.getX();
                    downY = (int) event.getY();
                } else {// 不是单手指触碰
                    downX = -1;
                    downY = -1;
                }
                break;
            default:
                break;
        }
        // The event is consumed only for the background layout; for the scroll view it returns
        // false so scrolling still works.
        return v.getId() == R.id.rl_vote;
    }

    @Override
    public void refreshTime(String currTime) {
        // Called from the presenter, possibly before the views exist.
        if (sendResultButton != null) {
            sendResultButton.setText(String.format(getString(R.string.hst_join_vote), currTime));
        }
    }

    @Override
    public synchronized void refreshVoteData(VoteInfo voteInfo) {
        // Skipped when the views are not yet created; the data is then not kept.
        if (voteScrollView != null) {
            voteScrollView.setVisibility(View.VISIBLE);
            // isRememNameVote picks which of the two title formats is used.
            titleTextView.setText(voteInfo.isRememNameVote() ?
                    String.format(getString(R.string.hst_remem_name), voteInfo.getVoteName()) :
                    String.format(getString(R.string.hst_no_remem_name), voteInfo.getVoteName()));
            createVote(voteInfo);
        }
    }

    @Override
    public void setObstacleNeedShow(boolean obstacleNeedShow) {
        // 不需要显示，先设置为不显示，再单独处理
        this.obstacleNeedShow = obstacleNeedShow;
        // The flag is stored before this check, so initViews applies it later if the views are not
        // ready yet.
        if (obstacleLandscapeImageView == null || obstaclePortraitImageView == null) {
            return;
        }
        // Turning it off hides both images whatever the orientation.
        if (!obstacleNeedShow) {
            obstaclePortraitImageView.setVisibility(View.GONE);
            obstacleLandscapeImageView.setVisibility(View.GONE);
            return;
        }
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            obstacleLandscapeImageView.setVisibility(View.VISIBLE);
            obstaclePortraitImageView.setVisibility(View.GONE);
        } else {
            obstacleLandscapeImageView.setVisibility(View.GONE);
            obstaclePortraitImageView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setPresenter(IVoteContract.IVotePresent present) {
        this.votePresent = present;
    }

    @Override
    public void setVoteEnable(boolean hasSignIn) {
        if (giveUpButton != null && sendResultButton != null) {
            giveUpButton.setEnabled(hasSignIn);
            sendResultButton.setEnabled(hasSignIn);
            // Only the give-up button changes text colour; the send button keeps its colour.
            giveUpButton.setTextColor(hasSignIn ? resources
                    .getColor(R.color.textcolor_3290f6) : resources.getColor(R.color.white));
        }
    }

    @Override
    public void showAllView() {
        overButton.setVisibility(View.GONE);
        titleTextView.setVisibility(View.VISIBLE);
        sendResultButton.setVisibility(View.VISIBLE);
        giveUpButton.setVisibility(View.VISIBLE);
        voteScrollView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showOverButtonView() {
        // Nothing changes while the fragment is hidden.
        if (isHidden()) {
            return;
        }
        if (overButton == null || sendResultButton == null || giveUpButton == null) {
            return;
        }
        overButton.setVisibility(View.VISIBLE);
        sendResultButton.setVisibility(View.GONE);
        giveUpButton.setVisibility(View.GONE);
        // Disables the question texts, check boxes and radio groups; radio buttons are handled
        // through radioViews below.
        for (View view : views) {
            view.setEnabled(false);
        }
        for (View view : radioViews) {
            view.setEnabled(false);
        }
    }

    @Override
    public void showSelectTip() {
        // Single-button notice: the left button is hidden and the right one only dismisses the
        // dialog.
        new DoubleButtonDialog(getContext())
                .hideLeftButton()
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_vote_no_select))
                .setRightButtonText(getString(R.string.hst_ok))
                .setRightButtonColor(resources.getColor(R.color.textcolor_f05b5b))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }
                }).initShow();
    }
}
