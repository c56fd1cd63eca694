/*
 * Feeds a ListView with a mixed list of meetings: an item with an empty conference ID becomes a
 * date header, and any other item becomes a meeting row. getView picks the layout for each item.
 * It reuses a recycled view only when matchesView finds it is the same kind, judged by its tag:
 * meeting rows carry their conference ID as the tag, and headers have an empty one. Rows are
 * filled from the item's fields and colored by meeting type and by whether the start time has
 * already passed.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.feezu.liuli.timeselector.Utils.TextUtil;

public class MeetingListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as passed in, so every adapter call reads the caller's list directly.
     */
    private ArrayList<MeetingItem> meetings;
    /**
     * Shared by all instances; formats a header as the date followed by the weekday name of the
     * default locale.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd E");

    public MeetingListAdapter(Context context, ArrayList<MeetingItem> meetings) {
        this.context = context;
        this.meetings = meetings;
    }

    /**
     * Returns true when the recycled view and the item are the same kind: both headers (empty tag,
     * empty conference ID) or both meeting rows (tag and ID set). A false result makes getView
     * inflate a fresh layout.
     */
    private boolean matchesView(View convertView,MeetingItem item) {
        // The cast holds because getView only ever stores conference ID strings as a row's tag.
        boolean isGroup = TextUtils.isEmpty((String) convertView.getTag());
        if (isGroup == TextUtils.isEmpty(item.getConfID())) {
            return true;
        }

        return false;
    }
    @Override
    public int getCount() {
        return meetings.size();
    }

    @Override
    public Object getItem(int position) {
        return meetings.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // An empty or null conference ID marks the item as a date header rather than a meeting.
        boolean isGroup = TextUtils.isEmpty(meetings.get(position).getConfID());
        if (convertView == null || !matchesView(convertView ,meetings.get(position))) {
            // A view of the wrong kind is dropped and replaced, so a header layout is never filled
            // as a meeting row or the other way round.
            convertView = LayoutInflater.from(context).inflate(isGroup?R.layout.meeting_group_item:R.layout.meeting_list_item,null);
        }
        if (isGroup) {
            TextView content = ((TextView)convertView.findViewById(R.id.item_text));
            // The null check keeps a header layout without item_text from failing.
            if (content != null) {
                // Rewrites the short weekday prefix 周 to 星期, so a locale that prints 周一 shows 星期一.
                content.setText(dateFormat.format(meetings.get(position).getStartTime()).replace("周","星期"));
                SimpleDateFormat sdf= new SimpleDateFormat("YYYY-MM-DD");
                // The header gets the 5aafff background when the item's start time and the current
                // time format to the same string under this pattern; otherwise it gets the bfbfbf
                // one.
                content.setBackgroundResource(sdf.format(meetings.get(position).getStartTime()).equals(sdf.format(Calendar.getInstance().getTime()))? R.drawable.rectangle_half_right_5aafff_50:R.drawable.rectangle_half_right_bfbfbf_50);
            }
        }
        else {
            // Tagging the row with its conference ID lets matchesView recognise it as a meeting
            // row when it is recycled.
            convertView.setTag(meetings.get(position).getConfID());
            TextView nameTx = (TextView)convertView.findViewById(R.id.meeting_item_name);
            TextView typeTx = (TextView)convertView.findViewById(R.id.meeting_item_type);
            TextView timeTx = (TextView)convertView.findViewById(R.id.meeting_item_time);
            TextView durationTx = (TextView)convertView.findViewById(R.id.meeting_item_duration);
            TextView ownerTx = (TextView)convertView.findViewById(R.id.meeting_item_owner);
            TextView areaTx = (TextView)convertView.findViewById(R.id.meeting_item_area);
            TextView productTx = (TextView)convertView.findViewById(R.id.meeting_item_product);
            TextView tutorTx = (TextView)convertView.findViewById(R.id.meeting_item_tutor);
            TextView supplierTx = (TextView)convertView.findViewById(R.id.meeting_item_supplier);
            View bottomLine = convertView.findViewById(R.id.v_bb_line);

            // Only the name view is checked; the other views are taken to be present whenever it
            // is.
            if (nameTx != null) {
                nameTx.setText(meetings.get(position).getConfName());
                timeTx.setText(String.format(context.getString(R.string.meeting_time_format),meetings.get(position).getStartTime()));
                durationTx.setText(String.format(context.getString(R.string.meeting_duration_format),meetings.get(position).getDuration()));
                ownerTx.setText(String.format(context.getString(R.string.meeting_owner_format),meetings.get(position).getCreaterName()));
                areaTx.setText(String.format(context.getString(R.string.meeting_area_format),meetings.get(position).getTreatArea()));
                productTx.setText(String.format(context.getString(R.string.meeting_product_format),meetings.get(position).getProduct()));

                int color = R.color.color_999999;
                int drawable = R.drawable.icon_time_grey;
                // A start time earlier than now marks the meeting as past, which turns the time
                // text, clock icon and duration grey; otherwise all three are blue.
                if (meetings.get(position).getStartTime().before(Calendar.getInstance().getTime())) {
                    timeTx.setTextColor(context.getResources().getColor(R.color.color_999999));
                    timeTx.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.icon_time_grey),null,null,null);
                }
                else {
                    color = R.color.color_168dfe;
                    drawable = R.drawable.icon_time_blue;
                    timeTx.setTextColor(context.getResources().getColor(R.color.color_168dfe));
                    timeTx.setCompoundDrawablesWithIntrinsicBounds(context.getDrawable(R.drawable.icon_time_blue),null,null,null);
                }

                // Uses the color chosen above, so the duration always matches the time text.
                durationTx.setTextColor(context.getResources().getColor(color));

                // Keeps the layout's own backgrounds so that types 1 to 3 show them on a recycled row.
                // The line always has one (the label may have none), so its tag marks a bound row.
                if (bottomLine.getTag() == null) {
                    typeTx.setTag(typeTx.getBackground());
                    bottomLine.setTag(bottomLine.getBackground());
                }
                typeTx.setBackground((Drawable) typeTx.getTag());
                bottomLine.setBackground((Drawable) bottomLine.getTag());

                String supplier = "";
                // Types 1 to 3 differ only in label text; they keep the restored layout
                // backgrounds and an empty supplier, so the supplier line shows its format with an
                // empty value.
                switch (meetings.get(position).getNewConfType()) {
                    case 1:
                        typeTx.setText(R.string.meeting_type_tutor);
                        tutorTx.setVisibility(View.VISIBLE);
                        // The tutor view is made visible first because a recycled row may have
                        // hidden it; it is hidden again when there is no tutor name.
                        if (!TextUtil.isEmpty(meetings.get(position).getTutorName()))
                            tutorTx.setText(String.format(context.getString(R.string.meeting_tutor_format),meetings.get(position).getTutorName()));
                        else
                            tutorTx.setVisibility(View.GONE);
                        break;
                    case 2://叮咚
                        typeTx.setText("叮咚");
                        tutorTx.setVisibility(View.VISIBLE);
                        if (!TextUtil.isEmpty(meetings.get(position).getTutorName()))
                            tutorTx.setText(String.format(context.getString(R.string.meeting_tutor_format),meetings.get(position).getTutorName()));
                        else
                            tutorTx.setVisibility(View.GONE);
                        break;
                    case 3://星火
                        typeTx.setText("星火");
                        tutorTx.setVisibility(View.VISIBLE);
                        if (!TextUtil.isEmpty(meetings.get(position).getTutorName()))
                            tutorTx.setText(String.format(context.getString(R.string.meeting_tutor_format),meetings.get(position).getTutorName()));
                        else
                            tutorTx.setVisibility(View.GONE);
                        break;
                    case 4://直播
                    // Types 4 and 5 share the orange live styling; type 4 has its supplier
                    // replaced after the switch.
                    case 5:
                        supplier = context.getString(R.string.meeting_supplier_type_zsy);
                        typeTx.setText("直播");
                        typeTx.setBackgroundResource(R.drawable.rectangle_fba424_14);
                        bottomLine.setBackgroundResource(R.drawable.rectangle_fba424_3);

                        tutorTx.setVisibility(View.VISIBLE);
                        if (!TextUtil.isEmpty(meetings.get(position).getTutorName()))
                            tutorTx.setText(String.format(context.getString(R.string.meeting_tutor_format),meetings.get(position).getTutorName()));
                        else
                            tutorTx.setVisibility(View.GONE);
                        break;

                    // Any other type, 6 included, gets the teal cloud styling and no tutor line.
                    default:
                        typeTx.setText("云会议");
                        typeTx.setBackgroundResource(R.drawable.rectangle_00c0bb_14);
                        bottomLine.setBackgroundResource(R.drawable.rectangle_00c0bb_3);
                        supplier = context.getString(R.string.meeting_supplier_type_hc);

                        tutorTx.setVisibility(View.GONE);
                        break;
                }

                // Runs after the switch and so overrides it: type 4 ends with the 263 supplier
                // instead of zsy, and type 6, styled as the default type, ends with zsy instead of
                // hc.
                if (meetings.get(position).getNewConfType() == 4) {
                    supplier = context.getString(R.string.meeting_supplier_type_263);
                }
                else if (meetings.get(position).getNewConfType() == 6) {
                    supplier = context.getString(R.string.meeting_supplier_type_zsy);
                }
                supplierTx.setText(String.format(context.getString(R.string.meeting_supplier_format),supplier));
            }
        }
        // Headers are disabled and meeting rows enabled; setting this every time resets recycled
        // views.
        convertView.setEnabled(!isGroup);
        return convertView;
    }

    /**
     * Only delegates to BaseAdapter.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
