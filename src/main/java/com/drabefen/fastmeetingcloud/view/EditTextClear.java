/*
 * Shows a clear icon at the right end of the text field only while it has focus and holds text,
 * and empties the field when a tap is released over that icon. The view's own focus and text
 * callbacks drive the icon through setClearIconVisible, which rebuilds the right compound
 * drawable.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.R;

/**
 * 带清空按钮的输入框，
 *  功能：
 *      焦点改变时，检测是否显示清空按钮
 *      输入内容改变时，检测是否显示清空按钮
 *      点击删除按钮，清空EditText
 */
public class EditTextClear extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearDrawable;

    private boolean hasFocus;

    public EditTextClear(Context context) {
        this(context, null);
    }

    public EditTextClear(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public EditTextClear(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {

        // Index 2 is the right drawable, so an icon given in layout XML is used instead of the
        // default resource.
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            clearDrawable = getResources().getDrawable(R.drawable.hst_search_icon_clear);
        }

        // setCompoundDrawables draws with the drawable's own bounds, so without these it would
        // have zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);

        // The view listens to itself; another setOnFocusChangeListener call replaces this and
        // stops the focus-driven toggling.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {

        this.hasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Text set while unfocused never shows the icon, and clearing through the icon while
        // focused hides it again here.
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_UP) {
            Drawable[] drawableRight = getCompoundDrawables();
            if (drawableRight.length > 2 && drawableRight[2] != null) {

                // The hit area lies between the drawable's left edge and the right padding, e.g.
                // width 600, padding 20 and a 40-wide drawable with no drawable padding give total
                // padding 60, so x must be between 540 and 580.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
                if (touchable) {
                    setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    protected void setClearIconVisible(boolean visible) {

        Drawable rightDrawable = visible ? clearDrawable : null;
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable, getCompoundDrawables()[3]);
    }
}
