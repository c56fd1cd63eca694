/*
 * Holds the open id, token and login type of a third-party sign-in, with a getter and setter for
 * each.
 */
package com.drabefen.fastmeetingcloud.domain;

/** Third-party login record. */
public class LoginResponse {
    /**
     * Four login kinds; type stays null until it is set.
     */
    public enum LoginType { QQ, WeChat, EMail, Phone }

    private String openId;
    private String token;
    private LoginType type;

    public String getOpenId() { return openId; }
    public void setOpenId(String openId) { this.openId = openId; }
    public String getToken() { return token; }
    public void setToken(String token) { this.token = token; }
    public LoginType getType() { return type; }
    public void setType(LoginType type) { this.type = type; }
}
