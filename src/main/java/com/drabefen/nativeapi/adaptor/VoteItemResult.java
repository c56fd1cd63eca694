package com.drabefen.nativeapi.adaptor;

/**
 * The options chosen (selist) in question item of a vote.
 */
public class VoteItemResult {
    private int item;
    private int[] selist = new int[0];

    public void setItem(int item) {
        this.item = item;
    }

    public void setSelist(int[] selist) {
        this.selist = selist;
    }
}
