/*
 * Drives a meeting screen's top bar and bottom tool bar: it slides them in on request and hides
 * them again when a five-second timer fires. It also keeps the title and volume button current.
 * Show and hide requests arrive as BaseDto events on the default EventBus (types 217 and 218). A
 * show that actually runs starts the shared toolbarTimer, and a hide stops it. A camera or share
 * dialog from the bottom bar pauses that timer until it closes, while user-count and
 * audio-parameter callbacks refresh the title and the volume icon. Callers use initViews after
 * construction and onDestroy at teardown.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.content.res.Configuration;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.Timer;
import com.drabefen.fastmeetingcloud.view.BottomToolBar;
import com.drabefen.fastmeetingcloud.view.InterruptibleRelativeLayout;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.AudioModel;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.UiHelper;
import com.drabefen.nativeapi.adaptor.AudioParam;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Receives dialog-state callbacks from the bottom bar and audio-parameter callbacks from
 * AudioModel; both are registered in initListeners.
 */
public class ToolbarController implements BottomToolBar.DialogStateListener, AudioModel.OnAudioParamChangeListener {

    private static final String TAG = "ToolbarController";

    private InterruptibleRelativeLayout topBarRelativeLayout;
    private BottomToolBar bottomToolBar;

    private BottomToolModel bottomToolModel;

    /**
     * Length in milliseconds of every slide-in and slide-out translation.
     */
    private static final int ANIMATION_DURATION = 200;

    // 申明统一的控制Toolbar的定时器
    private Timer toolbarTimer;

    // 自动关闭工具栏的时间
    private static final int TOOLBAR_HIDE_TIME = 5 * 1000;

    /**
     * Held in a field so onDestroy can pass the same instance to removeUserCountChangedListener.
     */
    private UserNumberListener userNumberListener;
    /**
     * Stays false for the first 2000 ms after setVolumeListener runs, and volume button clicks are
     * ignored until then.
     */
    private boolean isOpening = false;

    private class UserNumberListener implements UserHelper.UserCountChangedListener {

        public UserNumberListener() {

        }

        @Override
        public void onUserCountChanged(int userNumber) {
            setMeetingTitle(userNumber);
        }
    }

    ImageButton meetingExitTextView;
    TextView meetingTitleTextView;
    ImageButton volumeImageButton;


    public ToolbarController(InterruptibleRelativeLayout topBarRelativeLayout, BottomToolBar bottomToolBar) {
        this.topBarRelativeLayout = topBarRelativeLayout;
        this.bottomToolBar = bottomToolBar;

        // findView must run before initListeners because the click listeners are attached to the
        // buttons it looks up.
        findView(topBarRelativeLayout);
        initListeners();
        // The timer starts right away, so bars visible when the screen opens are hidden after
        // TOOLBAR_HIDE_TIME unless a dialog pauses the timer first.
        initAndStartTimer();
        // Created last; initViews relies on it through initBottomToolView.
        bottomToolModel = new BottomToolModel(bottomToolBar);
    }

    private void findView(View rootView) {
        meetingTitleTextView = rootView.findViewById(R.id.meeting_title_textview);
        meetingExitTextView = rootView.findViewById(R.id.meeting_exit_textview);
        volumeImageButton = rootView.findViewById(R.id.volume_image_button);
    }

    /**
     * 初始化各种监听事件
     */
    private void initListeners() {
        setExitButtonListener();
        setVolumeListener();

        EventBus.getDefault().register(this);

        // 设置BottomToolBar的弹窗状态监听
        bottomToolBar.setDialogStateListener(this);

        userNumberListener = new UserNumberListener();
        UserModel.getInstance().addUserCountChangedListener(userNumberListener);
        AudioModel.getInstance().setOnAudioParamChangeListener(this);
    }

    /**
     * 初始化并启动时钟
     */
    private void initAndStartTimer() {
        toolbarTimer = new Timer(TOOLBAR_HIDE_TIME, new Timer.TimerCallback() {
            @Override
            protected void onTime() {
                // Hides both bars when TOOLBAR_HIDE_TIME (5000 ms) elapses;
                // onHideTopAndBottomToolbar also stops the timer.
                onHideTopAndBottomToolbar();
            }
        });
        toolbarTimer.start();
    }

    private void setExitButtonListener() {
        meetingExitTextView.setOnClickListener(v -> {
            Logger.info(TAG, "exit room button called!");
            AnalyticsAgent.onEvent(v.getContext(), "quit_meeting");
            // Announces the exit request on the bus as a BaseDto of type 219 rather than leaving
            // the meeting here.
            EventBus.getDefault().post(new BaseDto(219));
        });
    }

    private void setVolumeListener() {

        // The Handler uses the constructing thread's looper; after 2000 ms it sets isOpening so
        // the button starts responding.
        new Handler().postDelayed(() -> {
            isOpening = true;
        }, 2000);

        volumeImageButton.setOnClickListener(v -> {
            if (!isOpening) {
                return;
            }
            // Toggles the mute state first, then reads it back so the icon matches the new value.
            AudioController.changeMuteState();
            setImageResource(AudioController.isMute());
        });
    }

    @Override
    public void audioParamChange(AudioParam audioParam) {
        // A play volume of zero or below counts as muted, so 0 shows the mute icon and 35 the
        // volume icon; the view update goes through HandlerUtils.postToMain instead of running on
        // the callback's thread.
        HandlerUtils.postToMain(() -> setImageResource(audioParam.playVolume <= 0));
    }

    /**
     * Besides swapping the icon, writes the same flag into AudioController, so a volume change
     * reported by AudioModel also changes what AudioController.isMute returns.
     */
    private void setImageResource(boolean isMute) {
        if (!isMute) {
            AudioController.setIsMute(false);
            volumeImageButton.setImageResource(R.drawable.titlebar_volume_selector);
        } else {
            AudioController.setIsMute(true);
            volumeImageButton.setImageResource(R.drawable.titlebar_mute_selector);
        }
    }

    /**
     * 重置Toolbar的高度和标题的TextSize
     * <p>
     * 例如：组件布局是横竖屏共用的，切换的时候， 调用此方法
     */
    public void updateViewsWithOrientation(int orientation) {
        // 刷新Toolbar外观
        int toolbarHeight;
        float titleTextSize;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Holds a dimension resource id, not pixels, which
            // setTopBarLinearLayoutHeightAndTextSize resolves; portrait uses a 20 sp title,
            // landscape 16 sp.
            toolbarHeight = R.dimen.top_title_width_exit;
            titleTextSize = 20.0F;
        } else {
            toolbarHeight = R.dimen.toolbarHeightLand;
            titleTextSize = 16.0F;
        }
        setTopBarLinearLayoutHeightAndTextSize(toolbarHeight, titleTextSize);
    }

    private void setTopBarLinearLayoutHeightAndTextSize(int heightResId, float textSize) {
        ViewGroup.LayoutParams params = topBarRelativeLayout.getLayoutParams();
        // getDimensionPixelSize converts the resource to whole pixels for the current display
        // density.
        params.height = topBarRelativeLayout.getContext().getResources().getDimensionPixelSize(heightResId);

        // Setting the params again is what makes the bar re-layout with the new height.
        topBarRelativeLayout.setLayoutParams(params);
        meetingTitleTextView.setTextSize(textSize);
    }

    /**
     * 展示Toolbar后，展示的定时器启动，定时隐藏Topbar和Bottom
     */
    @Subscribe
    public void onToolbarEvent(BaseDto event) {
        // Type 217 shows both bars and 218 hides them; every other type, such as the 219 posted by
        // the exit button, is ignored here.
        switch (event.getType()) {
            case 217:
                onShowTopAndBottomToolbar();
                break;
            case 218:
                onHideTopAndBottomToolbar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCameraOrShareDialogStateChanged(boolean isDialogShow) {
        // Does nothing while both bars are hidden, so closing a dialog does not restart the hide
        // timer for bars that are already gone.
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }
        if (isDialogShow) {
            // Keeps the bars from auto-hiding under an open dialog; closing it restarts the full
            // five-second countdown.
            toolbarTimer.stop();
        } else {
            toolbarTimer.start();
        }
    }

    private void onShowTopAndBottomToolbar() {
        // Already visible: returns without replaying the animation or restarting the timer.
        if (isTopOrBottomToolbarVisible()) {
            return;
        }
        showTopAndBottomToolbarWithAnimation();
        // Starts the countdown that later calls onHideTopAndBottomToolbar.
        toolbarTimer.start();
    }

    /**
     * 隐藏Toolbar
     */
    private void onHideTopAndBottomToolbar() {
        if (!isTopOrBottomToolbarVisible()) {
            return;
        }
        hideTopAndBottomToolbarWithAnimation();
        toolbarTimer.stop();
    }

    private void setMeetingTitle(int userNumber) {
        String conferenceName = MeetingModel.getInstance().getMeetingName();
        // With meeting name "Weekly" and 3 users the title reads "Weekly(3)".
        meetingTitleTextView.setText(conferenceName + "(" + userNumber + ")");

        // When the meeting name is not yet available, retries once after 1000 ms. If pre-room info
        // exists, its room name is used alone, without a count; otherwise the meeting name is read
        // again and the count appended.
        if (conferenceName == null) {
            new Handler().postDelayed(() -> {
                String text = GlobalData.getPreRoomInfo() != null ? GlobalData.getPreRoomInfo().getRoomName() : (MeetingModel.getInstance().getMeetingName() + "(" + userNumber + ")");
                meetingTitleTextView.setText(text);
            }, 1000);
        }
    }


    private void showTopAndBottomToolbarWithAnimation() {
        // The top bar starts one bar height above its place, e.g. -120 px for a 120 px bar, and
        // slides to 0; the bottom bar starts one height below its place.
        TranslateAnimation topInAnimation = new TranslateAnimation(0F, 0F, -topBarRelativeLayout.getHeight(), 0F);
        topInAnimation.setDuration(ANIMATION_DURATION);
        TranslateAnimation bottomInAnimation = new TranslateAnimation(0F, 0F, bottomToolBar.getHeight(), 0F);
        bottomInAnimation.setDuration(ANIMATION_DURATION);

        // setAnimation only attaches the animation; it plays when the views are drawn after being
        // made visible below.
        topBarRelativeLayout.setAnimation(topInAnimation);
        bottomToolBar.setAnimation(bottomInAnimation);

        // 界面显示后，不拦截事件
        bottomToolBar.setInterruptEvent(false);
        topBarRelativeLayout.setInterruptEvent(false);

        bottomToolBar.setVisibility(View.VISIBLE);
        topBarRelativeLayout.setVisibility(View.VISIBLE);
    }

    private void hideTopAndBottomToolbarWithAnimation() {
        // The views are set to GONE before the out animations start, and the interrupt flag is
        // switched back on for both bars.
        bottomToolBar.setVisibility(View.GONE);
        topBarRelativeLayout.setVisibility(View.GONE);

        // 拦截事件
        bottomToolBar.setInterruptEvent(true);
        topBarRelativeLayout.setInterruptEvent(true);

        TranslateAnimation topOutAnimation = new TranslateAnimation(0F, 0F, 0F, -topBarRelativeLayout.getHeight());
        topOutAnimation.setDuration(ANIMATION_DURATION);
        topBarRelativeLayout.startAnimation(topOutAnimation);

        TranslateAnimation bottomOutAnimation = new TranslateAnimation(0F, 0F, 0F, bottomToolBar.getHeight());
        bottomOutAnimation.setDuration(ANIMATION_DURATION);
        bottomToolBar.startAnimation(bottomOutAnimation);
    }

    public void initViews() {
        // 参会人数
        setMeetingTitle(UserModel.getInstance().getOnlineUserNumber());
        bottomToolModel.initBottomToolView();
    }

    public boolean shouldHideTopAndBottomToolbar(MotionEvent event) {
        // True only when a bar is visible and the touch Y lies strictly between the top bar's
        // bottom edge and the bottom bar's top edge; with edges at 100 and 1800, a Y of 500 gives
        // true and 50 or 1850 gives false.
        return isTopOrBottomToolbarVisible() && event.getY() > getTopToolbarYPosOnScreen() && event.getY() < getBottomToolbarYPosOnScreen();
    }

    public boolean isTopOrBottomToolbarVisible() {
        // Either bar being visible counts, so the show and hide guards treat a half-shown state as
        // visible.
        return UiHelper.viewVisible(topBarRelativeLayout) || UiHelper.viewVisible(bottomToolBar);
    }

    private int getTopToolbarYPosOnScreen() {
        // Index 1 of the screen position is the Y coordinate, and adding the height gives the top
        // bar's bottom edge.
        return UiHelper.getViewPosOnScreen(topBarRelativeLayout)[1] + topBarRelativeLayout.getHeight();
    }

    private int getBottomToolbarYPosOnScreen() {
        return UiHelper.getViewPosOnScreen(bottomToolBar)[1];
    }

    public void onDestroy() {
        // Stops the timer first, then releases the bottom model and the bus and user-count
        // registrations made in initListeners.
        toolbarTimer.stop();
        bottomToolModel.onDestroy();
        EventBus.getDefault().unregister(this);
        UserModel.getInstance().removeUserCountChangedListener(userNumberListener);
    }

}
