/*
 * A bean of getters and setters for logging in to the online service. It carries the user and
 * company ids, the app id, token, device id, server address, mutex terminal, terminal type and a
 * register flag. Setters store values as given with no checks, so unset strings stay null, the
 * ints stay 0 and registerUser stays false.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * Login of the presence (online) service.
 */
public class PaasOnlineParam {
    /**
     * Unlike the long user ids elsewhere in this package, this id is an int.
     */
    private int userId;
    private int companyId;
    private String appId;
    private String token;
    private String deviceId;
    private String serverAddrLink;
    private String mutexTerminal;
    private int terminalType;
    /**
     * Defaults to false until setRegisterUser(true) is called.
     */
    private boolean registerUser;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getServerAddrLink() {
        return serverAddrLink;
    }

    public void setServerAddrLink(String serverAddrLink) {
        this.serverAddrLink = serverAddrLink;
    }

    public String getMutexTerminal() {
        return mutexTerminal;
    }

    public void setMutexTerminal(String mutexTerminal) {
        this.mutexTerminal = mutexTerminal;
    }

    public int getTerminalType() {
        return terminalType;
    }

    public void setTerminalType(int terminalType) {
        this.terminalType = terminalType;
    }

    public boolean isRegisterUser() {
        return registerUser;
    }

    public void setRegisterUser(boolean registerUser) {
        this.registerUser = registerUser;
    }
}
