/*
 * Searches meeting rooms by keyword and opens the one the user taps. When ServerManager reports
 * the current FM server, the keyword goes to an HTTP room-list request answered in
 * roomListCallback; otherwise the cached list from RoomListManager is filtered here. Both paths
 * pass their result list to updateKeywordListAndSendMsg, which posts it to UIHandler, so the
 * adapter refresh, progress-dialog dismissal and toasts all happen in one place. The progress
 * dialog shown in startSearch is closed by whichever message, result or failure, arrives. Tapping
 * a result starts LoadingActivity with the room id and finishes this screen.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.RoomListListViewAdapter;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomListManager;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.analytics.agent.AnalyticsAgent;
import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 搜索会议室列表
 */
public class SearchActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private static final String TAG = "SearchActivity";

    /**
     * Message code carrying a List<MeetingRoomInfo> in msg.obj; an empty list still counts as a
     * result and only adds a "no result" toast.
     */
    private static final int HANDLER_SEARCH_RESULT = 1;

    /**
     * Message code with no payload, sent for a failed request, an empty response body or a read
     * error.
     */
    private static final int HANDLER_REQUEST_FAIL = 2;

    Button btnBack;

    Button btnSearch;

    EditText edtTxtSearch;

    ListView lvRoomList;

    Toolbar toolbar;

    private RoomListListViewAdapter adapter;

    private ProgressDialog progressDialog;

    /**
     * Holds the activity only weakly, so a message handled after the activity is gone is dropped
     * instead of touching its views.
     */
    private UIHandler handler = new UIHandler(this);

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_back) {
            finish();
            // Plays the closing transition; the same pair is used by the back key in onKeyDown.
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        } else if (id == R.id.btn_search) {
            AnalyticsAgent.onEvent(this, "meeting_search_ok");
            startSearch();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_search);
        findView();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Checked before launching, since LoadingActivity needs the network to enter the room.
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.hst_netError));
            return;
        }

        // Position indexes the adapter's current data, i.e. the last list delivered through
        // HANDLER_SEARCH_RESULT.
        MeetingRoomInfo roomInfo = (MeetingRoomInfo) adapter.getItem(position);
        Intent intent = new Intent(this, LoadingActivity.class);
        intent.setAction("INTENT_ACTION_SEARCH_ROOM");
        long roomId = roomInfo.getRoomId();
        String roomNodeId = roomInfo.getRoomNodeId();
        intent.putExtra("roomId", roomId);
        // The room id is always sent; the node id is sent and cached only when the room has one.
        if (roomNodeId != null) {
            // 节点ID不为空时，传递节点ID
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            // 缓存对应房间的房间节点ID
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }
        startActivityForResult(intent, 1);
        // This screen is finished right after launching, so it is removed from the back stack.
        finish();
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 limits this to the first key-down, so holding back does not finish
        // twice; returning true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void findView() {
        btnBack = findViewById(R.id.btn_back);
        btnSearch = findViewById(R.id.btn_search);
        edtTxtSearch = findViewById(R.id.search_keyword_edittext);
        lvRoomList = findViewById(R.id.lv_room_list);
        toolbar = findViewById(R.id.toolbar);
    }

    private void fmKeywordRoomSearch(String keyword) {
        // Passes the keyword and 100 to the room-list request; every outcome is reported through
        // roomListCallback.
        new HttpRequest(this).getRoomListRequest(roomListCallback, keyword, 100);
    }

    private void initData() {
        setSupportActionBar(toolbar);
        btnBack.setOnClickListener(this);
        btnSearch.setOnClickListener(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.hst_waiting));

        // Starts with an empty list; rows appear only after a search result is posted.
        adapter = new RoomListListViewAdapter(this, new ArrayList<>());
        lvRoomList.setAdapter(adapter);
        lvRoomList.setOnItemClickListener(this);
        edtTxtSearch.addTextChangedListener(new DropTextWatcher(edtTxtSearch));
        edtTxtSearch.setOnFocusChangeListener(focusChangeListener);
    }

    /**
     * Local search over a copy of the cached room list, matched case-insensitively: startSearch
     * already lower-cased the keyword and each room name is lower-cased here, so keyword "room"
     * matches "Sales Room".
     */
    private void privateKeywordRoomSearch(String keyword) {

        ArrayList<MeetingRoomInfo> roomInfos = new ArrayList<>();
        List<MeetingRoomInfo> roomList = RoomListManager.getRoomList();
        roomInfos.addAll(roomList);
        List<MeetingRoomInfo> resultList = new ArrayList<>();

        if (StringUtils.isEmptyChat(keyword)) {
            // 当匹配关键字为空时，直接显示全部的会议房间列表
            resultList.addAll(roomInfos);
        } else {
            for (MeetingRoomInfo info : roomInfos) {
                String roomName = info.getRoomName();
                if (roomName.toLowerCase().contains(keyword)) {
                    resultList.add(info);
                }
            }
        }
        updateKeywordListAndSendMsg(resultList);
    }

    /**
     * Hides the keyboard, then stops silently on an empty keyword and with a toast when there is
     * no network; only after both checks does it show the progress dialog, which the handler later
     * dismisses.
     */
    private void startSearch() {
        InputUtils.hideSoftInput(this, btnSearch);
        String keyword = edtTxtSearch.getText().toString().toLowerCase();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.hst_netError));
            return;
        }
        progressDialog.show();
        // The adapter gets the keyword before either search path runs, so the results it later
        // receives are shown with it.
        adapter.setKeyWord(keyword);
        if (ServerManager.getInstance().isCurFMServer()) {
            fmKeywordRoomSearch(keyword);
        } else {
            // The local path turns off the room info button in the rows; the FM path leaves it
            // unchanged.
            adapter.setRoomInfoButtonVisible(false);
            privateKeywordRoomSearch(keyword);
        }
    }

    /**
     * Wraps a result list in a HANDLER_SEARCH_RESULT message; the local search calls it
     * synchronously and the HTTP callback calls it from its success path.
     */
    private void updateKeywordListAndSendMsg(List<MeetingRoomInfo> list) {
        Message message = Message.obtain();
        message.what = HANDLER_SEARCH_RESULT;
        message.obj = list;
        handler.sendMessage(message);
    }

    /**
     * Moves the cursor to the end of the text on both focus gain and focus loss.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) ->
            UiHelper.setEditTextSelectionToEnd((EditText) v);

    /**
     * Converts the HTTP outcome into handler messages; it touches no views itself.
     */
    private HttpCallback roomListCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int errorCode) {
            Logger.info(TAG, "fail() errorCode=" + errorCode);
            handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
        }

        @Override
        public void success(Call call, Response response) {
            try {
                String body = response.body().string();
                // An empty body is treated like a network failure, not like an empty result.
                if (TextUtils.isEmpty(body)) {
                    handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
                    return;
                }
                Gson gson = new Gson();
                RoomListJson roomListJson = gson.fromJson(body, RoomListJson.class);
                List<MeetingRoomInfo> roomList = roomListJson.getRoomList();
                // A response without a room list becomes an empty list, so the handler shows the
                // "no result" toast instead of failing on null.
                if (roomList == null) {
                    roomList = new ArrayList<>();
                }
                updateKeywordListAndSendMsg(roomList);
            } catch (IOException e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_REQUEST_FAIL);
            }
        }
    };

    private static class UIHandler extends Handler {

        private WeakReference<SearchActivity> weakReference;

        UIHandler(SearchActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected; the message is then ignored.
            SearchActivity activity = weakReference.get();
            if (activity == null) {
                return;
            }

            int resId;
            switch (msg.what) {
                case HANDLER_SEARCH_RESULT:
                    // The cast holds because HANDLER_SEARCH_RESULT is only sent by
                    // updateKeywordListAndSendMsg with a list.
                    List<MeetingRoomInfo> list = (List<MeetingRoomInfo>) msg.obj;
                    activity.adapter.updateData(list);
                    activity.adapter.notifyDataSetChanged();
                    activity.progressDialog.dismiss();
                    if (list.isEmpty()) {
                        resId = R.string.hst_noSearchResult;
                        ToastUtils.shortToast(activity.getString(resId));
                    }
                    break;
                case HANDLER_REQUEST_FAIL:
                    activity.progressDialog.dismiss();
                    resId = R.string.hst_netError;
                    ToastUtils.shortToast(activity.getString(resId));
                    break;
            }
        }
    }
}
