/*
 * Each method does the same read-modify-write on the ConfDataContainer singleton: it fetches the
 * cached LoginParam or NetworkParam, sets its fields, puts it back into the cache, then calls
 * saveLoginParamFromCache to persist it. The put-back comes before the save, so the saved state
 * includes the change.
 */
package com.drabefen.fastmeetingcloud.util;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.NetworkParam;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

/** Writes login values into the engine's cached LoginParam/NetworkParam and saves them. */
public class WriteLoginParamUtils {
    public static void setServerAddress(String address) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        // The flag is set together with the address it marks.
        loginParam.setServerAddr = true;
        loginParam.lastServerAddr = address;
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }

    public static void setServerPort(Long port) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        NetworkParam networkParam = container.getLoginNetworkParamFromCache();
        networkParam.setServerPort = true;
        // The Long port is narrowed to the int field.
        networkParam.serverPort = port.intValue();
        container.setLoginNetworkParamToCache(networkParam);
        // The network parameters are persisted through the same save call as the login parameters.
        container.saveLoginParamFromCache();
    }

    public static void setNormalExitToCacheAndLocal(boolean normalExit) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        loginParam.exitNormalOnMeetingRoom = normalExit;
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }

    public static void saveMeetingAndLocalUserInfo(BaseUser localUser, long meetingId, String meetingName) {
        ConfDataContainer container = ConfDataContainer.getInstance();
        LoginParam loginParam = container.getLoginInfoFromCache();
        loginParam.loginRoomID = meetingId;
        loginParam.lastLoginRoomName = meetingName;
        // With a null localUser the saved nickname stays unchanged, while the room id and name are
        // still written.
        if (localUser != null) {
            loginParam.lastNickName = localUser.getNickName();
        }
        container.setLoginInfoToCache(loginParam);
        container.saveLoginParamFromCache();
    }
}
