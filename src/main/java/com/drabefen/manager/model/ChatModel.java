/*
 * Keeps the meeting's chat history in memory and relays chat events between the native layer and
 * one UI listener. Incoming messages from onChatMsg and outgoing ones from sendChatMessage are
 * appended to the same list under the instance lock, so the cache holds both directions in arrival
 * order. The room and user permission callbacks only log their flags, then each triggers the
 * parameterless onChatPermissionChanged. sendChatMessage calls chatMsg on the handle stored by
 * setMeetingRoomConfState, so that handle has to be set first.
 */
package com.drabefen.manager.model;

import com.drabefen.log.Logger;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * @file 聊天业务的数据源
 */
public class ChatModel {
    private static final String TAG = "ChatModel";

    /**
     * 单例对象
     */
    private static volatile ChatModel instance;

    /**
     * 普通IM聊天消息列表
     */
    private ArrayList<ChatMsgInfo> cacheChatMsg = new ArrayList<>();

    /**
     * 发送给所有人的聊天消息所使用的目标用户ID
     */
    public static final Long USER_ID_SEND_MSG_TO_ALL = 0L;

    /**
     * Must be set before sendChatMessage is used.
     */
    private MeetingRoomConfState meetingRoomConfState;

    /**
     * Volatile so that a listener set on one thread is seen by the threads delivering callbacks.
     */
    private volatile OnChatMsgListener msgListener;

    public interface OnChatMsgListener {
        /**
         * 聊天消息的回调
         *
         * @param chatMsgInfo 聊天消息
         */
        void onChatMessage(ChatMsgInfo chatMsgInfo);

        /**
         * 聊天权限变化的监听回调方法，如聊天开关状态变化、某用户的聊天开关状态变化以及聊天通道开关状态变化时该方法被触发
         */
        void onChatPermissionChanged();
    }

    private ChatModel() {
    }

    /**
     * Double-checked locking; because instance is volatile, a thread that sees it non-null also
     * sees a fully constructed object.
     */
    public static ChatModel getInstance() {
        if (instance == null) {
            synchronized (ChatModel.class) {
                if (instance == null) {
                    instance = new ChatModel();
                }
            }
        }
        return instance;
    }

    /**
     * No permission state is kept here; the listener has to query the current permissions itself.
     */
    private void notifyChatPermissionChanged() {
        // 触发业务层的聊天状态监听
        if (msgListener != null) {
            msgListener.onChatPermissionChanged();
        }
    }

    /**
     * 释放对象
     */
    static void releaseObj() {
        if (null != instance) {
            // The listener is cleared so that a released instance still referenced elsewhere stops
            // forwarding events.
            instance.msgListener = null;
            instance = null;
        }
    }

    /**
     * 获取缓存的普通IM聊天消息
     *
     * @return 缓存的聊天信息
     */
    public List<ChatMsgInfo> getCacheChatMsg() {
        synchronized (this) {
            // Returns a snapshot: the list is copied to an array under the lock and wrapped as a
            // fixed-size list, so later messages do not appear in it and add or remove on it
            // throws UnsupportedOperationException.
            return Arrays.asList(cacheChatMsg.toArray(new ChatMsgInfo[0]));
        }
    }

    /**
     * 检查某条聊天消息是否由本地用户发送
     *
     * @param chatMsgInfo 待检查的聊天消息
     * @return 如果为本地用户发送则返回true，否则返回false
     */
    public boolean isMsgFromLocalUser(final ChatMsgInfo chatMsgInfo) {
        return UserModel.getInstance().getLocalUser().getUserID() == chatMsgInfo.srcUserId;
    }

    /**
     * 检查某条聊天消息是否发送给所有人
     *
     * @param chatMsgInfo 待检查的聊天消息
     * @return 如果为发送给所有人则返回true，否则返回false
     */
    public boolean isMsgToAllUsers(final ChatMsgInfo chatMsgInfo) {
        // A target of 0 marks a message addressed to everyone.
        return chatMsgInfo.dstUserId == USER_ID_SEND_MSG_TO_ALL;
    }

    /**
     * 聊天消息的SDK回调监听方法
     *
     * @param info 聊天消息
     */
    public void onChatMsg(ChatMsgInfo info) {
        // Appended before the listener is notified, so a listener that calls getCacheChatMsg
        // already sees the new message.
        synchronized (this) {
            // 缓存SDK通知的聊天消息
            cacheChatMsg.add(info);
        }

        // The listener is read once into a local, so a concurrent setOnChatMstListener(null)
        // cannot make it null between the check and the call.
        OnChatMsgListener listener = msgListener;
        if (listener != null) {
            listener.onChatMessage(info);
        }
    }

    /**
     * 全局聊天状态的SDK回调监听方法
     *
     * @param enableChat 是否允许聊天
     */
    public void onRoomEnableChat(final boolean enableChat) {
        Logger.info(TAG, "onRoomEnableChat called, enableChat = " + enableChat);
        notifyChatPermissionChanged();
    }

    /**
     * 点对点聊天通道状态的SDK回调监听方法
     *
     * @param enableP2PChat 是否允许点对点聊天
     */
    public void onRoomEnableP2PChat(final boolean enableP2PChat) {
        Logger.info(TAG, "onRoomEnableP2PChat called, enableP2PChat = " + enableP2PChat);
        notifyChatPermissionChanged();
    }

    /**
     * 公开聊天通道状态的SDK回调监听方法
     *
     * @param enablePubChat 是否允许公开聊天
     */
    public void onRoomEnablePubChat(final boolean enablePubChat) {
        Logger.info(TAG, "onRoomEnablePubChat called, enablePubChat = " + enablePubChat);
        notifyChatPermissionChanged();
    }

    /**
     * 某用户聊天状态的SDK回调监听方法
     *
     * @param userId 用户ID
     * @param enable 是否允许聊天
     */
    public void onUserEnableChat(final long userId, final boolean enable) {
        // Every user's change fires the same parameterless callback; the user ID and flag are not
        // passed on.
        notifyChatPermissionChanged();
    }

    /**
     * 向指定用户或所有与会人员发送聊天消息
     *
     * @param userId 用户ID
     * @param msg    待发送的消息内容
     * @return 发送的聊天消息
     */
    public ChatMsgInfo sendChatMessage(long userId, String msg) {
        BaseUser localUser = UserModel.getInstance().getLocalUser();

        ChatMsgInfo chatMsgInfo = new ChatMsgInfo();
        chatMsgInfo.srcUserId = localUser.getUserID();
        chatMsgInfo.dstUserId = userId;
        // Encoded with the platform default charset, and the send below decodes with the same
        // default, so the text passed to chatMsg matches msg.
        chatMsgInfo.msg = msg.getBytes();

        ChatProxyUser srcUser = new ChatProxyUser();
        srcUser.userId = localUser.getUserID();
        srcUser.displayName = localUser.getNickName();

        ChatProxyUser dstUser = new ChatProxyUser();
        dstUser.userId = userId;
        // userId is compared numerically with the boxed constant after unboxing, so any 0 means a
        // broadcast with no display name.
        if (userId == USER_ID_SEND_MSG_TO_ALL) {
            dstUser.displayName = null;
        } else {
            BaseUser chatToUser = UserModel.getInstance().getUserById(userId);
            // If the target user is unknown, displayName stays at its default.
            if (null != chatToUser) {
                dstUser.displayName = chatToUser.getNickName();
            }
        }
        chatMsgInfo.srcRealUser = srcUser;
        chatMsgInfo.dstRealUser = dstUser;

        // The message is cached before chatMsg is called.
        synchronized (this) {
            // 缓存发送的聊天消息
            cacheChatMsg.add(chatMsgInfo);
        }

        meetingRoomConfState.chatMsg(chatMsgInfo.srcUserId, chatMsgInfo.dstUserId,
                new String(chatMsgInfo.msg));

        // The returned object is the same instance stored in the cache.
        return chatMsgInfo;
    }

    /**
     * 设置会议室配置工具类实例，获得后可后续使用
     *
     * @param meetingRoomConfState 会议室配置工具类实例
     */
    public void setMeetingRoomConfState(MeetingRoomConfState meetingRoomConfState) {
        this.meetingRoomConfState = meetingRoomConfState;
    }

    public void setOnChatMstListener(OnChatMsgListener listener) {
        this.msgListener = listener;
    }
}
