package com.drabefen.fastmeetingcloud.model.umsuser;

import c.d.a.a_2;

/**
 * 主讲人事件处理
 */
public class UmsMain extends UmsBaseUser {

    /**
     * Keys end with "_presenter". Because of that, the main-speaker entry in the more menu becomes
     * "more_presenter_presenter".
     */
    @Override
    public void bottomToolbarSpeechEvent() {
        a_2.e(context, "mic_presenter");
    }

    @Override
    public void bottomToolbarVideoEvent() {
        a_2.e(context, "cam_presenter");
    }

    @Override
    public void bottomToolbarShareEvent() {
        a_2.e(context, "share_presenter");
    }

    @Override
    public void bottomToolbarUsersEvent() {
        a_2.e(context, "attendees_presenter");
    }

    @Override
    public void bottomToolbarChatEvent() {
        a_2.e(context, "chat_presenter");
    }

    @Override
    public void bottomToolbarMoreEvent() {
        a_2.e(context, "more_presenter");
    }

    @Override
    public void moreMainSpeakerEvent() {
        a_2.e(context, "more_presenter_presenter");
    }

    @Override
    public void moreMeetingInfoEvent() {
        a_2.e(context, "more_roominfo_presenter");
    }
}
