/*
 * Base confirm dialog with a message and left and right buttons. The layout comes from a raw
 * layout id or a DialogLayout constant. The constructor inflates the layout and then calls
 * initViews, initValues and initListener, so subclass overrides of these run during construction.
 * Clicks and the back key go to optional listeners and do not dismiss the dialog by themselves.
 */
package com.drabefen.fastmeetingcloud.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseDialog;

public class StandardDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Each constant maps to the layout resource passed to the int constructor. All these layouts
     * must contain msg_textview, left_button and right_button, which initViews and initListener
     * use.
     */
    public enum DialogLayout {
        WRAP_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.hst_dialog_standard_wrap_height;
            }
        },
        MIDDLE_134_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.hst_dialog_standard_middle_134_height;
            }
        },
        LARGE_158_HEIGHT {
            @Override
            int getLayoutResId() {
                return R.layout.hst_dialog_standard_large_158_height;
            }
        },
        LARGE_151_HEIGHT_MATCH_PARENT_WIDTH {
            @Override
            int getLayoutResId() {
                return R.layout.hst_dialog_standard_middle_134_height_match_parent_width;
            }
        };

        abstract int getLayoutResId();
    }

    public interface OnBackClickListener {
        void onBackClick(DialogInterface dialog);
    }

    /**
     * No-op adapter, so a caller can override only the button it cares about.
     */
    public static class SimpleButtonClickListener implements IButtonClickListener {

        @Override
        public void onLeftButtonClick(View v) {

        }

        @Override
        public void onRightButtonClick(View v) {

        }
    }

    public interface IButtonClickListener {
        void onLeftButtonClick(View v);
        void onRightButtonClick(View v);
    }

    TextView msgTextView;
    protected Button leftButton;
    protected Button rightButton;
    protected OnBackClickListener backClickListener;
    protected IButtonClickListener listener;

    public StandardDialog(Context context, int layout) {
        super(context);
        // Java runs the overridden init methods below before the subclass's field initializers and
        // constructor body, so overrides must not rely on subclass fields.
        setContentView(layout);
        initViews();
        initValues();
        initListener();
    }

    public StandardDialog(Context context, DialogLayout layout) {
        this(context, layout.getLayoutResId());
    }

    /**
     * After normal setup, hiding the left button leaves a single button, and the right button gets
     * the end-button background.
     */
    public StandardDialog(Context context, DialogLayout layout, boolean hideLeftButton) {
        this(context, layout);
        if (hideLeftButton) {
            leftButton.setVisibility(View.GONE);
            rightButton.setBackground(context.getResources().getDrawable(R.drawable.rect_end_button));
        }
    }

    @Override
    protected void initViews() {
        msgTextView = findViewById(R.id.msg_textview);

        leftButton = (Button) findViewById(R.id.left_button);
        rightButton = (Button) findViewById(R.id.right_button);
    }

    @Override
    protected void initValues() {
        context = getContext();
    }

    @Override
    protected void initListener() {
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
    }

    private void setViewText(TextView button, int textId) {
        Resources resources = getContext().getResources();
        String text = resources.getString(textId);
        button.setText(text);
    }


    /**
     * Returns the dialog so calls can be chained. The button setters return void.
     */
    public StandardDialog setMsgText(int textId) {
        setViewText(msgTextView, textId);
        return this;
    }

    public void setCancelButtonText(int textId) {
        setViewText(leftButton, textId);
    }

    /**
     * color is a color resource id resolved through Resources, not an ARGB value.
     */
    public void setCancelButtonTextColor(int color) {
        Resources resources = getContext().getResources();
        leftButton.setTextColor(resources.getColor(color));
    }

    public void setOkButtonText(int textId) {
        setViewText(rightButton, textId);
    }

    public void setOkButtonTextColor(int color) {
        Resources resources = getContext().getResources();
        rightButton.setTextColor(resources.getColor(color));
    }

    /**
     * With no listener set, a button tap does nothing, not even dismiss. A listener that wants the
     * dialog closed must call dismiss itself, as SingleButtonDialog does.
     */
    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.left_button) {
            if (null != listener) {
                listener.onLeftButtonClick(v);
            }
        } else if (vId == R.id.right_button) {
            if (null != listener) {
                listener.onRightButtonClick(v);
            }
        }
    }

    public void setButtonClickListener(IButtonClickListener listener) {
        this.listener = listener;
    }

    public void setOnBackClickListener(OnBackClickListener backClickListener) {
        this.backClickListener = backClickListener;
    }

    /**
     * A back listener replaces the default handling completely, so the dialog stays open unless
     * the listener dismisses it.
     */
    @Override
    public void onBackPressed() {
        if (null != backClickListener) {
            backClickListener.onBackClick(StandardDialog.this);
            return;
        }
        super.onBackPressed();
    }
}
