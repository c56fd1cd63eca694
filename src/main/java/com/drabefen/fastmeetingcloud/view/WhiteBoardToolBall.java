/*
 * A draggable floating tool ball for a meeting whiteboard: tapping the collapsed button expands a
 * row of tool buttons, and each tool runs its permission and resource checks before posting a
 * BaseDto with a numeric code on the default EventBus for other code to act on. Every tool except
 * show and hide first logs an analytics event and then collapses the row again. Dragging goes
 * through the touch listener on the show button, which moves the view by calling layout() directly
 * and fixes the final top position into the layout params on release. The parent, captured in
 * onMeasure, and topRange bound where the ball may be dragged. Callers drive which tools work
 * through the enable setters and the three mark flags.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.share.WhiteBoardModel;
import com.drabefen.manager.util.MemoryUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.SDUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

public class WhiteBoardToolBall extends RelativeLayout implements View.OnClickListener {
    private static final String TAG = "ToolsBall";
    private static final String PHOTO_FILE_NAME = "temp_photo.jpg";
    private final Context context;
    private LinearLayout llTools;
    private ViewGroup parentLayout;
    private ImageButton ibShow;
    private ImageButton ibHide;
    private ImageButton ibMark;
    private ImageButton ibNew;
    private ImageButton ibDoc;
    private ImageButton ibPicture;
    private ImageButton ibCamera;
    private ImageButton ibShareScreen;
    private ImageButton ibSwitch;
    private WhiteBoardModel whiteBoardModel;
    /**
     * Lowest top edge, in parent pixels, that dragging or releasing may leave the ball at; set
     * through setTopRange and 0 until then.
     */
    private int topRange = 0;

    /**
     *  当前是否可以标注白板。
     */
    private boolean isMarkInShareScreen = false;

    /**
     *  当前是否可以标注白板。
     */
    private boolean isMarkInMediaShare = false;

    /**
     *  当前是否可以标注白板。
     */
    private boolean isMarkInVote = false;

    /**
     * Dragging works only on the collapsed show button, the only view this listener is attached
     * to.
     */
    private OnTouchListener touchListener = new OnTouchListener() {
        // Last raw screen position seen, so each move applies only the delta since the previous
        // event.
        private int startX;
        private int startY;
        private long downTime;

        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The press start time is kept so the release can tell a tap from a drag.
                    downTime = System.currentTimeMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    // The cast needs the parent to be a RelativeLayout, because LayoutParams here
                    // resolves to RelativeLayout.LayoutParams.
                    RelativeLayout.LayoutParams layoutParams = (LayoutParams) getLayoutParams();
                    int currentTop = getTop();
                    int marginTop = currentTop;
                    if (marginTop < topRange) {
                        marginTop = topRange;
                    }
                    // The left margin is always reset to 16, so after the next layout pass only
                    // the vertical drag position is kept and the ball snaps back to the left edge.
                    layoutParams.setMargins(16, marginTop, 0, 0);
                    setLayoutParams(layoutParams);
                    // A press longer than 200 ms is treated as a drag: returning true consumes the
                    // release so onClick does not fire. For example, a 350 ms drag keeps the ball
                    // collapsed, while a 100 ms tap returns false and expands it.
                    if ((System.currentTimeMillis() - downTime) > 200) {
                        ibShow.setPressed(false);
                        return true;
                    }
                    return false;
                case MotionEvent.ACTION_MOVE:
                    // Example: with the last raw Y at 500 and the event at 530, the view shifts
                    // down by 30 pixels.
                    int deltaX = (int) (event.getRawX() - startX);
                    int deltaY = (int) (event.getRawY() - startY);
                    int left = getLeft() + deltaX;
                    int right = getRight() + deltaX;
                    int top = getTop() + deltaY;
                    int bottom = getBottom() + deltaY;
                    // Clamping keeps the view's width and height while pinning it to the left edge
                    // and to topRange. Each edge is fixed by shifting the view, not by resizing
                    // it.
                    if (left < 0) {
                        left = 0;
                        right = left + getWidth();
                    }
                    if (top < topRange) {
                        top = topRange;
                        bottom = top + getHeight();
                    }

                    // parentLayout is set in onMeasure, so a move can only be handled after the
                    // view has been measured.
                    if (right > parentLayout.getWidth()) {
                        right = parentLayout.getWidth();
                        left = right - getWidth();
                    }
                    if (bottom > parentLayout.getHeight()) {
                        bottom = parentLayout.getHeight();
                        top = bottom - getHeight();
                    }
                    // layout() moves the view right away without changing its params, so a later
                    // layout pass would undo it; ACTION_UP writes the position into the params for
                    // that reason.
                    layout(left, top, right, bottom);
                    invalidate();
                    break;
                default:
                    return false;
            }
            // This runs only for down and move events, because ACTION_UP and other actions return
            // before reaching it.
            startX = (int) event.getRawX();
            startY = (int) event.getRawY();
            return false;
        }
    };

    public WhiteBoardToolBall(Context context) {
        this(context, null);
    }

    public WhiteBoardToolBall(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The view has to be inflated before initData, which wires listeners onto the inflated
        // buttons.
        initView();
        initData();
    }

    private void initData() {
        ibShow.setOnClickListener(this);
        ibHide.setOnClickListener(this);
        ibMark.setOnClickListener(this);
        ibNew.setOnClickListener(this);
        ibDoc.setOnClickListener(this);
        ibPicture.setOnClickListener(this);
        ibCamera.setOnClickListener(this);
        ibShareScreen.setOnClickListener(this);
        ibSwitch.setOnClickListener(this);
        ibShow.setOnTouchListener(touchListener);

        whiteBoardModel = WhiteBoardModel.getInstance();
    }

    private void initView() {
        // Because attachToRoot is true, the inflated children are added to this layout and the
        // returned view is this view.
        View view = LayoutInflater.from(context).inflate(R.layout.hst_ball_tools, this, true);
        ibShow = (ImageButton) view.findViewById(R.id.ib_show);
        ibHide = (ImageButton) view.findViewById(R.id.ib_hide);
        ibMark = (ImageButton) view.findViewById(R.id.ib_mark);
        ibNew = (ImageButton) view.findViewById(R.id.ib_new);
        ibDoc = (ImageButton) view.findViewById(R.id.ib_doc);
        ibPicture = (ImageButton) view.findViewById(R.id.ib_picture);
        ibCamera = (ImageButton) view.findViewById(R.id.ib_camera);
        ibShareScreen = (ImageButton) view.findViewById(R.id.ib_share_screen);
        ibSwitch = (ImageButton) view.findViewById(R.id.ib_switch);
        llTools = (LinearLayout) view.findViewById(R.id.ll_tools);

        // The screen-share tool is removed from the row when the device check reports no support
        // for sending the screen.
        if(!ScreenDeskUtil.checkDeviceSupportVncSend()){
            ibShareScreen.setVisibility(View.GONE);
        }
    }

    /**
     * 判断是否主讲人
     * @return true 是主讲人，false 不是
     */
    private boolean isMainSpeaker() {
        // Speaker status comes from the local user's isMainSpeakerDone flag.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerDone()) {
            return true;
        }

        return false;
    }

    private void openNewWhiteBoard() {
        if (!zoomBallAndCheckOpenPermission()) {
            return;
        }
        // The whiteboard limit is checked after permission, so a listener sees the permission
        // toast and not the limit toast.
        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
            return;
        }
        whiteBoardModel.openWb();
    }

    private void sharePicture() {
        if (!zoomBallAndCheckOpenPermission()) {
            return;
        }

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
            return;
        }

        // An album is not opened when memory is low; the checks run in order, and the first one
        // that fails shows its message and stops the action.
        if (MemoryUtils.isLowMemory(context)) {
            ToastUtils.shortToast(context,context.getString(R.string.hst_is_low_memory_can_not_start_album));
            return;
        }

        // Code 204 is posted for whatever subscriber handles picture sharing; this view only
        // raises the event.
        BaseDto event = new BaseDto(204);
        EventBus.getDefault().post(event);
    }

    private void showFileList() {
        if (!zoomBallAndCheckOpenPermission()) {
            return;
        }

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
            return;
        }
        // Posts code 203 once the permission and whiteboard limit checks pass.
        BaseDto event = new BaseDto(203);
        EventBus.getDefault().post(event);
    }

    private void showMainSpeakerDialog() {
        new ApplyMainDialog(context).show();
    }


    /**
     * Switching whiteboards needs no permission check; it collapses the row and posts code 202.
     */
    private void showWhiteBoardList(){
    	zoomBall(false);
        BaseDto event = new BaseDto(202);
	    EventBus.getDefault().post(event);
    }

    /**
     * Marking runs a longer check chain than the other tools. A listener is refused first, then
     * each of the three mark flags must be true, then the user needs the whiteboard mark
     * permission or speaker status, and at least one whiteboard must be open.
     */
    private void startMark() {
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context, R.string.hst_wb_wbnoapplicationforpermissiontoattendSpeaker);
            return;
        }

        // All three flags start as false, so marking is refused until setShareScreenIsMark,
        // setMediaShareIsMark and setVoteIsMark have each been called with true.
        if (!isMarkInShareScreen) {
            /** 当前在共享屏幕，不能标注 */
            ToastUtils.shortToast(context, R.string.hst_can_not_mark_while_share_screem);
            return;
        }

        if (!isMarkInMediaShare) {
            /** 当前在共享视频，不能标注 */
            ToastUtils.shortToast(context, R.string.hst_can_not_mark_while_share_media);
            return;
        }

        if (!isMarkInVote) {
            /** 当前投票中，不能标注 */
            ToastUtils.shortToast(context, R.string.hst_can_not_mark_while_vote);
            return;
        }

        // A user without mark permission who is also not the speaker gets the apply dialog instead
        // of a toast.
        if (!UserModel.getInstance().getLocalUser().isWBMarkDone() && !isMainSpeaker()) {
            showMainSpeakerDialog();
            return;
        }

        // Code 205 is posted only when at least one whiteboard exists.
        if (!WhiteBoardManager.isEmpty()) {
            BaseDto event = new BaseDto(205);
            EventBus.getDefault().post(event);
        } else {
            /** 无白板可标注 */
            ToastUtils.shortToast(context, R.string.hst_no_white_board_mark);
        }
    }

    /**
     * The network and recording checks run before zoomBallAndCheckOpenPermission, so if either
     * fails the row stays expanded.
     */
    private void startSendVnc() {

        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_nonet_title);
            return;
        }

        // The stored "meeting_record" preference blocks screen sharing whenever it is true, with
        // false as the default.
        if(ShareUtil.getBoolean(context,"meeting_record",false)){
            ToastUtils.shortToast(R.string.hst_has_record);
            return;
        }

        if (!zoomBallAndCheckOpenPermission()){
            return;
        }

        // When receiving video is disabled, a dialog pointing to settings is shown instead of
        // starting the share.
        if (!ReceiveDataRules.isReceiveVideoEnable()) {
            ReceiveDataRules.showGotoSettingDialog(context);
            return;
        }

        // Unlike the other tools, this event carries a string along with its code (109).
        EventBus.getDefault().post(new BaseDto(109, "share_tool_screen_success"));
    }

    /**
     * Taking a photo runs four checks in order: permission, the whiteboard limit, SD card presence
     * and low memory. Only when all pass is code 212 posted.
     */
    private void takePhoto() {
        if (!zoomBallAndCheckOpenPermission()) {
            return;
        }

        if (WhiteBoardManager.isFull()) {
            ToastUtils.shortToast(context, R.string.hst_whiteBoardNum);
            return;
        }

        if (!SDUtils.isExistSD()) {
            ToastUtils.shortToast(context, R.string.hst_no_sd_card);
            return;
        }

        if (MemoryUtils.isLowMemory(context)) {
            ToastUtils.shortToast(context,context.getString(R.string.hst_is_low_memory_can_not_start_camera));
            return;
        }
        BaseDto event = new BaseDto(212);
        EventBus.getDefault().post(event);
    }

    /**
     * true expands the tool row and hides the show button, and false does the reverse; the two
     * states are always mutually exclusive.
     */
    private void zoomBall(boolean isBall) {
        if (isBall) {
            ibShow.setVisibility(GONE);
            llTools.setVisibility(VISIBLE);
        } else {
            ibShow.setVisibility(VISIBLE);
            llTools.setVisibility(GONE);
        }
    }

    /**
     * 显示工具球，检查点击的工具是否可以打开。如果允许打开返回true否则返回false.
     */
    private boolean zoomBallAndCheckOpenPermission() {
        // The row is collapsed before the checks, so it closes even when permission is denied.
        zoomBall(false);
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(context, R.string.hst_wb_wbnoapplicationforpermissiontoattendSpeaker);
            return false;
        }

        // Any user who is not a listener and not the speaker gets the apply dialog instead of
        // opening the tool.
        if (!isMainSpeaker()) {
            showMainSpeakerDialog();
            return false;
        }
        return true;
    }


    @Override
    public void onClick(View view) {
        // Each tool button logs its analytics event before running its action; show and hide only
        // change the collapsed state.
        switch (view.getId()) {
            case R.id.ib_show:
                zoomBall(true);
                break;
            case R.id.ib_hide:
                zoomBall(false);
                break;
            case R.id.ib_mark:
                AnalyticsAgent.onEvent(context,"share_tool_mark");
                startMark();
                break;
            case R.id.ib_new:
                AnalyticsAgent.onEvent(context,"share_tool_whiteboard");
                openNewWhiteBoard();
                break;
            case R.id.ib_doc:
                AnalyticsAgent.onEvent(context,"share_tool_doc");
                showFileList();
                break;
            case R.id.ib_picture:
                AnalyticsAgent.onEvent(context,"share_tool_pic");
                sharePicture();
                break;
            case R.id.ib_camera:
                AnalyticsAgent.onEvent(context,"share_tool_takephoto");
                takePhoto();
                break;
            case R.id.ib_share_screen:
                AnalyticsAgent.onEvent(context,"share_tool_screen");
                startSendVnc();
                break;
            case R.id.ib_switch:
                AnalyticsAgent.onEvent(context,"share_tool_switch");
                showWhiteBoardList();
                break;
        }
    }

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	    // The parent is refreshed on every measure pass, so the drag bounds always come from the
	    // current parent.
	    parentLayout = (ViewGroup) getParent();
    }

    /**
     * Disabling a button stops its clicks from reaching onClick, so its action cannot run.
     */
    public void setCameraBtnEnable(boolean isEnable) {
        ibCamera.setEnabled(isEnable);
    }

	public void setDocBtnEnable(boolean isEnable) {
        ibDoc.setEnabled(isEnable);
	}

	public void setMarkBtnEnable(boolean isEnable) {
        ibMark.setEnabled(isEnable);
	}

	/**
	 * One of the three flags that startMark requires to be true before marking.
	 */
	public void setMediaShareIsMark(boolean isMark) {
	    this.isMarkInMediaShare = isMark;
    }

	public void setNewBtnEnable(boolean isEnable) {
        ibNew.setEnabled(isEnable);
	}

	public void setPictureBtnEnable(boolean isEnable) {
        ibPicture.setEnabled(isEnable);
	}

	public void setShareScreenIsMark(boolean isMark) {
	    this.isMarkInShareScreen = isMark;
    }

	/**
	 * Takes effect on the next drag or release; it does not move the ball if it is already above
	 * this value.
	 */
	public void setTopRange(int top) {
	    this.topRange = top;
    }

	/**
	 * Returns without change when the view is not attached yet. Otherwise the top margin is set to
	 * half the display height, for example 960 on a 1920-pixel display, and topRange is not
	 * applied here.
	 */
	public void setVerticalCenter() {
        if (parentLayout == null) {
            parentLayout = (ViewGroup) getParent();

            if (parentLayout == null) {
                return;
            }
        }
        LayoutParams layoutParams = (LayoutParams) getLayoutParams();
        // The left margin of 16 matches the value set on release, so both paths keep the ball on
        // the left edge.
        layoutParams.setMargins(16,
                ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getHeight() * 1 / 2,
                0, 0);
        setLayoutParams(layoutParams);
    }

	/**
	 * Must be true, together with the share screen and media share flags, for marking to go ahead.
	 */
	public void setVoteIsMark(boolean isMark) {
	    this.isMarkInVote = isMark;
    }

}
