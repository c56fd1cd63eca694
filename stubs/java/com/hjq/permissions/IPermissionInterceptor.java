package com.hjq.permissions;

import android.app.Activity;

import java.util.List;

/** Stand-in for the permission library's hook run before the system request (no registry serves the library). */
public interface IPermissionInterceptor {
    void requestPermissions(Activity activity, OnPermissionCallback callback, List<String> permissions);
}
