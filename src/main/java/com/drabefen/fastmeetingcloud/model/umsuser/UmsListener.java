/*
 * Reports visitor taps with keys ending in "_visitor", but only for users, chat, more and
 * meeting-info. The speech, video, share and main-speaker methods are empty, so those taps record
 * no event for this role.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import app.analytics.agent.AnalyticsAgent;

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
        AnalyticsAgent.onEvent(context, "attendees_visitor");
    }

    @Override
    public void bottomToolbarChatEvent() {
        AnalyticsAgent.onEvent(context, "chat_visitor");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        AnalyticsAgent.onEvent(context, "more_visitor");
    }

    @Override
    public void moreMainSpeakerEvent() {

    }

    @Override
    public void moreMeetingInfoEvent() {
        AnalyticsAgent.onEvent(context, "more_roominfo_visitor");
    }
}
