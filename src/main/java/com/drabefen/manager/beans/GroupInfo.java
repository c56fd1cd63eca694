/*
 * Holds one group from the group list response: its id, name and groupCount, read through getters,
 * with setters for the count and name only.
 */
package com.drabefen.manager.beans;

/**
 * 获取群组中返回的内容实体类
 */
public class GroupInfo {
    private int groupCount;
    private String groupId;
    private String groupName;

    public int getGroupCount() {
        return groupCount;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

}
