/*
 * Pairs a chat presenter with its view. The presenter owns the message list and the user id, and
 * reacts to input, scrolling, sending and resume. The view gives a weak reference to its activity
 * and sets the input text, button state and list position.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.manager.model.BaseUser;
import java.lang.ref.WeakReference;
import java.util.List;

public interface IChatFragmentContract {
    interface IChatPresenter extends IBasePresenter {
        List<DetailMsg> getChatMsgs();

        long getUserId();

        void onBack();

        void onChatViewVisible();

        void onInputMsg(CharSequence s);

        void onMsgListScroll(boolean isScrolling);

        void onResume();

        void onSendMsg(long id, String msg);

        void saveUserId(BaseUser user);
    }

    interface IChatView {
        void setPresenter(IChatPresenter presenter);

        WeakReference<Activity> getWeakReferenceActivity();

        boolean isActive();

        String getInputText();

        void setInputText(String text);

        void hideSoftInput();

        void setInputTextViewState(boolean enabled);

        void setSendMsgButtonState(boolean enable);

        void setMsgListToBottom();

        /**
         * Takes the new message together with the history list and a flag for whether this user
         * sent it.
         */
        void showMsgToList(boolean isSendMsg, DetailMsg chatMsg, List<DetailMsg> historyChatMsgs);

        void showNetworkDisableToast();

        void showTotalUserDialog();
    }
}
