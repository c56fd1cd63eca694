/*
 * Shows a message list in a RecyclerView, each row having a content area that can slide left over
 * a menu area behind it. onBindViewHolder colours each row by read status and wires clicks through
 * ItemClickListener, which forwards them by view id to the caller's OnActionListener.
 * SwipeMenuTouchListener is attached to the RecyclerView separately. It moves the touched row's
 * content layout horizontally during a drag and snaps it open or closed on release. Because
 * recycled rows can arrive still slid open, binding resets each row's translation to zero.
 */
package com.pelletix.digitalhub.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelletix.digitalhub.Data.MsgData;
import com.pelletix.digitalhub.R;

import java.util.ArrayList;

public class MsgListAdapter extends RecyclerView.Adapter<MsgListAdapter.MsgViewHolder>
{
    /**
     * Stays null until setMsgList is called, and getItemCount reports 0 in that case.
     */
    private ArrayList<MsgData> msgList;
    private OnActionListener listener;

    private Context context;

    public MsgListAdapter(Context context)
    {
        this.context = context;
    }

    /**
     * Returns the adapter's own list reference, so changes made through it show only after the
     * caller notifies the adapter.
     */
    public ArrayList<MsgData> getMsgList()
    {
        return msgList;
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position)
    {
        final MsgData data = msgList.get(position);
        holder.contentText.setText(data.getNotificationName());
        // A recycled holder may have been left slid open by SwipeMenuTouchListener, so every bind
        // starts the row closed.
        holder.contentLayout.setTranslationX(0);
        // Every "T" in the time string becomes a space, so a date-time written with a T separator
        // prints as date, space, time.
        holder.timeText.setText(data.getCreatedTime().replace("T", " "));

        // 0: unread, 1: read
        switch (data.getStatus())
        {
            // A status other than 0 or 1 matches no case, so the row keeps the colour and content
            // click listener from whatever message it showed before.
            case 0:
                holder.contentText.setTextColor(context.getResources().getColor(R.color.colorAccent));
                holder.contentLayout.setOnClickListener(new ItemClickListener(data));
                break;
            case 1:
                holder.contentText.setTextColor(context.getResources().getColor(R.color.textHint));
                // Clearing is required because a recycled row may still carry the click listener
                // of an unread message.
                holder.contentLayout.setOnClickListener(null);
                break;
        }

        // The menu area is clickable whatever the status, and gets a fresh listener bound to this
        // row's message.
        holder.menuLayout.setOnClickListener(new ItemClickListener(data));
    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(context).inflate(R.layout.msg_list_item, null);
        MsgViewHolder holder = new MsgViewHolder(view);

        // Views are looked up once per inflated row and kept in the holder, so binding does no
        // findViewById calls.
        holder.contentLayout = view.findViewById(R.id.msg_list_item_content_layout);
        holder.menuLayout = view.findViewById(R.id.msg_list_item_menu_layout);
        holder.contentText = (TextView) view.findViewById(R.id.msg_list_item_content);
        holder.timeText = (TextView) view.findViewById(R.id.msg_list_item_time);

        return holder;
    }

    /**
     * Replaces the list reference and redraws every visible row.
     */
    public void setMsgList(ArrayList<MsgData> msgList)
    {
        this.msgList = msgList;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount()
    {
        return msgList == null ? 0 : msgList.size();
    }

    /**
     * With no listener set, clicks on rows and menus do nothing.
     */
    public void setOnActionListener(OnActionListener listener)
    {
        this.listener = listener;
    }

    class MsgViewHolder extends RecyclerView.ViewHolder
    {
        TextView contentText;
        TextView timeText;

        View contentLayout;
        View menuLayout;

        public MsgViewHolder(View itemView)
        {
            super(itemView);
        }
    }

    /**
     * Each instance holds the message it was bound with, so a click reports that message even
     * after the row is rebound with a new listener.
     */
    class ItemClickListener implements View.OnClickListener
    {
        private MsgData data;

        public ItemClickListener(MsgData data)
        {
            this.data = data;
        }

        @Override
        public void onClick(View v)
        {
            if (listener != null)
            {
                // The same class serves both areas; the id of the clicked view picks onItemClick
                // for the content layout or onMenuClick for the menu layout.
                switch (v.getId())
                {
                    case R.id.msg_list_item_content_layout:
                        listener.onItemClick(data);
                        break;
                    case R.id.msg_list_item_menu_layout:
                        listener.onMenuClick(data);
                        break;
                }
            }
        }
    }

    public interface OnActionListener
    {
        void onItemClick(MsgData data);

        void onMenuClick(MsgData data);
    }

    /**
     * Must be added with addOnItemTouchListener on a RecyclerView whose holders are MsgViewHolder,
     * since the down handler casts the holder to that type.
     */
    public static class SwipeMenuTouchListener implements RecyclerView.OnItemTouchListener
    {
        /**
         * The last horizontal step larger than 10 px; its sign decides on release whether the row
         * snaps open or closed.
         */
        private float deltaX = 0;
        private float startX;
        private float startY;
        /**
         * The x position at the last move that was applied to the touched row, used to measure
         * deltaX.
         */
        private float lastX;

        private boolean swiping = false;

        private View touchedView;
        private MsgViewHolder touchedHolder;

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
        {

        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e)
        {

        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e)
        {
            // Touches outside any row, including a release, are ignored and leave the row's state
            // and translation as they were.
            View view = rv.findChildViewUnder(e.getX(), e.getY());
            if (null == view)
            {
                return false;
            }

            switch (e.getAction())
            {
                case MotionEvent.ACTION_DOWN:

                    touchedView = rv.findChildViewUnder(e.getX(), e.getY());
                    touchedHolder = (MsgViewHolder) rv.getChildViewHolder(touchedView);
                    startX = e.getX();
                    startY = e.getY();
                    swiping = false;
                    deltaX = 0;
                    lastX = startX;

                    break;
                case MotionEvent.ACTION_MOVE:
                    float dX = e.getX() - startX;
                    float dY = e.getY() - startY;

                    // A move with no horizontal change, or one more vertical than horizontal,
                    // clears deltaX, so a release after it closes the row.
                    if (dX == 0 || Math.abs(dX) < Math.abs(dY))
                    {
                        deltaX = 0;
                    }
                    else
                    {
                        // Steps of 10 px or less keep the previous deltaX, so small jitter before
                        // lifting does not flip the snap direction.
                        if (Math.abs(e.getX() - lastX) > 10)
                        {
                            deltaX = e.getX() - lastX;
                        }

                        // Translation changes only while the finger stays over the row where the
                        // gesture started.
                        if (view == touchedView)
                        {
                            // Only a horizontal drag of more than 20 px marks a swipe.
                            if (Math.abs(dX) > 20)
                            {
                                swiping = true;
                            }

                            if (dX < 0)
                            {
                                // A left drag follows the finger up to the menu width, and once
                                // the row is fully open it stays pinned there. With a 200 px menu,
                                // dX -150 gives -150, and dX -250 gives -200.
                                if (-dX > touchedHolder.menuLayout.getWidth() || -touchedHolder.contentLayout.getTranslationX() >= touchedHolder.menuLayout.getWidth())
                                {
                                    touchedHolder.contentLayout.setTranslationX(-touchedHolder.menuLayout.getWidth());
                                }
                                else
                                {
                                    touchedHolder.contentLayout.setTranslationX(dX);
                                }
                            }
                            else if (dX > 0)
                            {
                                if (touchedHolder.contentLayout.getTranslationX() < 0)
                                {
                                    // A right drag on an open row is measured from the fully open
                                    // position. With a 200 px menu, dX 50 gives -150, and dX 230
                                    // gives 30, which is clamped to 0.
                                    float move = -touchedHolder.menuLayout.getWidth() + dX;

                                    if (move > 0)
                                    {
                                        touchedHolder.contentLayout.setTranslationX(0);
                                    }
                                    else
                                    {
                                        touchedHolder.contentLayout.setTranslationX(move);
                                    }
                                }
                            }

                            lastX = e.getX();
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:

                    // On release, a last big step to the left opens the row fully; otherwise,
                    // including no step at all, it closes.
                    if (deltaX >= 0)
                    {
                        touchedHolder.contentLayout.setTranslationX(0);
                    }
                    else
                    {
                        touchedHolder.contentLayout.setTranslationX(-touchedHolder.menuLayout.getWidth());
                    }
                    // Returning true after a drag of more than 20 px takes the release from the
                    // row, so the drag does not also act as a click.
                    return swiping;
            }

            // Down and move events are not intercepted, so the row's own views still receive them.
            return false;
        }
    }
}
