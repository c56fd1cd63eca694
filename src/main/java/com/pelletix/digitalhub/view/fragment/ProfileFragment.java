/*
 * Builds a profile screen whose header shows the user's name and hospital from ProfileModel and
 * whose tabbed pager holds child fragments: person info, meeting settings when allowed, and a
 * message list. onCreateView fills two parallel lists, fragments and tabTitleIds, which the pager
 * adapter reads by the same position, and the tab layout then mirrors the pager. onResume and
 * updateUI refresh the adapter and call onResume on every child fragment, so each child redraws
 * its own data whenever this fragment is refreshed.
 */
package com.pelletix.digitalhub.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.gyf.immersionbar.ImmersionBar;
import com.gyf.immersionbar.components.ImmersionFragment;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.view.fragment.dummy.PersonContent;

import java.util.ArrayList;
import java.util.List;

public class ProfileFragment extends ImmersionFragment implements com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener, TabLayout.OnTabSelectedListener {
    @BindView(R.id.version)
    TextView version;
    @BindView(R.id.person_adds)
    TextView person_adds;
    @BindView(R.id.person_name)
    TextView person_name;
    @BindView(R.id.profile_tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.profile_detail_pager)
    ViewPager person_pager;
    /**
     * Created in onCreateView. updateUI checks it for null, so a call made before onCreateView
     * leaves the adapter alone.
     */
    PagerAdapter pagerAdapter;
    // pager fragments
    List<Fragment> fragments;
    // tab title string ids
    List<Integer> tabTitleIds;
    /**
     * Held apart from the list so refreshPersonFragment can reach it directly. It is null until
     * onCreateView runs, which that method checks.
     */
    Fragment personFragment;
    /**
     * Set only when isRightToCreateConf returned true during onCreateView.
     */
    Fragment settingsFragment;
    Fragment msgListFragment;

    @Override
    public void initImmersionBar() {
        //状态栏透明，深色字体
        ImmersionBar.with(this)
                .statusBarColor(R.color.transparent)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * These tab hooks are empty; setupWithViewPager already switches pages when a tab is tapped.
     */
    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onPersonItemSelected(PersonContent.PersonItem item) {

    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    public void refreshPersonFragment() {
        if (personFragment!=null){
            ((personItemFragment)personFragment).fetchEditUrl();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        ButterKnife.bind(this, view);
        version.setText("版本号:5.1");
        // Both lists are rebuilt each time the view is created, so the tab set follows the
        // permission as it stands at that moment.
        fragments = new ArrayList<>();
        tabTitleIds = new ArrayList<>();
        personFragment = new personItemFragment();
        fragments.add(personFragment);
        // Each fragment is added together with its title id, which keeps both lists aligned by
        // index. Without the settings right the positions are person 0 and messages 1; with it
        // they are person 0, settings 1 and messages 2.
        tabTitleIds.add(R.string.profile_tab_person_info2);

        if (ProfileModel.getProfileData().isRightToCreateConf()) {
            settingsFragment = new SettingsFragment();
            fragments.add(settingsFragment);
            tabTitleIds.add(R.string.profile_tab_meeting_settings);
        }
        msgListFragment = new MsgListFragment();
        fragments.add(msgListFragment);
        tabTitleIds.add(R.string.profile_tab_msg_list);

        // Uses the child fragment manager so the pages belong to this fragment. getItem returns
        // the prebuilt instances rather than creating new ones.
        pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(tabTitleIds.get(position));
            }
        };

        person_pager.setAdapter(pagerAdapter);

        // This must follow setAdapter, because the tab layout takes its tabs and titles from the
        // pager's adapter.
        tabLayout.setupWithViewPager(person_pager);
        tabLayout.addOnTabSelectedListener(this);

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks the pager to recheck its pages. The header texts are then reread from ProfileModel,
        // so they always match the model on resume.
        pagerAdapter.notifyDataSetChanged();
        // onResume is called directly on every fragment returned by getFragments(), on top of the lifecycle
        // calls the framework makes itself.
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments()) {
                fragment.onResume();
            }
        }
        person_name.setText(ProfileModel.getProfileData().getName());
        person_adds.setText(ProfileModel.getProfileData().getHospitalName());
    }

    /**
     * Repeats onResume's adapter and child refresh but leaves the name and hospital texts
     * unchanged.
     */
    public void updateUI() {
        if (pagerAdapter != null)
            pagerAdapter.notifyDataSetChanged();
        if (getChildFragmentManager().getFragments() != null) {
            for (Fragment fragment : getChildFragmentManager().getFragments())
                fragment.onResume();
        }
    }
}
