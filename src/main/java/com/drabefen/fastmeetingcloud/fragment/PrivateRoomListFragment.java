/*
 * Shows the rooms of a private-server login in a pull-to-refresh list whose data lives in the
 * shared RoomListManager. Each load goes through PrivateRoomListLoad, and its callback sorts the
 * rooms with RoomComparator, merges them into RoomListManager and redraws the adapter; on failure
 * it resets the loading UI instead. The first request after creation goes straight to the loader.
 * Later ones, on resume or unhide, release the loader, cancel the login, log in again from the
 * cached account and only then request. Exiting uses the same release-and-cancel chain but
 * finishes the activity at the end, and it clears the private-login flag.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.RoomComparator;
import com.drabefen.fastmeetingcloud.model.login.AccountLoginManager;
import com.drabefen.fastmeetingcloud.model.roomlistload.PrivateRoomListLoad;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description: 私有服务器登录的房间列表页面
 */

public class PrivateRoomListFragment extends BaseRoomListFragment implements RoomListActivity.ExitRoomListListener {
    private static final String TAG = "PrivateRoomListFragment";

    /**
     * Bound in findView, which must run before initViews and initData because both use these
     * views.
     */
    SwipeRefreshLayout refreshRoomlayout;
    ListView roomListView;
    LinearLayout noMeetingContainer;
    private TextView loadingTextView;

    private RoomListListViewAdapter adapter;

    private PrivateRoomListLoad roomListLoad;

    /**
     * Stays true until the end of the first onResume, so only that first request skips the release
     * and re-login chain.
     */
    private boolean isFirstCreate = true;

    /**
     * One listener instance is created in initData and passed to every request.
     */
    private PrivateRoomListLoadListener listLoadListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // findView, initViews, initData, initListeners must keep this order, since each later step
        // reads views or the adapter set up by an earlier one.
        View view = inflater.inflate(R.layout.hst_fragment_private_room_list, null);
        findView(view);
        initViews();
        initData();
        initListeners();
        return view;
    }

    /**
     * ROOM_LIST_EMPTY is shown as an empty list, which brings up the no-meeting view. Any other
     * failure only resets the loading state and may toast.
     */
    private class PrivateRoomListLoadListener implements PrivateRoomListLoad.OnRoomListCallback {
        @Override
        public void onRoomList(List<MeetingRoomInfo> roomInfoList) {
            // Sorts the list it was given in place before it is merged into the shared list.
            Collections.sort(roomInfoList, new RoomComparator());
            refreshRoomList(roomInfoList);
        }

        @Override
        public void onRoomListFail(int resultCode) {
            if (resultCode == PrivateRoomListLoad.ROOM_LIST_EMPTY) {
                // An empty result still takes the success path, so the no-meeting view can appear
                // rather than a failure toast.
                refreshRoomList(new ArrayList<MeetingRoomInfo>());
            } else {
                handleRefreshRoomListFail();
            }
        }
    }

    private void findView(View view) {
        roomListView = (ListView) view.findViewById(R.id.lv_room_list);
        refreshRoomlayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_room_list);
        noMeetingContainer = (LinearLayout) view.findViewById(R.id.ll_no_meeting);
    }

    private void initData() {
        roomListLoad = new PrivateRoomListLoad();
        listLoadListener = new PrivateRoomListLoadListener();

        // Starts from whatever RoomListManager already holds, so rooms cached from an earlier load
        // show before the first reply arrives.
        adapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        adapter.setRoomInfoButtonVisible(true);
        roomListView.setAdapter(adapter);
    }

    private void initListeners() {
        roomListView.setOnItemClickListener(new RoomListItemOnclick());
        // Pull-to-refresh calls requestRoomList directly, so it never goes through the release and
        // re-login chain.
        refreshRoomlayout.setOnRefreshListener(() -> PrivateRoomListFragment.this.requestRoomList());
    }

    private void initViews() {
        refreshRoomlayout.setColorSchemeResources(R.color.toolbarBackgroundColor);
        View footerView = LayoutInflater.from(getActivity()).inflate(R.layout.hst_footer_room_list, null);
        loadingTextView = (TextView) footerView.findViewById(R.id.tv_loading);
        // The footer layout is added as a header, so the loading text sits above the rooms; false
        // makes it unselectable. setFragmentLoadingViewState hides that text once a load ends.
        roomListView.addHeaderView(footerView, null, false);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            requestPrivateRoomList();
        }
    }

    @Override
    public void onResume() {
        Logger.info(TAG, "onResume()");
        super.onResume();
        // No request is made while the host activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            requestPrivateRoomList();
        }
        // Cleared after the request, so the first resume loads directly. For example, on returning
        // to the page the second onResume sees false and re-logs in before loading.
        isFirstCreate = false;
    }

    /**
     * 刷新房间列表信息
     */
    private void requestPrivateRoomList() {
        // Swiping is off while a request runs; setFragmentLoadingViewState turns it back on after
        // either success or failure.
        refreshRoomlayout.setEnabled(false);
        requestRoomListOrReLoginToRequestRoom();
    }

    /**
     * 请求私有房间列表，或者重新登录之后再获取房间列表
     */
    private void requestRoomListOrReLoginToRequestRoom() {
        if (!isFirstCreate) {
            // Chain: the loader is released, then the login is cancelled, then the RELOAD listener
            // calls reLoginToRequestRoomList, which requests the list only after loginByLastCache
            // succeeds.
            releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.RELOAD_ROOM_LIST));
        } else {
            requestRoomList();
        }
    }

    /**
     * 当首次点击进入房间列表页或者是重新登录之后，会调用该函数请求房间列表
     */
    private void requestRoomList() {
        if (roomListLoad == null) {
            roomListLoad = new PrivateRoomListLoad();
        }
        roomListLoad.requestRoomList(listLoadListener);
    }

    @Override
    protected boolean isUserLoginNormal() {
        return GlobalData.isPrivateAccountLogin();
    }

    /**
     * 使用上次缓存重新登录，然后重新获取房间列表
     */
    private void reLoginToRequestRoomList() {
        AccountLoginManager.getInstance().loginByLastCache(new AccountLoginManager.OnLoginCallback() {
            @Override
            public void onLoginSuccess() {
                requestRoomList();
            }

            @Override
            public void onLoginFailed(int resultCode) {
                // A failed re-login is handled like a failed load: the loading UI is reset and a
                // toast may show.
                handleRefreshRoomListFail();
            }
        });
    }

    private void refreshRoomList(List<MeetingRoomInfo> roomInfoList) {
        // Load callbacks can arrive after the activity is gone, so view and adapter work is
        // skipped then.
        if (!UiHelper.isActivityActive(getActivity())) {
            return;
        }
        // The adapter is reloaded from RoomListManager rather than from roomInfoList, so the list
        // shows whatever the manager holds after the merge.
        RoomListManager.addAll(roomInfoList);
        adapter.updateData(RoomListManager.getRoomList());
        adapter.notifyDataSetChanged();
        setFragmentLoadingViewState();
        setNoMeetingContainerVisible();
    }

    private void handleRefreshRoomListFail() {
        if (!UiHelper.isActivityActive(getActivity())) {
            return;
        }
        setFragmentLoadingViewState();
        // The toast shows only while this fragment is both visible and resumed, so hidden or
        // background failures stay silent.
        if (isVisible() && isResumed()) {
            ToastUtils.shortToast(R.string.hst_update_room_list_fail);
        }
    }

    private void setNoMeetingContainerVisible() {
        // INVISIBLE keeps the container's layout space, unlike GONE.
        noMeetingContainer.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void exit() {
        Logger.info(TAG, "roomList out ,cancelLogin hst_login and roomlist data");
        releaseRoomListObjAndLogin(new SimpleLoginCanceledListener(SimpleLoginCanceledListener.QUIT_ROOM_LIST));
        // The flag is cleared at once, while the activity is finished later from the cancel
        // callback.
        GlobalData.setPrivateAccountLogin(false);
    }

    /**
     * 释放对象，取消登录的回调监听
     */
    private void releaseRoomListObjAndLogin(final AccountLoginManager.OnLoginCanceledCallback callback) {
        // Login is cancelled only inside the loader's release callback, so cancelling always
        // follows release. With no loader, neither step runs and the callback never fires.
        if (roomListLoad != null) {
            this.roomListLoad.release(() -> {
                Logger.info(TAG, "room list canceled success");
                AccountLoginManager.getInstance().cancelLogin(callback);
            });
        }
    }

    private void setFragmentLoadingViewState() {
        loadingTextView.setVisibility(View.GONE);
        refreshRoomlayout.setEnabled(true);
        refreshRoomlayout.setRefreshing(false);
    }

    /**
     * 取消登录完成后，按类型退出房间列表或重新登录获取房间列表
     */
    private class SimpleLoginCanceledListener implements AccountLoginManager.OnLoginCanceledCallback {
        static final int QUIT_ROOM_LIST = 1;
        static final int RELOAD_ROOM_LIST = 2;
        /**
         * QUIT_ROOM_LIST or RELOAD_ROOM_LIST, fixed when the listener is built.
         */
        private int type;

        SimpleLoginCanceledListener(int exitRoomList) {
            this.type = exitRoomList;
        }

        @Override
        public void onLoginCanceled() {
            // Any value other than QUIT_ROOM_LIST takes the reload path.
            if (type == QUIT_ROOM_LIST) {
                quitRoomList();
            } else {
                reLoginToRequestRoomList();
            }
        }
    }

    private void quitRoomList() {
        // The cast assumes the host activity is a RoomListActivity.
        RoomListActivity roomListActivity = (RoomListActivity) getActivity();
        if (!UiHelper.isActivityActive(roomListActivity)) {
            return;
        }
        roomListActivity.finishWithAnimation();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "destrory the private roomlistfragment");
    }

    @Override
    public void onDestroyView() {
        Logger.info(TAG, "privateRoomListFragment onDestroyView");
        roomListLoad.requestRoomList(null);
        super.onDestroyView();
    }
}
