/*
 * Shows the user's meetings as swipeable tabs in a ViewPager, with an add button and a search bar
 * that are wired up only for users whose profile grants the right to create meetings. onCreateView
 * builds parallel lists of page fragments and title ids and drops the first entry of each when
 * that right is missing. It then feeds them to a FragmentPagerAdapter that the TabLayout mirrors.
 * Tab selection toggles the search bar and starts the attend page's load. List item clicks forward
 * a meeting id to the host, which onAttach requires to implement OnMeetingItemClickListener and
 * extend HttpActivity.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.view.EditMeetingActivity;
import com.pelletix.digitalhub.view.HttpActivity;
import com.pelletix.digitalhub.view.SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class MyMeetingsFragment extends ImmersionFragment
        implements View.OnClickListener, Toolbar.OnMenuItemClickListener, TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener{

    @BindView(R.id.iv_add)
    ImageView addIv;

    /**
     * Host captured in onAttach; receives meeting ids from onItemClick.
     */
    private OnMeetingItemClickListener listener;
    private HttpActivity activity;
    Fragment meetingByMeFragment;
    Fragment  meetingByInvitedFragment;
    @BindView(R.id.meeting_pager)
    ViewPager fragment_pager;
    AttendMeetingFragment attendMeetingFragment;
    PagerAdapter pagerAdapter;
    /**
     * Title string ids kept index-aligned with tabFragments; the adapter reads both by page
     * position, so entries must be added and removed in pairs.
     */
    private ArrayList<Integer> tabTitleIds;
    private List<Fragment> tabFragments;
    @BindView(R.id.ll_search)
    LinearLayout searchLl;
    @BindView(R.id.meetings_tabLayout)
    TabLayout tabLayout;

    /**
     * Gate for onItemClick: clicks are ignored while this equals 2.
     */
    private int selectedTab = 0;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // With only two tabs the own-meetings page is absent, so the position is shifted into the
        // three-tab numbering: tapping the first of two tabs gives 0 + 1 = 1, the invited page,
        // which hides the search bar.
        if (tabLayout.getTabCount()!= 3){
            position += 1;
        }
        // Search is shown only on the own-meetings page and only for users allowed to create
        // meetings; the null checks cover calls made before the views are bound.
        if (ProfileModel.getProfileData().isRightToCreateConf() && position == 0){
            if(searchLl != null){
                searchLl.setVisibility(View.VISIBLE);
            }
        } else {
            if(searchLl != null){
                searchLl.setVisibility(View.INVISIBLE);
            }
        }

            // Matches the tab by its visible title text rather than by position, so the attend
            // page loads only when the shown title equals this literal.
            if ("参加会议".equals(tab.getText().toString())) {
            attendMeetingFragment.loadMeetingPage();
        }
    }

    public interface OnMeetingItemClickListener {
        //每个会议item的点击监听
        public void onMeetingItemClick(String meetingId);

    }
        /**
         * Throws at attach time unless the host both implements OnMeetingItemClickListener and
         * extends HttpActivity, so later code can use listener and activity without type checks.
         */
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            if (context instanceof OnMeetingItemClickListener) {
                listener = (OnMeetingItemClickListener) context;
            } else {
                throw new RuntimeException(context.toString() + " must implement OnMeetingItemClickListener");
            }
            if (context instanceof HttpActivity) {
                activity = (HttpActivity) context;
            } else {
                throw new RuntimeException(context.toString() + " must extends HttpActivity");
            }
        }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Reached only for the add icon and search bar, and only when onCreateView registered this
        // fragment as their listener.
        switch (v.getId()) {
            case R.id.iv_add: {
                intent = new Intent(getContext(), EditMeetingActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.ll_search:
                intent = new Intent(getContext(), SearchActivity.class);
                startActivity(intent);
                break;
            default:
        }
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opts the fragment into the options menu callbacks.
        setHasOptionsMenu(true);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_meetings, container, false);
        ButterKnife.bind(this, view);
        tabFragments = new ArrayList<>();
        tabTitleIds = new ArrayList<>();



        meetingByMeFragment = new MeetingByMeFragment();
        meetingByInvitedFragment = new MeetingByInvitedFragment();
        attendMeetingFragment = new AttendMeetingFragment();

        tabFragments.add(meetingByMeFragment);
        tabFragments.add(meetingByInvitedFragment);
        tabFragments.add(attendMeetingFragment);

        tabTitleIds.add(R.string.meeting_tab_own);
        tabTitleIds.add(R.string.meeting_tab_invited);
        tabTitleIds.add(R.string.meeting_tab_other);

        // Without creation rights the first fragment and its title are removed together, leaving
        // the invited and attend pages at positions 0 and 1, and the add icon is hidden.
        if (ProfileModel.getProfileData().isRightToCreateConf()){
            //允许创建会议
            addIv.setOnClickListener(this);
            searchLl.setOnClickListener(this);
        } else {
            tabFragments.remove(0);
            tabTitleIds.remove(0);
            addIv.setVisibility(View.GONE);
        }
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {

            @Override
            public int getCount() {
                return tabFragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return tabFragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitleIds.get(position));// 页卡标题
            }
        };
        // The TabLayout is set up with the pager before the adapter is assigned; it picks up the
        // adapter's page titles when setAdapter runs.
        tabLayout.setupWithViewPager(fragment_pager);
        fragment_pager.setAdapter(pagerAdapter);
        // A limit of 2 keeps every page of up to three alive, so switching tabs does not recreate
        // them.
        fragment_pager.setOffscreenPageLimit(2);
        tabLayout.addOnTabSelectedListener(this);

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The row's tag must be a String meeting id; any other tag type fails this cast.
        String meetingId= (String) view.getTag();
        // Empty or missing ids are ignored, as are all clicks while selectedTab is 2.
        if( !TextUtils.isEmpty( meetingId ) && selectedTab  != 2){
            if(listener != null){
                listener.onMeetingItemClick(meetingId);
            }
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Consumes every menu item click without acting on it.
        return true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Forwards the resume to the own-meetings page; the field is null until onCreateView has
        // run, hence the check.
        if (meetingByMeFragment != null){
            meetingByMeFragment.onResume();
        }
    }


    /**
     * Selects tab 1 only when four tabs exist, otherwise the first tab; the view must already be
     * created, and getTabAt returns null if there are no tabs.
     */
    public void selectDefaultTab(){
        int index = 0;
        if (tabLayout.getTabCount()==4){
            index = 1;
        }
        tabLayout.getTabAt(index).select();
    }
}
