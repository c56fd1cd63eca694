package com.belrozo.videobox.ptapp.mm;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the video SDK's messenger (no chat server): the local user and the sessions it holds, which the chat
 * server would send at sign-in and as other users open chats (setMyself, addSession).
 */
public class ZoomMessenger {
    private final Map<String, ZoomChatSession> sessions = new HashMap<>();
    private ZoomBuddy myself;

    public void setMyself(ZoomBuddy myself) {
        this.myself = myself;
    }

    public ZoomBuddy getMyself() {
        return myself;
    }

    public void addSession(String sessionId, ZoomChatSession session) {
        sessions.put(sessionId, session);
    }

    public ZoomChatSession getSessionById(String sessionId) {
        return sessions.get(sessionId);
    }
}
