/*
 * Lists tutors in a ListView, each row with a rating bar and a label showing the rating followed
 * by "星". When the user moves a bar, the whole-number rating is written back into that row's
 * TutorItem, so the caller's list carries the ratings. setTutors does not notify the adapter, so
 * the caller must refresh the view after replacing the list.
 */
package com.pelletix.digitalhub.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pelletix.digitalhub.Data.TutorItem;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;
import java.util.List;

public class TutorFeedbackAdapter extends BaseAdapter
{
    /**
     * Starts as an empty list, so getCount returns 0 before setTutors is called.
     */
    private List<TutorItem> tutors;
    private LayoutInflater inflater;

    public TutorFeedbackAdapter(Context context)
    {
        tutors = new ArrayList<>();
        inflater = LayoutInflater.from(context);
    }

    private void bindView(final TutorItem item, final FeedbackViewHolder holder)
    {
        holder.nameText.setText(item.getTutorName());
        holder.detailText.setText(item.getHosName());
        // The old listener is detached first so that setRating on a recycled row does not fire it
        // and write this value into the previous row's item.
        holder.ratingBar.setOnRatingBarChangeListener(null);
        holder.ratingBar.setRating(item.getRating());
        // Label shows the stored value, for example 4 gives "4星".
        holder.starCountText.setText(item.getRating() + "星");
        holder.ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser)
            {
                // The rating is cut to an int, so a bar reading 3.5 shows "3星" and stores 3.
                holder.starCountText.setText((int) rating + "星");
                // Writes into the item object shared with the caller's list, not into a copy held
                // by the adapter.
                item.setRating((int) rating);
            }
        });
    }

    @Override
    public TutorItem getItem(int position)
    {
        return tutors.get(position);
    }

    public void setTutors(List<TutorItem> tutors)
    {
        // Does not call notifyDataSetChanged, so rows already on screen stay as they were until
        // the caller refreshes.
        this.tutors = tutors;
    }

    @Override
    public int getCount()
    {
        return tutors == null ? 0 : tutors.size();
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = inflater.inflate(R.layout.tutor_feedback_item, null);
            convertView.setTag(new FeedbackViewHolder(convertView));
        }

        // The holder created with the view is taken back from its tag, so each bind reuses the
        // views found at inflation.
        bindView(getItem(position), (FeedbackViewHolder) convertView.getTag());

        return convertView;
    }

    protected class FeedbackViewHolder
    {
        TextView nameText;
        TextView detailText;
        RatingBar ratingBar;
        TextView starCountText;

        public FeedbackViewHolder(View itemView)
        {
            nameText = (TextView) itemView.findViewById(R.id.tutor_feedback_item_name);
            detailText = (TextView) itemView.findViewById(R.id.tutor_feedback_item_detail);
            ratingBar = (RatingBar) itemView.findViewById(R.id.tutor_feedback_item_star_bar);
            starCountText = (TextView) itemView.findViewById(R.id.tutor_feedback_item_star_count);

            // Set once per inflated row. After that, each bind and each rating change update this label.
            starCountText.setText("5星");
        }
    }
}
