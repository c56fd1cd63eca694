package com.drabefen.fastmeetingcloud.model.umsuser;

import c.d.a.a_2;

/**
 * Host role: every event calls a_2.e with a key ending in "_host". The prefixes match those used
 * by the other role classes.
 */
public class UmsChair extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        a_2.e(context, "mic_host");

    }

    @Override
    public void bottomToolbarVideoEvent() {
        a_2.e(context, "cam_host");
    }

    @Override
    public void bottomToolbarShareEvent() {
        a_2.e(context, "share_host");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        a_2.e(context, "attendees_host");
    }

    @Override
    public void bottomToolbarChatEvent() {
        a_2.e(context, "chat_host");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        a_2.e(context, "more_host");
    }

    @Override
    public void moreMainSpeakerEvent() {
        a_2.e(context, "more_presenter_host");
    }

    @Override
    public void moreMeetingInfoEvent() {
        a_2.e(context, "more_roominfo_host");
    }

}
