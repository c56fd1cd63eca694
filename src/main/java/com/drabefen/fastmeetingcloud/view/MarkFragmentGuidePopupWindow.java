/*
 * Full-screen guide overlay for marking. The constructor inflates hst_guide_mark_fragment, looks
 * up its views, then runs the BasePopWindow hooks in the order views, values, listeners, so the
 * window size is set before the guide hand is placed and the touch listener is attached last.
 * Touches on the overlay are consumed, and lifting the finger dismisses it. changeGuideImage can
 * be called again after an orientation change to place the hand anew.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BasePopWindow;
import com.drabefen.manager.util.ScreenUtils;

public class MarkFragmentGuidePopupWindow extends BasePopWindow
												implements View.OnTouchListener {
	private Context context;
	private View rootView;
	TextView guideTip;
	ImageView guideHand;
	RelativeLayout guideMarkLayout;
	
	public MarkFragmentGuidePopupWindow(Context context) {
		this.context = context;
		rootView = LayoutInflater.from(context)
				.inflate(R.layout.hst_guide_mark_fragment, null);
		setContentView(rootView);
		findView(rootView);
		initViews();
		initValues();
		initListeners();
	}

	private void findView(View rootView) {
		guideTip = (TextView) rootView.findViewById(R.id.mark_guide_tip);
		guideHand = (ImageView) rootView.findViewById(R.id.mark_guide_hand);
		guideMarkLayout = (RelativeLayout) rootView.findViewById(R.id.guide_mark_layout);
	}

	/**
	 * Margins and hand image follow the current orientation: portrait uses the mark_portrait
	 * dimensions and the port drawable, landscape the mark_Landscape dimensions and the land
	 * drawable. getDimension gives pixels, truncated to int.
	 */
	public void changeGuideImage() {
	    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) guideMarkLayout.getLayoutParams();
        if (ScreenUtils.isPortrait(context)) {
            lp.leftMargin = (int) context.getResources().getDimension(R.dimen.mark_portrait_margin_left);
            lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.mark_portrait_margin_bottom);
            guideHand.setImageResource(R.drawable.hst_mark_guide_port);
        
        } else {
        	lp.leftMargin = (int) context.getResources().getDimension(R.dimen.mark_Landscape_margin_left);
        	lp.bottomMargin = (int) context.getResources().getDimension(R.dimen.mark_Landscape_margin_bottom);
            guideHand.setImageResource(R.drawable.hst_mark_guide_land);
        }
        // Setting the params back makes the layout apply the changed margins.
        guideMarkLayout.setLayoutParams(lp);
    }
	
	@Override
	protected void initListeners(Object... params) {
	    rootView.setOnTouchListener(this);
	}

	@Override
	protected void initValues(Object... params) {
	    changeGuideImage();
	}

	@Override
	protected void initViews(Object... params) {
		// The window fills its parent in both directions.
		initWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.NO_GRAVITY);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Returning true for every event keeps touches from reaching views below; only ACTION_UP
		// dismisses, so a drag closes the overlay when the finger lifts.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			dismiss();
        }
		return true;
	}

}
