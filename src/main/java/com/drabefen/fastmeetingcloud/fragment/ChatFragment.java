/*
 * Shows the meeting chat: a message list, a text box with an emoji keyboard, a send button and a
 * back button. User actions go to a presenter that holds the chat logic. The presenter must be set
 * through setPresenter before onCreateView runs. onCreateView finds the views, starts the
 * presenter, then builds the emoji keyboard, the adapter and handler, and finally the listeners,
 * since each step uses objects made in an earlier one. The presenter drives the view back through
 * the IChatView methods: it pushes new or history messages, switches input and the send button on
 * or off, and asks for dialogs and toasts. Scrolling to the bottom is posted through MsgHandler.
 */
package com.drabefen.fastmeetingcloud.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.adapter.ChatMsgAdapter;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.contract.IChatFragmentContract;
import com.drabefen.fastmeetingcloud.dialog.SelectChatUserDialog;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.util.ToastUtils;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionEditText;
import com.drabefen.fastmeetingcloud.view.emoji.EmotionKeyboard;
import com.drabefen.fastmeetingcloud.view.emoji.SpanStringUtils;
import com.drabefen.log.Logger;
import com.drabefen.manager.adapter.CustomAdapter;
import com.drabefen.manager.util.InputUtils;
import com.drabefen.manager.util.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.List;

public class ChatFragment extends BaseFragment
        implements View.OnClickListener, CustomAdapter.LayoutView, IChatFragmentContract.IChatView {

    private static final String TAG = "ChatFragment";

    // **************************** 消息更新相关 ********************************
    /**
     * 消息显示列表
     */
    ListView msgListView;

    /**
     * 消息输入
     */
    EmotionEditText msgEditText;

    /**
     * 发送消息
     */
    ImageView sendMsgImageButton;

    ImageView backImageView;

    TextView titleTextView;

    Toolbar chatToolBar;

    ViewGroup emojiLayout;

    ImageButton emojiSwitcher;

    /**
     * 数据适配器
     */
    private ChatMsgAdapter chatMsgAdapter;

    /**
     * 主处理
     */
    private MsgHandler handler;

    /**
     * 主逻辑
     */
    private IChatFragmentContract.IChatPresenter presenter;

    private EmotionKeyboard emotionKeyboard;



    // **************************** 消息更新相关结束 ********************************

    private void configMsgListView() {
        // The adapter is built on presenter.getChatMsgs(), so presenter.start() must already have
        // run; selecting the row at count - 1 opens the list at the newest message.
        chatMsgAdapter = new ChatMsgAdapter(presenter.getChatMsgs());
        chatMsgAdapter.setLayoutView(this);
        msgListView.setAdapter(chatMsgAdapter);
        msgListView.setSelection(msgListView.getCount() - 1);
    }

    @Override
    public void showTotalUserDialog() {
        SelectChatUserDialog selectChatUserDialog = new SelectChatUserDialog(getActivity(), true, presenter);
        selectChatUserDialog.show();
    }

    @Override
    public void showNetworkDisableToast() {
        ToastUtils.shortToast(R.string.hst_nonet_title);
    }

    private void findView(View view) {
        sendMsgImageButton = (ImageView) view.findViewById(R.id.send_msg_imagebutton);
        msgEditText = (EmotionEditText) view.findViewById(R.id.msg_edittext);
        msgListView = (ListView) view.findViewById(R.id.msg_listview);
        backImageView = (ImageView) view.findViewById(R.id.back_imageview);
        titleTextView = (TextView) view.findViewById(R.id.title_textview);
        chatToolBar = (Toolbar) view.findViewById(R.id.nav_toolbar);
        emojiLayout = (ViewGroup) view.findViewById(R.id.emoji_layout);
        emojiSwitcher = (ImageButton) view.findViewById(R.id.chat_emoji_switcher);
    }

    /**
     * True when the last visible row is the last row, e.g. 20 rows with row 19 visible gives 19 ==
     * 20 - 1.
     */
    private boolean isReachedListEnd() {
        boolean isReachedListEnd = false;
        isReachedListEnd = msgListView.getLastVisiblePosition() == msgListView.getCount() - 1;
        Logger.info(TAG, "msgListView.getLastVisiblePosition = " + msgListView.getLastVisiblePosition());
        Logger.info(TAG, "msgListView.getCount = " + msgListView.getCount());
        return isReachedListEnd;
    }

    private View loadMsgListItemView(int position) {
        // View type 0 uses the left layout and any other type uses the right layout; the type of
        // each message is decided by ChatMsgAdapter.
        if (chatMsgAdapter.getItemViewType(position) == 0) {
            return LayoutInflater.from(getActivity()).inflate(R.layout.hst_chatting_item_msg_text_left, null);
        } else {
            return LayoutInflater.from(getActivity()).inflate(R.layout.hst_chatting_item_msg_text_right, null);
        }
    }

    private void refreshMsgListView(boolean isSendMsg, DetailMsg chatMsg, List<DetailMsg> historyChatMsgs) {
        // Read before the adapter changes, because added rows raise the count and the last visible
        // position would then no longer equal count - 1.
        boolean isReachedLastVisiblePosition = isReachedListEnd();
        // A null history list means a single new message in chatMsg; otherwise the history list is
        // added and chatMsg is not used.
        if (historyChatMsgs == null) {
            // 新消息
            chatMsgAdapter.addData(chatMsg);
        } else {
            chatMsgAdapter.addDatas(historyChatMsgs);
        }

        chatMsgAdapter.notifyDataSetChanged();

        setListPosition(isSendMsg, isReachedLastVisiblePosition);
    }

    private void setListPosition(boolean isSendMsg, boolean isReachedLastVisiblePosition) {
        // The list jumps to the bottom after the user's own message, or when the user was already
        // at the bottom; a user reading older messages keeps their place.
        if (isSendMsg || isReachedLastVisiblePosition) {
            setMsgListToBottom();
        } else {
            // 不会自动滚到列表底部
        }
    }

    /**
     * 向主线程发送一个设置消息列表到底部的消息
     */
    @Override
    public void setMsgListToBottom() {
        // Dropping any pending request first makes several quick calls end in a single scroll.
        handler.removeMessages(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
        handler.sendEmptyMessage(MsgHandler.SCROLL_MSG_LIST_BOTTOM);
    }

    @Override
    public void setPresenter(IChatFragmentContract.IChatPresenter presenter) {
        this.presenter = presenter;
    }


    @Override
    public void setSendMsgButtonState(boolean enable) {
        sendMsgImageButton.setEnabled(enable);
    }

    @Override
    public void showMsgToList(boolean isSendMsg, DetailMsg chatMsg, List<DetailMsg> historyChatMsgs) {
        refreshMsgListView(isSendMsg, chatMsg, historyChatMsgs);
    }

    @Override
    public String getInputText() {
        return msgEditText.getText().toString();
    }

    @Override
    public WeakReference<Activity> getWeakReferenceActivity() {
        // Makes a new WeakReference on each call; it holds null when the fragment is not attached
        // to an activity.
        return new WeakReference<Activity>(getActivity());
    }

    @Override
    public void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(msgListView.getWindowToken(),0);
        }
        // Closes the emoji panel the same way dismissEmotionKeyboard does, after the system
        // keyboard is hidden.
        emotionKeyboard.interceptBackPress();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        sendMsgImageButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        msgEditText.addTextChangedListener(new MsgTextWatcher());
        msgListView.setOnScrollListener(new MsgListViewScrollListener());

        // When the finger lifts on the message list, both keyboards close; returning false still
        // lets the list handle the touch for scrolling.
        msgListView.setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                InputUtils.hideSoftInput(getContext(), view);

                emotionKeyboard.interceptBackPress();
            }

            return false;
        });
    }

    @Override
    protected void initValues() {
        configMsgListView();

        // The handler only exists from here on, so setMsgListToBottom needs initValues to have run
        // first.
        handler = new MsgHandler(this);

        // 只在手机状态下适配导航栏高度
        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }
    }

    @Override
    protected void initViews(View view) {
        titleTextView.setText(R.string.hst_top_title_chat);

        // Ties the emoji panel to the message list, edit text and switch button, all found in
        // findView, which therefore must run before this.
        emotionKeyboard = EmotionKeyboard.with(getActivity())
                .setEmotionView(emojiLayout)
                .bindToContent(msgListView)
                .bindToEditText(msgEditText)
                .bindToEmotionButton(emojiSwitcher)
                .build();
    }

    @Override
    public boolean isActive() {
        // Active means visible here, which is false while the fragment is hidden or detached.
        return isVisible();
    }

    @Override
    protected View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.hst_fragment_chat, null);
    }

    /**
     * Picks the portrait or landscape toolbar height; onConfigurationChanged calls this again
     * after rotation on phones.
     */
    private void setToolBarHeight() {
        if (ScreenUtils.isPortrait(getContext())) {
            ViewGroup.LayoutParams layoutParams = chatToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeight);
            chatToolBar.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams = chatToolBar.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.toolbarHeightLand);
            chatToolBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Sends the raw edit text with the presenter's user id; the text box is not cleared here.
        if (id == R.id.send_msg_imagebutton) {
            // 发送消息
            presenter.onSendMsg(presenter.getUserId(), msgEditText.getText().toString());
        } else if (id == R.id.back_imageview) {
            presenter.onBack();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (ScreenUtils.isPhone()) {
            setToolBarHeight();
        }

        emotionKeyboard.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Logger.info(TAG, "chatFragment onCreateView called");
        // presenter.start() is called below, so a presenter that has not been set makes this
        // method throw.
        View view = super.onCreateView(inflater, container, savedInstanceState);

        findView(view);

        presenter.start();

        initViews(view);

        initValues();

        initListeners();

        Logger.info(TAG, "return the view");
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        emotionKeyboard.release();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Only showing the fragment again notifies the presenter; hiding it does not.
        if (!hidden) {
            presenter.onChatViewVisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * A new row and its ViewHolder are inflated only when the list has no view to reuse, and each
     * new row view is disabled. The content goes through SpanStringUtils.parseEmotionString before
     * display.
     */
    @Override
    public View setView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (null == convertView) {
            convertView = loadMsgListItemView(position);

            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
            convertView.setEnabled(false);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }


        DetailMsg detailMsg = chatMsgAdapter.getItem(position);
        viewHolder.msgTitle.setText(detailMsg.msgTitle);
        viewHolder.msgContent.setText(SpanStringUtils.parseEmotionString(getContext(), detailMsg.msgContent));

        return convertView;
    }

    @Override
    public void setInputText(String text) {
        // Moves the cursor to the end of the new text; text must not be null.
        msgEditText.setText(text);
        msgEditText.setSelection(text.length());
    }

    @Override
    public void setInputTextViewState(boolean enabled) {
        if (enabled) {
            msgEditText.setHint("");
            msgEditText.setEnabled(true);
        } else {
            // Clearing the text fires MsgTextWatcher, so the presenter also gets onInputMsg with
            // an empty string.
            msgEditText.setText("");
            msgEditText.setHint(R.string.hst_chat_all_forbid);
            msgEditText.setEnabled(false);
            dismissEmotionKeyboard();
        }

        emojiSwitcher.setEnabled(enabled);
    }

    /**
     * 收起表情键盘
     */
    public void dismissEmotionKeyboard() {
        // Checked because this may be called before initViews has built the keyboard.
        if (emotionKeyboard != null) {
            emotionKeyboard.interceptBackPress();
        }
    }


    private class MsgListViewScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Every state other than idle, such as a touch scroll or a fling, reports true, while
            // idle reports false.
            boolean isScrollDown = false;
            // 滚动空闲状态
            if (scrollState == SCROLL_STATE_IDLE) {
            } else {
                isScrollDown = true;
            }
            presenter.onMsgListScroll(isScrollDown);
        }
    }


    /**
     * Only afterTextChanged feeds the presenter, once per edit with the whole text; the other two
     * callbacks only log.
     */
    private class MsgTextWatcher implements TextWatcher {
        @Override
        public void afterTextChanged(Editable s) {
            Logger.info(TAG, "afterTextChanged S = " + s.toString());
            presenter.onInputMsg(s.toString());
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Logger.info(TAG, "beforeTextChanged S = " + s);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Logger.info(TAG, "onTextChanged S = " + s);
        }
    }

    /**
     * Holds the fragment weakly, so a queued message does not keep a destroyed fragment alive;
     * once the reference is cleared, the message is dropped.
     */
    static class MsgHandler extends Handler {
        private WeakReference<ChatFragment> chatFragment;

        private MsgHandler(ChatFragment fragment) {
            chatFragment = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCROLL_MSG_LIST_BOTTOM:
                    handleScrollMsgListToBottomEvent();
                    break;
            }
        }

        /**
         * The only message type handled; other what values are ignored.
         */
        static final int SCROLL_MSG_LIST_BOTTOM = 0x01;

        private void handleScrollMsgListToBottomEvent() {
            ChatFragment fragment = chatFragment.get();
            if (null == fragment) {
                return;
            }

            if (fragment.isVisible()) {
                // Uses the adapter's count as the last index and skips the scroll while the
                // fragment is hidden.
                fragment.msgListView.setSelection(fragment.chatMsgAdapter.getCount() - 1);
            }
        }
    }

    /**
     * Keeps a row's title and content views, so rebinding a reused row needs no findViewById.
     */
    static class ViewHolder {
        // **************************** 消息 ********************************
        TextView msgTitle;

        TextView msgContent;

        ViewHolder(View view) {
            msgTitle = (TextView) view.findViewById(R.id.tv_chatobj);
            msgContent = (TextView) view.findViewById(R.id.tv_chatcontent);
        }

    }

}
