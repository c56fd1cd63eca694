/*
 * Static helpers for the meeting-join screen. They map login error codes to localized text, and
 * they read or store room number, nickname and room password in shared preferences. Each read or
 * write picks one of two key sets by ServerManager.isCurFMServer, so public-cloud and
 * private-server values are kept apart.
 */
package com.drabefen.fastmeetingcloud.model.login;

import android.content.Context;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.util.ShareUtil;

public final class LoginHelper {

    private static final String XML_FM_PASSWORD = "fmPassword";
    private static final String XML_FM_ROOM_NUM = "fmRoomNum";
    private static final String XML_FM_NICKNAME = "fmNickName";

    private static final String XML_PRIVATE_PASSWORD = "privatePassword";
    private static final String XML_PRIVATE_ROOM_NUM = "privateRoomNum";
    private static final String XML_PRIVATE_NICKNAME = "privateNickName";

    /**
     * 根据传入的错误码查找对应的错误信息
     *
     * @param error 登录失败返回的错误码
     * @return 对应错误码的错误信息文本对象
     */
    public static String getAccountLoginErrorString(Context context, int error) {
        // Codes not listed here return an empty string rather than null.
        String errorMessage = "";
        switch (error) {
            case -10003:
                errorMessage = context.getString(R.string.hst_login_utils_must_update);
                break;
            case 2001:
                errorMessage = context.getString(R.string.hst_login_utils_connect_fail);
                break;

            default:
                break;
        }
        return errorMessage;
    }

    /**
     * Array order is fixed: index 0 room number, 1 nickname, 2 room password. A key never saved
     * reads back as an empty string.
     */
    public static String[] getRoomNumAndNickname() {
        String[] roomNumAndNickname = new String[3];
        if (ServerManager.getInstance().isCurFMServer()) {
            roomNumAndNickname[0] = ShareUtil.getString(BaseApplication.getContext(), XML_FM_ROOM_NUM, "");
            roomNumAndNickname[1] = ShareUtil.getString(BaseApplication.getContext(), XML_FM_NICKNAME, "");
            roomNumAndNickname[2] = ShareUtil.getString(BaseApplication.getContext(), XML_FM_PASSWORD, "");
        } else {
            roomNumAndNickname[0] = ShareUtil.getString(BaseApplication.getContext(), XML_PRIVATE_ROOM_NUM, "");
            roomNumAndNickname[1] = ShareUtil.getString(BaseApplication.getContext(), XML_PRIVATE_NICKNAME, "");
            roomNumAndNickname[2] = ShareUtil.getString(BaseApplication.getContext(), XML_PRIVATE_PASSWORD, "");
        }
        return roomNumAndNickname;
    }

    /**
     * Writes all three values under the key set of the current server type. getRoomNumAndNickname
     * reads them back only while that type stays the same.
     */
    public static void saveRoomNumAndNickname(String strRoomNum, String strName, String password) {
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(BaseApplication.getContext(), XML_FM_ROOM_NUM, strRoomNum);
            ShareUtil.setShare(BaseApplication.getContext(), XML_FM_NICKNAME, strName);
            ShareUtil.setShare(BaseApplication.getContext(), XML_FM_PASSWORD, password);
        } else {
            ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_ROOM_NUM, strRoomNum);
            ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_NICKNAME, strName);
            ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_PASSWORD, password);
        }
    }

    /**
     * Replaces only the stored room password and leaves the room number and nickname as
     * saveRoomNumAndNickname left them.
     */
    public static void saveRoomPasswordByInputPasswordDialog(String roomPwd) {
        if (ServerManager.getInstance().isCurFMServer()) {
            ShareUtil.setShare(BaseApplication.getContext(), XML_FM_PASSWORD, roomPwd);
        } else {
            ShareUtil.setShare(BaseApplication.getContext(), XML_PRIVATE_PASSWORD, roomPwd);
        }
    }
}
