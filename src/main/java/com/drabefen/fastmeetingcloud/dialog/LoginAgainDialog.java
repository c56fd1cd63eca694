/*
 * Modal loading dialog with a spinning icon that closes itself 30 seconds after being shown.
 * show() starts an endless rotation and the countdown, and dismiss() cancels the timer so a manual
 * close leaves no pending timeout.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class LoginAgainDialog extends BaseDialog {
    TextView loadingTextView;
    ImageView loadingImageView;
    /**
     * 图片旋转动画
     */
    private RotateAnimation rotateAnimation;

    /**
     * 30秒倒计时，超时后关闭弹窗
     */
    CountDownTimer countDownTimer = new CountDownTimer(30000, 1000) {
        @Override
        public void onTick(long l) {

        }

        @Override
        public void onFinish() {
            // Timeout path: dismiss also calls cancel on this finished timer, which does nothing
            // further.
            dismiss();

        }
    };

    public LoginAgainDialog(Context context) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.hst_dialog_login_again);
    }

    public LoginAgainDialog(Context context,String message) {
        super(context, R.style.NormalDialog);
        setContentView(R.layout.hst_dialog_login_again);
        loadingTextView.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        countDownTimer.cancel();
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
    public void show() {
        super.show();
        // Rotates 3600 degrees about the image centre over 10000 ms, i.e. ten turns per 10 s or
        // one per second; a repeat count of -1 makes it loop until the view is cleared.
        rotateAnimation = new RotateAnimation(0, 3600, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        /**设置动画持续周期*/
        rotateAnimation.setDuration(10000);
        /**设置动画执行次数*/
        rotateAnimation.setRepeatCount(-1);
        loadingImageView.startAnimation(rotateAnimation);
        countDownTimer.start();
    }
}
