/*
 * Static UI helpers: finishing an activity with a slide transition, showing and hiding the soft
 * keyboard, and opening the dialer for a number. The private constructor prevents instances.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.log.Logger;

/**
 * 安卓界面提供工具
 *
 */
public final class AndroidUiHelper {

    /** 关闭activity */
    public static void finishWithLeftEnterAndQuitAnimation(Activity activity) {
        if (activity != null) {
            activity.finish();
            // Called right after finish() so the given animations replace the default exit
            // transition.
            activity.overridePendingTransition(R.anim.activity_translate8, R.anim.activity_translate7);
        }
    }

    public static void hideKeyBoard(Context context, View dstView){
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // dstView needs to be attached to a window; otherwise there is no token to hide the
            // keyboard for.
            imm.hideSoftInputFromWindow(dstView.getWindowToken(), 0);
        }
    }

    public static void showKeyBoard(Context context, View v){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Focus is requested first because showSoftInput acts on the focused view.
            v.requestFocus();
            imm.showSoftInput(v, 0);
        }
    }

    /**
     * 跳转第三方电话软件的公用方法
     *
     **/
    public static void turnToPhone(Context context, String phone) {
        if (context == null || TextUtils.isEmpty(phone)) {
            return;
        }
        try {
            Intent intent = new Intent();
            // ACTION_DIAL only fills the number into a dialer; it does not place the call.
            intent.setAction(Intent.ACTION_DIAL);
            Uri data = Uri.parse("tel:" + phone);
            // Required when the context is not an Activity, such as an application context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(data);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.error(context.getClass().getSimpleName(), e);
            ToastUtils.shortToast(R.string.hst_call_phone_fail);
        }
    }

    private AndroidUiHelper() {

    }
}
