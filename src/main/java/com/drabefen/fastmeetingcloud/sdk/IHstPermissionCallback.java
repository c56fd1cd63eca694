package com.drabefen.fastmeetingcloud.sdk;

import android.app.Activity;

/** The host hands its permission result to the SDK. */
public interface IHstPermissionCallback {
    void onHstRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
