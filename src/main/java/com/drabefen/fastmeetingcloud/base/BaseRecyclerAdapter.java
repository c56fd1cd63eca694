/*
 * Generic RecyclerView adapter base that holds a caller-supplied data list, reports its size as
 * the item count and keeps a separate list of selected items. Subclasses supply view creation and
 * binding, and must read the view-type constants, the selection flag and the two listener fields
 * themselves, because nothing in this class acts on them.
 */
package com.drabefen.fastmeetingcloud.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    public static final int TYPE_HEAD = 0;
    public static final int TYPE_BODY = 1;
    public static final int TYPE_FOOT = 2;
    public static final int TYPE_GRID_THREE = 3;

    protected Context context;
    /**
     * The constructor stores the caller's list directly rather than copying it, so appends and
     * clears here also change the caller's list, and that list must be modifiable.
     */
    protected List<T> dataList;
    protected Boolean needSelectState = false;
    protected List<T> selectedInfoList;
    protected OnSelectUserCountChangeListener onSelectUserCountChangeListener;
    protected OnItemClickListener onItemClickListener;

    public List<T> getSelectedInfoList() {
        return selectedInfoList;
    }

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.context = context;
        this.dataList = dataList;
        selectedInfoList = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public interface OnSelectUserCountChangeListener {
        void onCountChange(int selectUserSize);
    }

    public interface OnItemClickListener {
        void onClick(View view, int position);
    }

    public void setOnSelectUserCountChangeListener(OnSelectUserCountChangeListener onSelectUserCountChangeListener) {
        this.onSelectUserCountChangeListener = onSelectUserCountChangeListener;
    }
    
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 在列表末尾追加新数据
     *
     * @param data 新数据
     */
    public void addDataToLast(List<T> data) {
        // lastIndex + 1 equals the old size, which is the position of the first new row. With 5
        // rows and 3 appended, rows 5 to 7 are reported as inserted.
        int lastIndex = dataList.size() - 1;
        dataList.addAll(data);
        notifyItemRangeInserted(lastIndex + 1, data.size());
    }

    public void updateData(List<T> data) {
        dataList.clear();
        dataList.addAll(data);
        notifyDataSetChanged();
    }
    
    /**
     * 是否需要选择
     * @param needSelectState
     */
    public void needSelect(Boolean needSelectState){
        this.needSelectState = needSelectState;
    }

    public void cleanSelectedInfoList(){
        selectedInfoList.clear();
    }


    /**
     * 判断选中状态
     */

    public boolean isSelectedUser(T video){
        // Membership is checked with indexOf, so it depends on T's equals. Without an override,
        // only the same instance counts as selected.
        if (selectedInfoList.size() <= 0){
            return false;
        }
        int index = selectedInfoList.indexOf(video);
        if(index >= 0){
            return true;
        }
        return false;
    }




}
