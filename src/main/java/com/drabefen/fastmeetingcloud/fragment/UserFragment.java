/*
 * Shows the meeting's user list and passes user actions to an IUserPresenter, which sends data
 * back through the refresh methods. onCreateView builds the views, gives the list an empty adapter
 * and wires the item click before it calls presenter.start. Tapping a user with more than one
 * video channel opens their channel list. The search icon opens a dialog whose keyword goes to the
 * presenter; the matches come back through refreshSearchUserList.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.UserListAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IUserContract;
import com.drabefen.fastmeetingcloud.dialog.UserSearchDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoChannelListDialog;
import com.drabefen.manager.model.BaseUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Attendee list panel (event 208): every user the local user may see, with the online count,
 * a search, and a user's video channel list. setPresenter must be called before onCreateView.
 */
public class UserFragment extends BaseFragment implements IUserContract.IUserView, View.OnClickListener {

    private IUserContract.IUserPresenter presenter;
    private TextView titleTextView;
    private ListView userListView;
    private UserListAdapter userListAdapter;
    private UserSearchDialog searchDialog;

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hst_fragment_user, container, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The order matters: initValues sets the adapter on the ListView that initViews found, and
        // initListeners attaches to that same view.
        initViews(rootView);
        initValues();
        initListeners();
        // Started last, because a refreshUserList or refreshUserCount call dereferences the
        // adapter and the title view, which are set by now.
        presenter.start();
        return rootView;
    }

    @Override
    protected void initViews(View view) {
        titleTextView = view.findViewById(R.id.tv_title);
        userListView = view.findViewById(R.id.attend_listview);
        view.findViewById(R.id.back_imageview).setOnClickListener(this);
        view.findViewById(R.id.right_one_imageview).setOnClickListener(this);
    }

    @Override
    protected void initValues() {
        userListAdapter = new UserListAdapter(getContext(), new ArrayList<>());
        userListView.setAdapter(userListAdapter);
    }

    @Override
    protected void initListeners() {
        userListView.setOnItemClickListener(userItemClickListener);
    }

    /**
     * Both the main list and the search dialog use this listener, so both lists must hold BaseUser
     * items for the cast. Users with zero or one video channel get no reaction; two or more open
     * the channel dialog.
     */
    private final AdapterView.OnItemClickListener userItemClickListener = (parent, view, position, id) -> {
        BaseUser user = (BaseUser) parent.getItemAtPosition(position);
        if (user.getVideoChannelList() != null && user.getVideoChannelList().size() > 1) {
            new VideoChannelListDialog(getContext(), user).show();
        }
    };

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_imageview) {
            presenter.onBack();
        } else if (v.getId() == R.id.right_one_imageview) {
            // Each tap makes a new dialog and replaces the field, so search results go only to the
            // latest one.
            searchDialog = new UserSearchDialog(getContext());
            searchDialog.setSearchClickListener(key -> presenter.searchUser(key));
            searchDialog.setSearchUserItemClickListener(userItemClickListener);
            searchDialog.setToolBarHeight();
            searchDialog.show();
        }
    }

    @Override
    public void onDestroyView() {
        // Called before super.onDestroyView, while the views still exist.
        presenter.onStop();
        super.onDestroyView();
    }

    @Override
    public void setPresenter(IUserContract.IUserPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshUserList(List<BaseUser> users) {
        userListAdapter.updateDataAndNotifyDataChanged(users);
    }

    @Override
    public void refreshUserCount(int count) {
        titleTextView.setText(getString(R.string.hst_attendee_count, count));
    }

    @Override
    public void refreshSearchUserList(List<BaseUser> users) {
        // Results that arrive after the dialog has closed, or before any search was opened, are
        // dropped.
        if (searchDialog == null || !searchDialog.isShowing()) {
            return;
        }
        // An empty result shows the no-match toast and is still passed on to the dialog.
        if (users.isEmpty()) {
            searchDialog.showMatchEmptyToast();
        }
        searchDialog.refreshSearchUserList(users);
    }
}
