/*
 * Plain data holder with public mutable fields and no logic or locking, so every reader sees
 * whatever the last writer stored. Until loadConfig fills it, strings are null, numbers 0 and
 * flags false.
 */
package com.drabefen.manager.config;

/**
 * The settings ConfigService shares: loadConfig fills them from a preferences file, saveConfig writes them to one.
 */
public class ConfigEntity {
    public String name;
    public String password;
    public String strRoomNodeID;
    public String serverIp;
    public String serverIpHistory;
    public String meetingId;
    public String nickname;
    public String roomName;
    public String audioNCodec;
    public String videoSize;
    public String serverVideoSize;
    public long roomID;
    public boolean isSaveNameAndPw;
    public boolean isSaveDefaultServer;
    public boolean serverLoginMode;
    public boolean showOfflineUser;
    public boolean isStartByParam;
    public boolean isNormalExit;
    public boolean isLoginByRoomID;
    public boolean isConfigValid;
    public boolean showSysTime;
    public boolean denoise;
    public boolean upsideDown;
    public int codec;
    public int videoModel;
    public int videoFrameRate;
    public int videoBitrate;
    public int encoderMode;
}
