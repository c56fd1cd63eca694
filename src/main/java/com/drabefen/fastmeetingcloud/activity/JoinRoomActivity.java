/*
 * Collects a room number, nickname and optional password, then opens LoadingActivity to join that
 * meeting. When the screen is created, the fields are filled from the values LoginHelper saved
 * last time, with the signed-in user's display name used if no nickname was saved. A text watcher
 * keeps the join button enabled only while the room number has at least two characters. Pressing
 * join checks the connection state, starts LoadingActivity, saves the typed values for next time
 * and clears the GlobalData normal-start flag. The back button, the back key and a type-222 event
 * posted on EventBus all close the screen with the same slide animation.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.CurrentUserInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.login.LoginHelper;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.analytics.agent.AnalyticsAgent;

public class JoinRoomActivity extends LinkEnterFinishActivity implements View.OnClickListener {
    private static final String TAG = "JoinRoomActivity";

    Button btnBack;
    EditText edtTxtRoomId;
    EditText edtTxtNickname;
    Button btnJoinMeeting;
    EditText etPassword;
    /**
     * Moves the caret to the end whenever focus changes, both on gaining and on losing it, because
     * the boolean argument is ignored.
     */
    private View.OnFocusChangeListener focusChangeListener = (view, b) -> UiHelper.setEditTextSelectionToEnd((EditText) view);
    /**
     * One watcher is shared by the room and nickname fields, so editing either field re-checks the
     * button, but only the room-number length decides it.
     */
    private TextWatcher editTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            // For example, a room number of "8" disables the button and "88" enables it, whatever
            // the nickname holds.
            boolean needJoinMeetingBtnEnable = edtTxtRoomId.length() < 2 ? false : true;

            if (needJoinMeetingBtnEnable) {
                btnJoinMeeting.setEnabled(true);
            } else {
                btnJoinMeeting.setEnabled(false);
            }
        }
    };


    private void findView() {
        etPassword = findViewById(R.id.et_password);
        btnBack = findViewById(R.id.btn_back);
        edtTxtRoomId = findViewById(R.id.edtTxt_room_id);
        edtTxtNickname = findViewById(R.id.nick_name_edittext);
        btnJoinMeeting = findViewById(R.id.btn_join_meeting);
    }

    /**
     * Must run after findView, since it uses every field that findView assigns.
     */
    private void initData() {
        // The nickname limit depends on the current server, at 20 characters for the FM server and
        // 63 otherwise.
        if (ServerManager.getInstance().isCurFMServer()) {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        } else {
            edtTxtNickname.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63)});
        }


        btnBack.setOnClickListener(this);
        btnJoinMeeting.setOnClickListener(this);

        edtTxtRoomId.addTextChangedListener(editTextWatcher);
        edtTxtNickname.addTextChangedListener(editTextWatcher);

        // DropTextWatcher is added after the shared watcher, so for nickname edits it is called
        // second.
        DropTextWatcher dropTextWatcher = new DropTextWatcher(edtTxtNickname);
        edtTxtNickname.addTextChangedListener(dropTextWatcher);

        edtTxtRoomId.setOnFocusChangeListener(focusChangeListener);
        edtTxtNickname.setOnFocusChangeListener(focusChangeListener);


        setRoomIdAndNickNameText();
        // This runs after the saved values are restored, so a saved password is cleared again when
        // the normal-start flag is set. The password stays visible only after a join click has
        // cleared that flag.
        if (GlobalData.isNormalStartEnd()) {
            Logger.info(TAG,"密码框设置为空");
            etPassword.setText("");
        }
    }


    // null values are saved as empty strings
    private void saveJoinInfo(String nickName, String roomNumber, String password) {
        if (roomNumber == null) {
            roomNumber = "";
        }
        if (nickName == null) {
            nickName = "";
        }
        LoginHelper.saveRoomNumAndNickname(roomNumber, nickName, password);
    }


    private void setRoomIdAndNickNameText() {
        // The returned array is read by position: index 0 is the room number, 1 the nickname and 2
        // the password. This order matches the argument order of saveRoomNumAndNickname.
        String[] roomNumAndNickname = LoginHelper.getRoomNumAndNickname();
        etPassword.setText(roomNumAndNickname[2]);

        edtTxtNickname.setText(roomNumAndNickname[1]);
        if (edtTxtNickname.getText().toString().isEmpty()) {
            CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
            if (userInfo != null) {
                edtTxtNickname.setText(userInfo.getDisplayName());
            }
        }
        // The room number is filled last, and its caret is moved to the end so the user can append
        // to it directly.
        edtTxtRoomId.setText(roomNumAndNickname[0]);



        UiHelper.setEditTextSelectionToEnd(edtTxtRoomId);
    }


    /**
     * Returns without a message when the room number is empty or no nickname can be found. A toast
     * is shown only when the network is unavailable.
     */
    private void startJoinMeeting() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(getString(R.string.hst_netError));
            return;
        }
        String nickname = edtTxtNickname.getText().toString();
        // An empty nickname field falls back to the signed-in user's display name. If no user info
        // exists, the nickname stays empty and the join is dropped at the next check.
        if (nickname != null && nickname.isEmpty()) {
            CurrentUserInfo userInfo = GlobalData.getCurrentUserInfo();
            if (userInfo != null) {
                nickname = userInfo.getDisplayName();
            }
        }

        String trim = edtTxtRoomId.getText().toString();
        if ((TextUtils.isEmpty(trim)) || TextUtils.isEmpty(nickname)) {
            return;
        }
        Intent intent = new Intent(this, LoadingActivity.class);
        // The room number is sent as a long, parsed from the field text.
        intent.putExtra("roomId", Long.parseLong(trim));
        intent.putExtra("anony", false);
        intent.putExtra("meetingPassword", etPassword.getText().toString());
        intent.putExtra("nickname", nickname);
        intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");

        startActivity(intent);
        Logger.info(TAG, "start to join meeting");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                break;
            // When the config-channel state is on but the login has not passed, the click stops at
            // a toast. It then neither hides the keyboard nor saves anything.
            case R.id.btn_join_meeting:
                AnalyticsAgent.onEvent(this, "meeting_join_ok");
                if(ConfigChannelModel.getInstance().getFspConfigState() && !GlobalData.getLoginPass()){
                    ToastUtils.shortToast(R.string.hst_loading_reconnect_paas);
                    return;
                }
                InputUtils.hideSoftInput(this, v);
                startJoinMeeting();
                // The values are saved from the fields as typed, so a nickname filled from the
                // display name at join time is not saved.
                saveJoinInfo(edtTxtNickname.getText().toString(), edtTxtRoomId.getText().toString(), etPassword.getText().toString());
                GlobalData.setNormalStartEnd(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Lets this screen appear over the lock screen and wake the display. A failure is only
            // logged, and setup carries on.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception ex) {
            ex.printStackTrace();
            Logger.error(TAG, "initLockScreenReceive failed");
        }

        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_join_room);
        findView();
        initData();

        // Registered here and unregistered in onDestroy, so onEvent is delivered only for the life
        // of this activity.
        EventBus.getDefault().register(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Subscribe
    public void onEvent(BaseDto dto) {
        switch (dto.getType()) {
            // Type 222 closes this screen with the same exit animation as the back button.
            case 222:
                finish();
                overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a held back key is handled, so holding the key finishes the
        // screen once. Repeats go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
