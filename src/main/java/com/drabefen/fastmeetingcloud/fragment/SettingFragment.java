/*
 * Settings page that shows the signed-in user's display name when the server supports it and
 * confirms logout through a two-button dialog. The dialog and the logout work both use the
 * activity passed to the constructor, not getActivity(). Confirming logout finishes that activity
 * with a slide animation, releases the global data and posts a BaseDto event on the default
 * EventBus.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.view.RoomListSettingLayout;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;

public class SettingFragment extends Fragment implements View.OnClickListener {

    Button btnExit;
    LinearLayout personView;
    TextView nicknameTv, userCornetTv;
    RoomListSettingLayout settingLayout;

    private DoubleButtonDialog exitRoomListDialog;
    /**
     * Set only by the one-argument constructor. The dialog is built on it and its finish is what
     * logout calls.
     */
    private Activity activity;

    public SettingFragment() {
        // empty implementation
    }

    /**
     * The system recreates fragments through the no-argument constructor, which leaves activity
     * null.
     */
    @SuppressLint("ValidFragment")
    public SettingFragment(Activity activity) {
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hst_fragment_setting, null);
        initViews(view);
        initListeners();
        initValues();
        return view;
    }

    protected void initListeners() {
        this.btnExit.setOnClickListener(this);
    }

    /**
     * Nothing to initialise; the name and visibility are set in onHiddenChanged.
     */
    protected void initValues() {
    }

    protected void initViews(View view) {
        btnExit = (Button) view.findViewById(R.id.btn_exit_login);
        personView = (LinearLayout) view.findViewById(R.id.ll_person);
        nicknameTv = (TextView) view.findViewById(R.id.nick_name_tv);
        userCornetTv = (TextView) view.findViewById(R.id.cornet_tv);
        settingLayout = (RoomListSettingLayout) view.findViewById(R.id.setting_layout);
    }

    @Override
    public void onClick(View v) {
        // Only the exit button has a handler; other ids fall through with no effect.
        switch (v.getId()) {
            case R.id.btn_exit_login:
                showExitRoomListDialog();
                break;

            default:
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Runs only when the fragment becomes visible. The person row shows only when the server
        // is not an old private server, OAUTH_GET_TOKEN addresses are configured and a current
        // user exists; otherwise it is removed from layout.
        if (!hidden) {
            if (!GlobalData.isOldPrivateServer() && ServerConfig.getAddressList("OAUTH_GET_TOKEN") != null
                    && GlobalData.getCurrentUserInfo() != null) {
                personView.setVisibility(View.VISIBLE);
                String displayName = GlobalData.getCurrentUserInfo().getDisplayName();
                nicknameTv.setText(displayName);
            }
            else {
                personView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Refreshes the setting toggles each time the fragment starts, so changes made elsewhere
        // show up.
        settingLayout.updateSettingState();
    }

    public void showExitRoomListDialog() {
        // Returns early while a dialog is already showing, so repeated taps never stack dialogs.
        if (exitRoomListDialog != null && exitRoomListDialog.isShowing()) {
            return;
        }

        if (!UiHelper.isActivityActive(activity)) {
            return;
        }

        // The left button only dismisses; the right button confirms logout, shown in the second
        // colour.
        exitRoomListDialog = DoubleButtonDialog.initInstance(activity)
                .setTitle(getString(R.string.hst_login_tip))
                .setContentData(getString(R.string.hst_exitLoginTip))
                .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                .setLeftButtonText(getString(R.string.hst_cancel))
                .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                .setRightButtonText(getString(R.string.hst_quit_room))
                .setListener(new DoubleButtonDialog.IOnClickListener() {
                    @Override
                    public void leftButtonClick(Dialog dialog) {
                        exitRoomListDialog.dismiss();
                    }

                    @Override
                    public void rightButtonClick(Dialog dialog) {
                        exitRoomListDialog.dismiss();
                        // The activity is finished first and the transition overridden right
                        // after. Global data is then released and the event posted last.
                        activity.finish();
                        activity.overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
                        GlobalData.releaseGlobalData();

                        EventBus.getDefault().post(new BaseDto(225));
                    }
                });
        exitRoomListDialog.setCancelable(true);
        exitRoomListDialog.initShow();
    }
}
