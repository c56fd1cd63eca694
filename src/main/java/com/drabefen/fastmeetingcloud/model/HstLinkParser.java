/*
 * Reads a meeting link's query string into fields, which the getters expose, and tells whether the
 * link carries enough to log in. Each parserUri call clears the server list and fills the fields
 * again.
 */
package com.drabefen.fastmeetingcloud.model;

import android.net.Uri;
import android.text.TextUtils;

import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.model.login.ServerParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses a meeting link: query parameters servers ("addr:port;addr:port", none = public cloud), roomId,
 * userName, userPwd (account login when given, else guest login), roomPwd, umd5 (password-encoding key).
 */
public class HstLinkParser {
    private final List<ServerParam> servers = new ArrayList<>();
    private long roomId = -1;
    private String userName;
    private String userPassword;
    private String roomPassword;
    private int keyUmd5Pwd;

    public boolean parserUri(Uri uri) {
        // Opaque URIs such as "mailto:x" have no query to read, so they are rejected at once.
        if (uri == null || uri.isOpaque()) {
            return false;
        }
        String room = uri.getQueryParameter("roomId");
        try {
            // On a number that won't parse, the method returns false. roomId may already hold the
            // new value, while names, passwords and servers keep their old ones.
            roomId = TextUtils.isEmpty(room) ? -1 : Long.parseLong(room);
            keyUmd5Pwd = Integer.parseInt(valueOr(uri.getQueryParameter("umd5"), "0"));
        } catch (NumberFormatException e) {
            return false;
        }
        userName = uri.getQueryParameter("userName");
        userPassword = uri.getQueryParameter("userPwd");
        roomPassword = uri.getQueryParameter("roomPwd");
        servers.clear();
        String list = uri.getQueryParameter("servers");
        if (!TextUtils.isEmpty(list)) {
            for (String server : list.split(";")) {
                String[] parts = server.split(":");
                if (!TextUtils.isEmpty(parts[0])) {
                    servers.add(new ServerParam(parts[0], parts.length > 1 ? parts[1] : ServerManager.DEFAULT_PORT));
                }
            }
        }
        // Credentials come first: with userName and userPwd it is an account login, whatever
        // roomId holds. Without them it needs roomId > 0, so "roomId=0" alone gives false.
        return isAccountLogin() || isGuestLogin();
    }

    private static String valueOr(String value, String fallback) {
        return TextUtils.isEmpty(value) ? fallback : value;
    }

    /**
     * The live list is returned, so a later parserUri call changes what earlier callers hold.
     */
    public List<ServerParam> getServers() { return servers; }
    public boolean isPrivateServer() { return !servers.isEmpty(); }
    public boolean isAccountLogin() { return !TextUtils.isEmpty(userName) && !TextUtils.isEmpty(userPassword); }
    public boolean isGuestLogin() { return !isAccountLogin() && roomId > 0; }
    public long getRoomId() { return roomId; }
    public String getUserName() { return userName; }
    public String getUserPassword() { return userPassword; }
    public String getRoomPassword() { return roomPassword; }
    public int getKeyUmd5Pwd() { return keyUmd5Pwd; }
}
