package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;

import java.util.ArrayList;

/**
 * Stand-in for the permission library's request fragment (no registry serves the library). A fragment without a
 * view that makes Android's own permission request and hands the answer to the callback: granted ones to onGranted
 * (all = none refused), refused ones to onDenied (never = the system will not ask again).
 */
public class PermissionFragment extends Fragment {
    private static final int REQUEST_CODE = 1024;
    private ArrayList<String> permissions;
    private OnPermissionCallback callback;

    public static void beginRequest(Activity activity, ArrayList<String> permissions,
                                    IPermissionInterceptor interceptor, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (permissions != null) {
            String[] names = permissions.toArray(new String[0]);
            permissions = null;
            requestPermissions(names, REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        ArrayList<String> granted = new ArrayList<>();
        ArrayList<String> denied = new ArrayList<>();
        boolean never = false;
        for (int i = 0; i < names.length; i++) {
            if (results[i] == PackageManager.PERMISSION_GRANTED || XXPermissions.isGranted(getActivity(), names[i])) {
                granted.add(names[i]);
            } else {
                denied.add(names[i]);
                never |= !shouldShowRequestPermissionRationale(names[i]);
            }
        }
        OnPermissionCallback answer = callback;
        callback = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (!granted.isEmpty()) {
            answer.onGranted(granted, denied.isEmpty());
        }
        if (!denied.isEmpty()) {
            answer.onDenied(denied, never);
        }
    }
}
