/*
 * Holds a call participant's contact details and call status in public fields, with no logic.
 */
package com.drabefen.nativeapi.adaptor;

public class CallUserInfo {
    public long id;
    public int userId;
    public String userPhoneNumber;
    public String userNickname;
    public String email;
    public String address;
    public String rank;
    public String company;
    public int callStatus;
}
