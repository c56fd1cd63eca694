/*
 * RecyclerView adapter that shows one checkbox row per SelectItem name and tracks each row's
 * checked state in a map keyed by position. The map is seeded from each item's selected flag in
 * the constructor, updated by each checkbox's change listener, and read by callers through
 * getCheckedStates. Tapping a row flips its checkbox and then reports the position and new state
 * to the optional OnCheckedListener.
 */
package com.pelletix.digitalhub.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.bean.response.SelectItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectProductAdapter extends RecyclerView.Adapter<SelectProductAdapter.ViewHolder> {

    private List<SelectItem> items;
    private Context context;
    /**
     * Keys are the positions 0 to items.size()-1 as they stood when the constructor ran; nothing
     * adds entries later.
     */
    private Map<Integer,Boolean> checkedStates = new HashMap<>();
    public OnCheckedListener listener;

    public interface OnCheckedListener{

        void onItemChecked(int pos, boolean checked);

    }

    public SelectProductAdapter(Context context, List<SelectItem> items){
        this.context = context;
        this.items = items;
        initCheckedStates();
    }

    private void initCheckedStates(){

        for(int i = 0; i < items.size(); i++){
            // Position i takes the current selected flag of item i, so a preselected item starts
            // checked.
            checkedStates.put(i, items.get(i).getSelected());
        }
    }

    public Map<Integer, Boolean> getCheckedStates(){
        return checkedStates;
    }

    @Override
    @SuppressLint("RecyclerView")
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.bindItem(items.get(position));
        // The tag carries this row's position, so the listener below writes to the right entry
        // even though the same CheckBox is reused for other rows.
        holder.checkBox.setTag(position);
        // The listener is replaced before setChecked below, which fires it and writes the restored
        // value back into this position's entry.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                int pos = (int) buttonView.getTag();
                checkedStates.put(pos, isChecked);

            }
        });

        holder.checkBox.setChecked(checkedStates.get(position));

        // The toggle goes through the checkbox, so its listener updates the map first; the outer
        // listener then gets the position captured at bind time and the new state.
        holder.itemLayout.setOnClickListener(view -> {

            holder.checkBox.setChecked(!holder.checkBox.isChecked());

            if(listener != null){
                listener.onItemChecked(position, holder.checkBox.isChecked());
            }
        });

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.item_selected, viewGroup, false);

        return new ViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // Counts the list, not the map; the two agree only while the list keeps the size it had at
        // construction.
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        CheckBox checkBox;
        RelativeLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.tv_name);
            checkBox = (CheckBox) itemView.findViewById(R.id.cb_select);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_item);
        }

        public void bindItem(SelectItem item){
            nameText.setText(item.getName());
        }
    }

    public void setOnCheckedListener(OnCheckedListener listener){
        this.listener = listener;
    }
}
