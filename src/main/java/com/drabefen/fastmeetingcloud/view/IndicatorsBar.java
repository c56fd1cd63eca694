/*
 * Builds a row of dot indicators and highlights one of them. init must run first: it creates count
 * image views, each with a 20px left margin, draws index 0 focused and the rest plain, and adds
 * them to this layout. select then repaints every dot so that only the one at position has the
 * focused drawable.
 */
package com.drabefen.fastmeetingcloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drabefen.fastmeetingcloud.R;

/**
 * 进度条指示器
 */
public class IndicatorsBar extends LinearLayout {

    /**
     * One view per dot, in display order; filled by init and read by select.
     */
    private ImageView[] imageViews;
    private int count;


    public IndicatorsBar(Context context) {
        super(context);
    }

    public IndicatorsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 进度条总数
     * @param count
     */
    public void init(int count){
        this.count = count;
        imageViews = new ImageView[count];
        for(int i = 0 ; i < imageViews.length ; i++){
            ImageView imageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            params.setMargins(20,0,0,0);
            imageView.setLayoutParams(params);
            imageViews[i] = imageView;

            if(i==0){
                imageViews[i].setBackgroundResource(R.drawable.hst_page_indicator_focused);
            }else {
                imageViews[i].setBackgroundResource(R.drawable.hst_page_indicator);
            }
            addView(imageViews[i]);
        }
    }

    /**
     * 选中进度条
     * @param position
     */
    public void select(int position){
        // Positions above count return early. A position equal to count, or a negative one,
        // matches no index, so every dot is drawn plain: with count 3, select(3) clears the
        // highlight.
        if(position>count){
            return;
        }
        for(int i = 0 ; i <count;i++){
            if(i == position){
                imageViews[i].setBackgroundResource(R.drawable.hst_page_indicator_focused);
            }else{
                imageViews[i].setBackgroundResource(R.drawable.hst_page_indicator);
            }
        }
    }



}
