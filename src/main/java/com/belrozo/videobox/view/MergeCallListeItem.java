/*
 * Turns one SIP call, identified by its call ID, into a list row. init looks up the caller's
 * display name through CmmSIPCallManager and sets a fixed tap-to-end hint as the sublabel. getView
 * then binds those values into a reused or new MergeCallListItemView.
 */
package com.belrozo.videobox.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.belrozo.videobox.sip.server.CmmSIPCallManager;

import us.zoom.androidlib.widget.IZMSIPListItem;
import us.zoom.videomeetings.R;

public class MergeCallListeItem implements IZMSIPListItem, IZMListItemView{
	private String name;
	
	private String id;
	


	private String sublabel;
	



	public MergeCallListeItem(String id) {
		this.id = id;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public String getSubLabel() {
		return sublabel;
	}

	@Override
	public boolean isSelected() {
		return false;
	}



	@Override
	public MergeCallListItemView getView(Context context, int position,
			View convertView, ViewGroup parent,
			IZMListItemView.IActionClickListener actionClickListener) {
		MergeCallListItemView view;
		// The recycled row is reused only when it already has the right type; any other view, or
		// null, gets a fresh one.
		if (convertView instanceof MergeCallListItemView) {
			view = (MergeCallListItemView) convertView;
		} else {
			view = new MergeCallListItemView(context);
		}


		view.bindView(this, actionClickListener);
		return view;
	}

	/**
	 * Call this before the label or sublabel is read; until then both getters return null.
	 */
	public void init(Context context) {
		CmmSIPCallManager sipCallMgr = CmmSIPCallManager.getInstance();
		this.name = sipCallMgr.getDisplayName(sipCallMgr.getCallItemByCallID(this.id));
		this.sublabel = context.getString(R.string.zm_sip_merged_tap_to_end_call_61394);
	}

}
