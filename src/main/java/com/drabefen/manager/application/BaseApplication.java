/*
 * Base Application that stores its application context in a static field and registers lifecycle
 * callbacks when created. It also has setup helpers for subclasses: initConfig loads the saved
 * settings and the bundled config.xml asset into the meeting core, then caches login and network
 * parameters; initCrashHandler installs native and Java crash handling, then uploads crash info
 * and crash logs on a pool thread. The native crash helper is given the nativeCrashCallback method
 * by reflection, and that method forwards to the overridable onNativeCrashed hook. Static helpers
 * check whether the app is in the foreground and bring its task to the front.
 */
package com.drabefen.manager.application;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.drabefen.log.Logger;
import com.drabefen.manager.config.ConfigEntity;
import com.drabefen.manager.config.ConfigService;
import com.drabefen.manager.crash.AnalysisCrashInfoUpload;
import com.drabefen.manager.crash.CrashHandler;
import com.drabefen.manager.crash.CrashLogUpload;
import com.drabefen.manager.crash.CrashLogUtil;
import com.drabefen.manager.crash.CrashUploadParam;
import com.drabefen.manager.model.ThreadPoolManager;
import com.drabefen.manager.util.ScreenDeskUtil;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfConfig;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;
import com.drabefen.nativeapi.interfaces.MeetingCore;
import com.drabefen.nativeapi.interfaces.NativeCrashHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class BaseApplication extends Application {

    /**
     * Set in onCreate or by setContext; the static methods below read it and see null before
     * either has run.
     */
    private static Context context;

    /**
     * Get asset file
     *
     * @param fileName asset file name
     * @return asset file content
     */
    private String getAssertFile(String fileName) {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            // readLine strips line endings, so the returned text is the asset's lines joined with
            // no newlines; on failure, whatever was read so far is returned, possibly nothing.
            reader = new BufferedReader(new InputStreamReader(getAssets().open(fileName)));
            String value;
            while ((value = reader.readLine()) != null) {
                builder.append(value);
            }
            reader.close();
        } catch (Exception e) {
            Logger.debug("BaseApplication", "error");
        } finally {
            if (null != reader) {
                try {
                    reader.close();
                } catch (Exception e) {
                    Logger.debug("BaseApplication", "error");
                }
            }
        }
        return builder.toString();
    }

    public static Context getContext() {
        return context;
    }

    /**
     * initialize Native Crash.
     */
    private void initNativeCrash() {
        Class clazz = this.getClass();
        try {
            // getMethod finds only public methods; nativeCrashCallback below is public static and
            // inherited, so the lookup works for subclasses too.
            Method method = clazz.getMethod("nativeCrashCallback", boolean.class, String.class);
            // Path has the form crash base path, separator, app version name, underscore, OS
            // release, so each version and OS release gets its own crash folder.
            String esCrashPath = CrashHandler.FSMEETING_NATIVE_CRASH_PATH + File.separator
                    + CrashLogUtil.getAppVersionName() + "_" + Build.VERSION.RELEASE;
            File crashDir = new File(esCrashPath);
            if (!crashDir.exists()) {
                boolean mkDirSuccess = crashDir.mkdirs();
                // If the folder cannot be created, the native helper is never initialized.
                if (!mkDirSuccess) {
                    Logger.error("NativeCrashHelper", "create native crash dir fail, so return");
                    return;
                }
            }
            int resultCode = NativeCrashHelper.getInstance().initHelper(esCrashPath, method);
            Logger.info("NativeCrashHelper", "initNativeCrash() resultCode=" + resultCode);
        } catch (Exception e) {
            Logger.error("NativeCrashHelper", "", e);
        }
    }

    /**
     * @param context Context
     * @return is Running Foreground
     */
    public static boolean isRunningForeground(Context context) {
        android.app.ActivityManager am = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (android.app.ActivityManager.RunningAppProcessInfo appProcessInfo : am.getRunningAppProcesses()) {
            // Foreground means a running process with IMPORTANCE_FOREGROUND whose name equals this
            // app's own process name.
            if (appProcessInfo.importance == android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * for native crash callback
     *
     * @param succeeded     write succeeded or not
     * @param crashFilePath the path of crash file
     */
    public static void nativeCrashCallback(boolean succeeded, String crashFilePath) {
        Logger.info("NativeCrashHelper", "succeeded = " + succeeded + ", crashFilePath = " + crashFilePath);
        if (null != context && context instanceof BaseApplication) {
            ((BaseApplication) context).onNativeCrashed(succeeded, crashFilePath);
        }
    }

    public static void setContext(Context context) {
        BaseApplication.context = context;
    }

    /**
     * Moves this app's task to the front when it is not running in the foreground.
     */
    public static void setTopApp() {
        // Only acts when the app is in the background; scans up to 100 running tasks and moves the
        // first one whose top activity is in this package to the front.
        if (!isRunningForeground(getContext())) {
            android.app.ActivityManager activityManager = (android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<android.app.ActivityManager.RunningTaskInfo> list = activityManager.getRunningTasks(100);
            for (android.app.ActivityManager.RunningTaskInfo info : list) {
                if (info.topActivity.getPackageName().equals(context.getPackageName())) {
                    activityManager.moveTaskToFront(info.id, 0);
                    return;
                }
            }
        }
    }

    protected void initConfig(String appKey, MeetingCore.MeetingCorePlatform platform) {
        // Saved settings are read first because isSaveDefaultServer and serverIp decide the login
        // server values applied below.
        ConfigEntity entity = ConfigService.loadConfig(null, this);

        String appdataPath = getFilesDir().getAbsolutePath();
        // The data path gets a trailing slash before it is handed to the core.
        MeetingCore.getInstance().init(appKey, getAssertFile("config.xml"), appdataPath + "/", platform);
        LoginParam loginParam = ConfConfig.getInstance().readLoginParam();
        // With the default server kept, setServerAddr is false and the stored address is left
        // alone; otherwise the saved serverIp becomes lastServerAddr.
        if (entity.isSaveDefaultServer) {
            loginParam.setServerAddr = false;
        } else {
            loginParam.setServerAddr = true;
            loginParam.lastServerAddr = entity.serverIp;
        }

        ConfDataContainer.getInstance().setLoginInfoToCache(loginParam);

        NetworkParam networkParams = ConfConfig.getInstance().readNetworkParam();
        // The port flag is cleared before the network parameters are cached.
        networkParams.setServerPort = false;
        ConfDataContainer.getInstance().setLoginNetworkParamToCache(networkParams);
    }

    protected final void initCrashHandler(boolean nativeCrash, boolean keepCrashLog,
                                          String appVersion, CrashUploadParam crashUploadParam) {
        // Crash handlers are installed on the calling thread; the two uploads run in order in one
        // pool task, keeping file and network work off the caller.
        if (nativeCrash) {
            initNativeCrash();
        }
        initJavaCrashHandler();

        ThreadPoolManager.getInstance().execute(() -> {
            initCrashInfoUpload(appVersion, crashUploadParam);
            initCrashLogUpload(keepCrashLog, appVersion, crashUploadParam);
        });
    }

    protected void initCrashInfoUpload(String appVersion, CrashUploadParam crashUploadParam) {
        AnalysisCrashInfoUpload analysisCrashInfoUpload = new AnalysisCrashInfoUpload();
        analysisCrashInfoUpload.uploadCrashInfo(getApplicationContext(), appVersion, crashUploadParam);
    }

    protected void initCrashLogUpload(boolean keepCrashLog, String appVersion, CrashUploadParam crashUploadParam) {
        CrashLogUpload crashLogUpload = new CrashLogUpload();
        crashLogUpload.uploadCrashLog(getApplicationContext(), keepCrashLog, appVersion, crashUploadParam);
    }

    protected void initJavaCrashHandler() {
        CrashHandler handler = CrashHandler.getInstance();
        //注册crashHandler
        handler.init(getApplicationContext());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored before the lifecycle callbacks are registered, so getContext already works inside
        // them.
        context = this.getApplicationContext();
        ScreenDeskUtil.registerLifecycleCallbacks(this);
    }

    /**
     * Empty by default; subclasses override it to react to the result reported through
     * nativeCrashCallback.
     */
    protected void onNativeCrashed(boolean succeeded, String crashFilePath) {
    }

}
