/*
 * Edits the server settings: a checkbox switch plus address and port fields, shown only while the
 * switch is checked. It is the view side of a view/presenter contract: constructing
 * ServerSettingPresenterImpl must call setPresenter, since its return value is not kept and
 * presenter.start() runs right after. The presenter fills the fields and switch through the
 * setters, and user actions (switch toggle, history spinner, back) are forwarded to it. A lazily
 * built popup lists saved servers; picking one fills both fields, deleting one goes to the
 * presenter.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseActivity;
import com.drabefen.fastmeetingcloud.contract.IServerSettingContract;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;
import com.drabefen.fastmeetingcloud.presenter.ServerSettingPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.ServerListPopWindow;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import java.util.List;

/**
 * 服务器设置
 */
public class ServerSettingActivity extends BaseActivity implements IServerSettingContract.IServerSettingView,
        View.OnClickListener {

    ImageView backImageView;

    TextView titleTextView;

    CheckBox serverSettingSwitch;

    EditText serverAddressEditText;

    TextView serverTipTextView;

    EditText serverPortEditText;

    TextView portTipTextView;

    RelativeLayout serverInputContainer;

    ImageView spinnerImageView;

    LinearLayout serverAddressLayout;

    LinearLayout serverPortLayout;

    private IServerSettingContract.IServerSettingPresenter presenter;

    private ServerListPopWindow serverListPopWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_server_setting);
        findView();
        // findView must run first because the presenter's start may call the setters below, which
        // use the views; the listeners are added only after start, so the switch state it sets
        // does not fire onSwitchClick.
        new ServerSettingPresenterImpl(this);
        presenter.start();
        initViews();
        initValues();
        initListeners();
    }

    @Override
    protected void initViews() {
        titleTextView.setText(R.string.hst_setting_server_title);
        // With the switch off, the input block is hidden and both fields and the spinner are
        // disabled.
        if (!serverSettingSwitch.isChecked()) {
            serverInputContainer.setVisibility(View.GONE);
            setServerPortDisable();
            setServerAddressDisable();
            spinnerImageView.setEnabled(false);
        }
        // The tip labels start hidden in the layout state used here; they are shown when the
        // presenter already filled the fields.
        if (serverAddressEditText.getText().toString().length() > 0) {
            serverTipTextView.setVisibility(View.VISIBLE);
        }
        if (serverPortEditText.getText().toString().length() > 0) {
            portTipTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has no work to do; initial values come from the presenter.
     */
    @Override
    protected void initValues() {
    }

    @Override
    protected void initListeners() {
        setSwitchCheckedChangeListener();
        spinnerImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        serverAddressEditText.setOnFocusChangeListener(focusChangeListener);
        serverPortEditText.setOnFocusChangeListener(focusChangeListener);

        serverAddressEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both callbacks set the tip from the text length; beforeTextChanged sees the old
                // text and onTextChanged the new one, so the final state follows the new text,
                // e.g. deleting the last character hides the tip.
                serverTipTextView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                serverTipTextView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        serverPortEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                portTipTextView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                portTipTextView.setVisibility(s.length() > 0 ? View.VISIBLE : View.INVISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void findView() {
        backImageView = (ImageView) findViewById(R.id.back_imageview);
        titleTextView = (TextView) findViewById(R.id.title_textview);
        serverSettingSwitch = (CheckBox) findViewById(R.id.server_setting_switch);
        serverAddressEditText = (EditText) findViewById(R.id.server_address_edittext);
        serverTipTextView = (TextView) findViewById(R.id.tv_server_tip);
        serverPortEditText = (EditText) findViewById(R.id.server_port_edittext);
        portTipTextView = (TextView) findViewById(R.id.tv_port_tip);
        serverInputContainer = (RelativeLayout) findViewById(R.id.server_input_container);
        spinnerImageView = (ImageView) findViewById(R.id.spinner_imageview);
        serverAddressLayout = (LinearLayout) findViewById(R.id.server_address_layout);
        serverPortLayout = (LinearLayout) findViewById(R.id.server_port_layout);
    }

    /**
     * Created on first use only, anchored to the address layout, so its listener is attached once.
     */
    private ServerListPopWindow getServerListPopWindow() {
        if (serverListPopWindow == null) {
            serverListPopWindow = new ServerListPopWindow(this, serverAddressLayout);
            serverListPopWindow.setServerListItemClickListener(new ServerListListener());
        }
        return serverListPopWindow;
    }

    private void onBack() {
        // The presenter decides how to leave, given whether the switch is checked.
        presenter.onBack(serverSettingSwitch.isChecked());
    }

    /**
     * Disabling alone is not enough: touch focus is removed and focus cleared so the field cannot
     * keep the keyboard.
     */
    private void setServerAddressDisable() {
        serverAddressEditText.setEnabled(false);
        serverAddressEditText.setFocusableInTouchMode(false);
        serverAddressLayout.clearFocus();
    }

    private void setServerPortDisable() {
        serverPortEditText.setEnabled(false);
        serverPortEditText.setFocusableInTouchMode(false);
        serverPortLayout.clearFocus();
    }

    private void setSwitchCheckedChangeListener() {
        // The container is shown or hidden before the presenter is told, so the presenter's
        // reaction sees the new visibility.
        serverSettingSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            setServerInputContainerVisiable(isChecked);
            presenter.onSwitchClick(isChecked);
        });
    }

    @Override
    public String getCurAddress() {
        return serverAddressEditText.getText().toString();
    }

    @Override
    public String getCurPort() {
        return serverPortEditText.getText().toString();
    }

    @Override
    public void hideServerList() {
        // Safe to call before the popup exists or while it is hidden.
        if (serverListPopWindow != null && serverListPopWindow.isShowing()) {
            serverListPopWindow.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed before the activity is destroyed so its window is not left open.
        hideServerList();
        super.onDestroy();
    }

    @Override
    public void quitServerSetting() {
        // The keyboard is hidden before finishing, then the closing transition is played.
        InputUtils.hideSoftInput(this, serverAddressEditText);
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    @Override
    public void setPresenter(IServerSettingContract.IServerSettingPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setServerAddress(String address) {
        serverAddressEditText.setText(address);
        // The cursor is moved to the end only if the field has focus; otherwise the selection is
        // left as set by setText.
        if (serverAddressEditText.isFocused()) {
            serverAddressEditText.setSelection(address.length());
        }
    }

    @Override
    public void setServerInputAndSoftInputDisable() {
        setServerAddressDisable();
        setServerPortDisable();
        spinnerImageView.setEnabled(false);
        InputUtils.hideSoftInput(this, serverAddressEditText);
    }

    @Override
    public void setServerInputAndSoftInputEnable() {
        serverAddressEditText.setEnabled(true);
        serverPortEditText.setEnabled(true);
        spinnerImageView.setEnabled(true);
        serverAddressEditText.setFocusableInTouchMode(true);
        serverPortEditText.setFocusableInTouchMode(true);
        // Focuses the address field and opens the keyboard on it, the reverse of
        // setServerInputAndSoftInputDisable.
        serverAddressEditText.requestFocus();
        InputUtils.showSoftInput(this, serverAddressEditText);
    }

    /**
     * Checked shows the input block (VISIBLE), unchecked removes it from layout (GONE).
     */
    public void setServerInputContainerVisiable(Boolean isProductServer) {
        serverInputContainer.setVisibility(isProductServer ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setServerPort(String port) {
        serverPortEditText.setText(port);
    }

    @Override
    public void setServerSwitchButtonState(boolean isHostServer) {
        // Acts only on a real change; once listeners are set, setChecked also fires the switch
        // listener, so the presenter's onSwitchClick runs as well.
        if (serverSettingSwitch.isChecked() != isHostServer) {
            serverSettingSwitch.setChecked(isHostServer);
            setServerInputContainerVisiable(isHostServer);
        }
    }

    @Override
    public void showServerHistoryListEmpty() {
        ToastUtils.shortToast(R.string.hst_no_server_history_list_empty);
    }

    @Override
    public void showServerList(List<ServerParam> history) {
        // The keyboard is hidden first so it does not cover the popup.
        InputUtils.hideSoftInput(this, serverAddressEditText);
        getServerListPopWindow().showAtTopLeftWithTargetView(history);
    }

    @Override
    public void showServerSettingIllegal() {
        ToastUtils.shortToast(R.string.hst_server_setting_illegal);
    }

    @Override
    public void onBackPressed() {
        onBack();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.spinner_imageview) {
            presenter.onSpinnerClick();
        } else if (id == R.id.back_imageview) {
            onBack();
        }
    }

    private class ServerListListener implements ServerListPopWindow.ServerListClickListener {

        @Override
        public void onDeleteButtonClick(ServerParam param) {
            presenter.onServerListDeleteClick(param);
        }

        @Override
        public void onServerListItemClick(String info1, String info2) {
            // The first value fills the address field and the second the port field; the cursor
            // then goes to the end of the address.
            serverAddressEditText.setText(info1);
            serverPortEditText.setText(info2);
            UiHelper.setEditTextSelectionToEnd(serverAddressEditText);
        }
    }

    /**
     * Shared by both fields; moves the cursor to the end on focus gain and loss.
     */
    private View.OnFocusChangeListener focusChangeListener = (v, hasFocus) ->
            UiHelper.setEditTextSelectionToEnd((EditText) v);
}
