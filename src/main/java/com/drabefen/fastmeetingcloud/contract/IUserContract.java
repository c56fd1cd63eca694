/*
 * Declares the presenter and view pair for the user list. The presenter searches by a key string,
 * and the view refreshes the full list, its count and the search results.
 */
package com.drabefen.fastmeetingcloud.contract;

import com.drabefen.fastmeetingcloud.base.IBasePresenter;
import com.drabefen.manager.model.BaseUser;

import java.util.List;

public interface IUserContract {
    interface IUserPresenter extends IBasePresenter {
        void onBack();

        void searchUser(String key);
    }

    interface IUserView {
        void setPresenter(IUserPresenter presenter);

        void refreshUserList(List<BaseUser> users);

        void refreshUserCount(int count);

        /**
         * Search results go to their own list, apart from refreshUserList.
         */
        void refreshSearchUserList(List<BaseUser> users);
    }
}
