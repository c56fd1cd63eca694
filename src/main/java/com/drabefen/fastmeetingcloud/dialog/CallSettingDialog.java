/*
 * Shows a full-screen panel that slides in from the right and holds one switch for the boolean
 * "callSetting" preference, which is stored through ShareUtil and defaults to true. show starts a
 * 250 ms slide from 80% of the screen width to 0. dismiss runs the reverse slide, and the window
 * is closed only from that animation's end callback. Toggling the switch writes the preference at
 * once.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;
import com.drabefen.manager.util.ShareUtil;

public class CallSettingDialog extends BaseDialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    ImageView backImageView;
    TextView titleTextView;
    CheckBox callSettingSwitch;
    LinearLayout callSeetingRoot;
    /**
     * Length in milliseconds of both the show and the hide slide.
     */
    private final int animDuration = 250;
    private ObjectAnimator showAnim;
    private ObjectAnimator hideAnim;
    /**
     * Screen metrics read in the constructor; the width sets how far off screen the panel starts,
     * e.g. 864 px on a 1080 px wide display.
     */
    private DisplayMetrics metrics;

    /**
     * initAnim comes last because both animators target callSeetingRoot, which initViews looks up
     * from the layout set just before.
     */
    public CallSettingDialog(Context context) {
        super(context);

        this.context = context;
        setContentView(R.layout.hst_dialog_call_setting);
        metrics = context.getResources().getDisplayMetrics();
        initViews();
        initValues();
        initListener();
        initAnim();
    }

    private void initAnim() {
        // The panel starts shifted right by 80% of the screen width, truncated to an int, and
        // slides to its laid-out place.
        showAnim = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", (int)(metrics.widthPixels * 0.8),0);
        showAnim.setDuration(animDuration);
        showAnim.addListener(new Animator.AnimatorListener() {

            //必须实现的回调函数
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {

            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });

        // The reverse slide. Its end callback closes the window.
        hideAnim = ObjectAnimator.ofFloat(callSeetingRoot, "translationX", 0,(int)(metrics.widthPixels * 0.8));
        hideAnim.setDuration(animDuration);
        hideAnim.addListener(new Animator.AnimatorListener() {

            //必须实现的回调函数
            @Override
            public void onAnimationCancel(Animator animation) {

            }
            @Override
            public void onAnimationEnd(Animator animation) {
                // Calls the base class dismiss directly, because this class's own dismiss only
                // starts this animation again.
                CallSettingDialog.super.dismiss();
            }
            @Override
            public void onAnimationRepeat(Animator animation) {

            }
            @Override
            public void onAnimationStart(Animator animation) {
            }
        });
    }


    @Override
    public void dismiss() {
        // The hide slide is started; the window is dismissed when the animation ends.
        hideAnim.start();
    }

    @Override
    protected void initListener() {
        backImageView.setOnClickListener(this);
        callSettingSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {

        backImageView = findViewById(R.id.back_imageview);
        titleTextView = findViewById(R.id.title_textview);
        callSettingSwitch = findViewById(R.id.call_setting_switch);
        callSeetingRoot = findViewById(R.id.ll_call_setting);
        titleTextView.setText(R.string.hst_call_setting);
        // The stored value is applied before initListener registers the change listener, so this
        // first setChecked does not write the preference back.
        boolean isChecked = ShareUtil.getBoolean(context, "callSetting",true);
        if (isChecked){
            callSettingSwitch.setChecked(true);
        }else {
            callSettingSwitch.setChecked(false);
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every change is saved immediately; nothing is written on close.
        ShareUtil.setShare(context,"callSetting",isChecked);
    }

    @Override
    public void onClick(View v) {
        // Only the back image has this listener, so any click here closes the panel.
        dismiss();
    }

    @Override
    public void show() {
        super.show();
        // A back press cancels the dialog, which goes through the overridden dismiss and so also
        // slides out; touches outside the panel are ignored.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
        // Stretched to full screen with zero decor padding so the sliding panel covers the whole
        // window.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        getWindow().getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setAttributes(layoutParams);
        // Started after super.show so the window exists when the slide runs.
        showAnim.start();
    }
}
