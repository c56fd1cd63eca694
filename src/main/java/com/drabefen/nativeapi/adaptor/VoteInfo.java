/*
 * A bean of getters and setters for a vote: its id, name, creator, start time, duration, two flags
 * and its list of questions. Setters store values as given with no checks. The question list is
 * handed out and taken in by reference, so a caller can add or remove VoteItem entries directly.
 */
package com.drabefen.nativeapi.adaptor;

public class VoteInfo {
    private long voteId;
    private String voteName;
    private long createUserId;
    private long startTime;
    private int durationMinute;
    private boolean rememNameVote;
    private boolean vote;
    /**
     * Starts as an empty ArrayList, so getVoteItems() is non-null until setVoteItems(null) is
     * called.
     */
    private java.util.List<VoteItem> voteItems = new java.util.ArrayList<>();

    public long getVoteId() {
        return voteId;
    }

    public void setVoteId(long voteId) {
        this.voteId = voteId;
    }

    public String getVoteName() {
        return voteName;
    }

    public void setVoteName(String voteName) {
        this.voteName = voteName;
    }

    public long getCreateUserId() {
        return createUserId;
    }

    public void setCreateUserId(long createUserId) {
        this.createUserId = createUserId;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getDurationMinute() {
        return durationMinute;
    }

    public void setDurationMinute(int durationMinute) {
        this.durationMinute = durationMinute;
    }

    public boolean isRememNameVote() {
        return rememNameVote;
    }

    public void setRememNameVote(boolean rememNameVote) {
        this.rememNameVote = rememNameVote;
    }

    public boolean isVote() {
        return vote;
    }

    public void setVote(boolean vote) {
        this.vote = vote;
    }

    /**
     * Returns the live list; changes the caller makes to it change this vote.
     */
    public java.util.List<VoteItem> getVoteItems() {
        return voteItems;
    }

    public void setVoteItems(java.util.List<VoteItem> voteItems) {
        // Stores the caller's list itself, so later changes to that list show up here.
        this.voteItems = voteItems;
    }
}
