/*
 * Checks and requests runtime permissions through XXPermissions. hasAllPermissions records which
 * of the given permissions are missing. requestPermissions shows a rationale built from localized
 * names, asks the system through PermissionInterceptor, and reports full success to a
 * GrantedCallback; a denial opens a dialog naming what was refused and offering the settings
 * screen. One shared instance holds the pending list and the last callback, so overlapping
 * requests overwrite each other's state.
 */
package app.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {
    private static PermissionManager instance;
    /**
     * Storage, microphone, camera and overlay permissions; each of them has a label in both
     * PermissionText mappings.
     */
    public static final String[] PERMISSIONS = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.RECORD_AUDIO",
            "android.permission.CAMERA",
            "android.permission.SYSTEM_ALERT_WINDOW"
    };

    public static PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    private List<String> pendingPermissions = new ArrayList<>();
    private GrantedCallback listener;

    public List<String> getPendingPermissions() {
        return pendingPermissions;
    }

    /**
     * The shared pending list is cleared and refilled on every call, so getPendingPermissions
     * reflects only the latest check. For example, with CAMERA granted and RECORD_AUDIO not,
     * checking both leaves [RECORD_AUDIO] and returns false; an empty argument list returns true.
     */
    public boolean hasAllPermissions(Context context, String... permission) {
        pendingPermissions.clear();
        for (int i = 0; i < permission.length; i++) {
            if (!XXPermissions.isGranted(context, permission[i])) {
                pendingPermissions.add(permission[i]);
            }
        }
        if (pendingPermissions.size() > 0) {// there are un-granted permissions
            return false;
        } else {
            return true;
        }
    }

    /**
     * context must be an Activity on the paths that cast it, the HstLoginManager notice and the
     * settings dialog. The listener field is replaced on each call, and onGranted acts only when
     * all requested permissions were granted, with request code 1 also forwarding the grant to
     * HstLoginManager first.
     */
    public void requestPermissions(Context context, int requestCode, GrantedCallback listener, List<String> permissions) {
        this.listener = listener;
        String permissionConfig = buildPermissionSummary(context, permissions);

        requestWithInterceptor(context, permissionConfig, new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                if (all) {
                    if (requestCode == 1) {
                        HstLoginManager.getInstance().onHstRequestPermissionsResult((Activity) context, 1, null, null);
                    }
                    getListener().onGrantedSuccess();
                }
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                // Every denial leads to the settings dialog, whether or not the library reports it
                // as permanent.
                onPermissionDenied(context, requestCode, permissions);
            }
        }, permissions);
    }

    public GrantedCallback getListener() {
        return listener;
    }

    /**
     * Returns null when none of the permissions has a known label; otherwise it returns the labels
     * concatenated in first-seen order.
     */
    public String buildPermissionSummary(Context context, List<String> permissions) {

        String permissionConfig = null;
        List<String> namedPermissions = PermissionText.toLocalizedNames(context, permissions);
        if (!namedPermissions.isEmpty()) {
            permissionConfig = PermissionText.joinPermissions(namedPermissions);
        }
        return permissionConfig;
    }

    private void requestWithInterceptor(Context context, String permissionConfig, OnPermissionCallback callback, List<String> permissions) {
        PermissionInterceptor interceptor = new PermissionInterceptor();
        interceptor.setRationale(permissionConfig);
        XXPermissions.with(context).permission(permissions).interceptor(interceptor).request(callback);
    }

    public void onPermissionDenied(Context context, int requestCode, List<String> permissions) {
        String content;
        int addFlag;
        // Request code 1 lists the refused permissions by group label and passes 2048 on to the
        // settings dialog; any other code uses the install-package refusal text and 2049.
        if (requestCode == 1) {
            content = buildDeniedHint(context, permissions);
            addFlag = 2048;
        } else {
            content = context.getString(R.string.refuse_install_apk_permisson);
            addFlag = 2049;
        }
        showPermanentRefusalDialog(context, content, permissions, addFlag);
    }

    /**
     * Falls back to the generic manual-grant hint when the list is null, empty or has no
     * recognized group. Otherwise it inserts the joined labels, so RECORD_AUDIO plus CAMERA gives
     * the microphone and camera labels separated by 、.
     */
    private String buildDeniedHint(Context context, List<String> permissions) {
        if (permissions == null || permissions.isEmpty()) {
            return context.getString(R.string.common_permission_manual_fail_hint);
        }
        List<String> permissionNames = PermissionText.toLocalizedGroupNames(context, permissions);
        if (permissionNames.isEmpty()) {
            return context.getString(R.string.common_permission_manual_fail_hint);
        }
        return context.getString(R.string.common_permission_manual_assign_fail_hint, PermissionText.joinWithChineseComma(permissionNames));
    }

    private void showPermanentRefusalDialog(Context context, String content, List<String> permissions, int flag) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(com.gensee.rtlib.R.drawable.ic_launcher);
        builder.setTitle(R.string.permanent_refusal_title);
        builder.setMessage(content);
        builder.setPositiveButton(R.string.setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Opens the XXPermissions settings page for the refused permissions, handing over
                // the flag chosen in onPermissionDenied.
                XXPermissions.startPermissionActivity((Activity) context, permissions, flag);
            }
        });
        builder.setNegativeButton(R.string.No_thanks, null);
        builder.setCancelable(false);
        builder.create().show();
    }
}
