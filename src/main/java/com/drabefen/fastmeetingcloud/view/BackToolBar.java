/*
 * A RelativeLayout holding a back arrow on the left and a title centred in the bar, both built in
 * code. A tap on the arrow calls the BackListener when one is set. setToolBarHeight picks the
 * portrait or landscape dimension and works only once the bar has layout params.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.util.ScreenUtils;

/** A title bar with a back arrow that calls the BackListener. */
public class BackToolBar extends RelativeLayout {
    private final TextView titleTextView;
    /**
     * Null until setBackListener; taps are ignored while it is null.
     */
    private BackListener backListener;

    public interface BackListener {
        void onBack();
    }

    public BackToolBar(Context context) {
        this(context, null);
    }

    public BackToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        ImageView back = new ImageView(context);
        back.setImageResource(R.drawable.icon_back_blue);
        // Horizontal padding in raw pixels widens the arrow's touch area.
        back.setPadding(24, 0, 24, 0);
        LayoutParams backParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        backParams.addRule(ALIGN_PARENT_LEFT);
        addView(back, backParams);
        back.setOnClickListener(v -> {
            if (backListener != null) {
                backListener.onBack();
            }
        });
        titleTextView = new TextView(context);
        titleTextView.setGravity(Gravity.CENTER);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // The title is centred on the whole bar rather than on the space beside the arrow.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(titleTextView, titleParams);
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setTitleTextView(String title) {
        titleTextView.setText(title);
    }

    /** The bar's height for the current orientation. */
    public void setToolBarHeight() {
        ViewGroup.LayoutParams params = getLayoutParams();
        // Before the bar has layout params, for example before it is added to a parent, nothing
        // changes.
        if (params == null) {
            return;
        }
        // getDimension returns pixels as a float, and the cast drops the fraction.
        params.height = (int) getResources().getDimension(ScreenUtils.isPortrait(getContext())
                ? R.dimen.toolbarHeight : R.dimen.toolbarHeightLand);
        setLayoutParams(params);
    }
}
