/*
 * A bean holding a question's type, its text and its list of VoteOption answers. The option list
 * is returned and stored by reference, not copied.
 */
package com.drabefen.nativeapi.adaptor;

/**
 * A question of a vote; type 1 = one answer, else several.
 */
public class VoteItem {
    private int type;
    private String content;
    /**
     * Starts as an empty ArrayList, so getOptions() is non-null until setOptions(null) is called.
     */
    private java.util.List<VoteOption> options = new java.util.ArrayList<>();

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Callers may add options straight into this live list.
     */
    public java.util.List<VoteOption> getOptions() {
        return options;
    }

    public void setOptions(java.util.List<VoteOption> options) {
        this.options = options;
    }
}
