/*
 * Shows a form that creates a new meeting room or edits an existing one, chosen by the launching
 * intent's action, and sends it to the server. Every text, checkbox and login-type change runs
 * checkFormData, which rebuilds roomParameter and enables the complete button only while the form
 * is valid, so a request sends the latest valid snapshot. In edit mode the room is first fetched
 * through this activity's own HttpCallback methods, and its values are posted back onto the form.
 * Create and edit replies go through separate callbacks into UIHandler, which dismisses the
 * progress dialog and then toasts, opens the room info screen or finishes.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.NoRepeatClickListener;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.okhttp.HttpCallback;
import com.drabefen.fastmeetingcloud.okhttp.HttpRequest;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.util.HandlerUtils;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.manager.util.UiHelper;

import java.io.IOException;
import java.lang.ref.WeakReference;

import app.analytics.agent.AnalyticsAgent;
import okhttp3.Call;
import okhttp3.Response;

public class CreateMeetingActivity extends LinkEnterFinishActivity implements RadioGroup.OnCheckedChangeListener,
        HttpCallback {
    private static final String TAG = "CreateMeetingActivity";
    /**
     * Marker text written into a password field when the fetched room already has that password
     * set. createRoomParameter sends an empty password for it, and focusing the field clears it,
     * so the field looks filled without holding any real password.
     */
    private static final String DEFAULT_PASSWORD = "h!s@t#&*(>;";
    /**
     * Message codes for UIHandler. A CREATE_ROOM message carries either a String server message or
     * a MeetingRoomInfo in obj, and the edit callback also reuses it for its refusal text.
     */
    private static final int HANLDER_MSG_CREATE_ROOM = 1;
    private static final int HANDLER_MSG_EDIT_ROOM = 2;
    private static final int HANDLER_MSG_NET_ERROR = 3;

    /**
     * Same numbering as the server's verify mode, because initEditData passes getVerifyMode
     * straight into setRadioButtonCheck.
     */
    private static final int LOGIN_TYPE_ANON = 3;
    private static final int LOGIN_TYPE_REGISTER = 4;

    Button btnBack;
    Button btnLoginType;
    TextView tvComplete;
    TextView tvTitle;

    RelativeLayout rlChairPassword;
    RelativeLayout rlEnableMeetingPassword;
    RelativeLayout rlMeetingPassword;

    EditText edtTxtRoomName;
    EditText edtTxtChairPassword;
    EditText edtTxtRoomPassword;
    EditText edtTxtMaxUserCount;

    CheckBox chairCheckBox;
    CheckBox meetingPasswordCheckBox;

    private View popupView;
    Button btnTurnBack;
    RadioButton rbAnon;
    RadioButton rbRegister;
    RadioGroup rgLoginType;

    private int loginType = LOGIN_TYPE_ANON;
    /**
     * Stays 0 until dealIntent reads the action, then becomes 1 for create or 2 for edit. While it
     * is 0 the complete button sends nothing.
     */
    private int intentType = 0;

    private ProgressDialog progressDialog;
    private Dialog loginTypeDialog;

    /**
     * Created in the field initializer, so it is bound to the thread that builds the activity. The
     * network callbacks post to it to reach the UI.
     */
    private UIHandler handler = new UIHandler(this);
    /**
     * Null while the form is invalid; otherwise it holds the snapshot built by the latest
     * checkFormData.
     */
    private RoomParameter roomParameter;
    /**
     * Set only by initEditData from the fetched room, and copied into the parameter when editing.
     */
    private String roomId;

    /**
     * Example: room name "A", max count "10" and both password checkboxes off make a legal form,
     * so roomParameter is rebuilt and the complete text takes the enabled colour. Clearing the
     * name then sets roomParameter back to null and disables the button.
     */
    private void checkFormData() {
        if (isRoomParamLegal()) {
            roomParameter = createRoomParameter();
            tvComplete.setTextColor(getResources().getColor(R.color.textcolor_3290f6));
            tvComplete.setEnabled(true);
        }else {
            roomParameter = null;
            tvComplete.setTextColor(getResources().getColor(R.color.textcolor_cececf));
            tvComplete.setEnabled(false);
        }
    }

    private RoomParameter createRoomParameter() {
        RoomParameter roomParameter = new RoomParameter();
        roomParameter.setRoomName(edtTxtRoomName.getText().toString());

        // Only an edit carries the room id; a create request goes without it.
        if (isEditRoom()) {
            roomParameter.setRoomId(roomId);
        }

        String newChairPwd = edtTxtChairPassword.getText().toString();
        if (newChairPwd.equals(DEFAULT_PASSWORD)) {
            roomParameter.setChairPassword("");
        }else {
            roomParameter.setChairPassword(newChairPwd);
        }

        // The enable flags are sent separately from the password text. Editing a room whose chair
        // password is set, without touching the field, sends enable true with chair password "".
        roomParameter.setEnableChairPassword(chairCheckBox.isChecked());

        String newRoomPwd = edtTxtRoomPassword.getText().toString();
        if (newRoomPwd.equals(DEFAULT_PASSWORD)) {
            roomParameter.setRoomPassword("");
        }else {
            roomParameter.setRoomPassword(newRoomPwd);
        }

        roomParameter.setEnableMeetingPassword(meetingPasswordCheckBox.isChecked());
        roomParameter.setLoginType(loginType);
        roomParameter.setMaxUserCount(Integer.parseInt(edtTxtMaxUserCount.getText().toString()));

        return roomParameter;
    }

    /**
     * Code 1 tells createOrEditRoomRequest that this is a creation, and the reply goes to
     * createRoomCallback. Without network only a toast appears and no progress dialog opens.
     */
    private void createRoomRequest() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
        }else {
            progressDialog.show();
            new HttpRequest(this)
                    .createOrEditRoomRequest(1, roomParameter, createRoomCallback);
        }
    }

    /**
     * Runs last in onCreate, so every view exists when the edit reply fills them. An action other
     * than the two known ones leaves intentType at 0. For an edit, a missing roomId extra is read
     * as 0 and still requested.
     */
    private void dealIntent() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (action.equals("INTENT_CREATER_ROOM")) {
            intentType = 1;
        }else if (action.equals("INTENT_EDIT_ROOM")) {
            intentType = 2;
            long roomId = intent.getLongExtra("roomId", 0);
            requestRoomInfo(roomId);
        }
    }

    /**
     * Works like createRoomRequest but passes code 2 and editRoomCallback, whose success ends in
     * HANDLER_MSG_EDIT_ROOM.
     */
    private void editRoomRequest() {
        if (!NetUtils.isNetworkAvailable()) {
            ToastUtils.shortToast(R.string.hst_netError);
        }else {
            progressDialog.show();
            new HttpRequest(this)
                    .createOrEditRoomRequest(2, roomParameter, editRoomCallback);
        }
    }

    /**
     * Looks up widgets in the activity layout only; the login-type dialog's widgets come from
     * initChildView.
     */
    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvComplete = (TextView) findViewById(R.id.tv_complete);

        edtTxtRoomName = (EditText) findViewById(R.id.edtTxt_room_name);

        chairCheckBox = (CheckBox) findViewById(R.id.cb_chair_enable);
        edtTxtChairPassword = (EditText) findViewById(R.id.edtTxt_chair_password);
        rlChairPassword = (RelativeLayout) findViewById(R.id.rl_chair_password);

        btnLoginType = (Button) findViewById(R.id.btn_login_type);

        meetingPasswordCheckBox = (CheckBox) findViewById(R.id.cb_room_password);
        rlEnableMeetingPassword = (RelativeLayout) findViewById(R.id.rl_enable_meeting_password);
        edtTxtRoomPassword = (EditText) findViewById(R.id.edtTxt_meeting_password);
        rlMeetingPassword = (RelativeLayout) findViewById(R.id.rl_meeting_password);

        edtTxtMaxUserCount = (EditText) findViewById(R.id.edtTxt_max_user_count);
    }

    /**
     * overridePendingTransition follows finish so the exit uses these animations instead of the
     * default one.
     */
    private void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    /**
     * Needs findView and initChildView to have run first, since it wires widgets from the activity
     * layout and from popupView. The radio group listener is set before setRadioButtonCheck, so
     * the initial anonymous selection can also reach onCheckedChanged. Every editable field gets
     * an InputWatcher, so any edit rechecks the form.
     */
    private void initData() {
        btnBack.setOnClickListener(clickListener);
        btnLoginType.setOnClickListener(clickListener);
        tvComplete.setOnClickListener(clickListener);

        rgLoginType.setOnCheckedChangeListener(this);
        btnTurnBack.setOnClickListener(clickListener);

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.hst_waiting));

        loginTypeDialog = new Dialog(this, R.style.recveryDialog);
        loginTypeDialog.setContentView(popupView);

        setRadioButtonCheck(LOGIN_TYPE_ANON);

        chairCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());
        meetingPasswordCheckBox.setOnCheckedChangeListener(new CheckBoxChangeListener());

        edtTxtChairPassword.addTextChangedListener(new InputWatcher());
        edtTxtRoomName.addTextChangedListener(new DropTextWatcher(edtTxtRoomName));
        edtTxtRoomName.addTextChangedListener(new InputWatcher());
        edtTxtRoomPassword.addTextChangedListener(new InputWatcher());
        edtTxtMaxUserCount.addTextChangedListener(new InputWatcher());

        edtTxtChairPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomName.setOnFocusChangeListener(focusChangeListener);
        edtTxtRoomPassword.setOnFocusChangeListener(focusChangeListener);
        edtTxtMaxUserCount.setOnFocusChangeListener(focusChangeListener);

        edtTxtRoomName.requestFocus();
    }

    /**
     * roomId is set before any setText, because each setText runs InputWatcher and checkFormData,
     * which copy roomId into the parameter. A password flag of "1" ticks its checkbox, which shows
     * the row through CheckBoxChangeListener, and writes the marker into the field. A verify mode
     * of -1 leaves the radio buttons untouched, while loginType takes the verify mode in every
     * case.
     */
    private void initEditData(MeetingRoomInfo meetingRoomInfo) {
        if (meetingRoomInfo == null) {
            return;
        }

        tvTitle.setText(getString(R.string.hst_editRoomInfo));

        roomId = meetingRoomInfo.getRoomId() + "";

        String roomName = meetingRoomInfo.getRoomName();
        if (!TextUtils.isEmpty(roomName)) {
            edtTxtRoomName.setText(roomName);
            edtTxtRoomName.setSelection(roomName.length());
        }

        String chairPwd = meetingRoomInfo.getIfChairPwd();
        if (!TextUtils.isEmpty(chairPwd)  && "1".equals(chairPwd)) {
            chairCheckBox.setChecked(true);
            edtTxtChairPassword.setText(DEFAULT_PASSWORD);
        }

        int login_type = meetingRoomInfo.getVerifyMode();

        if (-1 != login_type) {
            setRadioButtonCheck(login_type);
        }

        loginType = login_type;

        String roomPwd = meetingRoomInfo.getIfRoomPwd();
        if ("1".equals(roomPwd)) {
            meetingPasswordCheckBox.setChecked(true);
            edtTxtRoomPassword.setText(DEFAULT_PASSWORD);
        }

        long maxUserCount = meetingRoomInfo.getMaxUserCount();
        edtTxtMaxUserCount.setText(String.valueOf(maxUserCount));
    }

    private boolean isCreateRoom() {
        return intentType == 1;
    }

    private boolean isEditRoom() {
        return intentType == 2;
    }

    /**
     * Legal means a non-empty room name and max user count, plus a non-empty password for each
     * ticked password checkbox. Example: meeting password ticked with an empty field returns false
     * even when every other field is filled.
     */
    private boolean isRoomParamLegal() {
        if (TextUtils.isEmpty(edtTxtRoomName.getText().toString())) {
            return false;
        }

        if (meetingPasswordCheckBox.isChecked() && TextUtils.isEmpty(edtTxtRoomPassword.getText().toString())) {
            return false;
        }

        if (chairCheckBox.isChecked() && TextUtils.isEmpty(edtTxtChairPassword.getText().toString())) {
            return false;
        }

        if (TextUtils.isEmpty(edtTxtMaxUserCount.getText().toString())) {
            return false;
        }

        return true;
    }

    /**
     * The reply arrives at this activity's own fail and success methods.
     */
    private void requestRoomInfo(long roomId) {
        new HttpRequest(this).roomInfoRequest(roomId, this);
    }

    /**
     * An unknown type, such as a verify mode other than 3 or 4, changes nothing but still reruns
     * checkFormData. Both known types show the meeting-password switch row, and they show the
     * password row only while its checkbox is ticked.
     */
    private void setRadioButtonCheck(int type) {
        switch (type) {
            case LOGIN_TYPE_ANON:
                loginType = LOGIN_TYPE_ANON;
                rbAnon.setChecked(true);
                btnLoginType.setText(getString(R.string.hst_login_type_anon));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;

            case LOGIN_TYPE_REGISTER:
                loginType = LOGIN_TYPE_REGISTER;
                rbRegister.setChecked(true);
                btnLoginType.setText(getString(R.string.hst_login_type_register));
                rlEnableMeetingPassword.setVisibility(View.VISIBLE);
                if (meetingPasswordCheckBox.isChecked()) {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }

        checkFormData();
    }

    /**
     * Reached only through HANDLER_MSG_EDIT_ROOM. If intentType is neither 1 nor 2, the toast text
     * is empty.
     */
    private void showCreateOrEditSuccessToastWithFinish() {
        progressDialog.dismiss();

        int resId = 0;

        String info = "";

        if (isCreateRoom()) {
            resId = R.string.hst_createRoomSuccess;
            info = getString(resId);
        }else if (isEditRoom()) {
            resId = R.string.hst_editRoomSuccess;
            info = getString(resId);
        }

        ToastUtils.shortToast(info);

        finishWithAnimation();
    }

    /**
     * Toggles the dialog. The layout params are applied after show and make the window fill the
     * screen, centred, with the decor padding removed.
     */
    private void showLoginTypeDialog() {
        if (loginTypeDialog.isShowing()) {
            loginTypeDialog.dismiss();
        }else {
            loginTypeDialog.show();

            Window window = loginTypeDialog.getWindow();
            android.view.WindowManager.LayoutParams params = window.getAttributes();
            params.gravity = Gravity.CENTER;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;

            loginTypeDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            loginTypeDialog.getWindow().setAttributes(params);
        }
    }

    /**
     * Inflates the login-type menu without a parent, since initData sets it as a Dialog's content.
     * It must run before initData, which wires these widgets.
     */
    @SuppressLint("InflateParams")
    protected void initChildView() {
        //获取弹出菜单View
        popupView = LayoutInflater.from(this).inflate(R.layout.hst_popup_bottom_menu, null);
        //弹出菜单View的回收按钮
        btnTurnBack = (Button) popupView.findViewById(R.id.btn_turn_back);
        //弹出菜单View的RadioButton
        rbAnon = (RadioButton) popupView.findViewById(R.id.rb_user_type_anon);
        rbRegister = (RadioButton) popupView.findViewById(R.id.rb_user_type_register);
        rgLoginType = (RadioGroup) popupView.findViewById(R.id.rg_login_type);
    }

    /**
     * One listener serves all four buttons, told apart by view id. A disabled view gets no clicks,
     * so the complete branch runs only after checkFormData has built a non-null roomParameter.
     */
    private NoRepeatClickListener clickListener = new NoRepeatClickListener() {
        @Override
        public void onNoRepeatClick(View view) {
            int id = view.getId();
            if (id == R.id.btn_back) {
                AnalyticsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_cancel");
                finishWithAnimation();
            }else if (id == R.id.btn_login_type) {
                showLoginTypeDialog();
            }else if (id == R.id.tv_complete) {
                AnalyticsAgent.onEvent(CreateMeetingActivity.this, "meeting_create_ok");
                InputUtils.hideSoftInput(CreateMeetingActivity.this, tvComplete);
                // 创建房间
                if (isCreateRoom()) {
                    createRoomRequest();
                }
                // 编辑房间
                else if (isEditRoom()) {
                    editRoomRequest();
                }
            }else if (id == R.id.btn_turn_back) {
                loginTypeDialog.dismiss();
            }
        }
    };

    /**
     * When a password field holding the marker gains focus, it is emptied. That fires
     * InputWatcher, and with its checkbox ticked the form turns invalid until a new password is
     * typed. Every focus change, gained or lost, moves the cursor to the end.
     */
    private View.OnFocusChangeListener focusChangeListener = (View view, boolean hasFocus) -> {
        if (hasFocus) {
            if (view == edtTxtChairPassword) {
                if (DEFAULT_PASSWORD.equals(edtTxtChairPassword.getText().toString())) {
                    edtTxtChairPassword.setText("");
                }
            }else if (view == edtTxtRoomPassword) {
                if (DEFAULT_PASSWORD.equals(edtTxtRoomPassword.getText().toString())) {
                    edtTxtRoomPassword.setText("");
                }
            }
        }
        UiHelper.setEditTextSelectionToEnd((EditText) view);
    };

//    点击创建房间
    private HttpCallback createRoomCallback = new HttpCallback() {
        // Every transport failure becomes HANDLER_MSG_NET_ERROR, which dismisses the progress
        // dialog and toasts.
        @Override
        public void fail(Call call, int resCode) {
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }

        // resCode -1 sends the server's message as a String, so UIHandler toasts and keeps the
        // form. resCode 1 with message "success" sends the room info, which opens the room info
        // screen. Any other reply, or a read or parse exception, is reported as a network error.
        @Override
        public void success(Call call, Response response) {
            if (response == null){
                return;
            }
            try {
                String json = response.body().string();
                Gson gson = new Gson();
                GsonCommon common = gson.fromJson(json, GsonCommon.class);
                if (common != null && common.getResCode() == -1) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANLDER_MSG_CREATE_ROOM;
                    msg.obj = common.getResMessage();
                    handler.sendMessage(msg);
                }
                else if (common != null && common.getResCode() == 1 && "success".equals(common.getResMessage())) {
                    Message msg = handler.obtainMessage();
                    msg.what = HANLDER_MSG_CREATE_ROOM;
                    msg.obj = common.getRoomInfo();
                    handler.sendMessage(msg);
                }
                else {
                    handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                }
            }catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
            }
        }
    };

    private HttpCallback editRoomCallback = new HttpCallback() {
        @Override
        public void fail(Call call, int resCode) {
            handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
        }

        @Override
        public void success(Call call, Response response) {
            if (response == null){
                return;
            }
            try {
                String json = response.body().string();
                // An empty body returns without posting any message.
                if (TextUtils.isEmpty(json)) {
                    return;
                }
                // As for a creation: resCode -1 carries the server's refusal, which keeps the form
                // open, and only resCode 1 is a done edit.
                GsonCommon common = new Gson().fromJson(json, GsonCommon.class);
                if (common != null && common.getResCode() == -1) {
                    handler.sendMessage(handler.obtainMessage(HANLDER_MSG_CREATE_ROOM, common.getResMessage()));
                } else if (common != null && common.getResCode() == 1) {
                    handler.sendEmptyMessage(HANDLER_MSG_EDIT_ROOM);
                } else {
                    handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
                }
            }catch (Exception e) {
                Logger.error(TAG, e);
                handler.sendEmptyMessage(HANDLER_MSG_NET_ERROR);
            }
        }
    };

    /**
     * Dismisses the dialog after any selection, so picking an option also closes the menu.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.rb_user_type_register) {
            setRadioButtonCheck(LOGIN_TYPE_REGISTER);
        }else if (checkedId == R.id.rb_user_type_anon) {
            setRadioButtonCheck(LOGIN_TYPE_ANON);
        }

        loginTypeDialog.dismiss();
    }

    /**
     * 获取房间的信息
     * @param call
     */
    @Override
    public void fail(Call call, int resMessageId) {
        // A failed room info request only toasts, and the form stays empty in edit mode.
        HandlerUtils.postToMain(()->ToastUtils.shortToast(getString(R.string.hst_uknowError)));
    }

    /**
     * A null response or an empty body toasts an unknown error. When the parsed reply has room
     * info, it is stored in GlobalData, and initEditData is posted to the main looper because it
     * sets view contents.
     */
    @Override
    public void success(Call call, Response response) {
        if (response == null) {
            ToastUtils.shortToast(getString(R.string.hst_uknowError));
            return;
        }

        try {
            String json = response.body().string();
            if (TextUtils.isEmpty(json)) {
                ToastUtils.shortToast(getString(R.string.hst_uknowError));
                return;
            }

            Logger.info(TAG, json);

            Gson gson = new Gson();
            GsonCommon common = gson.fromJson(json, GsonCommon.class);
            MeetingRoomInfo roomInfo = common.getRoomInfo();
            if (roomInfo != null) {
                GlobalData.setRoomInfo(roomInfo);
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(() -> initEditData(roomInfo));
            }
        } catch (IOException e) {
            Logger.error(TAG, "catch exception");
            ToastUtils.shortToast(getString(R.string.hst_uknowError));
        }
    }

    /**
     * Runs after an edit in any of the four fields and normalises them all, not only the one that
     * changed.
     */
    private class InputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // A lone "0" in the max count is cleared, so typing "0" first leaves the field empty
            // and the form invalid. That setText runs this watcher again, and the second pass sees
            // an empty field and only rechecks.
            if (edtTxtMaxUserCount.length() == 1 && "0".equals(edtTxtMaxUserCount.getText().toString())) {
                edtTxtMaxUserCount.setText("");
            }
            String roomName = edtTxtRoomName.getText().toString();
            // Emoji are stripped from the room name and the cursor moves to the end; the setText
            // re-enters this watcher.
            if (StringUtils.containsEmoji(roomName)) {
                String newText = StringUtils.deleteEmojiChars(roomName);
                if (null != newText) {
                    edtTxtRoomName.setText(newText);
                    edtTxtRoomName.setSelection(newText.length());
                }
            }
            checkFormData();
        }
    }

    /**
     * Shows or hides each password row with its checkbox, then rechecks, because ticking a box
     * while its password is empty makes the form invalid.
     */
    private class CheckBoxChangeListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean value) {
            int id = compoundButton.getId();

            if (id ==  R.id.cb_chair_enable) {
                if (!value) {
                    rlChairPassword.setVisibility(View.GONE);
                }else {
                    rlChairPassword.setVisibility(View.VISIBLE);
                }

            } else if (id == R.id.cb_room_password) {
                if (!value) {
                    rlMeetingPassword.setVisibility(View.GONE);
                }else {
                    rlMeetingPassword.setVisibility(View.VISIBLE);
                }
            }

            checkFormData();
        }
    }

    /**
     * findView and initChildView must both come before initData, which wires widgets from both,
     * and dealIntent comes last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_create_meeting);
        findView();
        initChildView();
        initData();
        dealIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only the first back key event finishes with the animation; repeats from a held key go to the
     * default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finishWithAnimation();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity weakly so a queued reply does not keep a closed screen alive, and
     * handleMessage drops messages once the activity is no longer active.
     */
    private static class UIHandler extends Handler {
        private WeakReference<CreateMeetingActivity> weakReference;

        UIHandler(CreateMeetingActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        /**
         * Opens the room info screen for the new room and finishes this form, so going back skips
         * it.
         */
        private void startMeetingInfoActivity(Activity activity, MeetingRoomInfo roomInfo) {
            Intent intent = new Intent(activity, MeetingInfoActivity.class);
            // 把房间ID存到intent中再传递给MeetingInfoActivity
            intent.putExtra("roomId", roomInfo.getRoomId());
            intent.putExtra("isFromMyRoom", true);
            activity.startActivity(intent);

            activity.finish();
            activity.overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
        }

        @Override
        public void handleMessage(Message message) {
            CreateMeetingActivity activity = weakReference.get();
            if (!UiHelper.isActivityActive(activity)) {
                return;
            }

            int type = message.what;

            switch (type) {
                // A String obj is a server refusal: it is toasted and the form stays. Any other
                // obj is the created room.
                case HANLDER_MSG_CREATE_ROOM:
                    activity.progressDialog.dismiss();
                    if (message.obj instanceof String) {
                        ToastUtils.shortToast((String)message.obj);
                        return;
                    } else {
                        MeetingRoomInfo roomInfo = (MeetingRoomInfo)message.obj;
                        startMeetingInfoActivity(activity, roomInfo);
                    }
                    break;

                case HANDLER_MSG_EDIT_ROOM:
                    activity.showCreateOrEditSuccessToastWithFinish();
                    break;

                case HANDLER_MSG_NET_ERROR:
                    activity.progressDialog.dismiss();
                    ToastUtils.shortToast(R.string.hst_netError);
                    break;

                default:
                    break;
            }
        }
    }
}
