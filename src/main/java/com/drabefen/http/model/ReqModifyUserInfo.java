/*
 * Request body for a profile change. Its seven string fields have getters but no setters or
 * constructor, so nothing in this class assigns them; unless a reflective mapper fills them, every
 * getter returns null.
 */
package com.drabefen.http.model;

public class ReqModifyUserInfo {
    private String userName;
    private String nickName;
    private String sex;
    private String tel;
    private String mobile;
    private String email;
    private String address;

    public String getUserName() {
        return userName;
    }

    public String getNickName() {
        return nickName;
    }

    public String getSex() {
        return sex;
    }

    public String getTel() {
        return tel;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
