package com.belrozo.videobox.ptapp.mm;

/** Stand-in for the video SDK's chat session: with a group or with one contact. */
public class ZoomChatSession {
    private final ZoomGroup group;
    private final ZoomBuddy buddy;

    public ZoomChatSession(ZoomGroup group, ZoomBuddy buddy) {
        this.group = group;
        this.buddy = buddy;
    }

    public ZoomGroup getSessionGroup() {
        return group;
    }

    public ZoomBuddy getSessionBuddy() {
        return buddy;
    }
}
