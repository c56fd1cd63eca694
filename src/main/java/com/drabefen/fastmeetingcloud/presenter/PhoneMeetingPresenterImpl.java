/*
 * Presenter for the phone-meeting screen: it keeps the local contact list, places outgoing calls
 * through PhoneModel and closes the call-out dialog as callee states come back. start() must run
 * first, because it creates contactsDao and phoneModel and registers this object as the PhoneModel
 * callback. onPhoneMeetingViewVisible(true) creates backgroundHandler, which getLocalMember and
 * the visible-path reload post to without a null check. callUserInfos is the list handed to the
 * view and is refilled from contactsDao. beginCallingList and beginCallingSize describe only the
 * latest onCall and are compared in onStateCallBack to decide when every callee has hung up.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.Manifest;
import android.content.Context;
import android.telephony.TelephonyManager;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IPhoneMeetingContract;
import com.drabefen.fastmeetingcloud.db.ContactsDao;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.PhoneInfoUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.interfaceclass.BackgroundHandler;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.PhoneModel;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.ValidatorUtil;
import com.drabefen.nativeapi.adaptor.CallUserInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhoneMeetingPresenterImpl implements IPhoneMeetingContract.IPhoneMeetingPresenter,
	PhoneModel.OnPhoneInvitationCallBack {

    /**
     * Request codes passed to the view's permission request; getLocalMember uses
     * REQUEST_READ_CONTACT_NEED_SHOW_DIALOG when READ_CONTACTS is missing.
     */
    public static final int REQUEST_LOCAL_CODE = 1000;

    public static final int REQUEST_WRITE_CONTACT = 1001;

    public static final int REQUEST_READ_CONTACT = 1002;

    public static final int REQUEST_READ_CONTACT_NEED_SHOW_DIALOG = 1003;

    private static final String TAG = "PhoneMeetingPresenterImpl";

    /**
     * Null until the view becomes visible and null again after it hides, because createHandler and
     * deleteHandler set and clear it.
     */
    private volatile BackgroundHandler backgroundHandler;

    private IPhoneMeetingContract.IPhoneMeetingView meetingView;

    /**
     * Contacts currently handed to the view; cleared and reloaded from contactsDao on each reload
     * and cleared when the view hides.
     */
    private ArrayList<CallUserInfo> callUserInfos;

    /**
     * Callees of the latest onCall; its size is the number of CALL_HANGUP callbacks that closes
     * the dialog.
     */
    private ArrayList<CallUserInfo> beginCallingList;

    private ContactsDao contactsDao;

    private PhoneModel phoneModel;

    private BaseUiHandler uiHandler;

    /**
     * Counts CALL_HANGUP callbacks for the current outgoing call. It is reset to zero when every
     * callee has reported CALL_HANGUP or when any callee reports CALL_ACCEPT.
     */
    private int beginCallingSize = 0;

    /**
     * Lets onBack post its event at most once per visible period; it is reset when the view
     * becomes visible again.
     */
    private boolean backCalled = false;


    public PhoneMeetingPresenterImpl(IPhoneMeetingContract.IPhoneMeetingView meetingView) {
	this.meetingView = meetingView;
	this.meetingView.setPresenter(this);
	// Starts with no activity; start and createHandler replace it with a handler bound to the
	// view's activity.
	uiHandler = new BaseUiHandler(null);
	callUserInfos = new ArrayList<>();
	beginCallingList = new ArrayList<>();
    }

    /**
     * Shows a toast and returns true only for statuses CALL_ERROR, 808, 809 and REPEAT_CALL. Any
     * other status returns false and shows nothing.
     */
    private boolean checkCallStatus(CallUserInfo userInfo) {
	String message = null;
	switch (userInfo.callStatus) {
	    case 808:
		message = BaseApplication.getContext().getString(R.string.hst_lost_call_num);
		break;
	    case PhoneModel.REPEAT_CALL:
		message = BaseApplication.getContext().getString(R.string.hst_lost_repeat_call);
		break;
	    case 809:
		message = BaseApplication.getContext().getString(R.string.hst_lost_netport_num);
		break;
	    case PhoneModel.CALL_ERROR:
		message = BaseApplication.getContext().getString(R.string.hst_call_error);
		break;
	}
	if (message != null) {
	    ToastUtils.shortToast(message);
	    return true;
	}
	return false;
    }

    /**
     * Builds both handlers only when none exist, so repeated visible callbacks reuse the running
     * background handler.
     */
    private void createHandler() {
	if (backgroundHandler == null) {
	    backgroundHandler = BackgroundHandler.newInstance();
	    uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
	}
    }

    /**
     * Quits the background handler and drops callbacks queued on both handlers before clearing the
     * references, so no queued reload runs after the view hides.
     */
    private void deleteHandler() {
	if (backgroundHandler != null) {
	    backgroundHandler.quit();
	    uiHandler.removeCallbacksAndMessages(null);
	    backgroundHandler.removeCallbacksAndMessages(null);
	    backgroundHandler = null;
	    uiHandler = null;
	}
    }

    /**
     * Returns one of the TelephonyManager SIM_STATE_ constants; callServicePhone dials only on
     * SIM_STATE_READY.
     */
    private int getSIMStatus(Context context) {
	TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	return telManager.getSimState();
    }

    /**
     * 删除电话号码中的空格和-
     *
     * @param str 待处理手机号码
     * @return 处理后的手机号码
     */
    public static String trimTelNum(String str) {
	// Null or empty input returns null; any other input has its dashes and spaces removed.
	if (str != null && !"".equals(str)) {
	    str = str.replace("-", "").replace(" ", "");
	    // Only numbers longer than five characters lose a leading 0086, +86 or 00186, e.g. "+86
	    // 12-345" becomes "+8612345" and then "12345".
	    if (str.length() > 5) {
		if (substring(str, 0, 4).equals("0086")) {
		    str = substring(str, 4);
		} else if (substring(str, 0, 3).equals("+86")) {
		    str = substring(str, 3);
		} else if (substring(str, 0, 5).equals("00186")) {
		    str = substring(str, 5);
		}
	    }
	    return str;
	}
	return null;

    }

    /**
     * Returns an empty string instead of throwing when begin is past the end.
     */
    protected static String substring(String str, int begin) {
	String s = "";
	try {
	    s = str.substring(begin);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return s;
    }

    /**
     * The third argument is a length, not an end index: substring("0086123", 0, 4) is "0086", and
     * a range past the end gives "".
     */
    protected static String substring(String str, int begin, int num) {
	String s = "";
	try {
	    s = str.substring(begin, begin + num);
	} catch (Exception e) {
	    e.printStackTrace();
	}
	return s;
    }


    /**
     * Deletes the row stored under the old number, then drops every list entry carrying either the
     * old or the new number, so an edit onto an existing number leaves one entry, appended last.
     */
    private void updateInfo(String beforePhoneNum, List<CallUserInfo> callUserInfos, CallUserInfo callUserInfo) {
	contactsDao.deleteContact(beforePhoneNum);
	Iterator<CallUserInfo> iterator = callUserInfos.iterator();
	while (iterator.hasNext()) {
	    CallUserInfo userInfo = iterator.next();
	    if (userInfo.userPhoneNumber.equals(beforePhoneNum)
		    || userInfo.userPhoneNumber.equals(callUserInfo.userPhoneNumber)) {
		iterator.remove();
	    }
	}
	callUserInfos.add(callUserInfo);
    }

    @Override
    public void callServicePhone(Context context) {
	int simStatus = getSIMStatus(context);
	if (TelephonyManager.SIM_STATE_READY != simStatus) {
	    ToastUtils.shortToast(context.getString(R.string.hst_simError));
	} else {
	    String phoneNumber = context.getString(R.string.hst_servicePhoneNumber);
	    AndroidUiHelper.turnToPhone(context, phoneNumber);
	}
    }

    @Override
    public boolean checkPermissions(String permission) {
	// The view's activity serves as the Context for the permission check.
	Context context = (Context) meetingView.getWeakReferenceActivity().get();
	return PermissionUtils.checkPermissions(context, permission);
    }

    @Override
    public void getLocalMember() {
	if (checkPermissions(Manifest.permission.READ_CONTACTS)) {
	    // Phone-book contacts are read and stored off the main thread.
	    backgroundHandler.post(() -> {
		contactsDao.insertContact(PhoneInfoUtils.getAllContacts((Context) meetingView.getWeakReferenceActivity().get()));
		// Read on the main thread, where onAdd adds, so a contact added meanwhile stays listed.
		HandlerUtils.postToMain(() -> {
		    callUserInfos.clear();
		    callUserInfos.addAll(contactsDao.queryContacts());
		    meetingView.refreshLocalMemberList(callUserInfos, true);
		});
	    });
	} else {
	    requestPermissions(Manifest.permission.READ_CONTACTS, REQUEST_READ_CONTACT_NEED_SHOW_DIALOG);
	}
    }

    @Override
    public void hangUp(CallUserInfo callUserInfo) {
	// A single callee is wrapped in a list so single and group hang-ups take one path.
	ArrayList<CallUserInfo> arrayList = new ArrayList<>();
	arrayList.add(callUserInfo);
	hangUp(arrayList);
    }

    @Override
    public void hangUp(ArrayList<CallUserInfo> callOutList) {
	phoneModel.hangUp(callOutList, 1);
    }

    @Override
    public void onAdd(String beforePhoneNum, CallUserInfo callUserInfo, boolean update) {
	// Acts only while the add-contact dialog shows, so a result arriving after it closes changes
	// nothing.
	if (meetingView.addContactsDialogShowing()) {
	    meetingView.dismissAddContactsDialog();
	    // An edit removes stale entries and updates the stored row; a new contact is inserted and
	    // appended.
	    if (update) {
		updateInfo(beforePhoneNum, callUserInfos, callUserInfo);
		contactsDao.updateContact(callUserInfo);
		meetingView.updateInfoByEdit(callUserInfo);
	    } else {
		contactsDao.insertContact(callUserInfo);
		callUserInfos.add(callUserInfo);
	    }
	    meetingView.refreshLocalMemberList(callUserInfos, true);
	}
    }

    @Override
    public void onBack() {
	// Posts an event of type 227 the first time only.
	if (!backCalled) {
	    BaseDto baseDto = new BaseDto(227);
	    EventBus.getDefault().post(baseDto);
	    backCalled = true;
	}
    }

    @Override
    public void onCall(CallUserInfo callUserInfo) {
	ArrayList<CallUserInfo> arrayList = new ArrayList<>();
	arrayList.add(callUserInfo);
	onCall(arrayList);
    }

    @Override
    public void onCall(ArrayList<CallUserInfo> callAllList) {
	if (NetUtils.isNetworkAvailable()) {
	    StringBuilder stringBuilder = new StringBuilder();
	    CallUserInfo callUserInfo = null;
	    // callAllList must hold at least one entry. With several callees, each number is trimmed
	    // in place and all nicknames but the last are joined with commas; the last is appended
	    // below, so A, B, C gives "A,B,C".
	    if (callAllList.size() > 1) {
		for (int i = 0; i < callAllList.size(); i++) {
		    callAllList.get(i).userPhoneNumber = trimTelNum(callAllList.get(i).userPhoneNumber);
		    if (i == callAllList.size() - 1) {
			callUserInfo = callAllList.get(i);
			break;
		    }
		    stringBuilder.append(callAllList.get(i).userNickname);
		    stringBuilder.append(",");
		}
	    } else {
		callAllList.get(0).userPhoneNumber = trimTelNum(callAllList.get(0).userPhoneNumber);
		callUserInfo = callAllList.get(0);
		// 取最后一个人名字,一个人的时候直接把这个人赋给最后一个人
	    }
	    stringBuilder.append(callUserInfo.userNickname);
	    // Every nickname is checked before calling; the first invalid one shows a toast and
	    // returns without calling, though numbers are already trimmed.
	    for (CallUserInfo callUserInfo1 : callAllList) {
		if (!ValidatorUtil.isRightUserName(callUserInfo1.userNickname) ||
			StringUtils.containsEmoji(callUserInfo1.userNickname)) {
		    ToastUtils.shortToast(String.format(BaseApplication.getContext().
			    getString(R.string.hst_right_person_name), callUserInfo1.userNickname) );
		    return;
		}
	    }
	    phoneModel.callInvitation(callAllList, 1);
	    // Resets tracking only after the invitation, so onStateCallBack counts hang-ups against
	    // this call's callees.
	    beginCallingList.clear();
	    beginCallingSize = 0;
	    beginCallingList.addAll(callAllList);
	    meetingView.showCallOutDialog(callAllList, stringBuilder.toString(), callAllList.size() > 1);
	} else {
	    ToastUtils.shortToast(BaseApplication.getContext().getString(R.string.hst_netError));
	}
    }

    @Override
    public void onCallInvitationCallBack(ArrayList<CallUserInfo> arrayList) {
	// Handled on the main thread; the loop stops at the first failing status, so one toast at most
	// is shown and the dialog is closed.
	HandlerUtils.postToMain(() -> {
	    for (CallUserInfo info : arrayList) {
		Logger.info(TAG, "hst_user :" + info.userNickname + ",status:" + info.callStatus);
		if (checkCallStatus(info)) {
		    meetingView.disCallOutDialog();
		    break;
		}
	    }
	});
    }

    @Override
    public void onCallListCallBack(CallUserInfo callOutInfo) {

    }

    @Override
    public void onClear(List<CallUserInfo> hstCallInfos) {
	// Shows the member layout with the given list instead of the search results.
	meetingView.setEmptyLayoutEnable(false);
	meetingView.setSearchDataLayoutVisibility(false);
	meetingView.setMemberDataLayoutVisibility(true);
	meetingView.refreshLocalMemberList(hstCallInfos, false);
    }

    @Override
    public void onDeleteContact(CallUserInfo callUserInfo) {
	// A positive result counts as success. Both paths close the add-contact dialog; only success
	// closes the info dialog and removes the item from the view.
	int result = contactsDao.deleteContact(callUserInfo.userPhoneNumber);
	if (result > 0) {
	    ToastUtils.shortToast(BaseApplication.getContext().getResources().getString(R.string.hst_delete_success));
	    if (meetingView.addContactsDialogShowing()) {
		meetingView.dismissAddContactsDialog();
	    }
	    meetingView.dismissContactInfoDialog();
	    meetingView.refreshLocalMemberListByDelete(callUserInfo);
	} else {
	    ToastUtils.shortToast(BaseApplication.getContext().getResources().getString(R.string.hst_delete_fail));
	    if (meetingView.addContactsDialogShowing()) {
		meetingView.dismissAddContactsDialog();
	    }
	}
    }

    @Override
    public void onEditContactInfo(CallUserInfo callUserInfo) {
	meetingView.showEditContactDialog(callUserInfo);
    }

    @Override
    public void onHangUpCallBack(CallUserInfo callUserInfo) {
	// Posts through HandlerUtils, because deleteHandler sets uiHandler to null when the view is hidden.
	HandlerUtils.postToMain(() -> {
	    if (meetingView.callOutDialogShowing()) {
		meetingView.disCallOutDialog();
	    }
	});
    }

    @Override
    public void onMemberItemClick(CallUserInfo callUserInfo) {
	meetingView.showNextView(callUserInfo);
    }

    @Override
    public void onPhoneMeetingViewVisible(boolean visible) {
	Logger.info(TAG, "phoneMeetingView visible = " + visible);
	if (visible) {
	    // Becoming visible records an analytics event, re-arms onBack and creates the handlers.
	    AnalyticsAgent.onEvent(BaseApplication.getContext(), "more_teleconference");
	    backCalled = false;
	    createHandler();
	    // Queued behind a running phone-book sync, then read on the main thread like the sync's list.
	    backgroundHandler.post(() -> {
		HandlerUtils.postToMain(() -> {
		    callUserInfos.clear();
		    // addAll returns false when the query is empty, so the flag passed to the view tells
		    // whether any contacts exist.
		    if (callUserInfos.addAll(contactsDao.queryContacts())) {
			meetingView.refreshLocalMemberList(callUserInfos, true);
		    } else {
			meetingView.refreshLocalMemberList(callUserInfos, false);
		    }
		});
	    });
	} else {
	    // Hiding clears the list and tears down the handlers.
	    callUserInfos.clear();
	    deleteHandler();
	}
    }

    @Override
    public void onStateCallBack(CallUserInfo callUserInfo) {
	switch (callUserInfo.callStatus) {
	    case PhoneModel.CALL_HANGUP:
		// A hang-up is counted only while the call-out dialog shows.
		if (!meetingView.callOutDialogShowing()) {
		    break;
		}
		beginCallingSize++;

		// With three callees, the dialog closes on the third CALL_HANGUP, then the counter and
		// list are reset.
		if (beginCallingSize == beginCallingList.size()) {
		    uiHandler.post(() -> {
			if (meetingView.callOutDialogShowing()) {
			    meetingView.disCallOutDialog();
			}
		    });
		    beginCallingSize = 0;
		    beginCallingList.clear();
		    ToastUtils.shortToast(R.string.hst_user_no_accept_phone);
		}
		break;
	    // Statuses 809 and 808 only show a toast and leave the dialog open.
	    case 809:
		ToastUtils.shortToast(R.string.hst_lost_netport_num);
		break;
	    case 808:
		ToastUtils.shortToast(R.string.hst_lost_call_num);
		break;
	    // One CALL_ACCEPT from any callee ends the whole call dialog.
	    case PhoneModel.CALL_ACCEPT:
		if (!meetingView.callOutDialogShowing()) {
		    break;
		}
		uiHandler.post(() -> meetingView.disCallOutDialog());
		beginCallingSize = 0;
		beginCallingList.clear();
		ToastUtils.shortToast(R.string.hst_user_join_meeting);
		break;

	}
    }

    @Override
    public void onStop() {
	EventBus.getDefault().unregister(this);
	// Undoes the callback registration made in start.
	phoneModel.removeOnPhoneInvitationCallBack();
    }

    @Override
    public void requestPermissions(String permission, int requestCode) {
	meetingView.requestPermission(permission, requestCode);
    }

    @Override
    public void start() {
	// Must run before any method that uses contactsDao or phoneModel.
	contactsDao = new ContactsDao();
	phoneModel = PhoneModel.getInstance();
	phoneModel.setOnPhoneInvitationCallBack(this);
	uiHandler = new BaseUiHandler(meetingView.getWeakReferenceActivity());
    }
}
