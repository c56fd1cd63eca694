/*
 * Hosts the screen shown after login, where a tab bar switches among a room list, contacts and
 * settings fragment. All three fragments sit in one container and are only shown or hidden, never
 * replaced. onCreate runs findView, initViews, initData and setDefaultFragment in that order, and
 * each step relies on views or fields set by the one before. The back key, logout dialogs and
 * EventBus events all lead to exitRoomList. That method clears the login data and then either
 * hands the exit to the private-server room list fragment through ExitRoomListListener or finishes
 * the activity. isPause blocks tab switches between onPause and onResume.
 */
package com.drabefen.fastmeetingcloud.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.fragment.BaseRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.ContactFragment;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.RoomListFragment;
import com.drabefen.fastmeetingcloud.fragment.SettingFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.presenter.ContactPresenterImpl;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.model.ConfigChannelModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.ScreenUtils;
import com.drabefen.manager.util.UiHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.analytics.agent.AnalyticsAgent;

public class RoomListActivity extends LinkEnterFinishActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "RoomListActivity";
    private BaseRoomListFragment roomListFragment;
    private SettingFragment settingFragment;
    private ContactFragment contactFragment;
    Button btnJoin;
    Button btnBack;
    TextView tvTitle;
    Button btnCreateMeeting;
    RelativeLayout rlButtonGroup;
    ImageView ivCreateGroup;
    RelativeLayout rlToolbar;
    RadioGroup radioGroup;
    RadioButton contactsButton;
    ImageView ivKnow;
    /**
     * Set to true in onPause and to false in onResume; changeFragment reads it to refuse tab
     * switches in between.
     */
    private boolean isPause = false;
    /**
     * Built in initData over joinMeetingPopupView, which initViews inflates, so initViews must run
     * first.
     */
    private PopupWindow joinMeetingPopup;
    private View joinMeetingPopupView;
    /**
     * Set only when the current server is not the FM server, and then it is the
     * PrivateRoomListFragment; otherwise it stays null and exitRoomList finishes the activity
     * itself.
     */
    private ExitRoomListListener listener;

    private DoubleButtonDialog exitRoomListDialog;

    /**
     * The popup fills the screen, so a touch anywhere on it closes it; returning true consumes the
     * touch.
     */
    private View.OnTouchListener popupTouchListener = (view, motionEvent) -> {
        joinMeetingPopup.dismiss();
        return true;
    };
    /**
     * Resets the status bar to white whenever the popup closes; on API levels below 21
     * setStatusBarColor does nothing.
     */
    private PopupWindow.OnDismissListener popupDismissListener = () -> setStatusBarColor(getResources().getColor(R.color.white));

    /**
     * Maps the checked radio id to a tab; ids that match none of the three tabs are ignored. The
     * tab methods call commit(), which throws once the activity's state has been saved, and the
     * isPause check keeps calls after onPause from reaching that point.
     */
    private void changeFragment(int checkedId) {
        //如果活动不处于活动状态，不能切换fragment
        if (isPause) {
            return;
        }
        if (checkedId == R.id.rb_meeting) {
            turnToRoomListFragment();
        } else if (checkedId == R.id.rb_contacts) {
            turnToContactsFragment();
        } else if (checkedId == R.id.rb_setting) {
            turnToSettingFragment();
        }
    }

    /**
     * Nulling the field after dismissing makes isExitRoomListDialogShowing return false, so the
     * next showExitRoomListDialog builds a fresh dialog.
     */
    private void dismissExitRoomListDialog() {
        if (exitRoomListDialog != null) {
            exitRoomListDialog.dismiss();
            exitRoomListDialog = null;
        }
    }

    private void findView() {
        btnBack = (Button) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        btnJoin = (Button) findViewById(R.id.btn_join_meeting);
        btnCreateMeeting = (Button) findViewById(R.id.btn_create_room);
        rlButtonGroup = (RelativeLayout) findViewById(R.id.rl_button_group);
        ivCreateGroup = (ImageView) findViewById(R.id.iv_tcreate_group);
        rlToolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        radioGroup = (RadioGroup) findViewById(R.id.rg_check);
        contactsButton = (RadioButton) findViewById(R.id.rb_contacts);
    }

    /**
     * Needs findView and initViews to have run, because it uses contactsButton, ivKnow and
     * joinMeetingPopupView. The EventBus registration made here is undone in onDestroy.
     */
    private void initData() {
        Logger.info(TAG, "initData");
        setIvKnowImageResource();

        EventBus.getDefault().register(this);
        // 切换fragment
        if (ServerManager.getInstance().isCurFMServer()) {
            roomListFragment = new RoomListFragment();
        } else {
            PrivateRoomListFragment privateRoomListFragment = new PrivateRoomListFragment();
            setExitRoomListListener(privateRoomListFragment);
            roomListFragment = privateRoomListFragment;
        }

        // 判断是否是共有云
        if (ServerManager.getInstance().isCurFMServer()) {
            // 根据配置显示通讯录,配置没起来的时候，先隐藏，起来了在显示
            contactsButton.setVisibility((ConfigChannelModel.getInstance().getFspConfigState() ? View.VISIBLE : View.GONE));
        } else {
            // On a private server, the contacts tab stays visible only when login has passed.
            if (!GlobalData.getLoginPass()) {
                contactsButton.setVisibility(View.GONE);
            }
        }
        contactFragment = new ContactFragment();
        new ContactPresenterImpl(this, contactFragment);
        settingFragment = new SettingFragment(this);


        btnJoin.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivCreateGroup.setOnClickListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        btnCreateMeeting.setOnClickListener(this);

        // Sized MATCH_PARENT in both directions so the popup covers the whole window, which is
        // what lets popupTouchListener dismiss it on any tap.
        joinMeetingPopup = new PopupWindow(joinMeetingPopupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        joinMeetingPopup.setOnDismissListener(popupDismissListener);

        joinMeetingPopupView.setOnTouchListener(popupTouchListener);

        AnalyticsAgent.onEvent(this, "login_ok");
    }

    /**
     * Returns true only when the dialog exists and is currently on screen; a dialog that was built
     * but closed counts as not showing.
     */
    private boolean isExitRoomListDialogShowing() {
        boolean result = false;
        if (exitRoomListDialog != null && exitRoomListDialog.isShowing()) {
            result = true;
        }
        return result;
    }

    /**
     * Adds all three fragments to fl_room_list at once and hides settings and contacts, so the
     * room list appears first. Later tab switches only toggle visibility, so each fragment keeps
     * its state.
     */
    private void setDefaultFragment() {
        Logger.info(TAG, "setDefaultFragment");
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        fragmentTransaction.add(R.id.fl_room_list, roomListFragment);
        fragmentTransaction.add(R.id.fl_room_list, settingFragment);
        fragmentTransaction.add(R.id.fl_room_list, contactFragment);
        fragmentTransaction.hide(contactFragment);
        fragmentTransaction.hide(settingFragment);
        fragmentTransaction.commit();
    }

    private void setExitRoomListListener(ExitRoomListListener listener) {
        this.listener = listener;
    }

    /**
     * Picks the guide image by the language code; any code other than en_us or zh_tw falls through
     * to the Chinese image.
     */
    private void setIvKnowImageResource() {
        switch (AppUtils.getAcceptLanguageForUpdate()) {
            case "en_us":
                ivKnow.setImageResource(R.drawable.hst_guide_eng);
                break;
            case "zh_tw":
                ivKnow.setImageResource(R.drawable.hst_guide_tc);
                break;
            case "zh_cn":
            default:
                ivKnow.setImageResource(R.drawable.hst_guide_chn);
                break;
        }
    }

    @SuppressLint("NewApi")
    private void setStatusBarColor(int color) {
        if (Build.VERSION.SDK_INT < 21) {
            return;
        }

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    private void showPopup() {
        // Stores false as the first-show join-popup flag through XmlUtil.
        XmlUtil.setFirstShowJoinPopup(this, false);
    }

    private void startCreateMeetingActivity() {
        Intent intent = new Intent(this, CreateMeetingActivity.class);
        intent.setAction("INTENT_CREATER_ROOM");
        startActivity(intent);
        // Forward navigation uses the translate6/translate5 animation pair, while
        // finishWithAnimation uses 8/7. overridePendingTransition must come right after
        // startActivity or finish to apply.
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    private void startJoinRoomActivity() {
        startActivity(new Intent(this, JoinRoomActivity.class));
        overridePendingTransition(R.anim.activity_translate6, R.anim.activity_translate5);
    }

    /**
     * The contacts tab hides the create/join button group and the back button and sets the title
     * to contacts. Only the fragments being hidden are null-checked; contactFragment is assumed to
     * exist.
     */
    private void turnToContactsFragment() {
        Logger.info(TAG, "turnToContactsFragment");
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        if (roomListFragment != null) {
            fragmentTransaction.hide(roomListFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
        fragmentTransaction.show(contactFragment);
        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_contacts));
        fragmentTransaction.commit();
    }

    /**
     * This is the only tab that shows the create/join button group and the back button; the
     * create-group icon is hidden here.
     */
    private void turnToRoomListFragment() {
        Logger.info(TAG, "turnToRoomListFragment");
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        if (contactFragment != null) {
            fragmentTransaction.hide(contactFragment);
        }
        if (settingFragment != null) {
            fragmentTransaction.hide(settingFragment);
        }
        fragmentTransaction.show(roomListFragment);
        rlButtonGroup.setVisibility(View.VISIBLE);
        ivCreateGroup.setVisibility(View.GONE);
        setBtnBackVisibility(View.VISIBLE, getString(R.string.hst_meeting));

        //数据统计，点击进入“会议”
        AnalyticsAgent.onEvent(this, "meeting_load");

        fragmentTransaction.commit();
    }

    /**
     * Same pattern as the contacts tab: the button group and the back button are hidden and the
     * title is set to settings.
     */
    private void turnToSettingFragment() {
        Logger.info(TAG, "turnToSettingFragment");
        FragmentTransaction fragmentTransaction = getFragmentManager()
                .beginTransaction();
        if (roomListFragment != null) {
            fragmentTransaction.hide(roomListFragment);
        }
        if (contactFragment != null) {
            fragmentTransaction.hide(contactFragment);
        }
        fragmentTransaction.show(settingFragment);
        rlButtonGroup.setVisibility(View.INVISIBLE);
        setBtnBackVisibility(View.GONE, getString(R.string.hst_menu_setting));
        fragmentTransaction.commit();
    }

    /**
     * 如果参数为 true 就强行退出，不再调用监听
     */
    @Override
    public void exitRoomList(boolean isForce) {
        // Login state is cleared before the isFinishing check, so even a repeated call on a
        // finishing activity wipes it. A finishing activity then returns early, so finish and its
        // animation never run twice. A non-forced call with a listener goes to the listener; a
        // forced call, or one with no listener, finishes here.
        GlobalData.setIsAccountLogin(false);
        GlobalData.setCurrentUserInfo(null);

        if (isFinishing()) {
            return;
        }

        if (listener != null && !isForce) {
            listener.exit();
        } else {
            finishWithAnimation();
        }
    }

    public void finishWithAnimation() {
        finish();
        overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
    }

    public Button getBtnCreateMeeting() {
        return btnCreateMeeting;
    }

    /**
     * Runs inside onCreate after findView, since it reads contactsButton. The popup layout is
     * inflated with no parent, and ivKnow is taken from it before initData sets its image. The
     * early return on a private server after a passed login only skips hiding the contacts tab.
     */
    @Override
    protected void initViews() {
        Logger.info(TAG, "initViews");
        joinMeetingPopupView = LayoutInflater.from(this)
                .inflate(R.layout.hst_popup_join_meeting, null);

        ivKnow = (ImageView) joinMeetingPopupView.findViewById(R.id.iv_know);

        // On the public cloud, the contacts tab is visible only if the channel config has loaded.
        if (ServerManager.getInstance().isCurFMServer()) {
            // 根据配置显示通讯录,配置没起来的时候，先隐藏，起来了在显示
            contactsButton.setVisibility((ConfigChannelModel.getInstance().getFspConfigState() ? View.VISIBLE : View.GONE));
        } else {
            if (GlobalData.getLoginPass()) {
                return;
            }
            contactsButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        changeFragment(checkedId);
    }

    /**
     * The create and join buttons log an analytics event, then open their activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 创建会议
            case R.id.btn_create_room:
                AnalyticsAgent.onEvent(this, "hst_meeting_create");
                startCreateMeetingActivity();
                break;

            // 加入会议
            case R.id.btn_join_meeting:
                AnalyticsAgent.onEvent(this, "meeting_join");
                startJoinRoomActivity();
                break;

            // 点击toolbar上的返回按钮
            case R.id.btn_back:
                // While the contacts tab is visible, back resets the contacts view, clears the
                // instant-meeting user selection and posts event type 238. Otherwise it finishes
                // without the exit animation and without clearing login data.
                if (contactFragment != null && contactFragment.isVisible()) {
                    contactFragment.showContactsView();
                    InstantMeetingOperation.getInstance().clearSelectUserData();
                    EventBus.getDefault().post(new BaseDto(238));
                } else {
                    finish();
                }
                break;

            default:
                break;
        }
    }

    /**
     * The window flags let the screen show over the lock screen and turn the display on. A failure
     * here is only logged, so the layout still loads.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate()");
        // 锁屏时也显示，并点亮屏幕
        try {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "initLockScreenReceive failed");
        }
        ScreenUtils.setContentViewWithOrientation(this, R.layout.hst_activity_room_list);
        findView();
        initViews();
        initData();
        setDefaultFragment();

        //数据统计，打开了会议列表页面
        AnalyticsAgent.onEvent(this, "meeting_launch");
    }

    @Override
    protected void onDestroy() {
        Logger.info(TAG, "onDestroy()");

        // A dialog left showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (isExitRoomListDialogShowing()) {
            exitRoomListDialog.dismiss();
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Type 225 comes, for example, from RoomListSettingActivity's logout confirmation. Type 222
     * shows a dialog with only the OK button that names the current user. This needs
     * GlobalData.getCurrentUserInfo() to be non-null, and either path ends in exitRoomList(false).
     */
    @Subscribe
    public void onEvent(BaseDto dto) {
        switch (dto.getType()) {

            // 退出会议列表
            case 225:
                exitRoomList(false);
                break;

            case 222:

                new DoubleButtonDialog(this)
                        .setLeftButtonText(getString(R.string.hst_cancel))
                        .setRightButtonText(getString(R.string.hst_ok))
                        // 注意： 这里的title是登录提示 ，跟 退出登录页的 title 含义不同
                        .setTitle(getString(R.string.hst_login_tip))
                        .setContentData(String.format(getString(R.string.hst_quite_login_tip), GlobalData.getCurrentUserInfo().getUserName()))
                        .hideLeftButton()
                        .setListener(new DoubleButtonDialog.IOnClickListener() {
                            @Override
                            public void leftButtonClick(Dialog dialog) {

                            }

                            @Override
                            public void rightButtonClick(Dialog dialog) {
                                dialog.dismiss();
                                // 退出登录并且清除账号信息
                                exitRoomList(false);
                            }
                        })
                        .initShow();

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; auto-repeats from a held key go to super.
        // Returning true stops the default finish. The back key either closes the join popup or
        // asks for confirmation before leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (joinMeetingPopup.isShowing()) {
                joinMeetingPopup.dismiss();
            } else {
                showExitRoomListDialog();
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause()");
        // Must be set before any later tab switch; see changeFragment.
        isPause = true;

        //数据统计
        AnalyticsAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(TAG, "onResume()");
        isPause = false;

        //数据统计
        AnalyticsAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart()");
    }

    @Override
    protected void onStop() {
        Logger.info(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Logger.info(TAG, "onWindowFocusChanged :" + hasFocus);
        super.onWindowFocusChanged(hasFocus);

        // On every focus gain while the popup is not showing, this calls showPopup.
        if (hasFocus) {
            // 如果弹出框未显示，就进行显示
            if (!joinMeetingPopup.isShowing()) {
                showPopup();
            }
        }
    }

    /**
     * Used by each tab switch to set the back button's visibility and the toolbar title together.
     */
    public void setBtnBackVisibility(int visibility, String title) {
        btnBack.setVisibility(visibility);
        tvTitle.setText(title);
    }

    public void showExitRoomListDialog() {

        // Returns early so repeated back presses never stack a second confirmation dialog.
        if (isExitRoomListDialogShowing()) {
            return;
        }

        // Builds the dialog only while the activity is active, per UiHelper, so a finishing
        // activity never shows it.
        if (UiHelper.isActivityActive(this)) {
            exitRoomListDialog = DoubleButtonDialog.initInstance(this)
                    .setTitle(getString(R.string.hst_login_tip))
                    .setContentData(getString(R.string.hst_exitLoginTip))
                    .setLeftButtonColor(getResources().getColor(R.color.textcolor_28282d))
                    .setLeftButtonText(getString(R.string.hst_cancel))
                    .setRightButtonColor(getResources().getColor(R.color.textcolor_f05b5b))
                    .setRightButtonText(getString(R.string.hst_quit_room))
                    .setListener(new DoubleButtonDialog.IOnClickListener() {
                        @Override
                        public void leftButtonClick(Dialog dialog) {
                            dismissExitRoomListDialog();
                        }

                        @Override
                        public void rightButtonClick(Dialog dialog) {
                            // Clears the field before exiting, then releases
                            // InstantMeetingOperation, and only then runs the non-forced exit.
                            dismissExitRoomListDialog();
                            InstantMeetingOperation.getInstance().release();
                            exitRoomList(false);
                        }
                    });

            // Cancelable, so the back key or an outside tap can close it without going through
            // dismissExitRoomListDialog. The field is not nulled then, but
            // isExitRoomListDialogShowing still reports false.
            exitRoomListDialog.setCancelable(true);

            exitRoomListDialog.initShow();
        }
    }

    /**
     * Set from PrivateRoomListFragment in initData; exit() is called in place of finishing when
     * exitRoomList is not forced.
     */
    public static interface ExitRoomListListener {
        void exit();
    }

}
