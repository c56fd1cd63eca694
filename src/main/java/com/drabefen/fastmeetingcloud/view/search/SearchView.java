/*
 * Builds in code a one-line text field with a clear icon beside it and sends searches, with the
 * text trimmed, to a SearchCallBack. The text watcher runs on every change, typed or set in code,
 * so it keeps the icon shown only for non-empty text and also starts a search. The keyboard's
 * search key searches again with the current text.
 */
package com.drabefen.fastmeetingcloud.view.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.callback.ClearCallBack;
import com.drabefen.fastmeetingcloud.callback.SearchCallBack;

/** A search field: each change of the text (and the keyboard's search key) searches; the clear icon empties it. */
public class SearchView extends LinearLayout {
    public final EditText etSearch;
    private final ImageView ivClear;
    private SearchCallBack searchCallBack;
    private ClearCallBack clearCallBack;

    public SearchView(Context context) {
        this(context, null);
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        etSearch = new EditText(context);
        etSearch.setSingleLine(true);
        etSearch.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        addView(etSearch, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        ivClear = new ImageView(context);
        ivClear.setImageResource(R.drawable.hst_search_icon_clear);
        ivClear.setVisibility(GONE);
        addView(ivClear, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // clearInput empties the field, which through the watcher hides the icon and searches with
        // an empty string before clearCallBack runs.
        ivClear.setOnClickListener(v -> {
            clearInput();
            if (clearCallBack != null) {
                clearCallBack.clearAciton();
            }
        });
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivClear.setVisibility(s.length() > 0 ? VISIBLE : GONE);
                if (searchCallBack != null) {
                    // Trimming means "  ab " searches for "ab", while the icon still shows for
                    // text made only of spaces.
                    searchCallBack.searchAciton(s.toString().trim());
                }
            }
        });
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (searchCallBack != null) {
                searchCallBack.searchAciton(etSearch.getText().toString().trim());
            }
            // Returns true for any editor action, marking it as handled here.
            return true;
        });
    }

    public void setOnClickSearch(SearchCallBack searchCallBack) {
        this.searchCallBack = searchCallBack;
    }

    public void setOnClearSearch(ClearCallBack clearCallBack) {
        this.clearCallBack = clearCallBack;
    }

    public void setIvClearVisiable(int visibility) {
        ivClear.setVisibility(visibility);
    }

    public void clearInput() {
        etSearch.setText("");
    }

    /** The field only opens a search elsewhere: a tap on it reaches this view's click listener. */
    public void setSearchEditClickAble() {
        // With focus taken away, a tap neither focuses the field nor opens the keyboard.
        etSearch.setFocusable(false);
        etSearch.setFocusableInTouchMode(false);
        etSearch.setOnClickListener(v -> performClick());
    }
}
