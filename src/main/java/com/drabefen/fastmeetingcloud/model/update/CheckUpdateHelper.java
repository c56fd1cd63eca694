/*
 * Stores an "updatable" flag in shared preferences through ShareUtil, under separate keys for the
 * FM server and for a private server. Each call checks which server is current, so switching
 * servers reads and writes a separate value. A flag that was never set reads as false.
 */
package com.drabefen.fastmeetingcloud.model.update;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ShareUtil;

public class CheckUpdateHelper {

    private static final String XML_CLOUD_UPDATABLE = "cloud_updatable";

    private static final String XML_PRIVATE_UPDATABLE = "private_updatable";

    /**
     * The server choice is made at each call, so a value set while one server is current is not
     * seen after switching to the other.
     */
    public static void setUpdatable(boolean isUpdatable) {
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(BaseApplication.getContext(), XML_CLOUD_UPDATABLE, isUpdatable);
        } else {
            ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_UPDATABLE, isUpdatable);
        }
    }

    public static boolean isUpdatable() {
        if (ServerManager.getInstance().isCurFMServer()) {
            return ShareUtil.getBoolean(BaseApplication.getContext(), XML_CLOUD_UPDATABLE, false);
        } else {
            return ShareUtil.getBoolean(BaseApplication.getContext(), XML_PRIVATE_UPDATABLE, false);
        }
    }
}
