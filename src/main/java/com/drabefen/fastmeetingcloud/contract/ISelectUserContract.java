/*
 * Declares the presenter and view pair for picking company users to call. The presenter loads
 * departments and their members, steps into sub-departments and starts calls. The view shows the
 * contacts, dialogs and an empty state.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface ISelectUserContract {
    interface ISelectUserPresent extends IBasePresenter {
        String getUserName();

        void onSelectUserChange(boolean isSelected);

        void initData();

        void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments);

        /**
         * The selected users go with an isForce flag.
         */
        void onCall(ArrayList<CompanyUserInfo> userInfos, boolean isForce);

        void requestUserOnlineData();
    }

    interface ISelectUserView {
        void setPresenter(ISelectUserPresent presenter);

        /**
         * The activity is held weakly, so it may be null by the time it is read.
         */
        WeakReference<Activity> getWeakReferenceActivity();

        void dismissSelf();

        /**
         * Sub-departments and their users arrive together, with an update flag.
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> departmentUser, boolean isUpData);

        void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> departmentUser);

        void showEmptyView(boolean isUpdate);

        void showNoPermissDialog();

        void showSelectView();
    }
}
