/*
 * Holds an open id and an access token, and the snake_case field names carry over into the
 * getters.
 */
package com.drabefen.fastmeetingcloud.domain;

public class QQLoginResponse {
    private String openid;
    private String access_token;

    public String getOpenid() { return openid; }
    public String getAccess_token() { return access_token; }
}
