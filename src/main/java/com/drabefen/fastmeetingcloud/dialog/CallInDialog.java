/*
 * Shows an incoming call over the whole screen and waits for answer or refuse. show marks the call
 * as busy in shared settings, starts a looping ring and arms a timeout, and dismiss stops both.
 * When a listener is set, the dialog does not close itself on answer or refuse, so the listener
 * must call dismiss to stop the ring.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.util.ShareUtil;

/**
 * Full-screen incoming invitation: shows the caller, loops the ring tone and refuses by itself
 * when nobody answers in time.
 */
public class CallInDialog extends Dialog {

    /**
     * Sixty seconds pass before the timeout refuses the call.
     */
    static final long ANSWER_TIMEOUT_MILLIS = 60_000;

    private final TextView callNameView;
    private CallWayChangeListener wayChangeListener;
    private MediaPlayer mediaPlayer;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Acts only while the dialog is still showing and a listener is set; with no listener the
     * dialog simply stays open.
     */
    private final Runnable timeout = () -> {
        if (isShowing() && wayChangeListener != null) {
            wayChangeListener.refuse();
        }
    };

    public CallInDialog(Activity activity, CompanyUserInfo userInfo) {
        super(activity, R.style.dialog_call_style);
        setContentView(R.layout.hst_dialog_call_in);
        // Back presses and outside taps cannot close it; only the buttons, the timeout or a
        // caller's dismiss can.
        setCancelable(false);
        callNameView = findViewById(R.id.call_in_name);
        findViewById(R.id.call_in_answer).setOnClickListener(v -> {
            if (wayChangeListener != null) {
                wayChangeListener.answer();
            }
        });
        // Without a listener, refuse falls back to dismiss, while answer does nothing.
        findViewById(R.id.call_in_refuse).setOnClickListener(v -> {
            if (wayChangeListener != null) {
                wayChangeListener.refuse();
            } else {
                dismiss();
            }
        });
    }

    public void setCallName(String name) {
        callNameView.setText(name);
    }

    public void setWayChangeListener(CallWayChangeListener wayChangeListener) {
        this.wayChangeListener = wayChangeListener;
    }

    @Override
    public void show() {
        super.show();
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ShareUtil.setShare(getContext(), "is_call_busy", true);
        // create returns null when the player cannot be made, and in that case the dialog shows
        // without sound.
        mediaPlayer = MediaPlayer.create(getContext(), R.raw.ring);
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
        }
        // Each show arms its own timeout, and dismiss removes it again.
        handler.postDelayed(timeout, ANSWER_TIMEOUT_MILLIS);
    }

    @Override
    public void dismiss() {
        // The timeout and ring are cleared before super.dismiss, so a late timeout cannot refuse a
        // call that is already closed.
        handler.removeCallbacks(timeout);
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            // The field is nulled after release, so a second dismiss skips the player.
            mediaPlayer = null;
        }
        super.dismiss();
    }

    public interface CallWayChangeListener {
        void answer();

        void refuse();
    }
}
