/*
 * Reports a presenter's taps with keys ending in "_presenter"; all eight methods send an event,
 * unlike the visitor role.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import app.analytics.agent.AnalyticsAgent;

/**
 * 主讲人事件处理
 */
public class UmsMain extends UmsBaseUser {

    @Override
    public void bottomToolbarSpeechEvent() {
        AnalyticsAgent.onEvent(context, "mic_presenter");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        AnalyticsAgent.onEvent(context, "cam_presenter");
    }

    @Override
    public void bottomToolbarShareEvent() {
        AnalyticsAgent.onEvent(context, "share_presenter");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        AnalyticsAgent.onEvent(context, "attendees_presenter");
    }

    @Override
    public void bottomToolbarChatEvent() {
        AnalyticsAgent.onEvent(context, "chat_presenter");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        AnalyticsAgent.onEvent(context, "more_presenter");
    }

    @Override
    public void moreMainSpeakerEvent() {
        // The menu-item key "more_presenter" plus the role suffix. It differs from the plain
        // "more_presenter" key sent by bottomToolbarMoreEvent, which is the More button pressed by
        // a presenter.
        AnalyticsAgent.onEvent(context, "more_presenter_presenter");
    }

    @Override
    public void moreMeetingInfoEvent() {
        AnalyticsAgent.onEvent(context, "more_roominfo_presenter");
    }
}
