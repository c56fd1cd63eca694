/*
 * Keeps an EditText free of emoji and line breaks by rewriting its Editable after each change:
 * StringUtils.deleteEmojiChars runs first, then \n and \r are removed.
 */
package com.drabefen.fastmeetingcloud.model;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.drabefen.manager.util.StringUtils;

/** Drops emoji and line breaks typed or pasted into a field. */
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
        String kept = StringUtils.deleteEmojiChars(s.toString()).replace("\n", "").replace("\r", "");
        // The length check ends the recursion. replace fires afterTextChanged again, and that
        // second pass finds nothing to drop: "ab\ncd" (5) becomes "abcd" (4), then 4 equals 4.
        if (kept.length() != s.length()) {
            s.replace(0, s.length(), kept);
        }
    }
}
