/*
 * Shows the user's notifications in a RecyclerView and lets them be marked read or deleted, one at
 * a time or all together. Tapping an item marks it read, its swipe menu deletes it, and the action
 * icon opens a bottom sheet whose two entries apply the same actions to every listed notification.
 * Each action sends a request through RequestManager with this fragment as receiver.
 * onMessageReceived fills the adapter from the list reply and reports the unread count to
 * HomeActivity, and a successful status update triggers a new list load. The progress dialog opens
 * with each request and closes when a list reply or an update failure arrives.
 */
package com.pelletix.digitalhub.view.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelletix.digitalhub.Data.MsgData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.adapter.MsgListAdapter;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.MsgListBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.HomeActivity;

import java.util.HashMap;

public class MsgListFragment extends BaseFragment {

    @BindView(R.id.msg_list_content)
    RecyclerView mList;

    @BindView(R.id.msg_list_action)
    ImageView mAction;

    /**
     * Created on first use in showMoreDialog and reused afterwards.
     */
    private BottomSheetDialog moreDialog;
    private MsgListAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_msg_list, null);
        ButterKnife.bind(this, view);
        adapter = new MsgListAdapter(getActivity());
        adapter.setOnActionListener(new MsgListAdapter.OnActionListener() {
            @Override
            public void onItemClick(MsgData data) {
                // Marks only this notification as read.
                markNotificationsRead(data.getNotificationId());
            }

            @Override
            public void onMenuClick(MsgData data) {
                // Deletes only this notification.
                deleteNotifications(data.getNotificationId());
            }

        });
        mList.setLayoutManager(new LinearLayoutManager(getActivity()));
        mList.setAdapter(adapter);
        // Touch listener that drives each row's swipe menu.
        mList.addOnItemTouchListener(new MsgListAdapter.SwipeMenuTouchListener());
        mAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list is requested from onViewCreated, onActivityCreated and on becoming visible;
        // each call sends a request only while httpHandler is set.
        loadNotifications();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadNotifications();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
            loadNotifications();
    }

    private void showMoreDialog() {
        if (moreDialog == null) {
            moreDialog = new BottomSheetDialog(getActivity(), R.style.ShareDialog);
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottom_dialog, null);
            View mAllRead = view.findViewById(R.id.bottom_dialog_all_read);
            View mAllDelete = view.findViewById(R.id.bottom_dialog_all_delete);

            mAllRead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null ID means every notification currently in the adapter.
                    markNotificationsRead(null);
                    moreDialog.cancel();
                }
            });
            mAllDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteNotifications(null);
                    moreDialog.cancel();
                }
            });

            moreDialog.setContentView(view);
        }
        moreDialog.show();
    }

    /**
     * Joins the adapter's notification IDs with commas and drops the trailing comma: IDs 12, 15
     * and 20 give "12,15,20", and an empty list gives an empty string. Callers check getMsgList
     * for null first.
     */
    private String buildNotificationIds() {
        StringBuilder str = new StringBuilder();
        for (MsgData data : adapter.getMsgList()) {
            str.append(data.getNotificationId());
            str.append(",");
        }
        if (str.length() > 0)
            str.deleteCharAt(str.length() - 1);
        return str.toString();
    }

    private void markNotificationsRead(String notificationId) {
        // Skipped while httpHandler is null or while the adapter has no list yet.
        if (httpHandler == null)
            return;
        if (adapter.getMsgList() == null)
            return;

        showProgress();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // The "update" action and the IDs, either one ID or the comma list, go under
        // updateNotificationID.
        bodyMap.put("action", "update");
        bodyMap.put("updateNotificationID", notificationId == null ? buildNotificationIds() : notificationId);
        RequestManager.httpContentCall(this,
                new MultiItemRequestBean(bodyMap),
                new BaseResponseBean(),
                "UpdateNotificationStatus");
    }

    private void deleteNotifications(String notificationId) {
        if (httpHandler == null)
            return;
        if (adapter.getMsgList() == null)
            return;

        showProgress();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // Same request as markNotificationsRead but with the "del" action, so both replies arrive
        // under UpdateNotificationStatus.
        bodyMap.put("action", "del");
        bodyMap.put("updateNotificationID", notificationId == null ? buildNotificationIds() : notificationId);
        RequestManager.httpContentCall(this,
                new MultiItemRequestBean(bodyMap),
                new BaseResponseBean(),
                "UpdateNotificationStatus");
    }

    private void loadNotifications() {
        if (httpHandler == null)
            return;

        showProgress();
        HashMap<String, Object> bodyMap = new HashMap<String, Object>();
        // Requests the notifications for the current profile's UUID; the reply is parsed into a
        // MsgListBean.
        bodyMap.put("userGuid", ProfileModel.getProfileData().getUuid());
        RequestManager.httpContentCallPost(this, new MultiItemRequestBean(bodyMap), new MsgListBean(), "NotificationList");
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        BaseResponse response = parseResponse(msg);
        String methodName = response.getMethodName();

        if ("NotificationList".equals(methodName)) {
            // The dialog closes for every list reply, successful or not.
            dismissProgress();
            if (response.getReturnCode() == 200) {
                MsgListBean bean = (MsgListBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    adapter.setMsgList(bean.getNotifications());
                    // Notifications with status 0 are counted and the count goes to HomeActivity:
                    // statuses 0, 1, 0 give 2, and a null list gives 0.
                    int cnt = 0;
                    if (bean.getNotifications() != null) {
                        for (MsgData data:bean.getNotifications()) {
                            if (data.getStatus() == 0)
                                cnt++;
                        }
                    }
                    ((HomeActivity)getActivity()).updateUnreadCount(cnt);
                } else {
                    logHttpError(bean.getError_description());
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
            }
        }

        if ("UpdateNotificationStatus".equals(methodName)) {
            if (response.getReturnCode() == 200) {
                BaseResponseBean bean = (BaseResponseBean) response.getObjResponse();
                if (bean.getCode().equals("200")) {
                    // After a successful update or delete the list is reloaded; the dialog stays
                    // up until the list reply closes it.
                    loadNotifications();
                } else {
                    logHttpError(bean.getError_description());
                    dismissProgress();
                }
            } else {
                logHttpError(response.getErrorDetail().getMessage());
                dismissProgress();
            }
        }
        // Every message is reported as handled, whatever its method name.
        return true;
    }
}
