package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/** Drops emoji (surrogate pairs) and line breaks typed or pasted into a field. */
public class DropTextWatcher implements TextWatcher {
    private final EditText editText;

    public DropTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        StringBuilder kept = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isSurrogate(c) && c != '\n' && c != '\r') {
                kept.append(c);
            }
        }
        if (kept.length() != s.length()) {
            s.replace(0, s.length(), kept);
        }
    }
}
