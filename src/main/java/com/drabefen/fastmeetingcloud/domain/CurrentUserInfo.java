/*
 * Holds account fields from the login answer and has no setters. The same type nests under
 * userInfo, so the account data may sit in the inner object.
 */
package com.drabefen.fastmeetingcloud.domain;

/** Current account: the REST answer holds it as "userInfo". */
public class CurrentUserInfo {
    /**
     * Points to the same class and is null unless filled in.
     */
    private CurrentUserInfo userInfo;
    private String userId;
    /**
     * companyId is an int, while userId is a String.
     */
    private int companyId;
    private String displayName;
    private String userName;
    private String password;
    private String userLevel;

    public CurrentUserInfo getUserInfo() { return userInfo; }
    public String getUserId() { return userId; }
    public int getCompanyId() { return companyId; }
    public String getDisplayName() { return displayName; }
    public String getUserName() { return userName; }
    public String getPassword() { return password; }
    public String getUserLevel() { return userLevel; }
}
