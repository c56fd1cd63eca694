/*
 * Lists meetings grouped by day, keeping either those the current user created or those others
 * created. onCreate fills allMeetings from MeetingsModel. filterMeetings copies the chosen
 * meetings into visibleMeetings and inserts a day header item before each new start day, and the
 * list adapter shows that list. Filtering reruns in onResume and whenever the fragment becomes
 * visible; the visible case also sends two meeting requests through the HomeActivity. onAttach
 * requires the host to implement OnMeetingItemClickListener and extend HttpActivity, and a tapped
 * row's conf ID is passed to that listener.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.EditMeetingActivity;
import com.pelletix.digitalhub.view.HomeActivity;
import com.pelletix.digitalhub.view.HttpActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * 由我创建的Fragment。
 */

public class MeetingByMeFragment extends Fragment implements View.OnClickListener , AdapterView.OnItemClickListener{

    @BindView(R.id.meetings_list_view)
    ListView listView;
    @BindView(R.id.meeting_none)
    TextView mMeetingNone;
    private HttpActivity activity;

    /**
     * Source list for every filter run, replaced in onCreate by the list MeetingsModel returns.
     */
    private ArrayList<MeetingItem> allMeetings = new ArrayList<>();
    /**
     * Rows the adapter shows, with day headers mixed among meetings. filterMeetings clears and
     * refills this same object and never reassigns it, so the instance handed to the adapter is
     * the one that changes.
     */
    private ArrayList<MeetingItem> visibleMeetings = new ArrayList<>();
    private MeetingListAdapter adapter;
    /**
     * The host activity, set in onAttach; it receives the conf IDs of tapped rows.
     */
    private OnMeetingItemClickListener listener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        allMeetings = MeetingsModel.getAllMeetingList();
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_meeting_by_me, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new MeetingListAdapter(getContext(), visibleMeetings);
        listView.setAdapter(adapter);
        // The meeting_none view is shown in place of the list whenever the adapter reports no
        // rows.
        listView.setEmptyView(view.findViewById(R.id.meeting_none));
        listView.setOnItemClickListener(this);
    }

    /**
     * Compares day of month, month and year as read by the deprecated Date getters, which use the
     * default time zone. Time of day is ignored, so 09:00 and 23:59 on the same date match.
     */
    private boolean isSameDay(Date date1, Date date2) {
        return ((date1.getDate() == date2.getDate())
                && (date1.getYear() == date2.getYear())
                && (date1.getMonth() == date2.getMonth()));
    }

    // meetingOp 0: meetings created by me, 1: meetings created by others
    public void filterMeetings(int meetingOp, ArrayList<MeetingItem> meetings) {
        // Rebuilds visibleMeetings from meetings in the order given. A meetingOp other than 0 or
        // 1, or a null decrypted UUID, keeps every meeting.
        visibleMeetings.clear();
        // Start time of the last header added. A new header is added only when a kept meeting's
        // day differs from it, so input sorted by start time gets one header per day: starts on
        // the 3rd, 3rd and 5th give header, meeting, meeting, header, meeting.
        Date lastDay = null;

        for(MeetingItem meeting : meetings) {
            // Read again on every pass; a null value turns the creator filter off for that
            // meeting.
            String guid = ApplicationData.getInstance().getDataInterface().getDecryptUuid();
            boolean isVisible = true;
            if (guid != null) {
                // Creator UUIDs are compared with the decrypted user UUID, ignoring case: op 0
                // keeps matches and op 1 keeps the rest.
                if (meetingOp == 0)
                    isVisible = (meeting.getCreaterUUID().compareToIgnoreCase(ApplicationData.getInstance().getDataInterface().getDecryptUuid()) == 0);
                else if (meetingOp == 1)
                    isVisible = (meeting.getCreaterUUID().compareToIgnoreCase(ApplicationData.getInstance().getDataInterface().getDecryptUuid()) != 0);
            }
            if (isVisible) {
                if (lastDay == null || !isSameDay(meeting.getStartTime(), lastDay)) {
                    lastDay = meeting.getStartTime();
                    // The header row is a MeetingItem with a null conf ID whose start time carries
                    // the day.
                    MeetingItem itemForDay = new MeetingItem();
                    itemForDay.setConfID(null);
            // 用这个时间来表示这天的时间
            itemForDay.setStartTimeByDate(lastDay);
                    visibleMeetings.add(itemForDay);

                }
                visibleMeetings.add(meeting);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), EditMeetingActivity.class);
        startActivity(intent);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The listener check runs first, so a host that fails both checks gets the listener
        // message.
        if(!(context instanceof OnMeetingItemClickListener)) {
            throw new RuntimeException(context.toString() + " must implement OnMeetingItemClickListener");
        }else {
            listener = (OnMeetingItemClickListener) context;
        }

        if (!(context instanceof HttpActivity)) {
            throw new RuntimeException(context.toString()
                    + " must extends HttpActivity");
        } else {
            activity = (HttpActivity) context;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only a non-empty String tag on the tapped row view is passed on; other rows do nothing.
        String confId = (String) view.getTag();
        if (!TextUtils.isEmpty(confId))
            listener.onMeetingItemClick(confId);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        // Runs only while attached. getActivity is cast to HomeActivity, so any other host throws
        // ClassCastException here.
        if (isVisibleToUser && (getActivity() != null)) {

            // Requests the user's meetings under "ConfOfMine"; the response goes to the
            // HomeActivity passed in, not to this fragment.
            HashMap<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("userGuid",
                    ProfileModel.getProfileData().getUuid());
            RequestManager.httpContentCallPost((HomeActivity) getActivity(),
                    new MultiItemRequestBean(bodyMap),
                    new GetAllMeetingsResponseBean(),
                    "ConfOfMine");

            // 获取自己创建的最后一条会议的conf_id
            String pBody = ProfileModel.getProfileData().getUuid();
            RequestManager.httpContentCall((HomeActivity) getActivity(),
                    new BaseRequestBean(pBody),
                    new GetAllMeetingsResponseBean(),
                    "GetLastestConf/Post_LatestConf");

            // Filters at once from the current allMeetings, without waiting for the two requests
            // above.
            filterMeetings(0, allMeetings);

            // Before onViewCreated the adapter is still null, so one is built here to give the
            // notify call a target. onViewCreated later replaces it with an adapter attached to
            // the list.
            if (adapter == null)
                adapter = new MeetingListAdapter(getContext(), visibleMeetings);

            adapter.notifyDataSetChanged();
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Same refresh as on becoming visible, without the network requests.
        filterMeetings(0, allMeetings);
        if (adapter == null)
            adapter = new MeetingListAdapter(getContext(), visibleMeetings);

        adapter.notifyDataSetChanged();
    }

    /**
     * Implemented by the host activity; receives the conf ID of the tapped meeting row.
     */
    public interface OnMeetingItemClickListener {
        public void onMeetingItemClick(String confId);
    }

}
