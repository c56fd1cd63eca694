/*
 * Popup menu with two entries, add contacts and many call. Width is 160dp converted to pixels and
 * height wraps the content; the transparent background, outside touch and focus let a tap outside
 * close it. Clicks cast the stored fragment to PhoneMeetingFragment, so the fragment passed in
 * must be one.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.base.BaseFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.manager.util.DensityUtil;

public class PhoneFragmentPopupWindow extends PopupWindow implements View.OnClickListener {
    BaseFragment fragment;

    TextView addContactsTextView;
    TextView manyCallTextView;

    public PhoneFragmentPopupWindow(Context context, BaseFragment fragment) {
        super(context);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(DensityUtil.dp2pxOver(context, 160));
        setOutsideTouchable(true);
        setFocusable(true);
        // A non-null background drawable is what lets outside touches dismiss a PopupWindow on
        // older platform versions.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View contentView = LayoutInflater.from(context).inflate(R.layout.hst_popup_phone_metting, null, false);
        setContentView(contentView);
        this.fragment = fragment;

        initView(contentView);
        initListener();
    }

    private void initListener() {
        addContactsTextView.setOnClickListener(this);
        manyCallTextView.setOnClickListener(this);
    }

    private void initView(View contentView) {
        addContactsTextView = (TextView) contentView.findViewById(R.id.tv_add_contacts);
        manyCallTextView = (TextView) contentView.findViewById(R.id.tv_many_call);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The add contacts entry closes the popup after opening its dialog; the many call entry
        // leaves the popup open.
        if (id == R.id.tv_add_contacts) {
            ((PhoneMeetingFragment) fragment).showAddContactsDialog();
            dismiss();
        } else if (id == R.id.tv_many_call) {
            ((PhoneMeetingFragment) fragment).showManyCallView();
        }
    }

}
