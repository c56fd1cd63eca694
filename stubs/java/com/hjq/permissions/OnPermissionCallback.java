package com.hjq.permissions;

import java.util.List;

/** Stand-in for the permission library's result callback (no registry serves the library). */
public interface OnPermissionCallback {
    void onGranted(List<String> permissions, boolean all);

    void onDenied(List<String> permissions, boolean never);
}
