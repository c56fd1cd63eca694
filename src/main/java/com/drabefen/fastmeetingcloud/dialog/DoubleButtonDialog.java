/*
 * Builds a themed two-button dialog whose texts and colors are set by chained setters, then shown
 * through initShow or show. Each button click goes to one IOnClickListener, or just dismisses when
 * none is set. show can arm a timer that clicks the left button and can start a repeating
 * vibration; dismiss removes the timer and stops the vibration. The openTimer and openVibrator
 * flags must be set before show.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

/**
 * Two-button confirm dialog with an optional "don't remind again" row, an answer timer that
 * presses the left button when it runs out, and vibration while shown.
 */
public class DoubleButtonDialog extends Dialog implements View.OnClickListener {

    /**
     * One minute passes before the timer presses the left button.
     */
    static final long TIMER_MILLIS = 60_000;
    /**
     * Vibrator pattern: no wait, vibrate 1000 ms, then pause 1000 ms. show repeats from index 1,
     * so the vibration loops one second on and one off until cancelled.
     */
    private static final long[] VIBRATE_PATTERN = {0, 1000, 1000};

    private final TextView titleView;
    private final TextView contentView;
    private TextView leftButton;
    private final TextView rightButton;
    private final View cancelView;
    private final ImageView checkView;
    private IOnClickListener listener;
    private boolean timer;
    private boolean vibrator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Goes through performClick, so the timeout runs the same path as a tap: the listener's
     * leftButtonClick, or dismiss when no listener is set. It still fires when the left button is
     * hidden.
     */
    private final Runnable timeout = () -> {
        if (isShowing()) {
            leftButton.performClick();
        }
    };

    public DoubleButtonDialog(Context context) {
        super(context, R.style.inputRoomPasswordDialog);
        setContentView(R.layout.hst_dialog_double_button);
        titleView = findViewById(R.id.double_dialog_title);
        contentView = findViewById(R.id.double_dialog_content);
        leftButton = findViewById(R.id.double_dialog_left);
        rightButton = findViewById(R.id.double_dialog_right);
        cancelView = findViewById(R.id.double_dialog_cancel_layout);
        checkView = findViewById(R.id.double_dialog_check);
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    /**
     * Takes resource ids for the title, content and button texts and resolves them through the
     * context.
     */
    public DoubleButtonDialog(Context context, int title, int content, int left, int right) {
        this(context);
        setTitle(context.getString(title)).setContentData(context.getString(content))
                .setLeftButtonText(context.getString(left)).setRightButtonText(context.getString(right));
    }

    /**
     * Same as the one-argument constructor, and lets a caller start a setter chain.
     */
    public static DoubleButtonDialog initInstance(Context context) {
        return new DoubleButtonDialog(context);
    }

    public DoubleButtonDialog setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public DoubleButtonDialog setContentData(String content) {
        contentView.setText(content);
        return this;
    }

    public DoubleButtonDialog setLeftButtonText(String text) {
        leftButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setRightButtonText(String text) {
        rightButton.setText(text);
        return this;
    }

    public DoubleButtonDialog setLeftButtonColor(int color) {
        leftButton.setTextColor(color);
        return this;
    }

    public DoubleButtonDialog setRightButtonColor(int color) {
        rightButton.setTextColor(color);
        return this;
    }

    /**
     * Only hides the view; the timer can still click it.
     */
    public DoubleButtonDialog hideLeftButton() {
        leftButton.setVisibility(View.GONE);
        return this;
    }

    public DoubleButtonDialog setCancelViewVisibility(int visibility) {
        cancelView.setVisibility(visibility);
        return this;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both give false.
     */
    public boolean getCancelViewVisibility() {
        return cancelView.getVisibility() == View.VISIBLE;
    }

    /**
     * The listener goes on the whole cancel row, not on the check image, and toggling the check is
     * left to it through setCheckState.
     */
    public DoubleButtonDialog setCheckListener(View.OnClickListener checkListener) {
        cancelView.setOnClickListener(checkListener);
        return this;
    }

    public boolean isCheck() {
        return checkView.isSelected();
    }

    /**
     * The selected state and the image change together, so isCheck matches what is drawn.
     */
    public void setCheckState(boolean check) {
        checkView.setSelected(check);
        checkView.setImageResource(check ? android.R.drawable.checkbox_on_background
                : android.R.drawable.checkbox_off_background);
    }

    public DoubleButtonDialog setListener(IOnClickListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Same effect as setListener, without the chaining.
     */
    public void setOnClickListener(IOnClickListener listener) {
        this.listener = listener;
    }

    public DoubleButtonDialog openTimer(boolean open) {
        timer = open;
        return this;
    }

    public DoubleButtonDialog openVibrator(boolean open) {
        vibrator = open;
        return this;
    }

    public void initShow() {
        show();
    }

    @Override
    public void show() {
        super.show();
        if (timer) {
            // Posted on the main looper and removed again by dismiss.
            handler.postDelayed(timeout, TIMER_MILLIS);
        }
        if (vibrator) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                // Repeat index 1 keeps the vibration going until dismiss cancels it.
                v.vibrate(VIBRATE_PATTERN, 1);
            }
        }
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(timeout);
        // Stops the vibration only when the flag is still set.
        if (vibrator) {
            Vibrator v = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            if (v != null) {
                v.cancel();
            }
        }
        super.dismiss();
    }

    @Override
    public void onClick(View v) {
        // With no listener, either button just dismisses; otherwise the listener decides, and
        // closing the dialog is left to it.
        if (listener == null) {
            dismiss();
        } else if (v == leftButton) {
            listener.leftButtonClick(this);
        } else {
            listener.rightButtonClick(this);
        }
    }

    public interface IOnClickListener {
        void leftButtonClick(Dialog dialog);

        void rightButtonClick(Dialog dialog);
    }
}
