package com.drabefen.fastmeetingcloud.model.umsuser;

import app.analytics.agent.AnalyticsAgent;

/**
 * Attendee role: each toolbar or menu event calls AnalyticsAgent.onEvent with the application context and a key
 * ending in "_attendee". The other roles use the same prefixes.
 */
public class UmsAttender extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        AnalyticsAgent.onEvent(context, "mic_attendee");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        AnalyticsAgent.onEvent(context, "cam_attendee");
    }

    @Override
    public void bottomToolbarShareEvent() {
        AnalyticsAgent.onEvent(context, "share_attendee");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        AnalyticsAgent.onEvent(context, "attendees_attendee");
    }

    @Override
    public void bottomToolbarChatEvent() {
        AnalyticsAgent.onEvent(context, "chat_attendee");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        AnalyticsAgent.onEvent(context, "more_attendee");
    }

    @Override
    public void moreMainSpeakerEvent() {
        AnalyticsAgent.onEvent(context, "more_presenter_attendee");
    }

    @Override
    public void moreMeetingInfoEvent() {
        AnalyticsAgent.onEvent(context, "more_roominfo_attendee");
    }
}
