/*
 * Presenter for picking company users to call or group, built on BaseContactPresenterImpl, whose
 * baseSoftUtils, operation, userName and onCall it uses. InstantMeetingModel delivers department
 * and user data through this object, which forwards it to the view. EventBus events of types 238,
 * 235 or 242, and 239 cancel the selection, call the selected users, or create a group from them.
 * start registers both listeners and onStop removes them, so the two calls must be paired.
 */
package com.drabefen.fastmeetingcloud.presenter;

import android.app.Activity;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.ISelectUserContract;
import com.drabefen.fastmeetingcloud.interfaceclass.BaseSoftUtils;
import com.drabefen.fastmeetingcloud.interfaceclass.CompanyUserSoftImpl;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.HandlerUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectUserPresenterImpl extends BaseContactPresenterImpl
	implements ISelectUserContract.ISelectUserPresent,
		   BaseSoftUtils.SoftListListener<CompanyUserInfo> {
    private Activity activity;

    private ISelectUserContract.ISelectUserView contactView;

    private BaseUiHandler uiHandler;

    private ArrayList<CompanyUserInfo> companyUserInfos;

    public SelectUserPresenterImpl(Activity activity, ISelectUserContract.ISelectUserView contactView) {
	this.activity = activity;
	this.contactView = contactView;
	this.contactView.setPresenter(this);
	// Starts with no activity; start attaches the view's activity.
	uiHandler = new BaseUiHandler(null);
	companyUserInfos = new ArrayList<>();
	// Fills fields inherited from BaseContactPresenterImpl; operation holds the shared selection.
	baseSoftUtils = new CompanyUserSoftImpl(activity);
	operation = InstantMeetingOperation.getInstance();
    }

    private void requestCreateGroup(String name) {
	// Sends the ids of the users selected in the shared operation, with the given name and the
	// type "Group".
	ArrayList<CompanyUserInfo> selectData = operation.getSelectUserData();
	ArrayList<Long> arrayList = new ArrayList<>();
	for (CompanyUserInfo info : selectData) {
	    arrayList.add(info.getUserId());
	}
	HttpRequest httpRequest = new HttpRequest();
	httpRequest.addUsersByGroups(new HttpCallback() {
	    @Override
	    public void fail(Call call, int statusCode) {
		// Both results are posted to the main thread; on failure the selection is kept, so the
		// user can try again.
		HandlerUtils.postToMain(() -> {
		    ToastUtils.shortToast(R.string.hst_main_call_already_uncollect);
		});
	    }

	    @Override
	    public void success(Call call, Response response) {
		HandlerUtils.postToMain(() -> {
		    ToastUtils.shortToast(R.string.hst_main_call_group_creat_success);
		    // Success clears the selection and posts an event of type 240.
		    operation.clearSelectUserData();
		    EventBus.getDefault().post(new BaseDto(240));
		});
	    }
	}, arrayList, name, "Group");
    }

    @Override
    public String getUserName() {
	return userName;
    }

    @Override
    public void onSelectUserChange(boolean isSelected) {
	// Reads the shared selection state; the isSelected argument is not consulted.
	if (InstantMeetingOperation.getInstance().getSelectState()) {
	    contactView.showSelectView();
	}
    }

    @Override
    public void onStop() {
	InstantMeetingModel.getInstance().setOnDataUpdateCallBack(null);
	EventBus.getDefault().unregister(this);
    }

    @Override
    public void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments,
				    List<CompanyUserInfo> companyUserInfos) {
	// 刷新UI
	contactView.refreshContactsData(subDepartments, companyUserInfos, false);
    }

    @Override
    public void refreshUserList(List<CompanyUserInfo> companyUserInfos, boolean hasSubDeparts) {
	// Subdepartments come from the department data held in the shared operation.
	DepartmentResultDto.SubDepartments departmentData = InstantMeetingOperation.
		getInstance().getDepartmentData();
	contactView.refreshContactsData(departmentData.getSubDepartments(), companyUserInfos,
		hasSubDeparts);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void runToMain(BaseDto baseDto) {
	switch (baseDto.getType()) {
	    case 238:
		// Type 238 drops the selection and closes the view.
		operation.clearSelectUserData();
		contactView.dismissSelf();
		break;
	    case 235:
	    case 242:  // 选中并召集
		// The event's list is copied before the selection is cleared; the call goes out only if
		// the local user is chair or may send online invitations.
		companyUserInfos.clear();
		companyUserInfos.addAll((ArrayList<CompanyUserInfo>) baseDto.getListValue());
		operation.clearSelectUserData();
		contactView.dismissSelf();
		if (UserModel.getInstance().getLocalUser().isChair() ||
			UserModel.getInstance().getLocalUser().isEnableOnlineInvitation()) {
		    onCall(companyUserInfos, true);
		} else {
		    showNoPermissDialog();
		}
		break;
	    case 239: // 创建群组
		// Type 239 carries the group name in its string value.
		String groupName = baseDto.getStringValue();
		requestCreateGroup(groupName);
		break;
	    default:
		break;
	}
    }

    @Override
    public void showContactDialog(DepartmentResultDto.SubDepartments subDepartments,
				  List<CompanyUserInfo> companyUserInfos) {
	contactView.showContactDialog(subDepartments, companyUserInfos);
    }

    @Override
    public void showEmptyView(int height) {

    }

    @Override
    public void showInviteDialog(ArrayList<CompanyUserInfo> companyUserInfos) {
    }

    @Override
    public void showNoPermissDialog() {
	contactView.showNoPermissDialog();
    }

    @Override
    public void start() {
	// Each registration here is undone in onStop.
	uiHandler.setAttachedActivity(contactView.getWeakReferenceActivity());
	InstantMeetingModel.getInstance().setOnDataUpdateCallBack(this);
	EventBus.getDefault().register(this);
    }
}
