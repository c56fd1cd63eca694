/*
 * A builder for the chat screen. with() creates it, the setters bind the emoji panel, the message
 * list, the input and the toggle button, and build() fills the panel and starts with both panel
 * and keyboard hidden. setEmotionView and bindToEditText must come before build, which uses both.
 * The emoji button then swaps between panel and soft keyboard. release drops the bound views,
 * after which the button and input listeners can no longer work.
 */
package com.drabefen.fastmeetingcloud.view.emoji;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

/**
 * Switches the chat input between the soft keyboard and the emoji panel. The panel is filled with emoji
 * that go into the input when tapped.
 */
public class EmotionKeyboard {
    private static final String[] EMOTIONS = {"\uD83D\uDE00", "\uD83D\uDE02", "\uD83D\uDE09", "\uD83D\uDE0A",
            "\uD83D\uDE0D", "\uD83D\uDE0E", "\uD83D\uDE22", "\uD83D\uDE2E", "\uD83D\uDE21", "\uD83D\uDC4D",
            "\uD83D\uDC4E", "\uD83D\uDC4F", "\uD83D\uDE4F", "\uD83C\uDF39", "\u2764", "\uD83C\uDF89"};
    private final Activity activity;
    private final InputMethodManager inputManager;
    private ViewGroup emotionView;
    private ListView contentView;
    private EmotionEditText editText;

    private EmotionKeyboard(Activity activity) {
        this.activity = activity;
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static EmotionKeyboard with(Activity activity) {
        return new EmotionKeyboard(activity);
    }

    public EmotionKeyboard setEmotionView(ViewGroup emotionView) {
        this.emotionView = emotionView;
        return this;
    }

    public EmotionKeyboard bindToContent(ListView contentView) {
        this.contentView = contentView;
        return this;
    }

    public EmotionKeyboard bindToEditText(EmotionEditText editText) {
        this.editText = editText;
        // Tapping the input closes the emoji panel.
        editText.setOnClickListener(v -> hideEmotionView());
        return this;
    }

    public EmotionKeyboard bindToEmotionButton(ImageButton button) {
        button.setOnClickListener(v -> {
            // isShown also needs every ancestor to be visible, so a panel inside a hidden parent
            // counts as closed and the tap opens it.
            if (emotionView.isShown()) {
                hideEmotionView();
                showSoftInput();
            } else {
                hideSoftInput();
                emotionView.setVisibility(View.VISIBLE);
            }
        });
        return this;
    }

    public EmotionKeyboard build() {
        // The panel is filled only while it is empty, so a second build does not add a second
        // grid.
        if (emotionView.getChildCount() == 0) {
            GridLayout grid = new GridLayout(activity);
            // The grid has eight columns. Each EMOTIONS entry becomes a cell that inserts its
            // string at the input's cursor.
            grid.setColumnCount(8);
            for (String emotion : EMOTIONS) {
                TextView item = new TextView(activity);
                item.setText(emotion);
                item.setTextSize(24);
                item.setGravity(Gravity.CENTER);
                item.setPadding(12, 12, 12, 12);
                item.setOnClickListener(v -> editText.insertEmotion(emotion));
                grid.addView(item);
            }
            emotionView.addView(grid);
        }
        emotionView.setVisibility(View.GONE);
        hideSoftInput();
        return this;
    }

    /** Closes the emoji panel; true when it was open (the back press is used up). */
    public boolean interceptBackPress() {
        if (emotionView != null && emotionView.isShown()) {
            hideEmotionView();
            return true;
        }
        return false;
    }

    private void hideEmotionView() {
        emotionView.setVisibility(View.GONE);
        // After the panel closes, the message list jumps to its last item; an empty list is left
        // alone.
        if (contentView != null && contentView.getCount() > 0) {
            contentView.setSelection(contentView.getCount() - 1);
        }
    }

    private void showSoftInput() {
        editText.requestFocus();
        inputManager.showSoftInput(editText, 0);
    }

    private void hideSoftInput() {
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    /**
     * A configuration change closes the panel, just as back does.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        interceptBackPress();
    }

    public void release() {
        emotionView = null;
        contentView = null;
        editText = null;
    }
}
