/*
 * Holds a user's id and online state, fixed by the constructor and never changed afterwards.
 */
package com.drabefen.nativeapi.adaptor;

public class OnlineUserInfo {
    private long userId;
    private int userState;

    public OnlineUserInfo(long userId, int userState) {
        this.userId = userId;
        this.userState = userState;
    }

    public long getUserId() {
        return userId;
    }

    public int getUserState() {
        return userState;
    }
}
