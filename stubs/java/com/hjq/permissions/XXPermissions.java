package com.hjq.permissions;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the permission library's entry (no registry serves the library). Checks with Android's own
 * permission check, asks for the missing ones through the interceptor (or straight away) with Android's own request,
 * and opens the app's system settings page for permissions refused for good.
 */
public class XXPermissions {
    private final Context context;
    private List<String> permissions = new ArrayList<>();
    private IPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    /**
     * Only the overlay permission gets its own check here; the library checks other special
     * permissions, such as all-files access, their own way too.
     */
    public static boolean isGranted(Context context, String permission) {
        if (Manifest.permission.SYSTEM_ALERT_WINDOW.equals(permission)) {
            return Settings.canDrawOverlays(context);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ignores the list and always opens the app's details page; the library picks a page suited to
     * the permissions.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions, int requestCode) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }

    public XXPermissions permission(List<String> permissions) {
        this.permissions = new ArrayList<>(permissions);
        return this;
    }

    public XXPermissions interceptor(IPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    public void request(OnPermissionCallback callback) {
        boolean all = true;
        for (String permission : permissions) {
            all &= isGranted(context, permission);
        }
        if (all) {
            callback.onGranted(permissions, true);
            return;
        }
        Activity activity = findActivity(context);
        if (interceptor != null) {
            interceptor.requestPermissions(activity, callback, permissions);
        } else {
            PermissionFragment.beginRequest(activity, new ArrayList<>(permissions), null, callback);
        }
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (Activity) context;
    }
}
