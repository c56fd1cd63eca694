/*
 * Provides a singleton SDK entry point that lets a host app start the meeting client. initSdk
 * wires lifecycle tracking, native core setup, logging, analytics and a network and phone-state
 * receiver into the host application. enterRoom and joinMeeting validate their arguments, clear
 * any previous session through hstRelease, save the server, and start LoadingActivity with an
 * intent action and extras; loginMode, roomId and roomPassword are left for later reads through
 * the getters. Logging, crash handling and analytics are set up at most once, by initLogUms, and
 * only while WRITE_EXTERNAL_STORAGE is granted; initSdk, the permission result and both entry
 * calls each retry it.
 */
package com.drabefen.fastmeetingcloud.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.receiver.HstApplication;
import com.drabefen.fastmeetingcloud.receiver.NetworkReceiver;
import com.drabefen.fastmeetingcloud.util.PermissionsPageUtils;
import com.drabefen.fastmeetingcloud.util.SdkDateUtils;
import com.drabefen.fastmeetingcloud.util.SdkFileUtils;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.fastmeetingcloud.view.SettingLayout;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingModel;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

public class HstLoginManager implements IHstSdk, IHstPermissionCallback {
    private static final String TAG = "HstLoginManager";

    /**
     * 0 for account login, 1 for account login with a room, 2 for joining by room id; written only
     * by enterRoom and joinMeeting.
     */
    private int loginMode;
    private int layoutMode = 1;
    /**
     * Written only by enterRoom when a room id is given; joinMeeting passes its id in the intent
     * instead, and hstRelease does not reset it.
     */
    private long roomId;
    /**
     * Written only by joinMeeting, possibly null.
     */
    private String roomPassword;

    public final static int MODE_LOGIN = 0;
    public final static int MODE_LOGIN_ROOMID = 1;
    public final static int MODE_JOIN_MEETING = 2;




    /**
     * 以便之后跳回到该页面
     */
    public static String initClassName;

    private WeakReference<Activity> currentActivity;

    /**
     * Guards initLogUms so logging, crash handling and analytics are configured once per process.
     */
    private boolean isInitComplete = false;

    private HstLoginManager() {
    }

    /**
     * The instance is created when getInstance first touches this holder class, and JVM class
     * initialisation makes that creation thread-safe.
     */
    static class HstLoginManagerHolder {
        private static HstLoginManager instance = new HstLoginManager();
    }

    public static HstLoginManager getInstance() {
        return HstLoginManagerHolder.instance;
    }

    /**
     * Unlike the tracker in HstApplication, this one switches on resume rather than start, so it
     * holds the activity that most recently came to the foreground.
     */
    private Application.ActivityLifecycleCallbacks callbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (currentActivity == null) {
                currentActivity = new WeakReference<>(activity);
            } else if (currentActivity.get() != null && currentActivity.get() != activity) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    };

    /**
     * Returns the weak reference itself: it is null when nothing is tracked, and its get can
     * return null after collection, so callers check both.
     */
    public WeakReference<Activity> getCurrentActivity() {
        return currentActivity;
    }

    public int getLayoutMode() {
        return layoutMode;
    }

    public void setLayoutMode(int layoutMode) {
        this.layoutMode = layoutMode;
    }

    /**
     * Kept together with the activity it was built for, so askForPermission can tell whether the
     * dialog still belongs to the caller.
     */
    private DoubleButtonDialog permissDialog;
    private WeakReference<Activity> permissDialogActivity;

    /**
     * The dialog is reused while the same activity asks again, and rebuilt for another activity so
     * its buttons act on the activity passed in.
     */
    private void askForPermission(Activity context) {
        if (permissDialog == null || permissDialogActivity == null || permissDialogActivity.get() != context) {
            permissDialogActivity = new WeakReference<>(context);
            permissDialog = new DoubleButtonDialog(context, R.string.hst_login_tip, R.string.hst_permission_fail,
                    R.string.hst_cancel, R.string.hst_to_android_setting);
            permissDialog.setOnClickListener(new DoubleButtonDialog.IOnClickListener() {
                @Override
                public void leftButtonClick(Dialog dialog) {
                    // Cancel dismisses the dialog and finishes the activity that asked.
                    dialog.dismiss();
                    context.finish();
                }

                @Override
                public void rightButtonClick(Dialog dialog) {
                    // Opens the permission settings page through PermissionsPageUtils without
                    // dismissing the dialog.
                    new PermissionsPageUtils(context).jumpPermissionPage();
                }
            });
        }
        permissDialog.show();
    }

    private void initCrashHandler(boolean flag, Context mContext) {
        CrashHandler.getInstance().init(mContext);
    }

    /**
     * Deletes crash files whose name without extension sorts at or before crash- followed by the
     * day autoClearDay days back. The sign is forced negative, so 5 and -5 both look five days
     * into the past. The comparison is on strings, so for autoClear(5) a file counts as old when
     * its base name is lexicographically less than or equal to that cutoff name.
     */
    private void autoClear(final int autoClearDay) {
        SdkFileUtils.delete(CrashHandler.FSMEETING_CRASH_DIR + File.separator,(dir, filename) -> {
            String fileName = SdkFileUtils.getFileNameWithoutExtension(filename);
            String otherDay = SdkDateUtils.getOtherDay(autoClearDay >= 0 ? autoClearDay * -1 : autoClearDay);
            String name = "crash-" + otherDay;
            return name.compareTo(fileName) >= 0;
        });
    }

    public boolean checkPermissions(Activity activity) {
        return PermissionUtils.checkPermissions(activity);
    }

    @Override
    public void hstRequestPermissions(Activity activity) {
        PermissionUtils.requestAllPermissions(activity);
    }

    @Override
    public void onHstRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled, and only the write-storage permission is checked,
        // whatever grantResults holds: denied shows the settings dialog, granted runs the one-time
        // log and analytics setup.
        if (requestCode == 1) {
            if (!PermissionUtils.checkPermissions(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                askForPermission(activity);
            } else {
                initLogUms(activity);
            }
        }
    }

    private void initNativeCrash() {
        try {
            Method method = HstLoginManager.class.getDeclaredMethod("nativeCrashCallback", boolean.class, String.class);
            String path = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File file = new File(path);
            if (!file.exists()) {
                // Stops without calling initHelper if the directory is missing and cannot be
                // created.
                if (!file.mkdirs()) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            int resuleCode = NativeCrashHelper.getInstance().initHelper(path, method);
            Logger.info("NativeCrashHelper", "initNativeCrash() resultCode=" + resuleCode);
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }

    @Override
    public void initSdk(Context context) {
        HstApplication.setContext(context.getApplicationContext());
        Application app = (Application) context.getApplicationContext();
        app.registerActivityLifecycleCallbacks(callbacks);
        ScreenDeskUtil.registerLifecycleCallbacks(app);
        DevicePlatform.setPlatform(DevicePlatform.Platform.ANDROID);
        initJni(context);
        // The rotation setting is read into a static field of SettingLayout, defaulting to false.
        SettingLayout.screenRotateIsOpen = ShareUtil.getBoolean(context, "screen_rotate_key", false);
        initLogUms(context);
        // 恢复busy
        ShareUtil.setShare(context, "is_call_busy", false);
        // The receiver listens for both connectivity changes and phone state changes.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        app.registerReceiver(new NetworkReceiver(), filter);
    }

    private void initUMS(Context context) {
        try {
            // Unlike HstApplication, the version reported to analytics is this fixed string rather
            // than the package versionName.
            String appVersion = "3.21.3.3";
            UmsUtils.initUMSData(context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA).metaData, appVersion);
            AnalyticsAgent.setPlatformName(DevicePlatform.getPlatformName());
            AnalyticsAgent.setBaseUrl(UmsUtils.getBaseUrl());
            AnalyticsAgent.setDebugEnabled(BuildConfig.DEBUG);
            AnalyticsAgent.setReportPolicy(context, 1);
            AnalyticsAgent.init(context);
        } catch (Exception e) {
            Logger.error(TAG, "catch exception");
            return;
        }
    }

    private void initJni(Context context) {
        ConfigEntity config = ConfigService.loadConfig("android_server_config", context);
        String libPath = context.getFilesDir().getAbsolutePath() + "/";
        // Same derivation as in HstApplication: the files directory path with files replaced by
        // lib, e.g. /data/data/app/files/ becomes /data/data/app/lib/.
        String jniPath = libPath.replace("files", "lib");
        MeetingCore.getInstance().init(jniPath, ClientConfigUtils.readConfigToString(context, "config.xml"), libPath, MeetingCore.MeetingCorePlatform.App);
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        // Without a saved default server, the server IP from android_server_config is forced as
        // the last address; the port flag is always cleared below.
        if (config.isSaveDefaultServer) {
            param.setServerAddr = false;
        } else {
            param.setServerAddr = true;
            param.lastServerAddr = config.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(param);

        NetworkParam netParam = ConfConfig.getInstance().readNetworkParam();
        netParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(netParam);

        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(context));
    }

    private void initLogUms(Context context) {
        // A missing permission leaves isInitComplete false, so a later call retries the whole
        // block.
        if (!isInitComplete) {
            boolean isProvedWriteMemory = PermissionUtils.checkPermissions(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (isProvedWriteMemory) {
                // 配置log打印
                initLogger(context);
                // Crash handler setup and the five-day cleanup are wrapped so that a failure there
                // still lets analytics initialise and the flag be set.
                try {
                    initCrashHandler(true, context);
                    // 自动清除五天前的的crash文件
                    autoClear(5);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                initUMS(context);
                isInitComplete = true;
            }
        }
    }

    private void initLogger(Context context) {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        config.maxLogFileLength = 1048576L;
        config.maxLogMemoryCacheSize = 0;

        Logger.init(1024, new LogcatTree(2),
                new LogCacheTree(2, config));

    }

    /**
     * Adds window flags that turn the screen on and show the activity over the lock screen; any
     * failure is logged rather than thrown.
     */
    public void initLockScreenReceive(Activity activity) {
        try {
            /*
             * 点亮屏幕并允许在锁屏上显示
             */
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.error(TAG, "initLockScreenReceive failed");
        }
    }

    @Override
    public void enterRoom(Activity context, String serverHost, String serverPort, String accout, String pwd, String roomId) {
        // If host, port, account or password is empty, the call returns silently; roomId may be
        // null or empty.
        if (!TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(serverPort)
                && !TextUtils.isEmpty(accout) && !TextUtils.isEmpty(pwd)) {
            // Read permission is checked here, while the one-time setup in initLogUms needs write
            // permission, so that setup can still be skipped after this check passes.
            if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtils.longToast(R.string.hst_permission_fail);
                return;
            }
            initLogUms(context);
            // The id is validated before hstRelease, so a bad id leaves the current session and
            // saved server untouched. E.g. 12a throws NumberFormatException and returns; 0012
            // passes and is later stored as 12, while the intent still carries the string 0012.
            if (!TextUtils.isEmpty(roomId)) {
                try {
                    Long.parseLong(roomId);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }
            loginMode = TextUtils.isEmpty(roomId) ? MODE_LOGIN : MODE_LOGIN_ROOMID;
            // 清除已开启的数据
            hstRelease();
            // 保存服务器
            ServerManager.getInstance().saveServerToGlobalAndLocal(serverHost, serverPort);
            ComponentName componentName = new ComponentName(context, "com.drabefen.fastmeetingcloud.activity.LoadingActivity");
            Intent intent = new Intent();
            intent.setAction("INTENT_ACCOUNT_AND_PASSWORD_LOGING");
            // A non-numeric roomId has already returned above, before hstRelease and the server save.
            try {
                if (roomId != null && !TextUtils.isEmpty(roomId)) {
                    this.roomId = Long.valueOf(roomId);
                    // Here the extra is the original string, whereas joinMeeting puts a Long under
                    // the same key.
                    intent.putExtra("roomId", roomId);
                }

                intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_USERNAME", accout);
                intent.putExtra("INTENT_EXTRA_ACCOUNT_LOGING_PASSWORD", pwd);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            intent.setComponent(componentName);
            context.startActivity(intent);
            // Set only now, after hstRelease above cleared it, to the caller's class name.
            initClassName = context.getClass().getName();
        }
    }


    @Override
    public void joinMeeting(Activity context, String serverHost, String serverPort, String nickName, String roomId, String roomPassword) {
        // Here the room id is required and the password optional; an empty host, port, nickname or
        // room id makes the call do nothing.
        if (!TextUtils.isEmpty(serverHost) && !TextUtils.isEmpty(serverPort)
                && !TextUtils.isEmpty(nickName) && !TextUtils.isEmpty(roomId)) {
            if (!PermissionUtils.checkPermissions(context, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                ToastUtils.longToast(R.string.hst_permission_fail);
                return;
            }
            initLogUms(context);
            // Parsing before hstRelease keeps the previous session when the id is invalid; a value
            // beyond the long range, such as 99999999999999999999, also throws and returns.
            try {
                Long.parseLong(roomId);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            // 清除已开启的数据
            hstRelease();
            if (context != null) {
                initClassName = context.getClass().getName();
            }
            loginMode = MODE_JOIN_MEETING;
            // Stored as given, null included, for later reads through getRoomPassword; this.roomId
            // is not updated on this path.
            this.roomPassword = roomPassword;
            // 保存服务器
            ServerManager.getInstance().saveServerToGlobalAndLocal(serverHost, serverPort);
            ComponentName componentName = new ComponentName(context, "com.drabefen.fastmeetingcloud.activity.LoadingActivity");
            Intent intent = new Intent();
            intent.setAction("INTENT_ACTION_ROOM_LIST_JOIN_MEETING");
            try {
                intent.putExtra("roomId", Long.valueOf(roomId));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return;
            }
            intent.putExtra("nickname", nickName);

            intent.setComponent(componentName);
            context.startActivity(intent);
        }
    }

    @Override
    public void hstRelease() {
        InstantMeetingModel.getInstance().logoutPaas();
        GlobalData.setLoginPass(false);
        InstantMeetingOperation.getInstance().release();
        GlobalData.setIsAccountLogin(false);
        GlobalData.setCurrentUserInfo(null);
        initClassName = null;
    }

    /**
     * Exact class match: subclasses and a missing or collected activity give false.
     */
    public boolean isSpecifiedActivity(Class<? extends Activity> clazz) {
        if (currentActivity == null) {
            return false;
        }

        Activity activity = currentActivity.get();

        if (activity == null) {
            return false;
        }

        return activity.getClass() == clazz;
    }

    public int getLoginMode() {
        return loginMode;
    }

    public long getRoomId() {
        return roomId;
    }

    public String getRoomPassword() {
        return roomPassword;
    }
}
