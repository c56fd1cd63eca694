/*
 * Shows a progress dialog whose back key can be sent to a caller-supplied callback, or blocked
 * while a cancel is in progress. It does not show over an Activity that UiHelper reports as
 * inactive. show clears the canceling flag each time, and any exception from showing is logged
 * rather than thrown.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import com.drabefen.log.Logger;
import com.drabefen.manager.util.UiHelper;

public class CheckUpdateProgressDialog extends ProgressDialog {

    private static final String TAG = "CheckUpdateProgressDialog";
    private OnBackPressedCallback mCallback;
    /**
     * While true, back presses are ignored entirely; set by the caller through setCanceling.
     */
    private boolean mCanceling = false;
    private Context context;

    public CheckUpdateProgressDialog(Context context) {
        super(context);
        this.context = context;
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onBackPressed() {
        if(mCanceling){
            return;
        }
        // With a callback set, the default back handling is skipped and the callback decides what
        // happens.
        if (null != mCallback) {
            mCallback.onBackPressed();
        } else {
            super.onBackPressed();
        }
    }

    public void setCanceling(boolean canceling) {
        mCanceling = canceling;
    }
    public void setOnBackPressedCallback(OnBackPressedCallback callback) {
        this.mCallback = callback;
    }

    public interface OnBackPressedCallback{
        void onBackPressed();
    }

    @Override
    public void show() {
        setCanceling(false);
        try{
            // A context that is not an Activity is shown without the activity check.
            if (!(context instanceof Activity) || UiHelper.isActivityActive((Activity) (context))) {
                super.show();
            } else {
                Logger.info(TAG,"the activity is finishing return, do not call show");
            }
        } catch (Exception e) {
            Logger.error(TAG,"show dialog exception",e);
        }
    }
}
