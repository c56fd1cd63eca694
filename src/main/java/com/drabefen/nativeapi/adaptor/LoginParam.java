/*
 * Login settings as public fields. ConfConfig.load creates a fresh one with lastServerAddr from
 * ServerAddr, userLoginType 1 and exitNormalOnMeetingRoom true.
 */
package com.drabefen.nativeapi.adaptor;

public class LoginParam {
    public boolean setServerAddr;
    public String lastServerAddr;
    public String lastUserName;
    public String userPassword;
    public String lastNickName;
    public String roomPassword;
    public String lastLoginRoomName;
    public String loginAddrLink;
    public long loginRoomID;
    public int userLoginType;
    public boolean loginWithUnRegister;
    public boolean saveUserPassword;
    public boolean exitNormalOnMeetingRoom;
}
