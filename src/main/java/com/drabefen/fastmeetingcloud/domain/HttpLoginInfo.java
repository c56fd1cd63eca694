/*
 * Holder for the login call's token data: scope, access and refresh tokens, token type and expiry,
 * with a getter and setter for each; GlobalData reads the access token from it.
 */
package com.drabefen.fastmeetingcloud.domain;

/**
 * 登录接口返回数据封装类
 */
public class HttpLoginInfo {
    private String scope;
    private String access_token;
    private String token_type;
    /**
     * Held as a long, but setExpiresIn takes an int, so values set through it are limited to the
     * int range.
     */
    private long expires_in;
    private String refresh_token;

    public String getAccessToken() {
        return access_token;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }

    public String getTokenType() {
        return token_type;
    }

    public void setAccessToken(String access_token) {
        this.access_token = access_token;
    }

    public void setExpiresIn(int expires_in) {
        this.expires_in = expires_in;
    }

    public void setRefreshToken(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }

    public void setTokenType(String token_type) {
        this.token_type = token_type;
    }

    @Override
    public String toString() {
        String result = "";
        // Builds one space-separated key=value line with all five fields, tokens included.
        result = "scope="+scope+" access_token="+access_token+" token_type="+token_type+" expires_in="+expires_in+" refresh_token="+refresh_token;
        return result;
    }
}
