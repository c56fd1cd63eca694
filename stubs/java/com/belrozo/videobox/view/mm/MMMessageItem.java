package com.belrozo.videobox.view.mm;

/** Stand-in for the video SDK's chat message row data. */
public class MMMessageItem {
    public boolean isStarredMessageView;
    public boolean isGroupMessage;
    public boolean onlyMessageShow;
    public int messageType;
    public long serverSideTime;
    public String sessionId;
    public String fromJid;
    public String fromScreenName;
}
