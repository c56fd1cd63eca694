/*
 * Shows two lists of meeting rooms in a tabbed pager: rooms the user can join, and rooms the user
 * created, which is only added as a second page for some user levels. Each list loads over HTTP,
 * and the callbacks parse the JSON and post it to UIHandler on the fragment's looper. The handler
 * then stores the rooms in the shared static managers, refreshes the adapters and resets the
 * refresh and loading indicators. Pull-to-refresh, scroll-to-end paging, search, delete, edit and
 * share all go through this request, callback and handler path. Two flags, isLoading and
 * isLoadMyRoom, stop a second page load from starting while one is still running.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.CreateMeetingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.adapter.RoomListCreateItemAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.adapter.RoomListViewPagerAdapter;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.OnMenuStateChangeListener;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.MyRoomListManager;
import com.drabefen.fastmeetingcloud.domain.ProductInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.AndroidUiHelper;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.fastmeetingcloud.view.CustomViewPager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.StringUtils;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Acts as the listener for the search view, its clear button, and the edit, delete and share
 * buttons and swipe-menu state of the created-rooms adapter.
 */
public class RoomListFragment extends BaseRoomListFragment
        implements SearchCallBack, ClearCallBack,
        RoomListCreateItemAdapter.OnRoomItemClickListener,
        OnMenuStateChangeListener {

    private static final String TAG = "RoomListFragment";

    /**
     * Values for Message.what in UIHandler. Code 2001 is also posted directly and handled there as
     * a plain network-error toast.
     */
    private static final int HANDLER_MSG_REFRESH_ROOM_LIST = 1;
    private static final int HANDLER_MSG_CURRENT_USER_INFO = 2;
    private static final int HANDLER_MSG_MY_ROOM_LIST = 3;
    private static final int HANDLER_MSG_PRODUCT_EXPRIRES = 4;
    private static final int HANDLER_MSG_REQUEST_ROOM_LIST_FAIL = 5;


    private View myCreateRoomView;


    // 会议室使用的布局文件

    private View myCreateHeaderView;
    private View myCreateFooterView;

    private TextView tvMyCreateLoading;

    private View canJoinHeaderView;
    private View canJoinFooterView;

    private TextView tvCanJoinLoading;

    private LinearLayout llNoMeeting;
    private LinearLayout llMyRoomNoMeeting;


    // 使用的比较多的两个View
    /**
     * 可加入会议室列表
     */
    private ListView lvRoomList;

    /**
     * 我创建的会议室列表的View
     */
    private ListView lvMyRoomList;



    // 可加入会议室列表的适配器
    private RoomListListViewAdapter lvRoomListAdapter;
    // 我创建的会议室列表的适配器
    private RoomListCreateItemAdapter lvMyRoomListAdapter;

    SearchView roomSearchView;
    TabLayout tlRoomTitle;
    CustomViewPager vpRoomList;

    /**
     * titles holds both tab titles from the start, but views starts with only the joinable page;
     * the created-rooms page is appended later by addMyCreateRoomView.
     */
    private ArrayList<View> views = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();
    private RoomListViewPagerAdapter vpRoomListAdapter;

    private List<MeetingRoomInfo> searchList = new ArrayList<>();
    /**
     * Created during field initialisation, so it binds to the looper of the thread that constructs
     * the fragment. HTTP callbacks post to it instead of touching views directly.
     */
    private UIHandler handler = new UIHandler(RoomListFragment.this);

    /**
     * Page sizes sent with each list request. Scrolling to the end adds 15 and asks for the whole
     * enlarged page again rather than the next slice, so joinable loads go 15, 30, 45 and so on.
     */
    private int myCreatePageSize = 30;
    private int canJoinPageSize = 15;
    /**
     * Set to true when a scroll-triggered load starts and back to false only in UIHandler. While
     * true, another load-more cannot start for that list.
     */
    private boolean isLoadMyRoom = false;
    private boolean isLoading = false;
    // 是否在搜索
    private boolean isSearch = false;
    /**
     * Built once in initData and reused by showProductExpriresDialog for each reminder.
     */
    private ProductExpireDialog productExpireDialog;
    // 可加入会议室列表的刷新
    private SwipeRefreshLayout refreshRoomListLayout;

    // 我创建的会议室列表的刷新
    private SwipeRefreshLayout refreshMyRoomListLayout;


    /**
     * Builds both list pages, their empty-state layouts, header and footer rows, and adapters.
     * findView must run first so vpRoomList and tlRoomTitle are not null.
     */
    private void initView(LayoutInflater inflater) {

        View canJoinRoomView = inflater.inflate(R.layout.hst_room_list_2, null);
        myCreateRoomView = inflater.inflate(R.layout.hst_room_list_create, null);

        // Only the joinable page goes into the pager here, so before a qualifying user level is
        // seen the pager has one page and the second title is unused.
        views.add(canJoinRoomView);
        titles.add(getActivity().getString(R.string.hst_canJoin));
        titles.add(getActivity().getString(R.string.hst_myCreate));


        // The adapter keeps the views list it is given, so a later add to views plus
        // notifyDataSetChanged shows the new page.
        vpRoomListAdapter = new RoomListViewPagerAdapter(views, titles);
        vpRoomList.setAdapter(vpRoomListAdapter);
        tlRoomTitle.setTabGravity(TabLayout.GRAVITY_FILL);
        tlRoomTitle.setTabMode(TabLayout.MODE_FIXED);
        // A transparent indicator hides the underline while only one tab exists.
        // addMyCreateRoomView sets a visible colour once the second page is added.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.transparent));
        tlRoomTitle.setupWithViewPager(vpRoomList);

        // ListView
        lvRoomList = (ListView) canJoinRoomView.findViewById(R.id.lv_room_list);
        lvMyRoomList = (ListView) myCreateRoomView.findViewById(R.id.lv_my_room_list);

        // SwipeRefreshLayout
        refreshRoomListLayout = (SwipeRefreshLayout) canJoinRoomView.findViewById(R.id.srl_room_list);
        refreshRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));
        refreshMyRoomListLayout = (SwipeRefreshLayout) myCreateRoomView.findViewById(R.id.srl_room_list);
        refreshMyRoomListLayout.setColorSchemeColors(getResources().getColor(R.color.toolbarBackgroundColor));


        // 没有会议室的显示

        llNoMeeting = (LinearLayout) canJoinRoomView.findViewById(R.id.ll_no_meeting);

        llMyRoomNoMeeting = (LinearLayout) myCreateRoomView.findViewById(R.id.ll_no_meeting);

        // 头部的显示

        View viewCreate = LayoutInflater.from(getActivity()).inflate(R.layout.hst_footer_room_list, null);

        // The footer layout is reused as a header row whose loading text starts hidden.
        // onHiddenChanged shows the created-rooms header while a reload runs, and UIHandler hides
        // the headers again.
        canJoinHeaderView = viewCreate.findViewById(R.id.tv_loading);
        canJoinHeaderView.setVisibility(View.GONE);
        // Added as not selectable, so tapping the header fires no item click. It still occupies
        // position 0, so ListView positions are one ahead of adapter positions.
        lvRoomList.addHeaderView(viewCreate,null,false);


        // 给末尾添加一个显示
        canJoinFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.hst_footer_room_list, null);
        // The footer's text switches between load-more and loading. The footer is hidden by a
        // negative top padding equal to its own height rather than by removing it.
        tvCanJoinLoading = canJoinFooterView.findViewById(R.id.tv_loading);

        // 显示是可以加入的会议室的末尾的内容显示
        lvRoomList.addFooterView(canJoinFooterView,null,false);

        View viewMyRoom = LayoutInflater.from(getActivity()).inflate(R.layout.hst_footer_room_list, null);

        // 我创建的的会议室的下拉刷新的头部
        myCreateHeaderView = viewMyRoom.findViewById(R.id.tv_loading);
        myCreateHeaderView.setVisibility(View.GONE);
        lvMyRoomList.addHeaderView(viewMyRoom,null,false);


        // 加载更多的显示
        myCreateFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.hst_footer_room_list, null);
        tvMyCreateLoading = myCreateFooterView.findViewById(R.id.tv_loading);
        // 显示我创建的会议室末尾的内容
        lvMyRoomList.addFooterView(myCreateFooterView ,null,false);

        //创建ListView的适配器，并把数据源的数据传进去
        lvRoomListAdapter = new RoomListListViewAdapter(getActivity(), RoomListManager.getRoomList());
        //设置适配器
        lvRoomList.setAdapter(lvRoomListAdapter);
        // Both adapters start from the static manager lists, so rooms loaded earlier in the
        // process show at once before any request returns.
        lvRoomListAdapter.notifyDataSetChanged();

        lvMyRoomListAdapter = new RoomListCreateItemAdapter(getActivity(), MyRoomListManager.getRoomList());
        lvMyRoomList.setAdapter(lvMyRoomListAdapter);
        lvMyRoomListAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the search view, tab layout and pager in the fragment's root layout. Every later
     * step uses these fields.
     */
    private void findView(View fmView) {
        roomSearchView = fmView.findViewById(R.id.sv_room_search);
        tlRoomTitle = fmView.findViewById(R.id.tl_room_title);
        vpRoomList = fmView.findViewById(R.id.vp_room_list);
    }

    /**
     * Registers this fragment as the search and clear callback, so searchAciton and clearAciton
     * run from the search view.
     */
    private void initData() {

        productExpireDialog = new ProductExpireDialog(getActivity());

        roomSearchView.setOnClickSearch(this);
        roomSearchView.setOnClearSearch(this);
    }

    /**
     * Wires pull-to-refresh, scroll paging, item clicks and the created-rooms adapter's menu
     * callbacks. It needs the views and adapters that initView creates.
     */
    private void initListener() {


        // A refresh first drops any search so the reload is unfiltered and load-more is no longer
        // blocked by isSearch.
        refreshRoomListLayout.setOnRefreshListener(() -> {
            cleanSearchView();
            requestRoomList();
            // Collapses the footer by shifting it up by its own height. If the footer has not been
            // laid out yet, its height is 0 and the padding changes nothing.
            canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
        });

        // 刷新我创建的会议室列表

        refreshMyRoomListLayout.setOnRefreshListener(() -> {
            cleanSearchView();
            requestMyRoomList();
            myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
        });

        // Each list has its own scroll listener, so each tracks its own end-of-list state and its
        // own loading flag.
        lvRoomList.setOnScrollListener(onScrollListener);
        // ListView 的Item可以点击的
        lvRoomList.setOnItemClickListener(new RoomListItemOnclick());


        lvMyRoomList.setOnScrollListener(onScrollListener2);
        lvMyRoomList.setOnItemClickListener(new RoomListItemOnclick());


        canJoinFooterView.setOnClickListener(null);
        myCreateFooterView.setOnClickListener(null);

        lvMyRoomListAdapter.setMenuStateChangeListener(this);
        lvMyRoomListAdapter.setRoomItemClickListener(this);

    }

    /**
     * 清空搜索框并隐藏键盘
     */
    private void cleanSearchView() {
        // Resetting isSearch re-enables scroll paging, which both scroll listeners skip while a
        // search is active.
        isSearch = false;
        roomSearchView.clearInput();
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
    }

    /**
     * 请求获取当前用户的信息
     */
    private void requestCurrentUserInfo() {
        // 获取当前用户的信息
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // The reply goes to getCurrentUserCallback, which stores the user globally and triggers
        // dealCurrentUserInfo.
        httpRequest.getCurrentUserInfoRequest(getCurrentUserCallback);
    }


    /*
     * 请求产品到期提醒
     */
    private void expiredProductsRemind() {
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // The reply goes to expiredProductsCallback, which may lead to the expiry dialog.
        httpRequest.requestExpiredProductRemind(expiredProductsCallback);
    }

    /**
     * 请求可加入的会议室的列表
     */
    private void requestRoomList() {
        // A null filter asks for the joinable rooms without a search term; clearAciton passes ""
        // instead.
        String filter = null;
        HttpRequest httpRequest = new HttpRequest(getActivity());
        httpRequest.getRoomListRequest(roomListCallback, filter, canJoinPageSize);
    }

    /**
     * 我创建的会议室的列表消息
     */
    private void requestMyRoomList() {
        // 请求我创建的会议室
        HttpRequest httpRequest = new HttpRequest(getActivity());
        // Uses the current myCreatePageSize, so after paging a refresh fetches all the rooms
        // loaded so far.
        httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
    }

    /**
     * 可加入的会议室的列表
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // The body is read once with string(). Any exception from reading or parsing, a JSON
            // syntax error included, is turned into the list-failure message so the spinners still
            // stop.
            try {
                String resultInfo = response.body().string();
                Logger.info(TAG, "roomListCallback result=" + resultInfo);
                Gson gson = new Gson();
                RoomListJson response2 = gson.fromJson(resultInfo, RoomListJson.class);
                // The parsed object goes to the handler as msg.obj so the lists and adapters are
                // only changed on the handler's thread.
                Message msg = handler.obtainMessage();
                msg.what = RoomListFragment.HANDLER_MSG_REFRESH_ROOM_LIST;
                msg.obj = response2;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                //定义失败回调
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }
        }


        @Override
        public void fail(Call call, int code) {
            //定义失败回调
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }
    };

    /**
     * Parses the reply, whose user data sits in a nested user-info object. It stores that object
     * globally, then asks the handler to apply the user's level.
     */
    private HttpCallback getCurrentUserCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String resultInfo = response.body().string();
                Logger.info(TAG, resultInfo);
                Gson gson = new Gson();
                CurrentUserInfo currentUserInfo = gson.fromJson(resultInfo,
                        CurrentUserInfo.class);
                // If the reply has no nested user info, userInfo is null and the calls below
                // throw. The catch then posts 2001, which shows the network-error toast.
                CurrentUserInfo userInfo = currentUserInfo.getUserInfo();
                GlobalData.setCurrentUserInfo(userInfo);

                // 处理一下结果
                handler.sendEmptyMessage(HANDLER_MSG_CURRENT_USER_INFO);
                // These saves run after the message is posted, so dealCurrentUserInfo may already
                // be running against GlobalData by the time they happen.
                XmlUtil.saveUserName(getActivity(), userInfo.getUserName());
                XmlUtil.saveUserId(getActivity(), userInfo.getUserId());
                XmlUtil.saveUserLevel(getActivity(), userInfo.getUserLevel());
            } catch (Exception e) {
                Logger.error(TAG, e);
                // Failures skip the user-level handling entirely, so the created-rooms tab stays
                // absent until a later onResume succeeds.
                handler.sendEmptyMessage(2001);
            }
        }


        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(2001);
        }

    };

    /**
     * Stores the product info globally so showProductExpriresDialog can read it after the handler
     * message arrives.
     */
    private HttpCallback expiredProductsCallback = new HttpCallback() {

        @Override
        public void success(Call call, Response response) {
            try {
                String resultInfo = response.body().string();
                // An empty body ends here with no message, so no dialog and no error toast are
                // shown.
                if (TextUtils.isEmpty(resultInfo)) {
                    return;
                }
                Gson gson = new Gson();
                ProductInfo productInfo = gson.fromJson(resultInfo, ProductInfo.class);

                // Gson returns null for some inputs, such as a body that is the JSON literal null;
                // that case is shown as a network error.
                if (productInfo == null) {
                    handler.sendEmptyMessage(2001);
                    return;
                }
                GlobalData.setProductInfo(productInfo);

                // The message only triggers the dialog; showProductExpriresDialog still checks
                // that remind text is present.
                handler.sendEmptyMessage(HANDLER_MSG_PRODUCT_EXPRIRES);
            } catch (IOException e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(2001);
            }
        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(2001);
        }
    };

    // 我创建的会议列表
    private HttpCallback myRoomListCallback = new HttpCallback() {

        // Same shape as roomListCallback but posts HANDLER_MSG_MY_ROOM_LIST. It shares the failure
        // message, which resets the indicators of both lists.
        @Override
        public void success(Call call, Response response) {
            try {
                String resultInfo = response.body().string();


                Gson gson = new Gson();
                RoomListJson response2 = gson.fromJson(resultInfo, RoomListJson.class);
                Message msg = handler.obtainMessage();
                msg.what = HANDLER_MSG_MY_ROOM_LIST;
                msg.obj = response2;
                handler.sendMessage(msg);
            } catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
            }

        }

        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(HANDLER_MSG_REQUEST_ROOM_LIST_FAIL);
        }

    };

    /**
     * Handles the reply to deleteRoom. The room being deleted was stored earlier through
     * MyRoomListManager.setDeleteTempInfo by the dialog's confirm button.
     */
    private HttpCallback deleteCallback = new HttpCallback() {
        @Override
        public void success(Call call, Response response) {
            // A null response or an empty body shows the generic error toast and leaves the list
            // unchanged.
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                return;
            }

            try {
                GsonCommon commonGson;
                String resultInfo = response.body().string();
                if (TextUtils.isEmpty(resultInfo)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                    return;
                }
                Gson gson = new Gson();
                commonGson = gson.fromJson(resultInfo, GsonCommon.class);
                // 删除了会议就进行提示
                HandlerUtils.postToMain(() -> {
                    String toastMessage;
                    // The result is applied inside postToMain, so the adapter update runs on the
                    // main thread; commonGson is assigned once, which lets the lambda capture it.
                    switch (commonGson.getResCode()) {
                        // Only code 1 together with the message "success" removes the room
                        // locally. For example, code 1 with any other message returns with no
                        // toast and no list change.
                        case 1:
                            // 提示删除成功
                            if (commonGson.getResMessage().equals("success")) {
                                // 删除成功后刷新会议列表
                                MyRoomListManager.removeInfo();
                                lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                                lvMyRoomListAdapter.notifyDataSetChanged();
                                toastMessage = getActivity().getString(R.string.hst_delete_success);
                            } else {
                                // Returning from the lambda skips the toast below.
                                return;
                            }
                            break;
                        // For -1 the server's own message is shown as the toast text.
                        case -1:
                            toastMessage = commonGson.getResMessage();
                            break;
                        default:
                            toastMessage = getActivity().getString(R.string.hst_uknowError);
                            break;
                    }
                    //删除的提示语
                    ToastUtils.shortToast(toastMessage);
                });
            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
            }
        }

        @Override
        public void fail(Call call, int code) {
            // Forwards the raw failure code to UIHandler, which only reacts to the codes its
            // switch lists.
            handler.sendEmptyMessage(code);
        }

    };


    /**
     * Fetches one room's details for sharing and passes them to doInvite; a reply without room
     * info does nothing.
     */
    private HttpCallback roomInfoRequestCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int code) {
            handler.sendEmptyMessage(code);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null) {
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                return;
            }

            try {
                String resultInfo = response.body().string();

                if (TextUtils.isEmpty(resultInfo)) {
                    ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
                    return;
                }

                Logger.info(TAG, resultInfo);

                Gson gson = new Gson();
                GsonCommon commonGson = gson.fromJson(resultInfo, GsonCommon.class);
                // 请求回来的信息显示
                MeetingRoomInfo meetingRoomInfo = commonGson.getRoomInfo();
                // doInvite also checks for null, and in addition needs a registered-user URL
                // before it shares.
                if (meetingRoomInfo != null) {
                    doInvite(meetingRoomInfo);
                }

            } catch (IOException e) {
                Logger.error(TAG, "catch exception");
                ToastUtils.shortToast(getActivity().getString(R.string.hst_uknowError));
            }
        }
    };

    /**
     * Pages the joinable list: touching the list reveals the footer with load-more text, and
     * stopping at the end starts a bigger request.
     */
    private AbsListView.OnScrollListener onScrollListener = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


            // A load starts only when scrolling stops with the last row visible, no search is
            // active and no joinable load is already running.
            if (!isSearch &&
                    scrollState == SCROLL_STATE_IDLE
                    && enableLoading
                    && !isLoading) {
                // Set before the request; UIHandler clears it on success, and it is cleared
                // nowhere else in this listener's flow.
                isLoading = true;
                // 显示加载的动画
                canJoinFooterView.setPadding(0, 0, 0, 0);
                // Shows the footer again at full height with the loading text while the request
                // runs.
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loading));
                // 每次多加载15条数据
                canJoinPageSize += 15;

                // 请求可加入会议室的列表
                requestRoomList();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // 滚动的方法
                canJoinFooterView.setPadding(0, 0, 0, 0);
                // As soon as the user starts dragging, the footer is shown with the load-more
                // prompt; a stop away from the end collapses it again in the branch below.
                tvCanJoinLoading.setText(getActivity().getString(R.string.hst_loadMore));
            } else if (scrollState == SCROLL_STATE_IDLE) {
                // 不滚动的方法
                canJoinFooterView.setPadding(0, -canJoinFooterView.getHeight(), 0, 0);
            }

            // 列表滚动的时候就隐藏键盘
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // totalItemCount includes the header and footer rows. With 1 header, 15 rooms and 1
            // footer it is 17, so the flag is set once rows 0 through 16 are all visible.
            enableLoading = (firstVisibleItem + visibleItemCount == totalItemCount);
        }
    };

    /**
     * The same paging logic for the created-rooms list, guarded by isLoadMyRoom and growing
     * myCreatePageSize instead.
     */
    private AbsListView.OnScrollListener onScrollListener2 = new AbsListView.OnScrollListener() {
        private boolean enableLoading = false;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {


            // Uses its own flag, so a joinable load in progress does not block paging this list.
            if (!isSearch &&
                    scrollState == SCROLL_STATE_IDLE
                    && enableLoading
                    && !isLoadMyRoom) {
                isLoadMyRoom = true;
                // 显示加载的动画
                myCreateFooterView.setPadding(0, 0, 0, 0);
                // The page size then grows by 15, for example from 30 to 45, and the full 45 are
                // requested again.
                tvMyCreateLoading.setText(getActivity().getString(R.string.hst_loading));
                // 每次多加载15条数据
                myCreatePageSize += 15;

                // 加载所有的我创建的会议的室
                requestMyRoomList();
            } else if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                // 滚动的情况
                myCreateFooterView.setPadding(0, 0, 0, 0);
                tvMyCreateLoading.setText(getActivity().getString(R.string.hst_loadMore));
            } else if (scrollState == SCROLL_STATE_IDLE) {
                // When scrolling stops away from the end, the footer is collapsed by its own
                // height.
                myCreateFooterView.setPadding(0, -myCreateFooterView.getHeight(), 0, 0);
            }

            // 滑动的时候就隐藏键盘
            AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            // Same end-of-list test as the joinable listener, with the header and footer rows
            // counted in totalItemCount.
            enableLoading = (firstVisibleItem + visibleItemCount == totalItemCount);
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: findView sets the fields initView uses, initView creates the views
        // and adapters initListener binds, and initData wires the search view.
        View fmView = inflater.inflate(R.layout.hst_fragment_room_list, null);
        findView(fmView);
        initView(inflater);
        initListener();
        initData();
        return fmView;
    }

    /**
     * 处理当前用户的权限信息
     */
    private void dealCurrentUserInfo() {
        // Runs on the handler after getCurrentUserCallback has stored the user. No user or an
        // empty level leaves the tabs as they are.
        CurrentUserInfo currentUserInfo = GlobalData.getCurrentUserInfo();
        // 进行当前用户的权限判断
        if (currentUserInfo == null) {
            return;
        }

        String userLevel = currentUserInfo.getUserLevel();

        if (!TextUtils.isEmpty(userLevel)) {
            // Levels other than "1" and "2" hide the tab bar, so only the joinable list can be
            // reached.
            if (!userLevel.equals("2") && !userLevel.equals("1")) {
                // 其他权限不显示标签栏
                tlRoomTitle.setVisibility(View.GONE);
            } else {
                tlRoomTitle.setVisibility(View.VISIBLE);
                // For levels "1" and "2" the second page is added, loaded, checked for product
                // expiry, and the parent's create button is shown. This runs again on each
                // user-info reply, and addMyCreateRoomView only adds the page once.
                addMyCreateRoomView();

                requestMyRoomList();

                expiredProductsRemind();

                // 改变父Activity的UI
                changeActivityUi();
            }
        }
    }

    /**
     * 增加Tab 头部视图
     */
    private void addMyCreateRoomView() {
        // 判断是否有
        for (View view : views) {
            // The page is compared by reference, so repeated calls after each onResume do not add
            // a duplicate page.
            if (view == myCreateRoomView) {
                return;
            }
        }
        // The tab indicator becomes visible only now that there are two tabs to choose between.
        tlRoomTitle.setSelectedTabIndicatorColor(getActivity().getResources().getColor(R.color.textcolor_3290f6));

        views.add(myCreateRoomView);

        // Tells the pager that views changed so the second page and its tab appear.
        vpRoomListAdapter.notifyDataSetChanged();
    }


    /**
     * Casts the host to RoomListActivity, so this fragment must be hosted there.
     */
    private void changeActivityUi() {
        ((RoomListActivity) getActivity()).getBtnCreateMeeting().setVisibility(View.VISIBLE);
    }

    /**
     * 根据列表是否为空显示或隐藏无会议室的提示
     */
    private void noMeetingRoom(LinearLayout layout) {
        // The layout passed in picks the list: llNoMeeting checks the joinable rooms and any other
        // layout checks the created rooms.
        List<MeetingRoomInfo> roomList = layout == llNoMeeting
                ? RoomListManager.getRoomList() : MyRoomListManager.getRoomList();
        // An empty list shows the no-meeting hint. A non-empty one makes it INVISIBLE, so it keeps
        // its space in the layout.
        layout.setVisibility(roomList.size() > 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected boolean isUserLoginNormal() {
        // Login is treated as normal whenever GlobalData holds HTTP login info.
        if (GlobalData.getHttpLoginInfo() == null) {
            return false;
        }
        return true;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.info(TAG, "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode);
        // Reacts only to request code 1: result 8449 makes the host activity leave the room list,
        // and result 2001 shows the network-error toast.
        if (requestCode == 1 && resultCode == 8449) {
            // 退出登陆
            ((RoomListActivity) getActivity()).exitRoomList(false);
        } else if (requestCode == 1 && resultCode == 2001) {
            // 网络出现异常
            ToastUtils.shortToast(getActivity().getString(R.string.hst_netError));
        }
    }

    @Override
    public void searchAciton(String searchKey) {

        // An empty key only hides the clear icon and leaves isSearch as it was, but the list is
        // still reloaded below with an empty filter.
        if (searchKey.isEmpty()) {
            // 清空搜索框
            roomSearchView.setIvClearVisiable(View.INVISIBLE);
        } else {
            // 显示清空搜索框
            roomSearchView.setIvClearVisiable(View.VISIBLE);
            isSearch = true;
        }
        // If the tab layout has no children, the search goes to the server for joinable rooms.
        if (tlRoomTitle.getChildCount() > 0) {
            // Tab 1 is the created-rooms page, which is searched locally. Any other tab sends the
            // search to the server.
            if (tlRoomTitle.getSelectedTabPosition() == 1) {
                // 在我创建的会议列表中搜索

                // 匹配结果
                String matchSearchKey = searchKey.toLowerCase(Locale.getDefault());
                List<MeetingRoomInfo> infoList = MyRoomListManager.getRoomList();
                List<MeetingRoomInfo> matchList = new ArrayList<>(infoList.size());
                for (MeetingRoomInfo roomInfo : infoList) {
                    String roomName = roomInfo.getRoomName();
                    if (TextUtils.isEmpty(roomName)) {
                        roomName = roomInfo.getRoomName();
                    }
                    // A room matches if the key appears in either form. For example, the key "abc"
                    // matches a name whose pinyin contains "abc" even if the name has no Latin
                    // letters.
                    if (StringUtils.getPingYin(roomName).contains(matchSearchKey)
                            || roomName.contains(matchSearchKey)) {
                        matchList.add(roomInfo);
                    }
                }
                // 更新结果
                lvMyRoomListAdapter.updateData(matchList);
                lvMyRoomListAdapter.notifyDataSetChanged();
            } else {
                // 可加入的会议室搜索的内容
                HttpRequest httpRequest = new HttpRequest(getActivity());
                // Server searches use a page size of 100 and leave canJoinPageSize unchanged, so
                // later paging continues from the old size.
                httpRequest.getRoomListRequest(roomListCallback, searchKey, 100);
            }
        } else {
            // 可加入的会议室搜索的内容
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, searchKey, 100);
        }

    }

    @Override
    public void clearAciton() {

        // The selected tab decides which list is reloaded. The joinable reload passes an
        // empty filter and the current page size.
        if (tlRoomTitle.getSelectedTabPosition() == 1) {
            // 请求我创建的会议
            HttpRequest httpRequest = new HttpRequest(getActivity());
            // Reloads the created rooms at the current page size, replacing any filtered list left
            // by a local search.
            httpRequest.myRoomListRequest(myRoomListCallback, myCreatePageSize);
        } else {
            // 请求可加入的会议室
            HttpRequest httpRequest = new HttpRequest(getActivity());
            httpRequest.getRoomListRequest(roomListCallback, "", canJoinPageSize);
        }
        roomSearchView.clearFocus();
        AndroidUiHelper.hideKeyBoard(getActivity(), roomSearchView);
        // Reset last so scroll paging is allowed again after the reload has been requested.
        isSearch = false;
    }

    @Override
    public void onEditeClick(int position) {
        // The position comes from the adapter's menu callback and is passed to getItem as is, not
        // through the ListView, so no header offset is applied.
        MeetingRoomInfo meetingRoomInfo = lvMyRoomListAdapter.getItem(position);
        Long roomId = meetingRoomInfo.getRoomId();
        // 进入编辑的界面
        startEditRoomActivity(roomId);
    }

    @Override
    public void onDeleteClick(int position) {
        //弹出确定取消的Dialog
        DoubleButtonDialog.initInstance(getActivity())
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(String.format(getString(R.string.hst_delete_room), lvMyRoomListAdapter.getItem(position).getRoomName()))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setLeftButtonColor(getActivity().getResources().getColor(R.color.textcolor_28282d))
                .setRightButtonText(getString(R.string.hst_sure))
                .setRightButtonColor(getActivity().getResources().getColor(R.color.textcolor_f05b5b))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        // The position is checked again on confirm, because the list may have
                        // changed while the dialog was open; an out-of-range or null item shows a
                        // delete-failure toast instead.
                        if (lvMyRoomListAdapter.getCount() > position && lvMyRoomListAdapter.getItem(position) != null) {
                            // The room is stashed before the request so the delete callback can
                            // remove it with MyRoomListManager.removeInfo.
                            MyRoomListManager.setDeleteTempInfo(lvMyRoomListAdapter.getItem(position));
                            deleteRoom(lvMyRoomListAdapter.getItem(position).getRoomId());
                        } else {
                            ToastUtils.shortToast(R.string.hst_delete_fail);
                        }
                        dialog.dismiss();

                    }
                })
                .openTimer(false)
                .openVibrator(false)
                .initShow();
    }


    @Override
    public void onShareClick(int position) {
        // Sharing first fetches fresh room details, and the share sheet only opens once that reply
        // arrives.
        requestRoomInfo(lvMyRoomListAdapter.getItem(position).getRoomId());
    }

    private void requestRoomInfo(long roomId) {
        new HttpRequest(getActivity()).roomInfoRequest(roomId, roomInfoRequestCallback);
    }

    private void doInvite(MeetingRoomInfo roomInfo) {
        // A registered-user URL is required even when VERIFY_MODE_ANON makes the non-registered
        // URL the one that gets shared.
        if (roomInfo != null && !TextUtils.isEmpty(roomInfo.getRegUserAttendURL())) {
            String attendURL;
            // VERIFY_MODE_ANON selects the non-registered user URL. Every other mode shares the
            // registered user URL.
            if (roomInfo.getVerifyMode() == MeetingRoomInfo.VERIFY_MODE_ANON) {
                attendURL = roomInfo.getNonRegUserAttendURL();
            } else {
                attendURL = roomInfo.getRegUserAttendURL();
            }
            // The invite text is the localized message followed directly by the URL, with no
            // separator.
            String shareMessage = getString(R.string.hst_invite_msg) + attendURL;
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            sendIntent.setType("text/plain");
            // createChooser always shows the app picker with the given title, even if a default
            // app is set for text/plain.
            startActivity(Intent.createChooser(sendIntent, getString(R.string.hst_share_to)));
        }
    }

    /**
     * 删除会议室
     *
     * @param roomId 会议室ID
     */
    private void deleteRoom(long roomId) {
        // The result is handled in deleteCallback, which updates the list on the main thread.
        new HttpRequest(getActivity()).deleteRoom(roomId, deleteCallback);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Each time the fragment becomes visible the joinable list reloads. The created list
        // reloads only when its page is in the pager.
        if (!hidden) {
            // 显示改变的时候进行改变

            // 刷新列表内容
            requestRoomList();

            // 请求我创建的列表
            if (vpRoomListAdapter != null
                    && vpRoomListAdapter.getCount() > 1) {
                // The created-rooms header stays visible until UIHandler handles the list reply or
                // a list failure.
                myCreateHeaderView.setVisibility(View.VISIBLE);
                requestMyRoomList();
            }
        }
    }


    /**
     * 启动编辑会议室
     */
    private void startEditRoomActivity(Long roomId) {
        // The edit screen reuses CreateMeetingActivity, told apart by the "INTENT_EDIT_ROOM"
        // action and the "roomId" extra.
        Intent intent = new Intent(getActivity(), CreateMeetingActivity.class);
        intent.putExtra("roomId", roomId);
        intent.setAction("INTENT_EDIT_ROOM");
        startActivity(intent);
        // 添加动画效果
        getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public void onStateChange(boolean isSwipeLocked) {
        if (vpRoomList != null) {
            // While a row's swipe menu is locked open, pager swiping is turned off so horizontal
            // drags act on the row instead of changing tabs.
            vpRoomList.setScanScroll(!isSwipeLocked);
        }
    }

    /**
     * 会议室列表的操作
     */
    private static class UIHandler extends Handler {
        /**
         * Holds the fragment weakly so queued messages do not keep a destroyed fragment in memory.
         */
        private WeakReference<RoomListFragment> weakReference;

        public UIHandler(RoomListFragment fragment) {
            weakReference = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
           RoomListFragment fragment = weakReference.get();
            // Messages that arrive after the fragment is gone or detached from its activity are
            // dropped.
            if (fragment != null && fragment.getActivity() != null) {

            } else {
                return;
            }
            // Success cases update the shared manager list, refresh the adapter, update the empty
            // hint, stop the spinner and clear the matching loading flag.
            switch (msg.what) {
                case HANDLER_MSG_CURRENT_USER_INFO:
                    // 处理用户信息
                    fragment.dealCurrentUserInfo();
                    break;
                case HANDLER_MSG_REFRESH_ROOM_LIST:
                    // 可加入的会议室的列表
                    RoomListJson response2 = (RoomListJson) msg.obj;
                    // A null reply skips the merge but still refreshes the UI and clears
                    // isLoading, so paging can be tried again.
                    if(response2!=null) {
                        // 把结果添加到本地
                        RoomListManager.addAll(response2.getRoomList());
                    }
                    // 更新可加入会议室的列表
                    fragment.lvRoomListAdapter.updateData(RoomListManager.getRoomList());
                    fragment.lvRoomListAdapter.notifyDataSetChanged();

                    fragment.noMeetingRoom(fragment.llNoMeeting);
                    // 停止刷新并隐藏加载提示
                    fragment.refreshRoomListLayout.setRefreshing(false);
                    fragment.canJoinHeaderView.setVisibility(View.GONE);
                    // The footer is only collapsed once it has been measured, since before layout
                    // its height is 0.
                    if (fragment.canJoinFooterView.getHeight() > 0) {
                        fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                    }

                    // Cleared last, after the UI is reset, so the next scroll to the end can start
                    // another page load.
                    fragment.isLoading = false;
                    break;
                case HANDLER_MSG_MY_ROOM_LIST:
                    RoomListJson response3 = (RoomListJson) msg.obj;
                    if (response3 != null) {
                        // 我创建的会议室列表
                        MyRoomListManager.addAll(response3.getRoomList());
                    }
                    // 更新我的会议室列表
                    fragment.lvMyRoomListAdapter.updateData(MyRoomListManager.getRoomList());
                    fragment.lvMyRoomListAdapter.notifyDataSetChanged();
                    // 显示
                    fragment.noMeetingRoom(fragment.llMyRoomNoMeeting);
                    // 停止刷新动画
                    fragment.refreshMyRoomListLayout.setRefreshing(false);
                    fragment.myCreateHeaderView.setVisibility(View.GONE);
                    if (fragment.myCreateFooterView.getHeight() > 0) {
                        fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                    }

                    fragment.isLoadMyRoom = false;
                    break;
                case HANDLER_MSG_PRODUCT_EXPRIRES:
                    // 发送了产品失效的信息
                    fragment.showProductExpriresDialog();
                    break;
                // A list failure resets the spinners, headers and footers of both lists and, with
                // no break, also shows the network-error toast of case 2001.
                case HANDLER_MSG_REQUEST_ROOM_LIST_FAIL:
                    fragment.refreshRoomListLayout.setRefreshing(false);
                    fragment.refreshMyRoomListLayout.setRefreshing(false);

                    fragment.canJoinHeaderView.setVisibility(View.GONE);
                    fragment.myCreateHeaderView.setVisibility(View.GONE);

                    if (fragment.canJoinFooterView.getHeight() > 0) {
                        fragment.canJoinFooterView.setPadding(0, -fragment.canJoinFooterView.getHeight(), 0, 0);
                    }

                    if (fragment.myCreateFooterView.getHeight() > 0) {
                        fragment.myCreateFooterView.setPadding(0, -fragment.myCreateFooterView.getHeight(), 0, 0);
                    }
                case 2001:
                    ToastUtils.shortToast(fragment.getActivity().getString(R.string.hst_netError));
                    break;

            }
        }

    }

    private void showProductExpriresDialog() {
        // Reads the product info that expiredProductsCallback stored. Missing info or empty remind
        // text shows nothing.
        ProductInfo productInfo = GlobalData.getProductInfo();
        if (productInfo == null) {
            return;
        }

        String remindInfo = productInfo.getRemindInfo();
        // The remind text from the server becomes the dialog body as is.
        if (TextUtils.isEmpty(remindInfo)) {
            return;
        }

        productExpireDialog.setContent(remindInfo);
        productExpireDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pager's lists are cleared when the fragment is destroyed; the next onCreateView
        // rebuilds views and titles from the start.
        titles.clear();
        views.clear();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");

        // 获取我可加入的会议列表
        requestRoomList();
        // 请求当前用户的信息
        requestCurrentUserInfo();

        // Each resume requests both the joinable list and the user info, and the user info may
        // then load the created list. The login check runs only when the activity is present, not
        // finishing, and this fragment is not hidden.
        if (getActivity() != null && !getActivity().isFinishing() && !this.isHidden()) {
            // 检测是否需要登录
            checkGcAndCrashLogin();
        }
    }


}
