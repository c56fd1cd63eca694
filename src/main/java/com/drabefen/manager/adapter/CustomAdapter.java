/*
 * Adapter that keeps the caller's list itself rather than a copy and reports its size and items.
 * Row views are delegated to a pluggable LayoutView.
 */
package com.drabefen.manager.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a data list whose rows a LayoutView builds.
 */
public class CustomAdapter<T> extends BaseAdapter {
    protected List<T> mObjects;
    private LayoutView layoutView;

    public CustomAdapter(List<T> objects) {
        // A null list becomes an empty one, so getCount never fails.
        mObjects = objects == null ? new ArrayList<>() : objects;
    }

    public List<T> getAdapterData() {
        return mObjects;
    }

    /**
     * Swaps the list reference and refreshes. Edits made to the held list from outside show up
     * only after a notifyDataSetChanged.
     */
    public void updateDataAndNotifyDataChanged(List<T> objects) {
        mObjects = objects == null ? new ArrayList<>() : objects;
        notifyDataSetChanged();
    }

    public void setLayoutView(LayoutView layoutView) {
        this.layoutView = layoutView;
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as id, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Without a LayoutView, convertView is handed back as is.
        return layoutView == null ? convertView : layoutView.setView(position, convertView, parent);
    }

    public interface LayoutView {
        <T> View setView(int position, View convertView, ViewGroup parent);
    }
}
