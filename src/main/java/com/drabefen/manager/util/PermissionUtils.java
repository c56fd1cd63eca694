/*
 * Checks and requests the fixed set of runtime permissions: camera, microphone, external storage
 * writing and phone state. missing collects those not yet granted, in PERMISSIONS order. The
 * all-granted check is that list being empty, and the request asks only for those.
 */
package com.drabefen.manager.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {
    public static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    public static boolean checkPermissions(Context context, String permission) {
        // Compares against PERMISSION_GRANTED for any Context, so it also works outside an
        // activity.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** All of PERMISSIONS are granted. */
    public static boolean checkPermissions(Activity activity) {
        return missing(activity).isEmpty();
    }

    private static List<String> missing(Activity activity) {
        List<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (!checkPermissions(activity, permission)) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public static void requestAllPermissions(Activity activity) {
        List<String> missing = missing(activity);
        if (!missing.isEmpty()) {
            // Uses request code 1, and the answer arrives in the activity's
            // onRequestPermissionsResult. When everything is already held nothing is requested, so
            // no callback comes.
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), 1);
        }
    }
}
