package com.drabefen.manager.beans;

/**
 * The server's reply carrying the presence service's app id and token.
 */
public class PaasAuthInfoDto {
    private int resCode;
    private PaasAuthInfo result;

    public PaasAuthInfo getResult() {
        return result;
    }
}
