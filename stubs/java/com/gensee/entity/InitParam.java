package com.gensee.entity;

import com.gensee.common.ServiceType;

/** Stand-in for the live-broadcast SDK's join parameters (no registry serves the SDK). */
public class InitParam {
    private String domain;
    private ServiceType serviceType;
    private String nickName;
    private long userId;
    private String number;
    private String joinPwd;
    private String loginAccount;
    private String loginPwd;

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setJoinPwd(String joinPwd) {
        this.joinPwd = joinPwd;
    }

    public void setLoginAccount(String loginAccount) {
        this.loginAccount = loginAccount;
    }

    public void setLoginPwd(String loginPwd) {
        this.loginPwd = loginPwd;
    }

    @Override
    public String toString() {
        return serviceType + " " + domain + " number=" + number + " nickName=" + nickName + " userId=" + userId
                + (loginAccount != null ? " account=" + loginAccount : "")
                + (joinPwd != null || loginPwd != null ? " (with password)" : "");
    }
}
