/*
 * Keeps the user list and the online count current while started: it subscribes to user-state and
 * count changes in start and unsubscribes in onStop. Any matching state update reloads the whole
 * visible list rather than patching one entry, and search filters that same list here.
 */
package com.drabefen.fastmeetingcloud.presenter;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.contract.IUserContract;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/** The meeting's user list: refreshed on every user change, searched by nickname. */
public class UserPresenterImpl extends UserHelper.UserStateUpdateListener
        implements IUserContract.IUserPresenter, UserHelper.UserCountChangedListener {
    private final IUserContract.IUserView view;

    public UserPresenterImpl(IUserContract.IUserView view) {
        // The OR-ed mask selects which update kinds reach onUserStateUpdate (enter, leave, audio,
        // video, main speaker and name), delivered in ThreadMode.MAIN.
        super(UserModel.USER_ENTER | UserModel.USER_LEAVE | UserModel.USER_AUDIO | UserModel.USER_VIDEO
                | UserModel.USER_MAIN_SPEAKER | UserModel.USER_NAME, UserHelper.UserStateUpdateListener.ThreadMode.MAIN);
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        UserModel.getInstance().addUserStateUpdateListener(this);
        UserModel.getInstance().addUserCountChangedListener(this);
        view.refreshUserList(UserModel.getInstance().getVisibleUsersByLocal());
        view.refreshUserCount(UserModel.getInstance().getOnlineUserNumber());
    }

    @Override
    public void onStop() {
        UserModel.getInstance().removeUserStateUpdateListener(this);
        UserModel.getInstance().removeUserCountChangedListener(this);
    }

    @Override
    public void onBack() {
        EventBus.getDefault().post(new BaseDto(215));
    }

    @Override
    public void searchUser(String key) {
        // The match is a case-insensitive substring test, and a null key becomes empty, which
        // matches every named user. For example, key "Ro" finds "mainroom".
        String keyword = key == null ? "" : key.toLowerCase();
        List<BaseUser> found = new ArrayList<>();
        for (BaseUser user : UserModel.getInstance().getVisibleUsersByLocal()) {
            String name = user.getNickName();
            // Users without a nickname never match, even with an empty key.
            if (name != null && name.toLowerCase().contains(keyword)) {
                found.add(user);
            }
        }
        view.refreshSearchUserList(found);
    }

    @Override
    public void onUserStateUpdate(int updateType, BaseUser user, BaseUser[] users) {
        view.refreshUserList(UserModel.getInstance().getVisibleUsersByLocal());
    }

    @Override
    public void onUserCountChanged(int count) {
        view.refreshUserCount(count);
    }
}
