package com.drabefen.fastmeetingcloud.model.umsuser;

import c.d.a.a_2;

/**
 * Visitor role: speech, video, share and main-speaker events do nothing here. The remaining events
 * use keys ending in "_visitor".
 */
public class UmsListener extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {

    }

    @Override
    public void bottomToolbarVideoEvent() {

    }

    @Override
    public void bottomToolbarShareEvent() {

    }

    @Override
    public void bottomToolbarUsersEvent() {
        a_2.e(context, "attendees_visitor");
    }

    @Override
    public void bottomToolbarChatEvent() {
        a_2.e(context, "chat_visitor");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        a_2.e(context, "more_visitor");
    }

    @Override
    public void moreMainSpeakerEvent() {

    }

    @Override
    public void moreMeetingInfoEvent() {
        a_2.e(context, "more_roominfo_visitor");
    }
}
