/*
 * A bean of getters and setters for an invitation, with a nested Inviter bean for the inviting
 * user. The setters store values as given, with no checks, and the getters return what is stored.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * An invitation into a meeting: who invites, to which meeting and invite code.
 */
public class InviteData {
    /**
     * Starts as an empty Inviter, so getInviter() is non-null until setInviter(null) is called.
     */
    private Inviter inviter = new Inviter();
    private boolean force;
    /**
     * The id fields default to 0 until a setter is called.
     */
    private int roomCompanyId;
    private long meetingId;
    /**
     * A boxed Long, so "no code" is null here, whereas meetingId defaults to 0.
     */
    private Long inviteCode;

    public Inviter getInviter() {
        return inviter;
    }

    public void setInviter(Inviter inviter) {
        this.inviter = inviter;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

    public int getRoomCompanyId() {
        return roomCompanyId;
    }

    public void setRoomCompanyId(int roomCompanyId) {
        this.roomCompanyId = roomCompanyId;
    }

    public long getMeetingId() {
        return meetingId;
    }

    public void setMeetingId(long meetingId) {
        this.meetingId = meetingId;
    }

    public Long getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(Long inviteCode) {
        this.inviteCode = inviteCode;
    }

    /**
     * The inviter's id, name and terminal, all unset until their setters are called.
     */
    public static class Inviter {
        private long userId;
        private String userName;
        private String terminal;

        public long getUserId() {
            return userId;
        }

        /**
         * The Long is unboxed into a long field, so a null argument throws NullPointerException.
         */
        public void setUserId(Long userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getTerminal() {
            return terminal;
        }

        public void setTerminal(String terminal) {
            this.terminal = terminal;
        }
    }
}
