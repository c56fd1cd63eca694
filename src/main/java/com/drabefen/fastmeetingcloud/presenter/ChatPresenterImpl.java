package com.drabefen.fastmeetingcloud.presenter;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import app.analytics.agent.AnalyticsAgent;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.EventDto.ChatEvent;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.TimeUtil;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.interfaceclass.BaseUiHandler;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.util.NetUtils;
import com.drabefen.manager.util.StringUtils;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

import org.greenrobot.eventbus.EventBus;

/**
 * Chat presenter that batches incoming messages into at most one UI flush per
 * DELAY_NOTIFY_CHAT_MSG. msgList holds every message known to the list and cacheMsgs holds
 * arrivals not yet flushed. Both are guarded by this object's monitor, because onChatMessage may
 * arrive off the UI thread.
 */
public class ChatPresenterImpl implements IChatFragmentContract.IChatPresenter, ChatModel.OnChatMsgListener {

    private static final String TAG = "ChatPresenterImpl";

    /**
     * Minimum spacing in milliseconds between two flushes of cacheMsgs.
     */
    private static final int DELAY_NOTIFY_CHAT_MSG = 500;

    private IChatFragmentContract.IChatView chatView;
    private ChatModel chatModel;
    private UserModel userModel;
    private BaseUiHandler uiHandler;

    /**
     * 已展示的消息列表
     */
    private final List<DetailMsg> msgList = new LinkedList<>();
    /**
     * 缓存的待展示的消息列表
     */
    private List<DetailMsg> cacheMsgs = new LinkedList<>();

    /**
     * 判断runnable是否被执行，true表示被执行
     */
    private AtomicBoolean isRunnableCalled = new AtomicBoolean(true);
    /**
     * 保存上一次runnable运行的时间
     */
    private AtomicLong lastRunnableCalledTime = new AtomicLong(0);

    private long userId = ChatModel.USER_ID_SEND_MSG_TO_ALL;
    private BaseUser user;
    private String inputMsg = "";
    private boolean scrolling;
    private boolean backCalled = false;

    /**
     * 未读消息数
     */
    private int unreadMsgCount = 0;
    /**
     * 由于滚动没有渲染到列表的消息数
     */
    private int newMsgToShowCount = 0;


    public ChatPresenterImpl(IChatFragmentContract.IChatView chatView) {
        this.chatView = chatView;
        this.chatView.setPresenter(this);

        // Has no activity until start() attaches the view's weak reference.
        uiHandler = new BaseUiHandler(null);
    }

    /**
     * 创建显示消息
     */
    private DetailMsg createDetailMsg(final ChatMsgInfo chatMsgInfo) {
        // The fallback nickname is used only in the title; DetailMsg still receives the raw
        // displayName, which may be null or empty.
        int msgType = getMsgType(chatMsgInfo);
        String nickName = chatMsgInfo.srcRealUser.displayName;
        if (nickName == null || nickName.isEmpty()) {
            nickName = getNickName(chatMsgInfo);
        }
        SpannableStringBuilder msgTitle = createMsgTitle(chatMsgInfo, nickName);
        return new DetailMsg(chatMsgInfo, chatMsgInfo.srcRealUser.displayName, msgTitle, msgType);
    }

    /**
     * 设置消息标题
     */
    private SpannableStringBuilder createMsgTitle(ChatMsgInfo chatMsgInfo, String nickname) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String msg = null;
        if (chatModel.isMsgFromLocalUser(chatMsgInfo)) {
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                msg = TimeUtil.formatNowDate() + BaseApplication.getContext().getString(R.string.hst_chat_rescve_all);
                return builder.append(msg);
            } else {
                // 本地用户发给指定用户的消息，对方名称高亮
                builder.append(TimeUtil.formatNowDate() + " ");
                builder.append(BaseApplication.getContext().getString(R.string.hst_chat_rescve_yu));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(
                        BaseApplication.getContext().getResources()
                        .getColor(R.color.textcolor_3290f6));
                // With no target name, a coloured space keeps the title shape.
                if (null == chatMsgInfo.dstRealUser || null == chatMsgInfo.dstRealUser.displayName) {
                    builder.append(" ", colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    builder.append(chatMsgInfo.dstRealUser.displayName, colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                msg = BaseApplication.getContext().getString(R.string.hst_chat_rescve_shuo);
            }
        } else {
            if (chatModel.isMsgToAllUsers(chatMsgInfo)) {
                // 其他用户发给所有人的消息：昵称 时间
                msg = nickname + " " + TimeUtil.formatNowDate();
                return builder.append(msg);
            } else {
                // 其他用户发给本地用户的私聊消息
                builder.append(nickname + BaseApplication.getContext().getString(R.string.hst_chat_sendto));
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(BaseApplication.getContext()
                        .getResources().getColor(R.color.textcolor_3290f6));
                builder.append(BaseApplication.getContext().getString(R.string.hst_chat_sendto_you), colorSpan, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                msg = BaseApplication.getContext().getString(R.string.hst_chat_sendto_said)
                        + TimeUtil.formatNowDate();
            }
        }
        builder.append(msg);
        return builder;
    }

    /**
     * 获取消息类型
     */
    private int getMsgType(final ChatMsgInfo chatMsgInfo) {
        // 1 marks a message sent by the local user, 0 any other sender.
        return chatModel.isMsgFromLocalUser(chatMsgInfo) ? 1 : 0;
    }

    /**
     * 获取昵称
     */
    private String getNickName(final ChatMsgInfo chatMsgInfo) {
        BaseUser baseUser = userModel.getUserById(chatMsgInfo.srcUserId);
        if (baseUser != null)
            return baseUser.getNickName();
        else
            return String.valueOf(chatMsgInfo.srcUserId);
    }

    /**
     * 初始化缓存消息
     */
    private void initCacheChatMsg() {
        List<ChatMsgInfo> msgs = chatModel.getCacheChatMsg();
        DetailMsg detailMsg;
        // Cached history goes straight into msgList, not cacheMsgs. It is served by getChatMsgs
        // and never counted as unread.
        synchronized (ChatPresenterImpl.this) {
            for (ChatMsgInfo msg : msgs) {
                detailMsg = createDetailMsg(msg);
                this.msgList.add(detailMsg);
            }
        }
    }

    private void notifyUnreadMsgChanged(int eventType) {
        ChatEvent event = new ChatEvent(eventType, unreadMsgCount);
        EventBus.getDefault().post(event);
    }

    /**
     * 执行postDelay方法，展示消息
     */
    private void postChatMsgToUi(long delayMillis) {
        // The flag is reset first, so a message arriving during this flush schedules the next one.
        // cacheMsgs is swapped under the lock, so tempMsg is no longer reachable from
        // onChatMessage.
        uiHandler.postDelayEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                isRunnableCalled.set(true);
                lastRunnableCalledTime.set(System.currentTimeMillis());

                List<DetailMsg> tempMsg;
                synchronized (ChatPresenterImpl.this) {
                    tempMsg = cacheMsgs;
                    msgList.addAll(tempMsg);
                    cacheMsgs = new LinkedList<>();
                }

                // These messages are already at the tail of msgList. The unread or scroll counters
                // later tell pushNewMsgsToList how many tail entries to show.
                if (!chatView.isActive()) {
                    unreadMsgCount += tempMsg.size();
                    notifyUnreadMsgChanged(102);
                } else {
                    if (!scrolling) {
                        chatView.showMsgToList(false, null, tempMsg);
                    } else {
                        newMsgToShowCount += tempMsg.size();
                    }
                }
            }
        }, delayMillis);
    }

    /**
     * 将新消息加入到list中进行显示
     */
    private void pushNewMsgsToList(int newMsgCount) {
        List<DetailMsg> newMsgs;
        synchronized (ChatPresenterImpl.this) {
            int allMsgCount = msgList.size();
            // Count must not exceed msgList.size(): size 10 with count 3 yields indices 7..9.
            // subList returns a view backed by msgList, not a copy.
            newMsgs = msgList.subList(allMsgCount - newMsgCount, allMsgCount);
        }
        chatView.showMsgToList(false, null, newMsgs);
    }

    /**
     * 界面可见时，重置未读消息数并将消息展示的list中
     */
    private void resetUnreadMsgAndSetListToBottom() {
        resetUnreadMsgCountAndPushToList();
        chatView.setMsgListToBottom();
    }

    private void resetUnreadMsgCountAndPushToList() {
        // Zero unread: nothing to push and no event posted.
        if (unreadMsgCount != 0) {
            pushNewMsgsToList(unreadMsgCount);
            unreadMsgCount = 0;
            notifyUnreadMsgChanged(102);
        }
    }

    private void setInputLayoutState() {
        boolean hasChatPermission = userModel.getLocalUser().checkPubChatPermission();
        Logger.info(TAG, "local hst_user chat permission = " + hasChatPermission);
        // 设置输入框显示
        chatView.setInputTextViewState(hasChatPermission);
        // 有聊天权限且输入内容不为空时发送按钮可用
        chatView.setSendMsgButtonState(hasChatPermission
                && !StringUtils.isEmptyChat(chatView.getInputText()));
    }

    @Override
    public List<DetailMsg> getChatMsgs() {
        // Returns a snapshot copy, so callers cannot modify msgList.
        return new ArrayList<>(msgList);
    }

    @Override
    public long getUserId() {
        return userId;
    }

    @Override
    public void onBack() {
        // Posts the back event once until onChatViewVisible clears backCalled.
        if (!backCalled) {
            chatView.hideSoftInput();
            EventBus.getDefault().post(new BaseDto(215));
            backCalled = true;
        }
    }

    @Override
    public void onChatMessage(final ChatMsgInfo chatMsgInfo) {
        final DetailMsg detailMsg = createDetailMsg(chatMsgInfo);
        synchronized (ChatPresenterImpl.this) {
            cacheMsgs.add(detailMsg);
        }

        // Only one flush is pending at a time. lastRunnableCalledTime starts at 0, so the first
        // message flushes at once. Otherwise, if the last flush was 200 ms ago, the delay is 500 -
        // 200 = 300 ms; after more than 500 ms it is 0.
        if (isRunnableCalled.get()) {
            long now = System.currentTimeMillis();
            isRunnableCalled.set(false);
            long interval = now - lastRunnableCalledTime.get();
            if (interval > DELAY_NOTIFY_CHAT_MSG) {
                postChatMsgToUi(0);
            } else {
                postChatMsgToUi(DELAY_NOTIFY_CHAT_MSG - interval);
            }
        }
    }

    @Override
    public void onChatPermissionChanged() {
        uiHandler.postEx(new BaseUiHandler.UiRunnable() {
            @Override
            public void runOnUiThread() {
                setInputLayoutState();
            }
        });
    }

    @Override
    public void onChatViewVisible() {
        AnalyticsAgent.logEvent(BaseApplication.getContext(), "chat_load");
        backCalled = false;
        resetUnreadMsgAndSetListToBottom();
    }

    @Override
    public void onInputMsg(CharSequence s) {
        // 根据输入内容更新发送按钮状态，输入@时弹出选择用户对话框
        if (userModel.getLocalUser().checkPubChatPermission()) {
            String str = s.toString();
            // Send stays disabled for empty input, or when a private target is set and nothing
            // remains once the mention is removed.
            if (StringUtils.isEmptyChat(s.toString())
                    || (userId != 0 && StringUtils.removeString(str, str.indexOf("@"),
                    user.getNickName().length()).length() == 0)) {
                chatView.setSendMsgButtonState(false);
            } else {
                chatView.setSendMsgButtonState(true);
            }
            // Opens the user picker only when a character was added, it is '@', the user has p2p
            // permission and no target is chosen yet.
            if (s.length() > 0 &&
                    userModel.getLocalUser().checkP2pChatPermission()
                    && s.length() > inputMsg.length()
                    && s.charAt(s.length() - 1) == '@' && userId == 0) {
                chatView.showTotalUserDialog();
            }
            inputMsg = s.toString();
            // Deleting the target's nickname from the input drops the private target.
            if (userId != 0 && user != null && !inputMsg.contains(user.getNickName())) {
                userId = 0;
                user = null;
            }
        }
    }

    @Override
    public void onMsgListScroll(boolean isScrolling) {
        // Only the scrolling-to-idle transition pushes messages deferred during the scroll.
        if (!isScrolling && scrolling) {
            // 结束滚动，如果有需要展示聊天消息，则进行展示
            if (newMsgToShowCount != 0) {
                pushNewMsgsToList(newMsgToShowCount);
                newMsgToShowCount = 0;
            }
        }
        scrolling = isScrolling;
    }

    @Override
    public void onResume() {
        if (chatView.isActive()) {
            resetUnreadMsgAndSetListToBottom();
        }
    }

    @Override
    public void onSendMsg(long id, String msg) {
        BaseUser baseUser = UserModel.getInstance().getLocalUser();
        if (id == ChatModel.USER_ID_SEND_MSG_TO_ALL) {
            if (baseUser.isMainSpeakerDone()) {
                AnalyticsAgent.logEvent(BaseApplication.getContext(), "chat_presenter_send");
            } else if (baseUser.isChair()) {
                AnalyticsAgent.logEvent(BaseApplication.getContext(), "chat_host_send");
            } else if (baseUser.isAttender()) {
                AnalyticsAgent.logEvent(BaseApplication.getContext(), "chat_attendee_send");
            }
        } else {
            AnalyticsAgent.logEvent(BaseApplication.getContext(), "chat_private_send");
        }

        if (!NetUtils.isNetworkAvailable()) {
            chatView.showNetworkDisableToast();
            return;
        }
        String realMsg = msg;
        if (id != ChatModel.USER_ID_SEND_MSG_TO_ALL) {
            // For a private message the mention is cut out before sending; user must be non-null
            // here.
            int startIndex = msg.indexOf("@" + user.getNickName());
            realMsg = StringUtils.removeString(msg, startIndex, user.getNickName().length());
        }
        ChatMsgInfo chatMsgInfo = chatModel.sendChatMessage(id, realMsg);
        DetailMsg detailMsg = createDetailMsg(chatMsgInfo);
        synchronized (ChatPresenterImpl.this) {
            // Own messages skip batching and are shown at once.
            msgList.add(detailMsg);
        }
        chatView.showMsgToList(true, detailMsg, null);
        chatView.setInputText("");
    }

    @Override
    public void onStop() {
        // Stops model callbacks until start() registers again.
        chatModel.setOnChatMstListener(null);
    }

    @Override
    public void saveUserId(BaseUser user) {
        this.user = user;
        this.userId = user.getUserID();
        // Appends the nickname after the current input, which ends with the typed '@'.
        chatView.setInputText(inputMsg + user.getNickName());
    }

    @Override
    public void start() {
        uiHandler.setAttachedActivity(chatView.getWeakReferenceActivity());
        userModel = UserModel.getInstance();
        chatModel = ChatModel.getInstance();
        chatModel.setOnChatMstListener(this);

        initCacheChatMsg();
        setInputLayoutState();
    }
}
