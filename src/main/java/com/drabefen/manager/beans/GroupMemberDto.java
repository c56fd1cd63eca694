package com.drabefen.manager.beans;

import java.util.List;

/**
 * The server's reply listing the members of a contact group.
 */
public class GroupMemberDto {
    private int resCode;
    private List<CompanyUserInfo> result;

    public int getCode() {
        return resCode;
    }

    public List<CompanyUserInfo> getResult() {
        return result;
    }
}
