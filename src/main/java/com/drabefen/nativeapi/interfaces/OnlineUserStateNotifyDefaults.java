/*
 * No-op default for onQueryUserStateCallBack that takes the notify object explicitly.
 */
package com.drabefen.nativeapi.interfaces;

import com.drabefen.nativeapi.adaptor.OnlineUserInfo;

public final class OnlineUserStateNotifyDefaults {
    public static void onQueryUserStateCallBack(OnlineUserStateNotify onlineUserStateNotify, boolean result, OnlineUserInfo resultLs) {

    }
}
