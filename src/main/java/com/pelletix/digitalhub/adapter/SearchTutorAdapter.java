/*
 * Feeds a ListView with tutor rows showing getTutorName, getHosName and a checkbox. Selection is
 * kept as row positions in a list that callers read and change through getSelectedPositions.
 * Binding ticks a row's checkbox only when its position is in that list. The adapter itself adds
 * nothing to the list and only empties it in clearSelection.
 */
package com.pelletix.digitalhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;

public class SearchTutorAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Holds positions rather than items, so after setTutors the old positions apply to the new
     * rows unless clearSelection is called.
     */
    private ArrayList<Integer> selectedPositions;

    public SearchTutorAdapter(Context context)
    {
        this.context = context;
        selectedPositions = new ArrayList<>();
    }

    private void bindView(int position, TutorViewHolder holder)
    {
        TutorItem tutorItem = tutors.get(position);
        holder.nameText.setText(tutorItem.getTutorName());
        holder.detailText.setText(tutorItem.getHosName());
        holder.checkBox.setChecked(selectedPositions.contains(position));
    }

    /**
     * Does not notify the adapter, so visible checkboxes keep their state until the rows are bound
     * again.
     */
    public void clearSelection()
    {
        selectedPositions.clear();
    }

    /**
     * Returns the live list, and adding or removing positions in it changes which checkboxes bind
     * as checked.
     */
    public ArrayList<Integer> getSelectedPositions()
    {
        return selectedPositions;
    }

    public ArrayList<TutorItem> getTutors()
    {
        return tutors;
    }

    public void setTutors(ArrayList<TutorItem> tutors)
    {
        this.tutors = tutors;
        notifyDataSetChanged();
    }

    private ArrayList<TutorItem> tutors;

    @Override
    public int getCount()
    {
        return tutors == null ? 0 : tutors.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the boxed position rather than the tutor; use getTutors to reach the item.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = LayoutInflater.from(context).inflate(R.layout.search_tutor_list_item, null);
            // The holder is stored as the row's tag so recycled rows reuse their looked-up views.
            convertView.setTag(new TutorViewHolder(convertView));
        }

        bindView(position, (TutorViewHolder) convertView.getTag());

        return convertView;
    }

    protected class TutorViewHolder
    {
        private CheckBox checkBox;
        private TextView nameText;
        private TextView detailText;

        public TutorViewHolder(View itemView)
        {
            checkBox = (CheckBox) itemView.findViewById(R.id.search_tutor_list_item_select);
            nameText = (TextView) itemView.findViewById(R.id.search_tutor_list_item_name);
            detailText = (TextView) itemView.findViewById(R.id.search_tutor_list_item_detail);
        }
    }
}
