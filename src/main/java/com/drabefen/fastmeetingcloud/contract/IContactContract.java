/*
 * Pairs a contact presenter with its view. The presenter searches, collects users, deletes user
 * groups, walks sub-departments, registers instant listeners, forces login and releases
 * everything. The view refreshes department and user lists and shows contact, invite, force and
 * empty states.
 */
package com.drabefen.fastmeetingcloud.contract;

import android.app.Activity;
import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.beans.DepartmentResultDto;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public interface IContactContract {
    interface IContactPresent extends IBasePresenter {
        void search(String key);

        void collectUser(ArrayList<CompanyUserInfo> userInfos, boolean isCollect);

        void deleteUserGroup(long groupId, int collectMarker);

        void onHangUp(ArrayList<CompanyUserInfo> userInfos);

        String getUserName();

        void releaseAll();

        void registerInstantListener();

        void unRegisterInstantListener();

        void forceLoginPaas();

        void getNextSubDepartments(DepartmentResultDto.SubDepartments subDepartments);

        void requestUserOnlineData();
    }

    interface IContactView {
        void setPresenter(IContactPresent presenter);

        WeakReference<Activity> getWeakReferenceActivity();

        boolean isVisible();

        void onRefresh();

        void showContactsView();

        /**
         * Takes departments as an ArrayList but users as any List.
         */
        void refreshContactsData(ArrayList<DepartmentResultDto.SubDepartments> subDepartments, List<CompanyUserInfo> companyUserInfos);

        void showContactDialog(DepartmentResultDto.SubDepartments subDepartments, List<CompanyUserInfo> companyUserInfos);

        /**
         * Takes a status code rather than a message.
         */
        void showEmptyView(int statusCode);

        void showInviteDialog(ArrayList<CompanyUserInfo> companyUserInfos);

        void dismissInviteDialog();

        void showForceDialog();
    }
}
