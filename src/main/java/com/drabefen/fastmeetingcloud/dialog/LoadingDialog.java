/*
 * Spinner dialog with an optional hint text. Showing it starts an endlessly repeating rotation on
 * the image and a 30-second countdown whose finish dismisses the dialog, so the dialog closes
 * itself if no caller does. dismiss cancels the countdown in either case.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class LoadingDialog extends BaseDialog {
    ImageView loadingImageView;
    TextView loadingTextView;
    private RotateAnimation rotateAnimation;
    /**
     * Runs 30 * 1000 ms in total with 1000 ms ticks; the ticks do nothing, and only onFinish has
     * an effect.
     */
    CountDownTimer countDownTimer = new CountDownTimer(30 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }

        @Override
        public void onFinish() {
            dismiss();
        }
    };

    public LoadingDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.hst_dialog_loading);
    }

    public LoadingDialog(Context context, String loadingHint) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.hst_dialog_loading);
        loadingTextView.setText(loadingHint);
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initValues() {

    }

    @Override
    protected void initViews() {
        loadingTextView = (TextView) findViewById(R.id.tv_loading);
        loadingImageView = (ImageView) findViewById(R.id.iv_sync);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        countDownTimer.cancel();
    }

    @Override
    public void show() {
        super.show();

        // Ten full turns (3600 degrees) over 10,000 ms give one turn per second, pivoting on the
        // image centre.
        rotateAnimation = new RotateAnimation(0, 360 * 10,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(1000 * 10);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        loadingImageView.startAnimation(rotateAnimation);
        // Each show starts the countdown again from 30 seconds.
        countDownTimer.start();
    }
}
