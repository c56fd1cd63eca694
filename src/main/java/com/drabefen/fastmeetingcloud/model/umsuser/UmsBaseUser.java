/*
 * Base for the per-role analytics reporters: each subclass maps the same eight toolbar and
 * more-menu taps to its own event keys. Each instance reads the application context when it is
 * constructed.
 */
package com.drabefen.fastmeetingcloud.model.umsuser;

import android.content.Context;

import com.drabefen.manager.application.BaseApplication;

public abstract class UmsBaseUser {

    protected Context context = BaseApplication.getContext();

    public abstract void bottomToolbarSpeechEvent();

    public abstract void bottomToolbarVideoEvent();

    public abstract void bottomToolbarShareEvent();

    public abstract void bottomToolbarUsersEvent();

    public abstract void bottomToolbarChatEvent();

    public abstract void bottomToolbarMoreEvent();

    public abstract void moreMainSpeakerEvent();

    public abstract void moreMeetingInfoEvent();
}
