package com.drabefen.fastmeetingcloud.view.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** The chat input: emoji from the panel are inserted at the cursor. */
public class EmotionEditText extends EditText {
    public EmotionEditText(Context context) {
        super(context);
    }

    public EmotionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void insertEmotion(String emotion) {
        int start = Math.max(getSelectionStart(), 0);
        getText().insert(start, emotion);
    }
}
