package com.belrozo.videobox.ptapp.mm;

/** Stand-in for the video SDK's contact-name helper. */
public class BuddyNameUtil {
    public static String getMyDisplayName(ZoomBuddy buddy) {
        return buddy.screenName == null || buddy.screenName.isEmpty() ? buddy.getJid() : buddy.screenName;
    }
}
