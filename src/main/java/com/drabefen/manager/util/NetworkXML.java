/*
 * Each getter forwards one fixed key to ServerConfig.getAddress and returns its answer unchanged.
 * Defaults, overrides and caching are whatever ServerConfig does for that key. The Context is
 * passed straight through, and nothing is checked or transformed here.
 */
package com.drabefen.manager.util;

import android.content.Context;

import com.drabefen.manager.config.ServerConfig;

/**
 * Named addresses and OAuth client values from assets/network.xml (or their saved overrides).
 */
public class NetworkXML {

    public static String getOuthID(Context context) {
        return ServerConfig.getAddress(context, "OAUTH_ID");
    }

    public static String getOuthValue(Context context) {
        return ServerConfig.getAddress(context, "OAUTH_VALUE");
    }

    public static String getPrivateOauthID(Context context) {
        return ServerConfig.getAddress(context, "PRIVATE_OAUTH_ID");
    }

    public static String getPrivateOuthValue(Context context) {
        return ServerConfig.getAddress(context, "PRIVATE_OAUTH_VALUE");
    }

    public static String getFindAccountUrl(Context context) {
        return ServerConfig.getAddress(context, "FIND_ACCOUNT_URL");
    }

    public static String getTryoutRoomId(Context context) {
        return ServerConfig.getAddress(context, "TRYOUT_ROOM_ID");
    }
}
