/*
 * Confirmation dialog for asking to become the main speaker. show updates the message and right
 * button when the local user is already waiting, and registers a main-speaker listener that
 * dismiss removes again. Confirming closes the dialog and calls UserModel, unless the local user
 * is a listener. The listener closes the dialog as soon as the local user becomes main speaker.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.view.View;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

public class ApplyMainDialog extends StandardDialog implements StandardDialog.IButtonClickListener{


    /**
     * Created once, so the same object that show adds can be removed in dismiss.
     */
    private MainSpeakListener mainSpeakerListener = new MainSpeakListener();

    public ApplyMainDialog(Context context) {
        super(context, DialogLayout.WRAP_HEIGHT);
    }

    /**
     * 申请主讲人
     */
    private void applyMainSpeaker() {
        if (!isAttachedActivityRunning())
            return;

        // Listener users get a toast and no request.
        if (UserModel.getInstance().getLocalUser().isListener()) {
            ToastUtils.shortToast(R.string.hst_listnerNotSpeaker);
            return;
        }

        // When the user is already waiting, the changed text offers this same call as giving up
        // the application.
        UserModel.getInstance().requestOrGiveUpLocalMainSpeaker();
    }

    /**
     * 根据当前主讲状态，改变显示信息
     */
    private void changeViewOfWaitMainSpeaker() {
        if (!isAttachedActivityRunning()) {
            return;
        }
        // Only the waiting state changes the text. In every other state the message set in
        // initViews and the base class's right button stay as they are.
        if (UserModel.getInstance().getLocalUser().isMainSpeakerWait()) {
            msgTextView.setText(context.getString(R.string.hst_giveUpSpeakerTip));
            rightButton.setText(context.getString(R.string.hst_giveUpApply));
            rightButton.setTextColor(context.getResources().getColor(R.color.textColorRedLight));
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        UserModel.getInstance().removeUserStateUpdateListener(mainSpeakerListener);
    }

    @Override
    protected void initListener() {
        super.initListener();
        setButtonClickListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();

        msgTextView.setText(getContext().getString(R.string.hst_applyMainSpeaker));

    }

    @Override
    public void onLeftButtonClick(View v) {
        dismiss();
    }

    @Override
    public void onRightButtonClick(View v) {
        // The dialog is dismissed, and its listener removed, before the request goes out.
        dismiss();
        applyMainSpeaker();
    }

    @Override
    public void show() {
        changeViewOfWaitMainSpeaker();

        UserModel.getInstance().addUserStateUpdateListener(mainSpeakerListener);

        super.show();
    }


    /**
     * 主讲改变
     */
    private class MainSpeakListener extends UserHelper.UserStateUpdateListener {

        private MainSpeakListener() {
            // Subscribes to main-speaker changes only.
            super(UserModel.USER_MAIN_SPEAKER, ThreadMode.MAIN);
        }

        @Override
        public void onUserStateUpdate(int state, BaseUser user, BaseUser[] changeAttrUsers) {
            // Closes the dialog only when the local user's main-speaker state is done while it is
            // still showing.
            if (user.isMainSpeakerDone() && user.isLocalUser() && isShowing()) {
                dismiss();
            }
        }
    }

}
