/*
 * Models the response to starting an instant meeting: resCode and resMessage map onto code and
 * message, and result carries the meeting that was created. InstantMeetingInfo keeps the room id,
 * invite code, name, creator, template, verify mode and user cap. It keeps the open, close and
 * create times as the strings received, and the attached members as CompanyUserInfo entries. Its
 * toString joins all of these into one line for logging or debugging.
 */
package com.drabefen.manager.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * @desc   拉起即时会议返回的实体类
 */
public class InstantMeetingDto {


    /**
     * result
     */
    private InstantMeetingInfo result;

    /**
     * resMessage
     */
    @SerializedName(value = "resMessage")
    private String message;

    /**
     * resCode
     */
    @SerializedName(value = "resCode")
    private int code;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public InstantMeetingInfo getResult() {
        return result;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(InstantMeetingInfo result) {
        this.result = result;
    }

    /**
     * Inner class, so Gson builds it within the enclosing dto; the times stay as text and are not
     * parsed here, so any date handling falls to the caller.
     */
    public class InstantMeetingInfo {
        private String closeTime;
        private String createTime;

        public String getCloseTime() {
            return closeTime;
        }

        public String getCreateTime() {
            return createTime;
        }

        private int creatorId;
        private String inviteCode;
        private int maxUserCount;
        private String meetingName;
        private int meetingTemplate;
        private String openTime;
        /**
         * Kept as a long, unlike the int creatorId, so room ids beyond the int range survive
         * parsing.
         */
        private long roomId;

        /**
         * Members attached to the meeting; CompanyUserInfo.equals compares by userId, so contains
         * or remove on this list match entries by id alone.
         */
        private ArrayList<CompanyUserInfo> userInfos;
        private int verifyMode;


        public int getCreatorId() {
            return creatorId;
        }

        public String getInviteCode() {
            return inviteCode;
        }

        public int getMaxUserCount() {
            return maxUserCount;
        }

        public String getMeetingName() {
            return meetingName;
        }

        public int getMeetingTemplate() {
            return meetingTemplate;
        }

        public String getOpenTime() {
            return openTime;
        }

        public long getRoomId() {
            return roomId;
        }

        public ArrayList<CompanyUserInfo> getUserInfos() {
            return userInfos;
        }

        public int getVerifyMode() {
            return verifyMode;
        }


        public void setCloseTime(String closeTime) {
            this.closeTime = closeTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public void setCreatorId(int creatorId) {
            this.creatorId = creatorId;
        }

        public void setInviteCode(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public void setMaxUserCount(int maxUserCount) {
            this.maxUserCount = maxUserCount;
        }

        public void setMeetingName(String meetingName) {
            this.meetingName = meetingName;
        }

        public void setMeetingTemplate(int meetingTemplate) {
            this.meetingTemplate = meetingTemplate;
        }

        public void setOpenTime(String openTime) {
            this.openTime = openTime;
        }

        public void setRoomId(long roomId) {
            this.roomId = roomId;
        }

        public void setUserInfos(ArrayList<CompanyUserInfo> userInfos) {
            this.userInfos = userInfos;
        }

        public void setVerifyMode(int verifyMode) {
            this.verifyMode = verifyMode;
        }

        /**
         * Joins every field into one line; userInfos prints through the list's own toString, and
         * because CompanyUserInfo has no toString override, each member appears in the default
         * class-and-hash form.
         */
        @Override
        public String toString() {
            return "InstantMeetingInfo{" +
                    "closeTime='" + closeTime + '\'' +
                    ", createTime='" + createTime + '\'' +
                    ", creatorId=" + creatorId +
                    ", inviteCode='" + inviteCode + '\'' +
                    ", maxUserCount=" + maxUserCount +
                    ", meetingName='" + meetingName + '\'' +
                    ", meetingTemplate=" + meetingTemplate +
                    ", openTime='" + openTime + '\'' +
                    ", roomId=" + roomId +
                    ", userInfos=" + userInfos +
                    ", verifyMode=" + verifyMode +
                    '}';
        }
    }

}
