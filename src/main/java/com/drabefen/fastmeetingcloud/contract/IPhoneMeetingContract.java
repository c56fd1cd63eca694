/*
 * Declares the presenter and view pair for the phone meeting screen, where a local list of
 * CallUserInfo contacts is added, edited, deleted, searched and called out. The view hands itself
 * a presenter, and the presenter answers its actions by pushing lists and dialogs back through
 * IPhoneMeetingView.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import android.content.Context;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.nativeapi.adaptor.CallUserInfo;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface IPhoneMeetingContract {
    interface IPhoneMeetingPresenter extends IBasePresenter {
        void callServicePhone(Context context);

        boolean checkPermissions(String permission);

        void getLocalMember();

        /**
         * hangUp and onCall each come in two forms, for one contact or for an ArrayList of them,
         * so a single call and a many-party call share a name.
         */
        void hangUp(CallUserInfo callUserInfo);

        void hangUp(ArrayList<CallUserInfo> callOutList);

        /**
         * Takes a phone number string and an update flag besides the contact itself.
         */
        void onAdd(String beforePhoneNum, CallUserInfo callUserInfo, boolean update);

        void onBack();

        void onCall(CallUserInfo callUserInfo);

        void onCall(ArrayList<CallUserInfo> callAllList);

        void onClear(List<CallUserInfo> callUserInfos);

        void onDeleteContact(CallUserInfo callUserInfo);

        void onEditContactInfo(CallUserInfo callUserInfo);

        void onMemberItemClick(CallUserInfo callUserInfo);

        void onPhoneMeetingViewVisible(boolean visible);

        /**
         * Both sides take a permission string and an int request code, and the code identifies the
         * request when its result comes back.
         */
        void requestPermissions(String permission, int requestCode);
    }

    interface IPhoneMeetingView {
        void setPresenter(IPhoneMeetingPresenter presenter);

        /**
         * The activity comes back in a WeakReference, so holding it does not keep the activity
         * alive; get() can return null once the activity is gone, and callers must check for that.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        void showAddContactsDialog();

        void dismissAddContactsDialog();

        void dismissContactInfoDialog();

        boolean addContactsDialogShowing();

        void showCallOutDialog(ArrayList<CallUserInfo> callUserInfoList, String callName, boolean isManyCall);

        boolean callOutDialogShowing();

        void disCallOutDialog();

        void showEditContactDialog(CallUserInfo callUserInfo);

        void refreshLocalMemberListByDelete(CallUserInfo callUserInfo);

        void requestPermission(String permission, int requestCode);

        void refreshMemberSearchList(List<CallUserInfo> list);

        /**
         * isClean is a flag that goes with the new list, and refreshMemberSearchList takes no such
         * flag.
         */
        void refreshLocalMemberList(List<CallUserInfo> list, boolean isClean);

        void setSearchDataLayoutVisibility(boolean isShow);

        void setMemberDataLayoutVisibility(boolean isShow);

        void setEmptyLayoutEnable(boolean isShow);

        void showNextView(CallUserInfo callUserInfo);

        void updateInfoByEdit(CallUserInfo callUserInfo);
    }
}
