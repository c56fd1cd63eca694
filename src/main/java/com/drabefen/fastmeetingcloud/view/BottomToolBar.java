/*
 * Builds in code a horizontal bar of six equal cells (speech, camera, share, users, chat, more),
 * each an icon above a label, and sends every tap to the BottomToolModel given by
 * setBottomToolModel. The model answers through the public setters and show methods here. They
 * swap icons using the state object's drawable, set labels, show the unread badge, and open menus
 * and toasts. Every menu opens through showDialog, which tells the DialogStateListener when it
 * opens and closes.
 */
package com.drabefen.fastmeetingcloud.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.ApplyMainDialog;
import com.drabefen.fastmeetingcloud.dialog.AudioMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.model.BottomToolModel;
import com.drabefen.fastmeetingcloud.model.ReceiveDataRules;
import com.drabefen.fastmeetingcloud.util.ToastUtils;

/**
 * The meeting's bottom bar: speech (a long press opens the audio menu), camera, share, users, chat (with an
 * unread badge) and more; each button hands on to BottomToolModel, which calls back to set states and open menus.
 */
public class BottomToolBar extends InterruptibleLinearLayout {
    /**
     * Receives every button action. It must be set before the first tap, because each listener
     * calls it without a null check.
     */
    private BottomToolModel bottomToolModel;
    private DialogStateListener dialogStateListener;
    /**
     * Holds the last share state set through setShareButtonState, which isShareButtonSharingState
     * reads back. It starts at NONE.
     */
    private ViewState.ShareState shareState = ViewState.ShareState.NONE;
    private final ImageView speechImage;
    private final TextView speechText;
    private final ImageView videoImage;
    private final TextView videoText;
    private final View cameraLayout;
    private final ImageView shareImage;
    private final TextView unreadMsgView;

    public interface DialogStateListener {
        void onCameraOrShareDialogStateChanged(boolean isDialogShow);
    }

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xCC222222);
        // Each addButton cell holds the icon at child 0 and the label at child 1, which is why the
        // casts below pick those indexes.
        LinearLayout speech = addButton(R.drawable.bottom_speech_state, R.string.hst_speech, v -> bottomToolModel.dealSpeech());
        speechImage = (ImageView) speech.getChildAt(0);
        speechText = (TextView) speech.getChildAt(1);
        // Returning true consumes the long press, so the plain click (dealSpeech) does not also
        // fire when the finger lifts.
        speech.setOnLongClickListener(v -> {
            bottomToolModel.dealSpeechDialog();
            return true;
        });
        LinearLayout video = addButton(R.drawable.bottom_camera_state, R.string.hst_camera, v -> bottomToolModel.dealVideo());
        // The whole camera cell is kept so setCameraLayoutVisible can hide or show the icon and
        // label together.
        cameraLayout = video;
        videoImage = (ImageView) video.getChildAt(0);
        videoText = (TextView) video.getChildAt(1);
        shareImage = (ImageView) addButton(R.drawable.bottom_share_state, R.string.hst_bar_share, v -> bottomToolModel.dealShare()).getChildAt(0);
        addButton(R.drawable.hst_call_group_user, R.string.hst_bar_users, v -> bottomToolModel.dealUser());
        LinearLayout chat = addButton(R.drawable.hst_username_bg, R.string.hst_bar_chat, v -> bottomToolModel.dealChat());
        // The badge becomes the chat cell's third child, below the label. It stays hidden until
        // setUnreadMsgViewState gives it a count.
        unreadMsgView = new TextView(context);
        unreadMsgView.setTextColor(0xFFFFFFFF);
        unreadMsgView.setBackgroundColor(0xFFE53935);
        unreadMsgView.setVisibility(GONE);
        chat.addView(unreadMsgView);
        addButton(R.drawable.hst_more_speaker, R.string.hst_bar_more, v -> bottomToolModel.dealMore());
    }

    /**
     * Builds one cell: a vertical stack of a 64x64 pixel icon over a label, with the click
     * listener on the whole cell. Width 0 with weight 1 gives all cells equal shares of the bar's
     * width.
     */
    private LinearLayout addButton(int iconRes, int textRes, OnClickListener listener) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER);
        cell.setPadding(0, 8, 0, 8);
        ImageView icon = new ImageView(getContext());
        icon.setImageResource(iconRes);
        cell.addView(icon, new LayoutParams(64, 64));
        TextView text = new TextView(getContext());
        text.setText(textRes);
        text.setTextColor(0xFFFFFFFF);
        cell.addView(text);
        cell.setOnClickListener(listener);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return cell;
    }

    public void setBottomToolModel(BottomToolModel bottomToolModel) {
        this.bottomToolModel = bottomToolModel;
    }

    public void setDialogStateListener(DialogStateListener dialogStateListener) {
        this.dialogStateListener = dialogStateListener;
    }

    /** Shows a menu; the listener hears when it opens and closes (the bars stay up meanwhile). */
    private void showDialog(Dialog dialog) {
        // This replaces any dismiss listener set earlier on the same dialog. The listener hears
        // false however the dialog closes.
        dialog.setOnDismissListener(d -> {
            if (dialogStateListener != null) {
                dialogStateListener.onCameraOrShareDialogStateChanged(false);
            }
        });
        // True is sent before show(), so the listener learns of the menu before it appears.
        if (dialogStateListener != null) {
            dialogStateListener.onCameraOrShareDialogStateChanged(true);
        }
        dialog.show();
    }

    public boolean isShareButtonSharingState() {
        return shareState.isSharingState();
    }

    public void setShareButtonState(ViewState.ShareState state) {
        shareState = state;
        // The icon comes from the state itself, so each state needs its own drawable id.
        shareImage.setImageResource(state.getStateDrawableResId());
    }

    public void setSpeechButtonState(ViewState.SpeechState state) {
        speechImage.setImageResource(state.getStateDrawableResId());
    }

    public void setVideoButtonView(ViewState.VideoState state) {
        videoImage.setImageResource(state.getStateDrawableResId());
    }

    public void setAudioTextView(String text) {
        speechText.setText(text);
    }

    public void setVideoTextView(String text) {
        videoText.setText(text);
    }

    public void setCameraLayoutVisible(int visibility) {
        cameraLayout.setVisibility(visibility);
    }

    public void hideUnreadMsgView(int count) {
        unreadMsgView.setVisibility(GONE);
    }

    public void setUnreadMsgViewState(int count) {
        // Counts above 99 are capped in the text: 150 shows "99+" and 7 shows "7". The badge is
        // made visible for any count, zero included.
        unreadMsgView.setText(count > 99 ? "99+" : String.valueOf(count));
        unreadMsgView.setVisibility(VISIBLE);
    }

    public void showShareMainSpeakerDialog() {
        showDialog(new ApplyMainDialog(getContext()));
    }

    public void showShareMenu() {
        showDialog(new ShareMenuDialog(getContext()));
    }

    /** Ending the share with whiteboards open: save them (right) or not (left), then close all. */
    public void showSaveWbDialog() {
        // Both buttons dismiss the dialog before handing the choice to the model.
        SaveWbDialog dialog = new SaveWbDialog(getContext());
        dialog.setButtonClickListener(new StandardDialog.IButtonClickListener() {
            @Override
            public void onLeftButtonClick(View v) {
                dialog.dismiss();
                bottomToolModel.closeAllWB(false);
            }

            @Override
            public void onRightButtonClick(View v) {
                dialog.dismiss();
                bottomToolModel.closeAllWB(true);
            }
        });
        showDialog(dialog);
    }

    public void showCameraMenu() {
        showDialog(new CamerasMenuDialog(getContext()));
    }

    public void showVideoMenu(boolean needBroadCastVideo) {
        VideoMenuDialog dialog = new VideoMenuDialog(getContext());
        dialog.setNeedBroadCastVideo(needBroadCastVideo);
        showDialog(dialog);
    }

    public void showGotoSettingDialog() {
        ReceiveDataRules.showGotoSettingDialog(getContext());
    }

    public void showAudioMenu() {
        // The audio menu receives the same model the bar uses.
        showDialog(new AudioMenuDialog(getContext(), bottomToolModel));
    }

    /**
     * The toast text comes from the state's own string id.
     */
    public void showSpeechStateToast(ViewState.SpeechState state) {
        ToastUtils.shortToast(state.getToastStrResId());
    }

    public void showMainSpeakerToast(ViewState.MainSpeakerState state) {
        ToastUtils.shortToast(state.getToastResId());
    }

    public void showListenerNoPermissionToast() {
        ToastUtils.shortToast(R.string.hst_listener_no_permission);
    }
}
