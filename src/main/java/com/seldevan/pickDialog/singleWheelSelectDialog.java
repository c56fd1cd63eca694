/*
 * Shows one wheel of strings supplied by the caller in a dialog and passes the index of the chosen
 * item to a listener when confirm is clicked. The title text and starting index must be set before
 * the dialog is created. onCreate binds the annotated views with ButterKnife, applies the title,
 * and then setupWheel attaches the adapter, the listeners and the starting position. The wheel's
 * changing listener keeps selectedIndex current, and that value is what a confirm click reports.
 */
package com.seldevan.pickDialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldevan.pickDialog.wheel.adapters.AbstractWheelTextAdapter;
import com.seldevan.pickDialog.widget.views.ChangingListener;
import com.seldevan.pickDialog.widget.views.ScrollingListener;
import com.seldevan.pickDialog.widget.views.WheelView;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;

public class singleWheelSelectDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.tv_share_title)
    TextView title;

    @BindView(R.id.dialog_single_wheel_view)
    WheelView wheelView;

    @BindView(R.id.btn_myinfo_sure)
    TextView btnSure;

    @BindView(R.id.btn_myinfo_cancel)
    TextView btnCancel;

    /**
     * Starting position before creation, then updated by the changing listener; a confirm click
     * reports this value.
     */
    private int selectedIndex = 0;
    private String titleText;

    private ArrayList<String> items = new ArrayList<String>();
    private SingleWheelAdapter wheelAdapter;
    private SingleSelectListener selectListener;

    public interface SingleSelectListener {
        void onSelected(int selectedIndex);
    }

    /**
     * The list is kept by reference and read directly by the adapter.
     */
    public singleWheelSelectDialog(Context context, ArrayList<String> items) {
        super(context, R.style.ShareDialog);
        this.items = items;
    }
    /**
     * 初始化滚轮的适配器、当前选中项以及滚轮的监听事件
     */

    private void setupWheel() {

        // The wheel, confirm and cancel clicks all go to onClick.
        wheelView.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // The adapter is built only once and reused; it takes the starting index and the sizes 24
        // and 14, which match those used in highlightSelected.
        if (wheelAdapter == null) {
            wheelAdapter = new SingleWheelAdapter(getContext(), items, selectedIndex, 24, 14);
        }
       wheelView.setViewAdapter(wheelAdapter);
        wheelView.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectedIndex = wheel.getCurrentItem();
                highlightSelected((String) wheelAdapter.getItemText(selectedIndex));
            }
        });

        wheelView.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String current = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                highlightSelected(current);
            }
        });

        // The starting index is applied last, after the adapter and listeners are attached.
        wheelView.setVisibleItems(5);
        wheelView.setCurrentItem(selectedIndex);
    }

    /**
     * Read by setupWheel; after creation it only changes the index a confirm click reports and
     * does not move the wheel.
     */
    public void setSelectedIndex(int index) {
       selectedIndex = index;
    }

    /**
     * Every item view whose text equals value is set to size 24, and every other item view to size
     * 14.
     */
    public void highlightSelected(String value) {

        ArrayList<View> listItem = wheelAdapter.getItemViews();

        for (int i = 0; i < listItem.size(); i++) {
            TextView v = (TextView) listItem.get(i);
            if (value.equals(v.getText().toString())) {
                v.setTextSize(24);
            } else {
                v.setTextSize(14);
            }
        }
    }

    /**
     * Applied only in onCreate, so it must be set before the dialog is first shown.
     */
    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    /**
     * A confirm click reports selectedIndex first; every click, including one on the wheel view,
     * ends by dismissing the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == btnSure) {
            if (selectListener != null) {
                selectListener.onSelected(selectedIndex);
            }
        } else if (v != btnCancel) {
            dismiss();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_single_wheel);

        // Must come after setContentView and before setupWheel, which uses the bound fields.
        ButterKnife.bind(this);

        if (titleText != null) {
            title.setText(titleText);
        }
        setupWheel();

    }

    public void setSelectListener(SingleSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Same list-backed adapter as the address dialog, with item text taken from tempValue in
     * item_birth_year.
     */
    private class SingleWheelAdapter extends AbstractWheelTextAdapter {

        ArrayList<String> items;

        protected SingleWheelAdapter(Context context, ArrayList<String> items, int currentIndex, int selectedSize, int normalSize) {
            super(context, R.layout.item_birth_year, 0, currentIndex, selectedSize, normalSize);
            this.items = items;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItem(int index, View cachedView, ViewGroup parent) {
            return super.getItem(index, cachedView, parent);

        }
        @Override
        public int getItemsCount() {
            return items.size();
        }
        @Override
        protected CharSequence getItemText(int index) {
            return "" + items.get(index);
        }
    }
}
