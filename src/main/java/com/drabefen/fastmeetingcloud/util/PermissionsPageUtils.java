/*
 * Builds an ACTION_APPLICATION_DETAILS_SETTINGS intent whose package: uri names the stored
 * activity's own package, and starts it from that activity.
 */
package com.drabefen.fastmeetingcloud.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/** Opens this app's settings page, where the user grants permissions. */
public class PermissionsPageUtils {
    private final Activity activity;

    public PermissionsPageUtils(Activity activity) {
        this.activity = activity;
    }

    public void jumpPermissionPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }
}
