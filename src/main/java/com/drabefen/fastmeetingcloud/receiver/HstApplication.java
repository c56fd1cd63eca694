/*
 * Sets up the application process: it configures the native meeting core and its cached login and
 * network parameters, then, only if external-storage write permission is already granted, sets up
 * file logging, server selection, analytics and crash reporting. onCreate runs these steps in a
 * fixed order and stores the instance in a static field for getInstance. It also registers
 * lifecycle callbacks that keep a weak reference to the current activity, which getCurrentActivity
 * and isSpecifiedActivity read. A connectivity broadcast receiver is registered last and
 * unregistered in onTerminate.
 */
package com.drabefen.fastmeetingcloud.receiver;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.BuildConfig;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.util.UmsUtils;
import com.drabefen.log.LogCacheTree;
import com.drabefen.log.LogcatTree;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.config.DevicePlatform;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.util.ClientConfigUtils;
import com.drabefen.manager.util.CommonConstants;
import com.drabefen.manager.util.DeviceUtils;
import com.drabefen.manager.util.ManifestUtils;
import com.drabefen.manager.util.PermissionUtils;
import com.drabefen.manager.util.ShareUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;

import java.lang.ref.WeakReference;

public class HstApplication extends BaseApplication {
    private static final String TAG = "HstApplication";

    /**
     * Set by init only after the permission check passes; it stays false when
     * WRITE_EXTERNAL_STORAGE was missing, so callers can tell whether logging, analytics and crash
     * upload are set up.
     */
    public boolean isInitComplete = false;

    private void initCrashHandle() {
        initCrashHandler(true,true, null, this.createCrashUploadParam());
    }

    /**
     * Builds crash upload settings from manifest values, fixed upload paths and the last user,
     * room and company ids stored in shared preferences; each id falls back to an empty string
     * when it was never saved.
     */
    private CrashUploadParam createCrashUploadParam() {
        CrashUploadParam crashUploadParam = new CrashUploadParam();
        crashUploadParam.analysisBaseUrl = ManifestUtils.getAnalysisBaseUrl();
        crashUploadParam.appkey = ManifestUtils.getUmsAppKey();
        // The upload server comes from the system property hst.report.base, with a fixed fallback
        // when the property is unset.
        crashUploadParam.ftpServer = System.getProperty("hst.report.base", "reports.example");
        crashUploadParam.ftpCrashDir = "android/crash";
        crashUploadParam.ftpUserName = "YOUR_FTP_USER";
        crashUploadParam.ftpUserPwd = "YOUR_FTP_PASSWORD";
        crashUploadParam.ftpReportName = "Report.xml";

        crashUploadParam.userId = ShareUtil.getString(this, "crashUserId", "");
        crashUploadParam.roomId = ShareUtil.getString(this, "crashRoomId", "");
        crashUploadParam.companyId = ShareUtil.getString(this, "crashCompanyId", "");
        Log.i(TAG, crashUploadParam.toString());
        return crashUploadParam;
    }

    private static HstApplication instance;

    /**
     * Weak, so the application never keeps a destroyed activity alive; it is null until the first
     * activity is created and again after the tracked one is destroyed.
     */
    private WeakReference<Activity> currentActivity;

    private Application.ActivityLifecycleCallbacks callbacks = new ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            currentActivity = new WeakReference<>(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Replaces the reference when nothing is tracked or when a different live activity
            // starts, so returning to an earlier activity makes it current again.
            if (currentActivity == null) {
                currentActivity = new WeakReference<>(activity);
            } else if (currentActivity.get() != null && currentActivity.get() != activity) {
                currentActivity = new WeakReference<>(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {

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
            // Clears only when the destroyed activity is the tracked one; destroying a background
            // activity leaves the current one in place.
            if (currentActivity != null && currentActivity.get() == activity) {
                currentActivity = null;
            }
        }
    };

    /**
     * Returns null when no activity is tracked or the referent has been collected.
     */
    public Activity getCurrentActivity() {
        if (currentActivity == null) {
            return null;
        }
        return currentActivity.get();
    }

    public static HstApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps so anything reached from them can already use
        // getInstance.
        instance = this;
        DevicePlatform.setPlatform(DevicePlatform.Platform.ANDROID);

        initJni();
        init();
        initPhotoError();
        registerActivityLifecycleCallbacks(callbacks);
        registReceiver();
    }

    private void initPhotoError(){
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
    }

    private void initJni() {
        ConfigEntity config = ConfigService.loadConfig("android_server_config", this);
        // The library path is derived from the files directory by replacing files with lib, e.g.
        // /data/data/app/files/ becomes /data/data/app/lib/; the files path itself is passed as
        // the third argument.
        String LibPath = getFilesDir().getAbsolutePath() + "/";
        String jniPath = LibPath.replace("files", "lib");
        Log.d("MeetingCoreInit", "11111111111111111111111111");
        MeetingCore.getInstance().init(jniPath, ClientConfigUtils.readConfigToString(this, "config.xml"), LibPath, MeetingCore.MeetingCorePlatform.App);

        // MeetingCore is initialised first, then the stored login parameters are read back and
        // adjusted: with a saved default server the address is not forced, otherwise the server IP
        // from android_server_config becomes lastServerAddr and setServerAddr is true.
        LoginParam param = ConfConfig.getInstance().readLoginParam();
        if (config.isSaveDefaultServer) {
            param.setServerAddr = false;
        } else {
            param.setServerAddr = true;
            param.lastServerAddr = config.serverIp;
        }
        ConfDataContainer.getInstance().setLoginInfoToCache(param);

        NetworkParam netParam = ConfConfig.getInstance().readNetworkParam();
        // The network parameters always go to the cache with setServerPort false, whatever was
        // stored.
        netParam.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(netParam);

        ConfConfig.getInstance().setDeviceID(DeviceUtils.getDeviceId(this));
    }

    /**
     * Does nothing unless WRITE_EXTERNAL_STORAGE is granted, so it can be run again once the
     * permission arrives. It does not check isInitComplete, so each call that passes the check
     * repeats all four steps.
     */
    public void init() {
        boolean isProvedWriteMemory = PermissionUtils.checkPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (isProvedWriteMemory) {
            // 配置log打印
            initLogger();
            ServerManager.getInstance().resetServerByLastConfig();
            initUMS();
            initCrashHandle();
            isInitComplete = true;

        }
    }



    private void initLogger() {
        LogCacheTree.LogCacheConfig config = new LogCacheTree.LogCacheConfig();
        config.logFileDir = CommonConstants.getDeviceLogDir();
        config.curWriteFile = "applog1.txt";
        config.backupFile = "applog0.txt";
        // 1048576 bytes is 1 MiB for the applog1.txt write file, with applog0.txt named as backup;
        // a memory cache size of 0 is passed.
        config.maxLogFileLength = 1048576L;
        config.maxLogMemoryCacheSize = 0;

        Logger.init(1024, new LogcatTree(2),
                new LogCacheTree(2, config));

    }

    public static void setContext(Context context) {
        BaseApplication.setContext(context);
    }

    @Override
    public void onTerminate() {
        // The null check covers a receiver that was never registered. The platform calls
        // onTerminate only in emulated processes, so on devices the receiver stays registered for
        // the process lifetime.
        if (networkChangeReceiver != null) {
            unregisterReceiver(networkChangeReceiver);
        }
        super.onTerminate();
    }


    private NetworkReceiver networkChangeReceiver;

    private IntentFilter intentFilter;

    /**
     * 注册网络监听广播
     */
    private void registReceiver() {
        // The receiver and filter are kept in fields so onTerminate can unregister the same
        // instance.
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        networkChangeReceiver = new NetworkReceiver();
        registerReceiver(networkChangeReceiver, intentFilter);
    }


    /**
     * Exact class match: a subclass of clazz gives false, as does a missing or collected activity.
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

    private void initUMS() {

        try {
            // versionName comes from the installed package and the UMS data from the manifest
            // metadata; a lookup failure throws and is caught below, which skips the rest of the
            // analytics setup.
            String appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            UmsUtils.initUMSData(getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData, appVersion);
            AnalyticsAgent.setPlatformName(DevicePlatform.getPlatformName());
            AnalyticsAgent.setBaseUrl(UmsUtils.getBaseUrl());
            AnalyticsAgent.setDebugEnabled(BuildConfig.DEBUG);
            AnalyticsAgent.setReportPolicy(this, 1);
            AnalyticsAgent.init(this);
        } catch (Exception e) {
            Logger.error(TAG, "catch exception");
            return;
        }
    }



}
