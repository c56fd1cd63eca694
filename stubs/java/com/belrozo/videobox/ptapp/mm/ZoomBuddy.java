package com.belrozo.videobox.ptapp.mm;

/** Stand-in for the video SDK's chat contact. */
public class ZoomBuddy {
    private final String jid;
    final String screenName;

    public ZoomBuddy(String jid, String screenName) {
        this.jid = jid;
        this.screenName = screenName;
    }

    public String getJid() {
        return jid;
    }
}
