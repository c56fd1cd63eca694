/*
 * Checks a server for a newer app version, then downloads and installs the APK once the user
 * agrees. A background thread queries the version endpoint with the installed versionName and
 * posts GET_VERSION to mHandler; when the reply's Result is the string "false", a notice dialog
 * appears, and its ok button opens a progress dialog and starts a download thread. The download
 * thread streams the file into the external cache, posting DOWN_UPDATE for progress and DOWN_OVER
 * at the end, which leads to the install permission check, a signature check and the system
 * installer. The worker threads and the handler share returnString, AppNewVersionPathURL, progress
 * and interceptFlag, and the download needs AppNewVersionPathURL from an earlier version check.
 */
package com.pelletix.digitalhub.model.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import app.permission.GrantedCallback;
import app.permission.PermissionManager;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.view.HomeActivity;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdateManager
{
    private Context mContext;
    // 返回的安装包url
    private String AppNewVersionPathURL;
    private String AppHasNewVersionMessage;
    /**
     * Message codes for mHandler: progress update, download finished, version reply ready.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int GET_VERSION = 3;
    private final String saveFileName;
    private Dialog downloadDialog;
    private ProgressBar mProgress;
    /**
     * Percentage written by the download thread and read on the handler thread for DOWN_UPDATE.
     */
    private int progress;
    /**
     * Set by the cancel button; when it is true, the download loop stops after writing its current
     * chunk.
     */
    private boolean interceptFlag = false;
    private Thread downLoadThread;
    /**
     * Starts empty so checkingUpdateInfo shows nothing before a reply has arrived.
     */
    private String returnString = "";
    private Dialog noticeDialog;
    private final String savePath;

    /**
     * A Handler made without a Looper argument binds to the thread that builds this object, so
     * UpdateManager must be created on a thread with a Looper, normally the main thread, for the
     * dialogs and progress updates to run there.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case DOWN_UPDATE:
                    mProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
                    requestInstallPermission();
                    break;
                case GET_VERSION:
                    checkingUpdateInfo();
                    break;
                default:
                    break;
            }
        };
    };
    private Runnable getVersionRunnable = new Runnable() {
        @Override
        public void run() {
            HttpURLConnection connect = null;
            BufferedReader br = null;
            try {
                // The package name and versionName come from the HomeActivity instance, not from
                // mContext.
                Context mHomeActivity = HomeActivity.getInstance();

                String packageName = mHomeActivity.getPackageName();
                //返回当前程序版本名
                String appVersion = mHomeActivity.getPackageManager().getPackageInfo(packageName,0).versionName;
                System.out.println("appVersion==================="+ appVersion);
                URL url = new URL(System.getProperty("digitalhub.api.base", "https://mobileapp.example:36733") + "/DHApi/api/ComAppVersion/?appVersion="+ appVersion+"&json=true");
                connect = (HttpURLConnection) url.openConnection();
                connect.setDoInput(true);
                connect.setRequestMethod("GET");
                connect.connect();
                InputStream in = connect.getInputStream();
                InputStreamReader isr = new InputStreamReader(in);
                br = new BufferedReader(isr);
                // Only the first line of the reply is parsed as JSON.
                String line = br.readLine();
                JSONTokener jsonParser = new JSONTokener(line.toString());
                System.out.println("jsonParser==================="+ jsonParser);
                JSONObject returnData = (JSONObject) jsonParser.nextValue();
                System.out.println("returnData==================="+ returnData);

                returnString = returnData.getString("Result");
                System.out.println("returnString==================="+ returnString);
                if(returnString == "false" || returnString.equals("false"))
                {
                    // The APK path is read only when Result is "false"; otherwise it keeps its
                    // earlier value.
                    AppNewVersionPathURL = returnData.getString("AppNewVersionPath");
                }

                // Sent only when no exception occurred, so a failed check never shows a dialog.
                mHandler.sendEmptyMessage(GET_VERSION);
            } catch (Exception e) {

                e.printStackTrace();
            } finally {
                closeQuietly(br);
                if (connect != null) {
                    connect.disconnect();
                }
            }
        }
    };
    private Runnable mdownApkRunnable = new Runnable(){
        @Override
        public void run() {
            HttpURLConnection conn = null;
            InputStream is = null;
            FileOutputStream fos = null;
            try {
                URL url = new URL(AppNewVersionPathURL);
                conn = (HttpURLConnection) url
                        .openConnection();
                conn.connect();
                int length = conn.getContentLength();
                is = conn.getInputStream();

                File file = new File(savePath);
                if (!file.exists()) {
                    // mkdir creates only the last directory level.
                    file.mkdir();
                }
                String apkFile = saveFileName;
                File ApkFile = new File(apkFile);
                fos = new FileOutputStream(ApkFile);
                int count = 0;
                byte[] buf = new byte[1024];
                // 打开并下载
                while (true) {
                    int numread = is.read(buf);
                    count += numread;
                    // Integer percentage of the declared content length; for example, 512000 of
                    // 1024000 bytes gives 50.
                    progress = (int) (((float) count / length) * 100);
                    // 更新进度
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    // read returns -1 at end of stream, which ends the loop and triggers the
                    // install step through DOWN_OVER.
                    if (numread <= 0) {
                        // 下载完成通知安装
                        mHandler.sendEmptyMessage(DOWN_OVER);
                        break;
                    }
                    fos.write(buf, 0, numread);
                    // A cancelled download breaks out here without DOWN_OVER, so nothing is
                    // installed.
                    if(interceptFlag)
                    {
                        break;
                    }
                }
                fos.close();
                is.close();

            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                closeQuietly(fos);
                closeQuietly(is);
                if (conn != null) {
                    conn.disconnect();
                }
            }

        }
    };
    /**
     * Closes c if present; an IOException on close is printed rather than thrown, so it cannot
     * replace an earlier exception inside a finally block.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public UpdateManager(Context context) {
        this.mContext = context;
        // The app's external cache dir (/sdcard/Android/data/com.pelletix.digitalhub/cache/ on a device).
        savePath = context.getExternalCacheDir() + "/";
        saveFileName = savePath + "UpdatePackage.apk";
    }

    /**
     * Entry point: starts the version check on a new thread and returns at once.
     */
    public void checkUpdateInfo() {
        getVersionNumberFromServerVer();
    }

    /**
     * Runs on the handler thread after GET_VERSION arrives.
     */
    public void checkingUpdateInfo()
    {
        if(returnString == "false" || returnString.equals("false"))
        {
            showNoticeDialog();
        }
    }

    public void getVersionNumberFromServerVer() {
        downLoadThread = new Thread(getVersionRunnable);
        downLoadThread.start();
    }
    private void showNoticeDialog() {
        ConfirmDialog mConfirmDialog = new ConfirmDialog();
        // mContext must be an Activity here or the cast throws; only ok leads anywhere, while
        // cancel and confirm do nothing.
        mConfirmDialog.showDialog((Activity) mContext, true,true,
                "软件版本更新", "检测到新版本，请更新之后使用", "",
                "", "现在升级", new ConfirmDialog.ConfirmDialogListener()
                {
                    @Override
                    public void ok()
                    {
                        showDownloadDialog();
                    }

                    @Override
                    public void cancel()
                    {

                    }

                    @Override
                    public void confirm()
                    {

                    }
                });
    }
    private void showDownloadDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("软件版本更新");
        View v = LayoutInflater.from(mContext).inflate(R.layout.progress,null);
        // mProgress is set before downloadApk starts the thread, so DOWN_UPDATE messages always
        // find a ProgressBar.
        mProgress = (ProgressBar) v.findViewById(R.id.progress);
        builder.setView(v);
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                interceptFlag = true;
                // After cancelling, the version check runs again, which can bring the notice
                // dialog back.
                checkUpdateInfo();
            }
        });
        builder.setCancelable(false);
        downloadDialog = builder.create();
        downloadDialog.show();
        downloadApk();
    }
    private void downloadApk() {
        System.out.println("************ start down load");
        // Cleared before each download so that an earlier cancel does not stop the new one after
        // its first chunk.
        interceptFlag = false;
        downLoadThread = new Thread(mdownApkRunnable);
        downLoadThread.start();
    }
    public void requestInstallPermission()
    {
        // Installs at once when REQUEST_INSTALL_PACKAGES is already held; otherwise it installs
        // from the grant callback, using request code 2.
        if(!PermissionManager.getInstance().hasAllPermissions(mContext,"android.permission.REQUEST_INSTALL_PACKAGES"))
        {
            PermissionManager.getInstance().requestPermissions(mContext,
                    2,
                    new GrantedCallback() {
                        @Override
                        public void onGrantedSuccess() {
                            installApk();
                        }
                    },
                    PermissionManager.getInstance().getPendingPermissions());
        }
        else
        {
            installApk();
        }
    }
    private void installApk() {
        File apkfile = new File(saveFileName);
        if (!apkfile.exists()) {
            return;
        }
        // An APK that fails the signature check is deleted so it cannot be installed later.
        if (!isSignedLikeThisApp(apkfile)) {
            apkfile.delete();
            return;
        }
        Intent i = new Intent();
        i.setAction(Intent.ACTION_VIEW);
        // The read grant lets the installer open the content URI; NEW_TASK is needed because
        // mContext may not be an Activity.
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        {
            // "com.pelletix.digitalhub.provider"为AndroidManifest.xml里配置的authorities
            data = FileProvider.getUriForFile(mContext, "com.pelletix.digitalhub.provider", apkfile);
        }
        else
        {
            data = Uri.parse("file://" + apkfile.toString());
        }
        i.setDataAndType(data,"application/vnd.android.package-archive");

        // Starts the installer only if some activity can handle the intent, which avoids
        // ActivityNotFoundException.
        if(mContext.getPackageManager().queryIntentActivities(i, 0).size()>0)
        {
            mContext.startActivity(i);
        }
    }

    /**
     * True only when the archive has the same package name as this app and exactly the same set of
     * signatures. Order and duplicates do not matter, so {A,B} matches {B,A} but {A} does not
     * match {A,B}. An unreadable archive or a missing package gives false.
     */
    private boolean isSignedLikeThisApp(File apkfile) {
        try {
            PackageManager pm = mContext.getPackageManager();
            String packageName = mContext.getPackageName();
            PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            if (!packageName.equals(archive.packageName)) {
                return false;
            }
            return new HashSet<Signature>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(installed.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
