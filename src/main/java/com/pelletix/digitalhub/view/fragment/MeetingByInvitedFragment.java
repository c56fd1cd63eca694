/*
 * Shows meetings in a ListView, grouped by day under header rows. allMeetings is taken from
 * MeetingsModel in onCreate. filterMeetings(1, …) drops meetings created by the current user and
 * rebuilds filteredMeetings. The adapter shares that list, so notifyDataSetChanged shows each
 * rebuild. When the fragment becomes visible it posts two meeting requests through the host and
 * refilters the data already held. The host must implement OnMeetingItemClickListener and extend
 * HttpActivity.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

public class MeetingByInvitedFragment extends Fragment
        implements View.OnClickListener,
            AdapterView.OnItemClickListener {
    private HttpActivity activity;
    private ArrayList<MeetingItem> allMeetings = new ArrayList<>();
    private ArrayList<MeetingItem> filteredMeetings = new ArrayList<>();
    private MeetingListAdapter adapter;
    private MeetingByMeFragment.OnMeetingItemClickListener listener;

    @BindView(R.id.meetings_list_view_invited)
    ListView listView;

    @BindView(R.id.meeting_none_invited)
    TextView mMeetingNone;

    /**
     * Compares day of month, month and year through the Date getters in the default time zone.
     * Time of day is ignored.
     */
    private boolean isSameDay(Date date1, Date date2) {
        return date1.getDate() == date2.getDate()
                && date1.getYear() == date2.getYear()
                && date1.getMonth() == date2.getMonth();

    }

    /**
     * Type 0 keeps only meetings created by the current user, and type 1 only those created by
     * others. Any other type, or a null decrypted UUID, keeps everything. A header is added only
     * when the day differs from the last kept meeting, so kept meetings on days A, A, B give
     * header A, m1, m2, header B, m3.
     */
    public void filterMeetings(int type, ArrayList<MeetingItem> meetingItems) {
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // list object.
        filteredMeetings.clear();

        Date lastDate = null;
        for (MeetingItem it : meetingItems) {
            boolean isFilter = false;
            if (ApplicationData.getInstance().getDataInterface().getDecryptUuid() != null) {
                if (type == 0 && it.getCreaterUUID().
                        compareToIgnoreCase(
                                ApplicationData.getInstance().getDataInterface().getDecryptUuid()
                        ) != 0) {
                    isFilter = true;
                } else if (type == 1 && it.getCreaterUUID().
                        compareToIgnoreCase(
                                ApplicationData.getInstance().getDataInterface().getDecryptUuid()
                        ) == 0) {
                    isFilter = true;
                }
            }
            if (isFilter) {
                continue;
            }
            if (lastDate == null || !isSameDay(it.getStartTime(), lastDate)) {
                lastDate = it.getStartTime();
                MeetingItem headerItem = new MeetingItem();
                // A null confId marks this item as a day header rather than a meeting.
                headerItem.setConfID(null);
                headerItem.setStartTimeByDate(lastDate);
                filteredMeetings.add(headerItem);
            }

            filteredMeetings.add(it);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching throws at once if the host lacks either required type, so later casts and
        // listener calls can rely on both.
        if (!(context instanceof MeetingByMeFragment.OnMeetingItemClickListener)) {
            throw new RuntimeException(
                    context.toString() + " must implement OnMeetingItemClickListener");
        }
        this.listener = (MeetingByMeFragment.OnMeetingItemClickListener) context;
        if (!(context instanceof HttpActivity)) {
            throw new RuntimeException(
                    context.toString() + " must extends HttpActivity");
        }
        this.activity = (HttpActivity) context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(getContext(), EditMeetingActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the model's list object, so later refilters read whatever that list holds at that
        // time.
        this.allMeetings = MeetingsModel.getAllMeetingList();
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_meeting_by_invited, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row view's tag is read as the confId. A null or empty tag leads to no callback.
        String confId = (String)view.getTag();
        if(!TextUtils.isEmpty(confId)) {
            listener.onMeetingItemClick(confId);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        this.filterMeetings(1, this.allMeetings);

        // Creates an adapter here only if onViewCreated has not already made one attached to the
        // list.
        if (adapter == null) {
            adapter = new MeetingListAdapter(getContext(), this.filteredMeetings);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new adapter is made each time the view is created, always over the same
        // filteredMeetings list.
        this.adapter = new MeetingListAdapter(getContext(), this.filteredMeetings);
        listView.setAdapter(adapter);
        listView.setEmptyView(view.findViewById(R.id.meeting_none_invited));
        this.listView.setOnItemClickListener(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Work runs only while attached to an activity, and the casts below require that activity
        // to be a HomeActivity. The request results are handled by the activity, so the refilter
        // uses the data already in allMeetings.
        if (isVisibleToUser) {
            if (this.getActivity() != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("userGuid", ProfileModel.getProfileData().getUuid());

                RequestManager.httpContentCallPost((HomeActivity) this.getActivity(),
                        new MultiItemRequestBean(params), new GetAllMeetingsResponseBean(), "ConfOfMine");
                RequestManager.httpContentCall((HomeActivity) this.getActivity(), new BaseRequestBean(ProfileModel.getProfileData().getUuid()), new GetAllMeetingsResponseBean(), "GetLastestConf/Post_LatestConf");

                this.filterMeetings(1, this.allMeetings);

                if (adapter == null) {
                    adapter = new MeetingListAdapter(getContext(), this.filteredMeetings);
                }

                adapter.notifyDataSetChanged();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }
}
