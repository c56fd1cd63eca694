/*
 * Reports a host's bottom-toolbar and more-menu taps to AnalyticsAgent with the context inherited
 * from UmsBaseUser. Each method sends one fixed key and does nothing else.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import app.analytics.agent.AnalyticsAgent;

/**
 * Host role: every event calls AnalyticsAgent.onEvent with a key ending in "_host". The prefixes match those used
 * by the other role classes.
 */
public class UmsChair extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        AnalyticsAgent.onEvent(context, "mic_host");

    }

    @Override
    public void bottomToolbarVideoEvent() {
        AnalyticsAgent.onEvent(context, "cam_host");
    }

    @Override
    public void bottomToolbarShareEvent() {
        AnalyticsAgent.onEvent(context, "share_host");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        AnalyticsAgent.onEvent(context, "attendees_host");
    }

    @Override
    public void bottomToolbarChatEvent() {
        AnalyticsAgent.onEvent(context, "chat_host");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        AnalyticsAgent.onEvent(context, "more_host");
    }

    /**
     * In these keys the middle part names the menu item and the suffix names the role. This key is
     * therefore the main-speaker menu item as pressed by a host.
     */
    @Override
    public void moreMainSpeakerEvent() {
        AnalyticsAgent.onEvent(context, "more_presenter_host");
    }

    @Override
    public void moreMeetingInfoEvent() {
        AnalyticsAgent.onEvent(context, "more_roominfo_host");
    }

}
