/*
 * Request body for creating an account. Like the other request beans it has getters only, so its
 * values must come from reflective mapping, and any field left out reads as null, including
 * password and the two codes.
 */
package com.drabefen.http.model;

public class ReqRegisterUser {
    private String userName;
    private String password;
    private String displayName;
    private String companyName;
    private String email;
    private String mobile;
    private String verifyCode;
    private String agentCode;

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public String getAgentCode() {
        return agentCode;
    }
}
