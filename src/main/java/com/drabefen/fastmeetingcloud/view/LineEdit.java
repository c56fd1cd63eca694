/*
 * Compound input field made of a label, an edit box, an underline and an error text, inflated from
 * hst_edit_layout. init inflates the layout, applies the XML label text and label width, and wires
 * the listeners. Focus changes redraw the underline; gaining focus hides the error and calls the
 * focus callback, and losing focus calls the check callback, which also runs after every text
 * change. Callers report the result through showErrMsg and setLegal, which keep isLegal in step
 * with the error text.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;

public class LineEdit extends LinearLayout {


    private EditText editText;
    private TextView error;
    private LinearLayout rootView;

    private View lineView;
    private TextView textView;

    /**
     * Validation callback, run after each text change and when the edit box loses focus; may be
     * null.
     */
    private IEditCall iCall;

    /**
     * Color resource ids, not resolved colors; setLineBg resolves them on each call.
     */
    private int normalColor = R.color.line_input_nomal;
    private int selectColor = R.color.line_input_select;
    /**
     * Starts false and changes only in setLegal and showErrMsg, so a field that was never
     * validated reports false.
     */
    private boolean isLegal = false;

    public interface IEditCall {
        void cheack(String text);
    }


    /**
     * Called with the current text when the edit box gains focus; may be null.
     */
    private IFouceCall iFouceCall;

    public interface IFouceCall {
        void fouce(String text);
    }

    public LineEdit(Context context) {
        super(context);
        init(context, null);
    }

    public LineEdit(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public LineEdit(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Must run after the child views are found, since it writes textView and reads editText. With
     * no attrs, only the underline is drawn.
     */
    private void initAttribute(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.LineEdit);
            String name = a.getString(R.styleable.LineEdit_nameText);
            int nameSize = a.getDimensionPixelSize(R.styleable.LineEdit_nameSize, 0);

            // A zero or missing nameSize keeps the label width from the layout file.
            if (nameSize > 0) {
                ViewGroup.LayoutParams layoutParams = textView.getLayoutParams();
                layoutParams.width = nameSize;
                textView.setLayoutParams(layoutParams);
            }

            if (!TextUtils.isEmpty(name)) {
                textView.setText(name);
            }
            // The TypedArray goes back to the system here and must not be read afterwards.
            a.recycle();


        }

        // Draws the underline for the current focus state so it is right before any focus event
        // arrives.
        setLineBg(editText.isFocused());
    }

    public EditText getEditText() {
        return editText;
    }


    /**
     * Null only after setEditText(null).
     */
    public String getEditTextInfo() {
        return editText == null ? null : editText.getEditableText().toString();
    }


    public TextView getErrorText() {
        return error;
    }

    /**
     * Overrides View.getRootView, so callers get the inner line_top layout rather than the
     * window's top view.
     */
    @Override
    public View getRootView() {
        return rootView;
    }

    public TextView getTextView() {
        return textView;
    }

    public IEditCall getiCall() {
        return iCall;
    }

    public void init(Context context, AttributeSet attrs) {

        // Passing this as root attaches the inflated views to this LinearLayout, so the lookups
        // below search its children.
        View inflate = inflate(context, R.layout.hst_edit_layout, this);
        // 根布局
        rootView = (LinearLayout) inflate.findViewById(R.id.line_top);
        // 分割线
        lineView = inflate.findViewById(R.id.line);
        // 输入框
        editText = (EditText) inflate.findViewById(R.id.edit);
        textView = (TextView) inflate.findViewById(R.id.text);
        error = (TextView) inflate.findViewById(R.id.error);
        initAttribute(attrs);
        setLister();
    }

    public boolean isFouce() {
        return editText.isFocused();
    }

    public boolean isLegal() {
        return isLegal;
    }

    /**
     * Replaces any filters already on the edit box with one length limit; maxLength 11 stops input
     * at 11 characters.
     */
    public void limitInput(int maxLength) {
        InputFilter[] filters = {new InputFilter.LengthFilter(maxLength)};
        editText.setFilters(filters);

    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    /**
     * id is a color resource id, resolved on each call.
     */
    public void setErrorBg(int id) {
        getErrorText().setBackgroundColor(getResources().getColor(id));
    }

    // 错误条背景颜色恢复默认的背景。
    public void setErrorBgNormal() {
        getErrorText().setBackgroundColor(getResources().getColor(R.color.line_input_error_bg));
    }

    public void setIFouceCall(IFouceCall iFouceCall) {
        this.iFouceCall = iFouceCall;
    }

    public void setLegal() {
        error.setVisibility(View.GONE);
        isLegal = true;
    }

    /**
     * Focused: the select color at 3px high; unfocused: the normal color at 1px high. Heights are
     * raw pixels, not dp.
     */
    public void setLineBg(boolean isFocused) {
        int color = 0;
        if (isFocused) {
            color = getResources().getColor(selectColor);
        } else {
            color = getResources().getColor(normalColor);
        }
        lineView.setBackgroundColor(color);
        ViewGroup.LayoutParams params = lineView.getLayoutParams();
        params.height = isFocused ? 3 : 1;
        lineView.setLayoutParams(params);

    }

    public void setLineColorId(int normalColor, int selectColor) {
        // Values of zero or less keep the current id, so setLineColorId(0, someId) changes only
        // the focused color.
        if (normalColor > 0) {
            this.normalColor = normalColor;
        }
        if (selectColor > 0) {
            this.selectColor = selectColor;
        }

        setLineBg(editText.isFocused());
    }

    public void setLister() {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setLineBg(hasFocus);
                if (hasFocus) {
                    error.setVisibility(View.GONE);

                    if (iFouceCall != null) {
                        iFouceCall.fouce(getEditTextInfo());
                    }

                } else {
                    // Running the check on focus loss validates the field even when the user
                    // leaves it without typing.
                    if (iCall != null) {
                        iCall.cheack(getEditTextInfo());
                    }
                }
            }
        });


        // A tap anywhere in the row makes the edit box focusable and requests focus, which in turn
        // fires the focus listener above.
        rootView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setLineBg(true);
                editText.setFocusable(true);
                editText.setFocusableInTouchMode(true);
                editText.requestFocus();
                editText.findFocus();
                error.setVisibility(View.GONE);
            }
        });
        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including setText, so the check callback also sees
                // partial input.
                if (iCall != null) {
                    iCall.cheack(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }
        });
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public void setiCall(IEditCall iCall) {
        this.iCall = iCall;
    }

    /**
     * Marks the field illegal and shows msg until focus returns or the row is tapped; both hide
     * the error view but leave isLegal false.
     */
    public void showErrMsg(String msg) {
        isLegal = false;
        error.setVisibility(View.VISIBLE);
        error.setText(msg);
    }

}
