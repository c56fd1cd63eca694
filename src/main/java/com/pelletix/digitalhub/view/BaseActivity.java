/*
 * Base activity that supplies shared helpers: a progress dialog, toasts, HTTP error logging and a
 * network-type check. On creation it authenticates the BizVideoService meeting SDK, but only when
 * the agreement flag from ApplicationData is set. initZoomSdk registers this activity as the SDK's
 * ActionListener, and the SDK reports the outcome to onAction. There, any code other than 1007
 * opens one retry dialog at a time, guarded by initFailureReported. onResume and onPause toggle
 * the global ApplicationData.debugEnabled flag, and onDestroy unregisters the listener.
 */
package com.pelletix.digitalhub.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

import meeting.confcloud.cn.bizaudiosdk.ActionListener;
import meeting.confcloud.cn.bizaudiosdk.BizVideoService;

public class BaseActivity extends AppCompatActivity implements ActionListener{

    /**
     * Created lazily by showProgress and reused for the life of the activity.
     */
    private ProgressDialog progressDialog;
    /**
     * Stops several failure dialogs from stacking when the SDK reports more than one failure
     * before the user answers. Every dialog button clears it.
     */
    private boolean initFailureReported = false;
    /**
     * Stays null unless initZoomSdk ran while agreement was given, which is why onDestroy checks
     * it.
     */
    private BizVideoService bizVideoService;

    /**
     * Returns "WIFI" only when an active network exists, is connected and is of Wi-Fi type. Every
     * other case, including no active network or a disconnected one, yields "data".
     */
    public String getNetworkType() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        networkInfo = manager.getActiveNetworkInfo();
        if (null != networkInfo) {
            if (networkInfo.isConnected()) {
                // 判断WiFi状态
                if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "WIFI";
                } else {
                    return "data";
                }
            }
        }
        return "data";
    }

    public void dismissProgress() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    /**
     * Without agreement the SDK is never obtained or authenticated, and no callbacks reach
     * onAction.
     */
    public void initZoomSdk(){
        Log.v("hef","at meeting.confcloud.cn.bizaudiosdk -------------------"
                +ApplicationData.getInstance().getDataInterface().isAgree());
        if (ApplicationData.getInstance().getDataInterface().isAgree()) {
            bizVideoService = BizVideoService.getInstance(this);
            bizVideoService.addActionListener(this);
            bizVideoService.authSdk("YOUR_APP_ID", "YOUR_APP_KEY");
        }
    }

    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void logHttpError(String e) {
        Log.w("http error",e);
    }

    public void showProgress() {
        // The dialog cannot be cancelled with the back key, so it stays up until a caller runs
        // dismissProgress, normally in its response handler.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    @Override
    public void onAction(int i, long l) {
        // 1007: SDK authentication succeeded
        if(i != 1007) {
            // Only the first failure opens a dialog. Later failures are ignored until a button
            // resets the flag.
            if (!initFailureReported) {
                initFailureReported = true;
                System.out.println("********************* zoom init fail :" + i);
                ConfirmDialog dialog = new ConfirmDialog();
                ConfirmDialog.isShown = true;
                dialog.show(BaseActivity.this, false, false, "", "云会议SDK验证失败，请重新验证，如取消将无法参加云会议", "", "重试", "", new ConfirmDialog.ConfirmDialogListener() {
                    @Override
                    public void cancel() {
                        initFailureReported = false;
                    }

                    @Override
                    public void confirm() {
                        initFailureReported = false;
                        // Retry checks the agreement flag again, then re-registers the listener
                        // and asks for authentication. The new result comes back through onAction.
                        if (ApplicationData.getInstance().getDataInterface().isAgree()) {
                            bizVideoService.addActionListener(BaseActivity.this);
                            bizVideoService.authSdk("YOUR_APP_ID", "YOUR_APP_KEY");
                        }
                    }

                    @Override
                    public void ok() {
                        initFailureReported = false;
                    }
                });
            }
        }else{
            System.out.println("********************* zoom init success");
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initZoomSdk();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's Up arrow behaves exactly like the back key.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Activity A's onPause runs before activity B's onResume, so when one activity replaces
        // another the flag ends true. It is false only while no activity derived from this one is
        // in the foreground.
        ApplicationData.debugEnabled = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ApplicationData.debugEnabled = true;
    }

    @Override
    protected void onDestroy() {
        // Null when the SDK was never set up because agreement was missing.
        if (bizVideoService != null) {
            bizVideoService.removeActionListener(this);
        }
        super.onDestroy();
    }
}
