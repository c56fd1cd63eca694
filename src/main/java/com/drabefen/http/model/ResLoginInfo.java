/*
 * Filled through its setters from a token reply. Only the access and refresh tokens can be read
 * back; scope, token type and expiresIn are stored with no getter.
 */
package com.drabefen.http.model;

/**
 * An OAuth2 token reply.
 */
public class ResLoginInfo {
    private String scope;
    private String accessToken;
    private String tokenType;
    /**
     * Stays 0 until setExpiresIn is called.
     */
    private int expiresIn;
    private String refreshToken;

    public void setScope(String scope) {
        this.scope = scope;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public void setTokenType(String tokenType) {
        this.tokenType = tokenType;
    }

    public void setExpiresIn(int expiresIn) {
        this.expiresIn = expiresIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }
}
