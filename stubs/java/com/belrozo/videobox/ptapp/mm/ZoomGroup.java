package com.belrozo.videobox.ptapp.mm;

/** Stand-in for the video SDK's chat group. */
public class ZoomGroup {
    private final String groupName;

    public ZoomGroup(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupName() {
        return groupName;
    }
}
