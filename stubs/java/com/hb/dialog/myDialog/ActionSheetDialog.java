package com.hb.dialog.myDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the action-sheet dialog library (no registry serves it), under the member names the code calls:
 * c() builds the sheet, e(title) sets its title, b(text, colour or null, listener) adds an item, f() shows it.
 * A dialog at the bottom of the screen: the title, one row per item, and a cancel row.
 */
public class ActionSheetDialog {
    public interface c_2 {
        void a(int position);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout sheet;
    private TextView title;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog c() {
        sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        title = row(null, Color.GRAY);
        title.setVisibility(TextView.GONE);
        dialog = new Dialog(context);
        dialog.setContentView(sheet);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog e(String text) {
        title.setText(text);
        title.setVisibility(TextView.VISIBLE);
        return this;
    }

    public ActionSheetDialog b(String text, Integer color, final c_2 listener) {
        final int position = sheet.getChildCount() - 1;
        row(text, color != null ? color : Color.BLUE).setOnClickListener(v -> {
            dialog.dismiss();
            listener.a(position);
        });
        return this;
    }

    public void f() {
        row(context.getString(android.R.string.cancel), Color.RED).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private TextView row(String text, int color) {
        TextView row = new TextView(context);
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight((int) (48 * context.getResources().getDisplayMetrics().density));
        sheet.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }
}
