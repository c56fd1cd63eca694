/*
 * Builds a dialog in code with the privacy title, a message and two stacked buttons, cancel and
 * then OK. The buttons do nothing until the setters attach listeners, and a click closes the
 * dialog only if the attached listener dismisses it.
 */
package com.pelletix.digitalhub.view.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelletix.digitalhub.R;

/**
 * Prompt on the privacy terms with a negative and a positive button.
 */
public class TwoButtonDialog extends Dialog {
    private final Button negative;
    private final Button positive;

    public TwoButtonDialog(Context context) {
        super(context);
        setTitle(R.string.privacy_title);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText(R.string.statement_title);
        negative = new Button(context);
        negative.setText(R.string.cancel);
        positive = new Button(context);
        positive.setText(R.string.global_labels_ok);
        root.addView(message);
        root.addView(negative);
        root.addView(positive);
        setContentView(root);
    }

    /**
     * This replaces any earlier listener on the button, and passing null leaves the button inert.
     */
    public void setOnNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }

    public void setOnPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }
}
