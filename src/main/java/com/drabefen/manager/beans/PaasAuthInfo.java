/*
 * Holds the authentication reply for the video service: an appId, a token and an exclusionGroup
 * table. Gson fills MutexTerminalType from a JSON object keyed by terminal names such as Android,
 * iOS, PC, MAC and TV and by the codes D1, A2, A3, V5 and X3. SerializedName maps each key onto an
 * int field. Unlike appId and token, exclusionGroup has a getter but no setter.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

/**
 * @desc 视讯的鉴权信息请求返回的AuthDto
 */
public class PaasAuthInfo {


    /**
     * appId
     */
    String appId;

    /**
     * exclusionGroup
     */
    MutexTerminalType exclusionGroup;

    /**
     * token
     */
    String token;

    public String getAppId() {
        return appId;
    }

    public MutexTerminalType getExclusionGroup() {
        return exclusionGroup;
    }

    public String getToken() {
        return token;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * JSON keys are case sensitive, so the reply must use exactly Android, iOS and the other
     * names; a key missing from the reply leaves its field at 0, and the getter returns that 0.
     */
    public class MutexTerminalType {

        @SerializedName(value = "Android")
        int terminalAndroid;
        /**
         * d1
         */
        @SerializedName(value = "D1")
        int terminalDone;

        /**
         * iOS
         */
        @SerializedName(value = "iOS")
        int terminalIos;

        /**
         * 会议盒
         */
        @SerializedName(value = "A2")
        int terminalMeetingBox;
        /**
         * 会议盒 PRO
         */
        @SerializedName(value = "A3")
        int terminalMeetingBoxPro;

        /**
         * MAC
         */
        @SerializedName(value = "MAC")
        int terminalMeetingMac;
        /**
         * PC
         */
        @SerializedName(value = "PC")
        int terminalMeetingPC;

        /**
         * TV
         */
        @SerializedName(value = "TV")
        int terminalMeetingTv;
        /**
         * V5
         */
        @SerializedName(value = "V5")
        int terminalMeetingV5;
        /**
         * X3
         */
        @SerializedName(value = "X3")
        int terminalMeetingX3;

        /**
         * Each getter returns the raw int read for its terminal key, with no range check.
         */
        public int getTerminalAndroid() {
            return terminalAndroid;
        }

        public int getTerminalDone() {
            return terminalDone;
        }

        public int getTerminalIos() {
            return terminalIos;
        }

        public int getTerminalMeetingBox() {
            return terminalMeetingBox;
        }

        public int getTerminalMeetingBoxPro() {
            return terminalMeetingBoxPro;
        }

        public int getTerminalMeetingMac() {
            return terminalMeetingMac;
        }

        public int getTerminalMeetingPC() {
            return terminalMeetingPC;
        }

        public int getTerminalMeetingTv() {
            return terminalMeetingTv;
        }

        public int getTerminalMeetingV5() {
            return terminalMeetingV5;
        }

        public int getTerminalMeetingX3() {
            return terminalMeetingX3;
        }
    }

}
