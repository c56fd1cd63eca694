package com.drabefen.fastmeetingcloud.model.umsuser;

import c.d.a.a_2;

/**
 * Attendee role: each toolbar or menu event calls a_2.e with the application context and a key
 * ending in "_attendee". The other roles use the same prefixes.
 */
public class UmsAttender extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        a_2.e(context, "mic_attendee");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        a_2.e(context, "cam_attendee");
    }

    @Override
    public void bottomToolbarShareEvent() {
        a_2.e(context, "share_attendee");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        a_2.e(context, "attendees_attendee");
    }

    @Override
    public void bottomToolbarChatEvent() {
        a_2.e(context, "chat_attendee");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        a_2.e(context, "more_attendee");
    }

    @Override
    public void moreMainSpeakerEvent() {
        a_2.e(context, "more_presenter_attendee");
    }

    @Override
    public void moreMeetingInfoEvent() {
        a_2.e(context, "more_roominfo_attendee");
    }
}
