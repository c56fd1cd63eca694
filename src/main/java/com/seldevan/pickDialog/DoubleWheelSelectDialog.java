/*
 * Shows two scrolling wheels of strings and, on confirm, reports the chosen index in each list to
 * a listener. onCreate inflates the layout, binds views with ButterKnife, then builds the wheels.
 * setFirstIndex and setSecondIndex must be called before the dialog is first shown to set the
 * start positions. Wheel listeners keep firstIndex and secondIndex current and enlarge the centred
 * item's text, and onClick reads those fields.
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

import com.seldevan.pickDialog.wheel.adapters.BaseWheelTextAdapter;
import com.seldevan.pickDialog.widget.views.ChangingListener;
import com.seldevan.pickDialog.widget.views.ScrollingListener;
import com.seldevan.pickDialog.widget.views.WheelView;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;

public class DoubleWheelSelectDialog extends Dialog implements View.OnClickListener {

    @BindView(R.id.btn_myinfo_cancel)
    TextView btnCancel;
    @BindView(R.id.btn_myinfo_sure)
    TextView btnSure;
    //标题
    @BindView(R.id.tv_share_title)
    TextView title;
    //第一滚轮
    @BindView(R.id.dialog_first_wheel_view)
    WheelView firstWheelView;
    //第二滚轮
    @BindView(R.id.dialog_second_wheel_view)
    WheelView secondWheelView;
    //标题文字
    private String titleText;
    //第一滚轮数据
    private ArrayList<String> firstItems = new ArrayList<>();
    //第二滚轮数据
    private ArrayList<String> secondItems = new ArrayList<>();
    //第一滚轮选择的索引
    private int firstIndex = 0;
    //第二滚轮选择的索引
    private int secondIndex = 0;
    //第一滚轮的数据适配
    private WheelAdapter firstAdapter;
    //第二滚轮的数据适配
    private WheelAdapter secondAdapter;
    //监听
    private OnSelectListener selectListener;

    /**
     * Stores the caller's lists in place of the empty defaults. Neither list may be null, since
     * the adapter calls size() on it.
     */
    public DoubleWheelSelectDialog(Context context, ArrayList<String> firstItems, ArrayList<String> secondItems) {
        super(context, R.style.ShareDialog);
        this.firstItems = firstItems;
        this.secondItems = secondItems;
    }

    /**
     * 初始化滚轮组件
     */
    private void setupWheels() {
        // The wheels share this click handler, so tapping either wheel closes the dialog through
        // onClick.
        firstWheelView.setOnClickListener(this);
        secondWheelView.setOnClickListener(this);
        btnSure.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // An adapter is built only while still null, so one made earlier is reused with its
        // original start index.
        if (firstAdapter == null)
            firstAdapter = new WheelAdapter(getContext(), firstItems, firstIndex, 24, 14);
        if (secondAdapter == null)
            secondAdapter = new WheelAdapter(getContext(), secondItems, secondIndex, 24, 14);
        firstWheelView.setViewAdapter(firstAdapter);
        secondWheelView.setViewAdapter(secondAdapter);
        firstWheelView.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Keeps the field that onClick reports in step with the wheel's current item at
                // each change.
                firstIndex = wheel.getCurrentItem();
                highlightSelected((String) firstAdapter.getItemText(firstIndex), firstAdapter.getItemViews());
            }
        });

        firstWheelView.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                // Re-highlights when scrolling stops, using the wheel's current item rather than
                // the stored index.
                highlightSelected((String) firstAdapter.getItemText(wheel.getCurrentItem()), firstAdapter.getItemViews());
            }
        });


        secondWheelView.addChangingListener(new ChangingListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                secondIndex = wheel.getCurrentItem();
                highlightSelected((String) secondAdapter.getItemText(secondIndex), secondAdapter.getItemViews());
            }
        });

        secondWheelView.addScrollingListener(new ScrollingListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {

            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                highlightSelected((String) secondAdapter.getItemText(wheel.getCurrentItem()), secondAdapter.getItemViews());
            }
        });

        // Adapters are attached first, so each start index refers to that adapter's items.
        firstWheelView.setVisibleItems(5);
        firstWheelView.setCurrentItem(firstIndex);
        secondWheelView.setVisibleItems(5);
        secondWheelView.setCurrentItem(secondIndex);
    }

    /**
     * 设置第一滚轮默认索引
     *
     * @param index 位置
     */
    public void setFirstIndex(int index) {
        // setupWheels reads this once, at creation. Set later, it changes what onSelected receives
        // but does not move the wheel.
        this.firstIndex = index;
    }

    /**
     * 设置第二滚轮的默认索引
     *
     * @param index 位置
     */
    public void setSecondIndex(int index) {
        this.secondIndex = index;
    }

    /**
     * 滚轮选中效果
     *
     * @param currentItemText 当前选中子项文字
     * @param items           子项
     */
    public void highlightSelected(String currentItemText, ArrayList<View> items) {
        // Matches by text, so every item equal to the selected string gets size 24 and all others
        // get 14. Each view must be a TextView, or the cast throws.
        int size = items.size();
        for (int i = 0; i < size; i++) {
            TextView one = (TextView) items.get(i);
            one.setTextSize(currentItemText.equals(one.getText().toString()) ? 24 : 14);
        }
    }

    @Override
    public void onClick(View view) {
        // Confirm reports both indices before closing, or just closes if no listener is set.
        // Cancel, the wheels and any other view also reach the final dismiss().
        if (view == btnSure) {
            if (null != selectListener) {
                selectListener.onSelected(firstIndex, secondIndex);
            }
        } else if (view != btnCancel) {
            dismiss();
        }
        dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_double_wheel);
        // Binding must run before setupWheels, which uses the bound views.
        ButterKnife.bind(this);
        // When titleText is null, the layout's own title stays.
        if (null != titleText) {
            title.setText(titleText);
        }
        setupWheels();
    }

    /**
     * 滚轮数据适配器
     */
    private class WheelAdapter extends BaseWheelTextAdapter {

        ArrayList<String> items;

        /**
         * 24 and 14 are the selected and normal text sizes, matching highlightSelected.
         */
        protected WheelAdapter(Context context, ArrayList<String> data, int currentItem, int selectedItemSize, int normalItemSize) {
            super(context, R.layout.item_birth_year, R.id.tempValue, currentItem, selectedItemSize, normalItemSize);
            items = data;
            setItemTextResource(R.id.tempValue);
        }

        @Override
        public View getItemView(int index, View cachedView, ViewGroup parent) {
            return super.getItemView(index, cachedView, parent);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        protected CharSequence getItemText(int index) {
            // Appending "" turns the element into a String, and a null element into "null".
            return items.get(index) + "";
        }
    }

    /**
     * 选择监听
     */
    public interface OnSelectListener {
        /**
         * Receives positions in the two lists, not the strings themselves.
         */
        void onSelected(int firstIndex, int secondIndex);
    }

    /**
     * 设置监听
     *
     * @param selectListener 监听
     */
    public void setSelectListener(OnSelectListener selectListener) {
        this.selectListener = selectListener;
    }
}
