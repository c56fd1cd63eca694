/*
 * Base activity for screens that make HTTP calls. It creates a ResponseHandler with itself as
 * listener and returns that handler from getHandler. Each message is unpacked into a BaseResponse
 * and checked before subclasses see it. Logout responses go to LogoutManager. Server code 254
 * shows a dialog whose OK starts a logout, and codes 257 and 258 show a dialog with no follow-up
 * action. Non-200 return codes hide progress and log the error.
 */
package com.pelletix.digitalhub.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.network.ResponseHandler;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.ErrorCallback;
import com.pelletix.digitalhub.Util.LogoutListener;
import com.pelletix.digitalhub.Util.LogoutManager;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.view.widget.ConfirmDialog;

public class HttpActivity extends BaseActivity implements ResponseHandler.MessageListener {
    /**
     * Created in onCreate, so this field and getHandler are null until then.
     */
    protected ResponseHandler httpManager;

    /**
     * Returns null for a null message or one without a data bundle. Otherwise it returns the
     * Serializable stored under "response", cast to BaseResponse.
     */
    public static BaseResponse extractResponse(Message msg) {
        if ((msg == null) || ((msg != null) && (msg.getData() == null)))
            return null;

        return (BaseResponse) msg.getData().getSerializable("response");
    }

    @Override
    public Handler getHandler() {
        return httpManager;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        return null;
    };

    @Override
    public boolean onMessageReceived(Message msg) {
        BaseResponse response = extractResponse(msg);
        // Push-token registration responses are only logged with their body code, and handling
        // then continues with the checks below.
        if(response.getMethodName().equals("CreateDeviceTokenToUserRelation/Post_CreateDeviceTokenToUserRelation")){
            Log.d("createPushToken",((BaseResponseBean)response.getObjResponse()).getCode()+"");
        }
        // Logout responses go to LogoutManager with callbacks that hide progress on logout and log
        // errors. The return-code checks below still run afterwards.
        if(response.getMethodName().toString().equals("MobileLogout")){
            Log.d("logout","---------hcpgrv----------"+((BaseResponseBean)response.getObjResponse()).getCode());
            LogoutManager.getInstance().handleLogoutResponse(this, new LogoutListener() {
                @Override
                public void onLogout() {
                    dismissProgress();
                }
            },response,new ErrorCallback(){

                @Override
                public void onError(String errorInfo) {
                    logHttpError(errorInfo);
                }
            });
        }
        // With a 200 return code, the object response is cast to BaseResponseBean and its string
        // code picks the case. For example, code "254" shows a dialog and returns false, "257" or
        // "258" returns true, and any other code falls through to false.
        if (response.getReturnCode() == 200) {
            BaseResponseBean baseResponseBean = (BaseResponseBean) response.getObjResponse();
            if (baseResponseBean.getCode().equals("254")) {
                dismissProgress();
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.show(this, true, true, this.getString(R.string.pfizer_name), baseResponseBean.getError_description(), "", "",
                        this.getString(R.string.global_labels_ok), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void ok() {
                                // Hands LogoutManager this activity, its network type and a
                                // listener that shows progress on logout.
                                LogoutManager.getInstance().logout(HttpActivity.this, HttpActivity.this, HttpActivity.this.getNetworkType(), new LogoutListener() {
                                    @Override
                                    public void onLogout() {
                                        showProgress();
                                    }
                                });

                            }
                        });
            }else if (baseResponseBean.getCode().equals("257")||baseResponseBean.getCode().equals("258")){
                // Unlike 254, these codes leave the progress indicator as it is, and OK triggers
                // no action here.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.show(this, true, true, this.getString(R.string.pfizer_name), baseResponseBean.getError_description(), "", "",
                        this.getString(R.string.global_labels_ok), new ConfirmDialog.ConfirmDialogListener() {
                            @Override
                            public void cancel() {

                            }

                            @Override
                            public void confirm() {

                            }

                            @Override
                            public void ok() {

                            }
                        });
                return true;
            }
        } else if (response.getReturnCode() != 200) {
            dismissProgress();
            logHttpError(response.getErrorDetail().getMessage());
            return true;
        }

        return false;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        httpManager = new ResponseHandler(this);
        ConnectivityManager m_ConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

    }
}
