/*
 * Carries one company member's department id, display and login names, meeting state and numeric
 * user id, as listed in CompanyUserDto pages and InstantMeetingDto user lists. Equality rests on
 * userId alone, so two entries with different names or states but the same id compare equal.
 */
package com.drabefen.manager.beans;

public class CompanyUserInfo {
    /**
     * depId
     */
    private int depId;
    private String displayName;

    /**
     * Kept as a number and returned unchanged by isMeetingState.
     */
    private int meetingState;
    private long userId;
    private String userName;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return true;
        }

        CompanyUserInfo userInfo = (CompanyUserInfo) obj;
        return this.userId == userInfo.getUserId();

    }

    public int getDepId() {
        return depId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getUserId() {
        return userId;
    }


    public String getUserName() {
        return userName;
    }

    public int isMeetingState() {
        return meetingState;
    }


    public void setDepId(int depId) {
        this.depId = depId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setMeetingState(int meetingState) {
        this.meetingState = meetingState;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
