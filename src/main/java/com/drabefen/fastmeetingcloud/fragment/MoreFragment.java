/*
 * Runs the meeting's "More" menu: recording toggle, main-speaker request, meeting info, share,
 * settings, quick call and phone meeting entries. onCreateView runs initViews (which also calls
 * presenter.start), then initValues, then initListeners, so setPresenter must come first, and the
 * record checkbox gets its starting state before its change listener is attached. Clicks go
 * through onClick either to the presenter or to dialogs held in fields, and the presenter updates
 * the screen through the IMoreView setters. The phone meeting path checks the purchased service,
 * then permission, then the contacts permission, and ends by posting an EventBus event. On
 * rotation the meeting info dialog is rebuilt, while the setting dialog only has its toolbar
 * resized.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IMoreContract;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.MeetingInfoDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.presenter.SelectUserPresenterImpl;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.FileUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.ShareUtil;

import org.greenrobot.eventbus.EventBus;

public class MoreFragment extends BaseFragment implements IMoreContract.IMoreView, View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    TextView recordTextView;
    CheckBox recordCheckBox;
    TextView titleTextView;
    ImageView backImageView;

    LinearLayout mainSpeakerLayout;
    ImageView mainImageView;
    TextView mainTextView;
    RelativeLayout meetingInfoLayout;
    RelativeLayout shareLayout;
    Toolbar moreToolBar;
    RelativeLayout settingLayout;
    RelativeLayout recordLayout;
    RelativeLayout quickCallInfoLayout;
    RelativeLayout phoneMeetingLayout;

    private CallOutDialog callOutDialog;

    /**
     * Built once by showNotPermissionDialog and reused; only its content text changes between
     * calls.
     */
    DoubleButtonDialog notPermissionDialog;
    /**
     * Built once with its SelectUserPresenterImpl; later calls show the same instance.
     */
    private ContactViewDialog contactViewDialog;

    private IMoreContract.IMorePresenter presenter;

    /**
     * Null whenever no meeting info dialog is showing; the dismiss listener clears it.
     */
    MeetingInfoDialog meetingInfoDialog;

    /**
     * Created in initValues and replaced by a new instance each time showSettingDialog opens it.
     */
    SettingDialog settingDialog;


    @Override
    public void dismissPhonePremissionDialog() {
        if (notPermissionDialog != null && notPermissionDialog.isShowing()) {
            notPermissionDialog.dismiss();
        }
    }

    @Override
    public boolean getCallOutDialogShowState() {
        if (callOutDialog != null) {
            return callOutDialog.isShowing();
        } else {
            return false;
        }
    }

    private void gotoPhoneMeetingDialog() {
        // Opens nothing here; it only posts a BaseDto carrying 226 to the default EventBus.
        EventBus.getDefault().post(new BaseDto(226));
    }

    private boolean isMeetingInfoDialogShowing() {
        return meetingInfoDialog != null && meetingInfoDialog.isShowing();
    }

    private boolean isSettingDialogShowing() {
        return settingDialog != null && settingDialog.isShowing();
    }

    private void setMainSpeakerState(int id, int stringId) {
        mainImageView.setImageResource(id);
        mainTextView.setText(stringId);
    }

    /**
     * Reads the toolbar height from a portrait or landscape dimen, chosen by the current
     * orientation; callers use it only on phones.
     */
    private void setToolBarHeight() {
        ViewGroup.LayoutParams layoutParams;
        if (ScreenUtils.isPortrait(getContext())) {
            layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
        } else {
            layoutParams = moreToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
        }
        moreToolBar.setLayoutParams(layoutParams);
    }

    private void showMeetingInfoDialog() {
        if (!isMeetingInfoDialogShowing()) {
            meetingInfoDialog = new MeetingInfoDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            // The identity check matters because a dismiss callback can arrive after
            // onConfigurationChanged has already put a new dialog in the field, and clearing it
            // then would lose the new one.
            meetingInfoDialog.setOnDismissListener(dialog -> {
                if (dialog == meetingInfoDialog) {
                    meetingInfoDialog = null;
                }
            });
            meetingInfoDialog.setToolBarHeight();
            meetingInfoDialog.show();
        }
    }

    private void showQuickLayoutVisibility() {
        // The quick call entry is shown only when the login passed and the pass info marks a
        // registered user; otherwise it is removed from the layout.
        if (GlobalData.getLoginPass() && GlobalData.getPassInfo().isRegisterUser()) {
            quickCallInfoLayout.setVisibility(View.VISIBLE);
        } else {
            quickCallInfoLayout.setVisibility(View.GONE);
        }
    }

    private void showSelectContactDialog() {
        if (contactViewDialog == null) {
            contactViewDialog = new ContactViewDialog(getActivity(), false);
            // The presenter is given the dialog in its constructor; the result is not stored here.
            new SelectUserPresenterImpl(getActivity(), contactViewDialog);
        }

        contactViewDialog.show();
    }

    private void showSettingDialog() {
        if (!isSettingDialogShowing()) {
            // A fresh dialog is built so its portrait flag matches the current orientation.
            settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));
            settingDialog.show();
        }
    }

    @Override
    protected void initListeners() {
        mainImageView.setOnClickListener(this);
        mainTextView.setOnClickListener(this);
        meetingInfoLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        settingLayout.setOnClickListener(this);
        quickCallInfoLayout.setOnClickListener(this);
        phoneMeetingLayout.setOnClickListener(this);

        recordCheckBox.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initValues() {
        // Only phones get the toolbar height, here and in onConfigurationChanged.
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }

        // Created eagerly so isSettingDialogShowing and onConfigurationChanged have an instance to
        // check.
        settingDialog = new SettingDialog(getContext(), ScreenUtils.isPortrait(getContext()));

        //录像
        recordCheckBox.setEnabled(false);
        // The saved "meeting_record" flag (false by default) sets the box before initListeners
        // attaches onCheckedChanged, so this setChecked does not start recording; with true but no
        // highest permission, setRecordCheckBox only shows a toast.
        if (ShareUtil.getBoolean(getContext(), "meeting_record", false)) {
            setRecordCheckBox(true);
        } else {
            setRecordCheckBox(false);
        }

        showQuickLayoutVisibility();
    }

    @Override
    protected void initViews(View view) {
        recordTextView = (TextView) view.findViewById(R.id.tv_record);
        recordCheckBox = (CheckBox) view.findViewById(R.id.cb_record_enter);
        backImageView = (ImageView) view.findViewById(R.id.back_imageview);
        mainImageView = (ImageView) view.findViewById(R.id.iv_more_main);
        mainTextView = (TextView) view.findViewById(R.id.tv_more_main);
        mainSpeakerLayout = (LinearLayout) view.findViewById(R.id.layout_main);
        meetingInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_info);
        quickCallInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_quick_call);
        phoneMeetingLayout = (RelativeLayout) view.findViewById(R.id.layout_phone_meeting);
        shareLayout = (RelativeLayout) view.findViewById(R.id.layout_share);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        moreToolBar = (Toolbar) view.findViewById(R.id.toolbar_more);
        settingLayout = (RelativeLayout) view.findViewById(R.id.layout_setting);

        titleTextView.setText(R.string.hst_title_more);

        // Runs before initValues and before any listener is attached, so presenter callbacks
        // during start only change the views' state.
        presenter.start();
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup group) {
        return inflater.inflate(R.layout.hst_fragment_more, null);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Checking starts recording only for a user with the highest permission; others get a
        // toast. Unchecking always stops recording with false.
        if (isChecked) {
            if (UserModel.getInstance().getLocalUser().checkHighestPermission()) {
                presenter.onRecordStart();
            } else {
                ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            }
        } else {
            presenter.onRecordStop(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon and the label both request the main-speaker role.
        if (id == R.id.iv_more_main || id == R.id.tv_more_main) {
            presenter.onMainSpeaker();

        } else if (id == R.id.layout_info) {
            presenter.onMeetingInfo();

        } else if (id == R.id.layout_share) {
            presenter.onShare();

        } else if (id == R.id.back_imageview) {
            presenter.onBack();
        } else if (id == R.id.layout_setting) {
            showSettingDialog();
        } else if (id == R.id.layout_quick_call) {
            AnalyticsAgent.onEvent(BaseApplication.getContext(), "setting_teleinvestigation");
            boolean isHasPermission = true;
            BaseUser baseUser = UserModel.getInstance().getLocalUser();
            // Quick call is allowed for users with online invitation or the chair; others get the
            // dialog with false, which shows the chair-only text.
            if (baseUser.isEnableOnlineInvitation() || baseUser.isChair()) {
                showSelectContactDialog();
            } else {
                isHasPermission = false;
                showNotPermissionDialog(isHasPermission);
            }
        } else if (id == R.id.layout_phone_meeting) {
            // Checked in order: without the purchased service the event is posted at once; with it
            // and permission, the contacts permission is checked first (request code 1000);
            // without permission the dialog is shown with true.
            if (!presenter.checkBuyServers()) {
                //提示购买电话会议服务
                gotoPhoneMeetingDialog();
            } else if (presenter.checkPMPermissions()) {
                //已购买服务
                if (!PermissionUtils.checkPermissions(getContext(), Manifest.permission.READ_CONTACTS)) {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1000);
                } else {
                    gotoPhoneMeetingDialog();
                }
            } else {
                boolean isHasPermission = true;
                showNotPermissionDialog(isHasPermission);
            }

        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }

        // Dismissed, cleared and built again so the new dialog gets the portrait flag for the new
        // orientation; clearing the field first stops showMeetingInfoDialog from treating the old
        // one as still showing.
        if (isMeetingInfoDialogShowing()) {
            meetingInfoDialog.dismiss();
            meetingInfoDialog = null;
            showMeetingInfoDialog();
        }

        // The setting dialog is kept open and only has its toolbar height redone.
        if (isSettingDialogShowing()) {
            settingDialog.setToolBarHeight();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initViews(view);
        initValues();
        initListeners();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Tells the presenter whether the menu is visible, the inverse of hidden.
        presenter.onMoreViewVisible(!hidden);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The event is posted for any request code and whatever the grant results are.
        gotoPhoneMeetingDialog();
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void setMainSpeakerLayoutDone() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applied, R.string.hst_title_mainspeck_applied);
    }

    @Override
    public void setMainSpeakerLayoutNone() {
        setMainSpeakerState(R.drawable.hst_more_speaker, R.string.hst_title_mainspeck);
    }

    @Override
    public void setMainSpeakerLayoutVisibility(boolean visible) {
        mainSpeakerLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMainSpeakerLayoutWait() {
        setMainSpeakerState(R.drawable.hst_more_speaker_applying, R.string.hst_title_mainspeck_appling);
    }

    @Override
    public void setPresenter(IMoreContract.IMorePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setRecordCheckBox(boolean enable) {
        // Turning recording on without the highest permission only shows a toast and leaves the
        // checkbox and label as they were.
        if (enable && !UserModel.getInstance().getLocalUser().checkHighestPermission()) {
            ToastUtils.shortToast(R.string.hst_no_permission_to_record);
            return;
        }
        if (recordCheckBox == null) {
            return;
        }

        recordCheckBox.setChecked(enable);
        // The label offers to stop recording while it is checked, and to start it otherwise.
        if (enable && UserModel.getInstance().getLocalUser().checkHighestPermission()) {
            recordTextView.setText(R.string.hst_stop_record);
        } else {
            recordTextView.setText(R.string.hst_open_record);
        }
    }

    @Override
    public void setShareLayoutEnable(boolean enable) {
        shareLayout.setEnabled(enable);
    }

    @Override
    public void setShareLayoutVisibility(boolean visible) {
        shareLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showMeetingInfo() {
        showMeetingInfoDialog();
    }

    @Override
    public void showMissSpaceDialog() {
        // Recording is stopped with false before the toast names the save directory
        // FileUtils.SD_DCIM_DIR.
        presenter.onRecordStop(false);
        ToastUtils.shortToast("内存不足，已自动停止录制，当前录制视频保存目录为：" + FileUtils.SD_DCIM_DIR);
    }

    public void showNotPermissionDialog(boolean isHasChairPermission) {
        if (notPermissionDialog == null) {
            notPermissionDialog = new DoubleButtonDialog(getContext());

            notPermissionDialog
                    .setTitle(getString(R.string.hst_login_tip))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_sure))
                    .hideLeftButton()
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {

                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
        }
        // true shows hst_no_permission_to_call and false shows hst_only_by_chair.
        if (isHasChairPermission) {
            notPermissionDialog.setContentData(getString(R.string.hst_no_permission_to_call));
        } else {
            notPermissionDialog.setContentData(getString(R.string.hst_only_by_chair));
        }
        // The content is updated even while the dialog is showing, but initShow runs only if it is
        // not.
        if (!notPermissionDialog.isShowing()) {
            notPermissionDialog.initShow();
        }
    }

    @Override
    public void showShare(String joinMeetingAdress) {
        // The invite text and the join address are joined directly, with no separator added.
        String msg = getString(R.string.hst_invite_msg) + joinMeetingAdress;
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, msg);
        shareIntent.setType("text/plain");
        // 设置分享列表的标题，并且每次都显示分享列表
        startActivity(Intent.createChooser(shareIntent, getString(R.string.hst_share_to)));
    }
}
