/*
 * Base for room list screens that open a meeting when the user picks a room. An item click reads
 * the room id and node id from the clicked MeetingRoomInfo and calls startEnterRoom. That method
 * checks the network and the config channel login state, then launches LoadingActivity with
 * request code 1. checkGcAndCrashLogin asks the subclass through isUserLoginNormal whether the
 * login is valid. If it is, the method checks whether the last meeting ended normally and
 * re-enters that room at once if it did not; a failed login check sends the user out of the room
 * list.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.activity.LoadingActivity;
import com.drabefen.fastmeetingcloud.activity.RoomListActivity;
import com.drabefen.fastmeetingcloud.callback.NoRepeatItemClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.MeetingUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.WriteLoginParamUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;

public abstract class BaseRoomListFragment extends Fragment {

    private static final String TAG = "BaseRoomListF";

    /**
     * Any exception while reading the clicked item or starting entry, such as a ClassCastException
     * when the adapter item is not a MeetingRoomInfo, is printed and shown as an unknown-error
     * toast.
     */
    protected class RoomListItemOnclick extends NoRepeatItemClickListener {


        @Override
        public void onNoRepeatItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            try {
                MeetingRoomInfo roomInfo = (MeetingRoomInfo) adapterView.getAdapter().getItem(position);
                long roomID = roomInfo.getRoomId();
                String roomNodeId = roomInfo.getRoomNodeId();
                startEnterRoom(roomID, roomNodeId);
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtils.shortToast(getActivity(), R.string.hst_uknowError);
            }

        }
    }

    /**
     * Returns true when the last meeting exit was normal. Otherwise it writes the normal-exit flag
     * back as true before re-entering the saved room, looks up that room's node id by its id
     * through MeetingUtils, and returns false.
     */
    private boolean checkCrashLogin() {
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        Logger.info(getClass().getSimpleName(), "checkCrashLogin(), loginParam.exitNormalOnMeetingRoom = " + loginParam.exitNormalOnMeetingRoom);
        if (loginParam.exitNormalOnMeetingRoom) {
            // 上次正常退出会议
            return true;
        } else {
            // 上次非正常退出，尝试重新进入上次的会议
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);

            long roomId = loginParam.loginRoomID;
            String roomNodeId = MeetingUtils.getRoomNodeId(roomId);
            startEnterRoom(roomId, roomNodeId);
            return false;
        }
    }

    /**
     * Returns true only when the host activity is alive, the login is normal and the last exit was
     * normal. False means there is nothing to do, or a room entry or list exit has already
     * started. The host must be a RoomListActivity for the cast to work.
     */
    protected boolean checkGcAndCrashLogin() {
        // 错误检查
        RoomListActivity activity = (RoomListActivity) getActivity();
        if (activity == null || activity.isFinishing()) {
            return false;
        }

        if (isUserLoginNormal()) {
            return checkCrashLogin();
        } else {
            ToastUtils.shortToast(getActivity(), R.string.hst_login_again);
            WriteLoginParamUtils.setNormalExitToCacheAndLocal(true);
            activity.exitRoomList(true);
        }

        return false;
    }

    protected abstract boolean isUserLoginNormal();

    protected void startEnterRoom(long roomId, String roomNodeId) {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getActivity().getString(R.string.hst_netError));
            return;
        }

        // 配置通道开启且尚未登录成功时，不进入会议
        if (ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()) {
            ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
            return;
        }

        // 连接会议
        Intent intent = new Intent(getActivity(), LoadingActivity.class);
        intent.setAction("INTENT_ACTION_ROOM_LIST");
        intent.putExtra("roomId", roomId);

        // A null node id is neither put in the intent nor stored in MeetingUtils, so
        // LoadingActivity then gets only the room id.
        if (roomNodeId != null) {
            Logger.info(TAG, "roomNodeId = " + roomNodeId);
            intent.putExtra("roomNodeId", roomNodeId);
            MeetingUtils.setRoomNodeIdByRoomId(roomId, roomNodeId);
        }

        // Request code 1 tags this launch, so its result comes back to this fragment's
        // onActivityResult.
        startActivityForResult(intent, 1);
        getActivity().overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

}
