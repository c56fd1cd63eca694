/*
 * Full-screen exit-confirmation popup over an activity. The constructor inflates the layout, binds
 * views, sets texts and window size, then attaches touch listeners, in that order because the
 * later steps use the bound views. show() places the popup over the decor view and fades in a
 * black backdrop, and dismiss() fades it out and closes the window once the fade ends. Cancel, or
 * a release outside the inner box, only dismisses, while the exit button also posts a BaseDto(213)
 * event on the default EventBus.
 */
package com.drabefen.fastmeetingcloud.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class ExitPopWindow extends BasePopWindow implements View.OnTouchListener, View.OnClickListener {
    private Activity activity;
    TextView msgTextView;

    Button exitButton;

    Button cancelButton;

    LinearLayout containerLinearLayout;

    LinearLayout exitViewContainer;

    public ExitPopWindow(Activity activity) {

        this.activity = activity;

        View view = LayoutInflater.from(this.activity).inflate(R.layout.hst_exit_popwindow, null);
        setContentView(view);

        // Must run before initViews and initListeners, which use these fields.
        findView(view);

        initViews();
        initValues();
        initListeners();
    }

    /**
     * 初始化View
     */
    private void findView(View view) {
        msgTextView = view.findViewById(R.id.msg_textview);
        exitButton = view.findViewById(R.id.right_button);
        cancelButton = view.findViewById(R.id.left_button);
        containerLinearLayout = view.findViewById(R.id.parent_container);
        exitViewContainer = view.findViewById(R.id.exit_view_container);

        cancelButton.setOnClickListener(this);
        exitButton.setOnClickListener(this);
    }

    /**
     * 设置对话框背景的逐渐增加显示和逐渐减少显示动画。
     * @param isEnter 为true表示进入动画，为false表示退出动画
     * @param duration 动画持续的时长
     */
    private void startBackgroundTweenAnimation(boolean isEnter, int duration) {

        ValueAnimator valueAnimator;
        if (isEnter) {
            // Alpha 153 of 255, about 60% opaque black, is the full backdrop; entering rises from
            // transparent and leaving falls back to it.
            valueAnimator = ValueAnimator.ofInt(0, 153);
        } else {
            valueAnimator = ValueAnimator.ofInt(153, 0);
        }

        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

                int currentValue = (Integer) animation.getAnimatedValue();
                containerLinearLayout.setBackgroundColor(Color.argb(currentValue, 0, 0, 0));
            }
        });
        valueAnimator.start();
    }

    @Override
    public void dismiss() {

        // The fade and the delayed close both last 100 ms, so the window closes as the backdrop
        // reaches transparency; the close is skipped if the activity is no longer active by then.
        startBackgroundTweenAnimation(false, 100);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (UiHelper.isActivityActive(activity)) {
                    // Calls the base dismiss directly, because calling dismiss() here would start
                    // another fade and another delayed close.
                    ExitPopWindow.super.dismiss();
                }
            }
        }, 100);
    }

    @Override
    protected void initListeners(Object... params) {

        containerLinearLayout.setOnTouchListener(this);
        exitViewContainer.setOnTouchListener(this);
    }

    @Override
    protected void initValues(Object... params) {

    }

    @Override
    protected void initViews(Object... params) {

        Resources resources = activity.getResources();
        msgTextView.setText(resources.getString(R.string.hst_exitMeetingTip));
        exitButton.setText(resources.getString(R.string.hst_exit));
        cancelButton.setText(resources.getString(R.string.hst_cancel));

        exitButton.setTextColor(resources.getColor(R.color.textColorRedLight));
        cancelButton.setTextColor(resources.getColor(R.color.textColorBlackLight));

        initWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 0);
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.left_button) {

            dismiss();
        } else if (v.getId() == R.id.right_button){

            dismiss();
            // Dismissal is only scheduled above, so the event is posted before the window actually
            // closes.
            EventBus.getDefault().post(new BaseDto(213));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Both containers consume every touch, so touches inside the inner box never reach the
        // outer container and only a release outside the box dismisses.
        if (v != exitViewContainer && event.getAction() == MotionEvent.ACTION_UP) {
            dismiss();
        }
        return true;
    }

    /**
     * 显示popWindow
     */
    public void show() {

        // Nothing happens when UiHelper reports the activity inactive or when the popup is already
        // showing.
        if (!UiHelper.isActivityActive(activity)) {
            return;
        }

        if (!isShowing()) {
            showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

            startBackgroundTweenAnimation(true, 350);
        }
    }
}
