/*
 * Gives fragments a shared response handler and a blocking progress dialog. The handler is created
 * in onActivityCreated and returned by getHandler, so getHandler returns null before that. Replies
 * arrive through onMessageReceived. Subclasses call this default, which returns false, before
 * handling replies themselves.
 */
package com.pelletix.digitalhub.view.fragment;

import android.app.ProgressDialog;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.network.ResponseHandler;

import com.gyf.immersionbar.components.ImmersionFragment;
import com.pelletix.digitalhub.model.manager.BaseResponse;

public class BaseFragment extends ImmersionFragment implements ResponseHandler.MessageListener {

    private ProgressDialog progressDialog;
    protected ResponseHandler httpHandler;

    /**
     * Returns the serializable stored under "response" in the message data. It returns null for a
     * null message or a null bundle.
     */
    public static BaseResponse parseResponse(Message message) {
        if (message != null) {
            Bundle bundle = message.getData();
            if (bundle != null) {
                return (BaseResponse) bundle.getSerializable("response");
            }
        }
        return null;
    }

    @Override
    public Handler getHandler() {
        return httpHandler;
    }

    @Override
    public ConnectivityManager getConnectivityManager() {
        // no need for monitors in the fragment
        return null;
    }

    @Override
    public boolean onMessageReceived(Message msg) {
        return false;
    }

    @Override
    public void onNetworkRetry() {
    }

    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.httpHandler = new ResponseHandler(this);
    }

    public void logHttpError(String error) {
        Log.w("http error", error);
    }

    /**
     * Reuses one dialog per fragment. The dialog can't be cancelled by the back button or by an
     * outside touch, so dismissProgress must be called when the work ends.
     */
    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(getActivity());
        }
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
