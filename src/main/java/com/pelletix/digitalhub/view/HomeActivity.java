/*
 * Hosts the signed-in home screen: a tabbed ViewPager of home, my meetings, a meeting-center page
 * for NTID logins only, and profile, plus a badge counting unread notifications. Requests go out
 * through RequestManager tagged with a method-name string, and each reply comes back to
 * onMessageReceived, which dispatches on that name to store data in ProfileModel or MeetingsModel,
 * save it through ApplicationData and refresh a fragment. Profile editing takes three steps:
 * onPersonItemSelected requests a list, the reply opens a wheel picker, and the picked value is
 * sent as an update whose reply writes it into the profile. The picker listeners and reply
 * handlers share the id and name fields, which hold a pending choice until the server answers.
 */
package com.pelletix.digitalhub.view;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.seldevan.pickDialog.singleWheelSelectDialog;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MsgData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.request.SetProfileItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetCityResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetCountyResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetDepartmentResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetEncryptUidBean;
import com.pelletix.digitalhub.model.bean.response.GetProvinceResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetTitleResponseBean;
import com.pelletix.digitalhub.model.bean.response.MsgListBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.model.manager.UpdateManager;
import com.pelletix.digitalhub.view.fragment.ActivityFragment;
import com.pelletix.digitalhub.view.fragment.HomeFragment;
import com.pelletix.digitalhub.view.fragment.MeetingByMeFragment;
import com.pelletix.digitalhub.view.fragment.MeetingCenterFragment;
import com.pelletix.digitalhub.view.fragment.MyMeetingsFragment;
import com.pelletix.digitalhub.view.fragment.MypersonItemRecyclerViewAdapter;
import com.pelletix.digitalhub.view.fragment.ProfileFragment;
import com.pelletix.digitalhub.view.fragment.dummy.PersonContent;
import com.pelletix.digitalhub.view.fragment.personItemFragment;

import app.nav.IntentNavigator;
import app.permission.MeetingClickPrefs;
import app.permission.PermissionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.feezu.liuli.timeselector.Utils.TextUtil;

/**
 * Acts as the callback target for profile-item taps and for meeting-item taps from two
 * meeting-list fragments, turning them into requests or screen launches.
 */
public class HomeActivity extends HttpActivity implements com.pelletix.digitalhub.view.fragment.OnPersonItemSelectedListener, MyMeetingsFragment.OnMeetingItemClickListener,
                                                            MeetingByMeFragment.OnMeetingItemClickListener{

    /**
     * Set to the activity in onCreate and not cleared anywhere in this class, so getInstance
     * returns the most recently created instance, or null before the first onCreate.
     */
    private static HomeActivity instance = null;

    @BindView(R.id.tab)
    TabLayout tableLayout;

    @BindView(R.id.viewPager)
    ViewPager viewPager;
    @BindView(R.id.home_profile_unread_count)
    TextView mUnreadCountView;

    /**
     * Three parallel lists filled in the same order in onCreate: index i holds the page, its title
     * string id and its tab icon id. The pager adapter and the icon loop index all three with the
     * same position, so they must stay the same length.
     */
    private List<Fragment> fragments;
    private List<Integer> tabTitleIds;
    private List<Integer> tabIconIds;

    private HomeFragment homeFragment;
    private MyMeetingsFragment myMeetingsFragment;
    private MeetingCenterFragment meetingCenterFragment;
    private ActivityFragment activityFragment;
    private ProfileFragment profileFragment;

    private UpdateManager updateManager;

    /**
     * Seeded from the stored profile in onCreate and overwritten in the picker listeners as soon
     * as a choice is made, before the server replies. onPersonItemSelected reads them to decide
     * whether the city, county and hospital items may proceed.
     */
    private String provinceId;
    private String cityId;
    private String countyId;

    /**
     * Names chosen in a picker wait here until the matching update reply arrives; only then does
     * onMessageReceived copy them into the profile.
     */
    private String provinceName;
    private String cityName;
    private String countyName;

    private String departmentName;
    private String departmentId;

    private String titleName;

    /**
     * Position of the last selected tab, written by the tab listener in onCreate.
     */
    private int currentTab;

    /**
     * Handles each HTTP reply for this activity after the base class has had the first chance.
     * Most branches check the transport code from getReturnCode and then the server's own code
     * string, both expected to be 200; success returns true early, while failure puts a message in
     * logs and falls through to logHttpError at the end. The background-refresh branches and
     * unrecognised names return true without logging, so callers always get true back.
     */
    @Override
    public boolean onMessageReceived(Message msg) {
        // A message the base class already consumed is not processed again here.
        if ( super.onMessageReceived(msg)) {
            return true;
        }

        // getMethodName is compared against the same strings passed to RequestManager in this
        // class, so a request name and its branch below must be changed together.
        BaseResponse res = extractResponse(msg);
        String logs = "";
        BaseResponseBean baseResBean=null;
        GetAllMeetingsResponseBean allMeetingItem=null;

        // Department list reply: the progress spinner is dismissed in every outcome, then the
        // picker opens on success.
        if( "GetDepartmentInfo".equals(res.getMethodName())) {
            dismissProgress() ;
            if ( res.getReturnCode() == 200){
                GetDepartmentResponseBean departmentResBean = (GetDepartmentResponseBean) res.getObjResponse();
                if (departmentResBean.getCode().equals("200")) {
                    showDepartmentDialog(departmentResBean.getDepartmentList());
                    return true;
                }
                logs = departmentResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("docupdatedepartmentname".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                GetDepartmentResponseBean departmentResBean = (GetDepartmentResponseBean) res.getObjResponse();
                if (departmentResBean.getCode().equals("200")) {

                    //update userData and refresh profileFragment
                    ProfileModel.getProfileData().setDepartmentName(departmentName);
                    ApplicationData.getInstance().saveData();
                    profileFragment.updateUI();

                    return true;
                }
                logs = departmentResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("docupdatetitle".equals(res.getMethodName())){
            dismissProgress();
            if (res.getReturnCode() == 200) {
                baseResBean = (BaseResponseBean) res.getObjResponse();
                if (baseResBean.getCode().equals("200")) {

                    //update user info and refresh profile fragment
                    ProfileModel.getProfileData().setTitle(titleName);
                    ApplicationData.getInstance().saveData();
                    profileFragment.updateUI();

                    return true;
                }
                logs = baseResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ( "ConfOfMine".equals(res.getMethodName())) {
            if ( res.getReturnCode() == 200){
                allMeetingItem = (GetAllMeetingsResponseBean) res.getObjResponse();
                if ( allMeetingItem.getCode().equals("200") && allMeetingItem.getInteractiveConf().size() > 0 ) {
                    MeetingsModel.setList(allMeetingItem.getInteractiveConf());
                    ApplicationData.getInstance().saveData();
                    //update meetings UI
                    myMeetingsFragment.onResume();
                }
            }

            //get latest meeting of this user
            HashMap<String, Object> param = new HashMap<>();
            param.put("userGuid", ProfileModel.getProfileData().getUuid());
            // The latest-meeting request goes out even when ConfOfMine failed, so the home page is
            // still given a chance to refresh.
            RequestManager.httpContentCallPost(this, new MultiItemRequestBean( param ), new GetAllMeetingsResponseBean(), "GetLastestConf/Post_LatestConf");

            return true;
        }else if ("GetLastestConf/Post_LatestConf".equals(res.getMethodName())) {
             if ( res.getReturnCode() == 200){
                 allMeetingItem = (GetAllMeetingsResponseBean) res.getObjResponse();
                 if ( allMeetingItem.getCode().equals("200") && allMeetingItem.getInteractiveConf().size() > 0 ) {
                     MeetingsModel.setLastedMeeting(allMeetingItem.getInteractiveConf().get(0));
                     ApplicationData.getInstance().saveData();
                     //refresh the homepage UI
                     homeFragment.onResume();
                     return true;
                 }
             }
            return true;
        }else if ("AllPublicConf".equals(res.getMethodName())) {
            if ( res.getReturnCode() == 200){
                allMeetingItem = (GetAllMeetingsResponseBean) res.getObjResponse();
                if ( allMeetingItem.getCode().equals("200") && allMeetingItem.getInteractiveConf().size() > 0 ) {
                    MeetingsModel.allOpenMeetings = allMeetingItem.getInteractiveConf();
                    //update meetings UI
                    myMeetingsFragment.onResume();
                    return true;
                }
            }
            return true;
        }else if ("NotificationList".equals(res.getMethodName())) {
            if ( res.getReturnCode() != 200){
                logs = res.getErrorDetail().getMessage();
            }else {
                MsgListBean msgListBean = (MsgListBean) res.getObjResponse();
                if (msgListBean.getCode().equals("200")) {
                    //refresh unread number
                    int unreadNum = 0;
                    if ( msgListBean.getNotifications() != null ){
                        for( MsgData item: msgListBean.getNotifications()){
                            if ( item.getStatus() == 0 ) {
                                unreadNum ++;
                            }
                        }
                        updateUnreadCount(unreadNum);
                    }
                    return true;
                }
                logs = msgListBean.getError_description();
            }
        }else if ("ProvinceInfoList".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                GetProvinceResponseBean provinceResBean = (GetProvinceResponseBean) res.getObjResponse();
                if (provinceResBean.getCode().equals("200")) {
                    showProvinceDialog(provinceResBean.getProvinceList());
                    return true;
                }
                logs = provinceResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("CityInfoList".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                GetCityResponseBean cityResBean = (GetCityResponseBean) res.getObjResponse();
                if (cityResBean.getCode().equals("200")) {
                    showCityDialog( cityResBean.getCityList());
                    return true;
                }
                logs = cityResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("CountyList".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                GetCountyResponseBean countyResBean = (GetCountyResponseBean) res.getObjResponse();
                if (countyResBean.getCode().equals("200")) {
                    showCountyDialog( countyResBean.getCountyList());
                    return true;
                }
                logs = countyResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("TitleInfoList".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                GetTitleResponseBean titleResBean = (GetTitleResponseBean) res.getObjResponse();
                if (titleResBean.getCode().equals("200")) {
                    showTitleDialog(titleResBean.getTitleList());
                    return true;
                }
                logs = titleResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        }else if ("UpdateProvince".equals(res.getMethodName())){
            dismissProgress();
            if (res.getReturnCode() == 200) {
                baseResBean = (BaseResponseBean) res.getObjResponse();
                if (baseResBean.getCode().equals("200")) {
                    //update profile
                    ProfileModel.getProfileData().setProvince(provinceName);
                    ProfileModel.getProfileData().setCityID("");
                    ProfileModel.getProfileData().setCountyID("");
                    cityId = "";
                    countyId = "";
                    ProfileModel.getProfileData().setCity("");
                    ProfileModel.getProfileData().setCounty("");
                    ProfileModel.getProfileData().setHospitalName("");
                    ApplicationData.getInstance().saveData();

                    //set data and refresh ui
                    profileFragment.updateUI();
                    return true;
                }
                logs = baseResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }

        }else if ("DocUpdateCity".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                baseResBean = (BaseResponseBean) res.getObjResponse();
                if (baseResBean.getCode().equals("200")) {
                    //update profile
                    ProfileModel.getProfileData().setCity(cityName);
                    ProfileModel.getProfileData().setCounty("");
                    ProfileModel.getProfileData().setCountyID("");
                    countyId = "";
                    ProfileModel.getProfileData().setHospitalName("");
                    ApplicationData.getInstance().saveData();

                    //set data and refresh ui
                    profileFragment.updateUI();
                    return true;
                }
                logs = baseResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        } else if ("DocUpdateCounty".equals(res.getMethodName())) {
            dismissProgress();
            if (res.getReturnCode() == 200) {
                baseResBean = (BaseResponseBean) res.getObjResponse();
                if (baseResBean.getCode().equals("200")) {
                    //update profile
                    ProfileModel.getProfileData().setCounty(countyName);
                    ProfileModel.getProfileData().setHospitalName("");
                    ApplicationData.getInstance().saveData();
                    //set data and refresh ui
                    profileFragment.updateUI();
                    return true;
                }
                logs = baseResBean.getError_description();
            }else{
                logs = res.getErrorDetail().getMessage();
            }
        } else if ("DecryptValue/DecryptUserGuid".equals(res.getMethodName())) { //decrypt guid
            if ( res.getReturnCode() == 200){
                GetEncryptUidBean getUid = (GetEncryptUidBean) res.getObjResponse();
                if ( getUid.getCode().equals("200") && getUid.getUserGuid() != null) {
                    ApplicationData.getInstance().getDataInterface().setDecryptUuid( getUid.getUserGuid());
                    return true;
                }
            }
            return true;
        }else if ("UpdateEPermission/EPermission".equals(res.getMethodName())) {
            if (res.getReturnCode() == 200
                    && ((BaseResponseBean) res.getObjResponse()).getCode().equals("200")) {

                //update data
                switch ( MypersonItemRecyclerViewAdapter.permissionType ) {
                    // The adapter's static permissionType chooses the field: 0 email, 1 SMS, 2
                    // phone. Any other value changes no field, but the profile is still saved.
                    case 0:
                        ProfileModel.getProfileData().setEmailPermission(MypersonItemRecyclerViewAdapter.permissionChecked);
                        break;
                    case 1:
                        ProfileModel.getProfileData().setSmsPermission(MypersonItemRecyclerViewAdapter.permissionChecked);
                        break;
                    case 2:
                        ProfileModel.getProfileData().setPhonePermission(MypersonItemRecyclerViewAdapter.permissionChecked);
                        break;
                    default:
                }
                ApplicationData.getInstance().saveData();
            }else {
                // On failure the profile is left unchanged, and the updateUI call that follows
                // redraws the toggle from the stored value, undoing the on-screen change.
                Toast.makeText(this, R.string.error_fail_updatePermission,Toast.LENGTH_SHORT).show();
            }
            //set data and refresh ui
            profileFragment.updateUI();
            return true;
        }else{
            // Unrecognised method names are consumed without any logging.
            return true;
        }
        // Reached only from the failure paths of branches that assign logs.
        logHttpError(logs);
        return  true;
    }

    /**
     * Builds a wheel picker from the department names. The position the wheel reports is used to
     * index departmentItems, so the name list and item list must keep the same order.
     */
    private void showDepartmentDialog(ArrayList<GetDepartmentResponseBean.DepartmentItem> departments) {
        final ArrayList<GetDepartmentResponseBean.DepartmentItem> departmentItems = departments;
        final ArrayList<String> departmentNames = new ArrayList<>();
        for (GetDepartmentResponseBean.DepartmentItem item : departmentItems) {
            departmentNames.add(item.getDepartmentNames());
        }

        singleWheelSelectDialog singleWheelSelectDialog = new singleWheelSelectDialog(
                this, departmentNames);
        singleWheelSelectDialog.setTitleText(getString(R.string.edit_select_department));
        singleWheelSelectDialog
                .setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                    @Override
                    public void onSelected(final int position) {
                        showProgress();
                        departmentName = departmentItems.get(position).getDepartmentNames();
                        departmentId = departmentItems.get(position).getDepartmentID();
                        // The request is tagged docupdatedepartmentname so its reply reaches the
                        // matching branch in onMessageReceived, which then applies departmentName.
                        RequestManager.httpContentCall(HomeActivity.this, new SetProfileItemRequestBean(ProfileModel.getProfileData().getUuid(), "departmentID", departmentName),
                                new GetDepartmentResponseBean(), "docupdatedepartmentname");
                    }
                });
        singleWheelSelectDialog.show();
    }

    /**
     * The title picker keeps names only, since its update request sends the chosen name itself
     * rather than an id.
     */
    private void showTitleDialog(ArrayList<GetTitleResponseBean.TitleItem> titles){
        final ArrayList<String> titleNames = new ArrayList<>();
        for(GetTitleResponseBean.TitleItem item : titles){
            titleNames.add(item.getTitleNames());
        }
        singleWheelSelectDialog singleWheelSelectDialog = new singleWheelSelectDialog(
                this, titleNames);
        singleWheelSelectDialog.setTitleText(getString(R.string.edit_select_title));
        singleWheelSelectDialog
                .setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                    @Override
                    public void onSelected(final int position) {
                        showProgress();
                        // titleName is recorded before the request so the docupdatetitle branch
                        // can apply it on success.
                        titleName = titleNames.get(position);
                        RequestManager.httpContentCall(HomeActivity.this, new SetProfileItemRequestBean(ProfileModel.getProfileData().getUuid(), "title", titleNames.get(position)),
                                new BaseResponseBean(), "docupdatetitle");
                    }
                });
        singleWheelSelectDialog.show();
    }

    /**
     * Province picker: the chosen id is sent as pid together with the user's uuid in a POST tagged
     * UpdateProvince. No progress spinner is shown before this request, while the reply branch
     * still calls dismissProgress.
     */
    private void showProvinceDialog(ArrayList<GetProvinceResponseBean.ProvinceItem> provinces) {
        final ArrayList<GetProvinceResponseBean.ProvinceItem> provinceItems = provinces;
        final ArrayList<String> provinceNames = new ArrayList<>();
        for (GetProvinceResponseBean.ProvinceItem item : provinceItems) {
            provinceNames.add(item.getProvinceNames());
        }

        singleWheelSelectDialog singleWheelSelectDialog = new singleWheelSelectDialog(
                this, provinceNames);
        singleWheelSelectDialog.setTitleText(getString(R.string.edit_select_province));
        singleWheelSelectDialog
                .setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                    @Override
                    public void onSelected(final int position) {

                        // provinceId is updated here, before the reply arrives;
                        // onPersonItemSelected uses it to request the city list.
                        provinceName = provinceNames.get(position);
                        provinceId = provinceItems.get(position).getProvinceID();

                        HashMap<String, Object> param = new HashMap<>();
                        param.put( "userGuid", ProfileModel.getProfileData().getUuid());
                        param.put( "pid", provinceId);

                        RequestManager.httpContentCallPost(HomeActivity.this, new MultiItemRequestBean( param ), new BaseResponseBean(), "UpdateProvince");
                    }
                });
        singleWheelSelectDialog.show();
    }

    /**
     * City picker: the chosen city id is sent under the cid key, and the reply is handled by the
     * DocUpdateCity branch.
     */
    private void showCityDialog(ArrayList<GetCityResponseBean.CityItem> cities) {
        final ArrayList<GetCityResponseBean.CityItem> cityItems = cities;
        final ArrayList<String> cityNames = new ArrayList<>();
        for (GetCityResponseBean.CityItem item : cityItems) {
            cityNames.add(item.getCityNames());
        }

        singleWheelSelectDialog singleWheelSelectDialog = new singleWheelSelectDialog(
                this, cityNames);
        singleWheelSelectDialog.setTitleText(getString(R.string.edit_select_city));
        singleWheelSelectDialog
                .setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                    @Override
                    public void onSelected(final int position) {
                        // cityName and cityId are set before the request; the id gates the county
                        // and hospital items, the name is applied on a successful reply.
                        cityName = cityNames.get(position);
                        cityId = cityItems.get(position).getCityID();

                        RequestManager.httpContentCall(HomeActivity.this, new SetProfileItemRequestBean( ProfileModel.getProfileData().getUuid(), "cid", cityId),
                                new BaseResponseBean(), "DocUpdateCity");
                    }
                });
        singleWheelSelectDialog.show();
    }

    /**
     * County picker: the chosen county id is sent under the countyid key, answered by the
     * DocUpdateCounty branch.
     */
    private void showCountyDialog(ArrayList<GetCountyResponseBean.CountyItem> counties) {
        final ArrayList<GetCountyResponseBean.CountyItem> countyItems = counties;
        final ArrayList<String> countyNames = new ArrayList<>();
        for (GetCountyResponseBean.CountyItem item : countyItems) {
            countyNames.add(item.getCountyNames());
        }

        singleWheelSelectDialog singleWheelSelectDialog = new singleWheelSelectDialog(
                this, countyNames);
        singleWheelSelectDialog.setTitleText(getString(R.string.edit_select_county));
        singleWheelSelectDialog
                .setSelectListener(new com.seldevan.pickDialog.SingleSelectListener() {

                    @Override
                    public void onSelected(final int position) {
                        // countyName is held for the reply branch; countyId is passed on to edit
                        // screens started from onPersonItemSelected.
                        countyName = countyNames.get(position);
                        countyId = countyItems.get(position).getCountyID();
                        RequestManager.httpContentCall(HomeActivity.this, new SetProfileItemRequestBean(ProfileModel.getProfileData().getUuid(), "countyid", countyId),
                                new BaseResponseBean(), "DocUpdateCounty");
                    }
                });
        singleWheelSelectDialog.show();
    }

    /**
     * 更新底部Tab栏未读留言数目
     */
    public void updateUnreadCount(int count) {
        // Zero or a negative count hides the badge; any positive count is shown as plain digits,
        // for example 12 shows "12".
        if (count <= 0) {
            mUnreadCountView.setVisibility(View.GONE);
        }else{
            mUnreadCountView.setVisibility(View.VISIBLE);
            mUnreadCountView.setText(count+"");
        }
    }



    /**
     * Acts on launch extras: type 1 opens a URL in the activity page, while types 2 and 3 open a
     * meeting detail screen and pass the type on as its mode. A missing type reads as -1 and hits
     * the empty default. It is called from onCreate once the pages exist and from onNewIntent when
     * the running activity is reused.
     */
    private void handleStartIntent(Intent i) {
        if (i == null) {
            return;
        }

        int type = i.getIntExtra("intent.key.start.type", -1);
        switch (type) {
            case 1: {
                String uriStr = i.getStringExtra("intent.key.url");
                // The URL is loaded only if activityFragment is one of the pager's pages, and the
                // pager then moves to that page.
                if (fragments.contains(activityFragment)) {
                    activityFragment.loadUrl(uriStr);
                    viewPager.setCurrentItem(fragments.indexOf(activityFragment));
                }
            }
            break;
            case 2: {
                // Types 2 and 3 read the same meeting-id extra; a null or empty id ends the method
                // without navigating.
                String meetingId = i.getStringExtra("intent.key.meeting,id");
                if (TextUtil.isEmpty(meetingId)) {
                    return;
                }

                IntentNavigator.openMeetingDetail(HomeActivity.this, meetingId, 2);
            }
            break;
            case 3: {
                String meetingId = i.getStringExtra("intent.key.meeting,id");
                if (TextUtil.isEmpty(meetingId)) {
                    return;
                }

                IntentNavigator.openMeetingDetail(HomeActivity.this, meetingId, 3);
            }
            break;
            default: {

            }
        }


    }

    /**
     * Returns the instance stored by onCreate, or null if none has been created yet.
     */
    public static HomeActivity getInstance() {
        return instance;
    }


    // 获取未读留言
    private void fetchNotifications() {
        // No request is sent while httpManager is null.
        if (httpManager == null) {
            return;
        }
        // The unread count arrives later, in the NotificationList branch of onMessageReceived.
        HashMap<String, Object> param = new HashMap<>();
        param.put( "userGuid", ProfileModel.getProfileData().getUuid());
        RequestManager.httpContentCallPost(this, new MultiItemRequestBean( param ), new MsgListBean(), "NotificationList");
    }

    /**
     * Order matters: ButterKnife.bind must follow setContentView so the annotated views can be
     * found, and all three page lists must be complete before the adapter and the icon loop read
     * them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        ButterKnife.bind(this);
        instance = this;

        //check updateInfo
        updateManager = new UpdateManager(this);
        updateManager.checkUpdateInfo();

        //fetch notification
        fetchNotifications();

        fragments = new ArrayList<>();
        tabTitleIds = new ArrayList<>();
        tabIconIds = new ArrayList<>();

        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        tabTitleIds.add(R.string.title_activity_home);
        tabIconIds.add(R.drawable.tab_home_drawable);

        myMeetingsFragment = new MyMeetingsFragment();
        fragments.add(myMeetingsFragment);
        tabTitleIds.add(R.string.title_my_meetings);
        tabIconIds.add(R.drawable.tab_meetings_drawable);

        //会议中心Fragment
        if ( ProfileModel.getProfileData().isNtidLogin()) {
            // The meeting-center page exists only for NTID logins, so the profile page sits at
            // index 3 for those users and at index 2 otherwise; the tab listener below relies on
            // this layout.
            meetingCenterFragment = new MeetingCenterFragment();
            fragments.add(meetingCenterFragment);
            tabTitleIds.add(R.string.title_activity);
            tabIconIds.add(R.drawable.tab_activity_drawable);
        }
        //initialize the location data of city
        provinceId = ProfileModel.getProfileData().getProvinceID();
        cityId = ProfileModel.getProfileData().getCityID();
        countyId = ProfileModel.getProfileData().getCountyID();

        profileFragment = new ProfileFragment();
        fragments.add(profileFragment);
        tabTitleIds.add(R.string.title_person_info);
        tabIconIds.add(R.drawable.tab_profile_drawable);

        // FragmentPagerAdapter serves the prebuilt fragments by position and takes titles from
        // tabTitleIds; adding a page means adding to all three lists at the same position.
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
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
        });

        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Keeps pages within two positions of the current one alive, so from the first tab the
        // first three pages stay loaded.
        viewPager.setOffscreenPageLimit(2);
        // Tabs are generated from the adapter in this call, so the icon loop must run after it, or
        // getTabAt would have no tabs to return.
        tableLayout.setupWithViewPager(viewPager);

        for (int i = 0; i < fragments.size(); i++) {
            tableLayout.getTabAt(i).setIcon(tabIconIds.get(i));

        }

        tableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                invalidateOptionsMenu();
                // For non-NTID users index 2 is the profile page (home 0, my meetings 1, profile
                // 2), so selecting it reloads the profile; for NTID users index 2 is the meeting
                // center and no refresh happens.
                currentTab = tab.getPosition();

                //doctor login: refresh the profile page when its tab is selected
                if ( !ProfileModel.getProfileData().isNtidLogin() && tab.getPosition() == 2) {
                    Log.v("hef","\u5f53\u65f6\u533b\u751f\u8eab\u4efd\u70b9\u51fb\u4e86\u4e2a\u4eba\u4e2d\u5fc3---------hcpgrv----------");
                    profileFragment.refreshPersonFragment();
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Handled last because the URL case needs the pager and fragments built above.
        handleStartIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A relaunch delivered to the existing activity goes through the same start handling as a
        // fresh launch.
        handleStartIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //if logged in, refresh meetings
        if(ApplicationData.getInstance().getDataInterface().isLogin()) {
            // On every resume while logged in, the meeting SDK is initialised and three requests
            // are sent: my meetings, whose reply chains the latest-meeting request, all public
            // meetings, and the decrypted user id. A fresh parameter map is built for each
            // request.
            ApplicationData.getInstance().initMeetingSdk();
            //get meetings that create by me
            HashMap<String, Object> param = new HashMap<>();
            param.put("userGuid", ProfileModel.getProfileData().getUuid());
            RequestManager.httpContentCallPost(this, new MultiItemRequestBean( param ), new GetAllMeetingsResponseBean(), "ConfOfMine");

            //get all public meetings
            param = new HashMap<>();
            param.put("userGuid", ProfileModel.getProfileData().getUuid());
            RequestManager.httpContentCallPost(this, new MultiItemRequestBean( param ), new GetAllMeetingsResponseBean(), "AllPublicConf");

            //get decryption ID
            param = new HashMap<>();
            param.put("toDecryptString", ProfileModel.getProfileData().getUuid());
            RequestManager.httpContentCallPost(this, new MultiItemRequestBean( param ), new GetEncryptUidBean(), "DecryptValue/DecryptUserGuid");
        }

        //remove bottom margins of the tab icons
        removeImageMargins(tableLayout, 0);
    }

    //jump to my meetings displayed tab
    public void showMyMeetings() {
        // Switches the pager to the my-meetings page and asks that fragment to select its default
        // inner tab.
        viewPager.setCurrentItem(fragments.indexOf(myMeetingsFragment));
        myMeetingsFragment.selectDefaultTab();
    }

    /**
     * Walks the view tree depth-first, descending into every nested ViewGroup, and sets the bottom
     * margin of each ImageView to 0 before requesting a new layout. The cast requires each
     * ImageView's layout params to be MarginLayoutParams; it runs on the tab layout at every
     * resume.
     */
    private void removeImageMargins(ViewGroup parent, int depth) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View view = parent.getChildAt(i);
            if (view instanceof ViewGroup) {
                removeImageMargins((ViewGroup) view, depth);
            } else if (view instanceof ImageView) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
                marginLayoutParams.bottomMargin = 0;
                view.requestLayout();
            }
        }
    }

    /**
     * Meeting item click from MyMeetingsFragment and MeetingByMeFragment
     */
    @Override
    public void onMeetingItemClick(String userGUID) {
        // Every meeting tap from either list opens the detail screen in mode 1, apart from the
        // modes 2 and 3 used for launch intents.
        IntentNavigator.openMeetingDetail(HomeActivity.this, userGUID, 1);
    }

    /**
     * Profile item click from personItemFragment
     */
    @Override
    public void onPersonItemSelected(PersonContent.PersonItem item) {
        // Profile taps are dispatched by the item's icon id. Department, title and province items
        // only request a list; the matching reply branch in onMessageReceived then opens the
        // picker.
        if (item.imgID == R.drawable.icon_department){
            RequestManager.httpContentCall(this, new BaseRequestBean(), new GetDepartmentResponseBean(), "GetDepartmentInfo");
            return;
        }

        if (item.imgID == R.drawable.icon_position){
            RequestManager.httpContentCall(this, new BaseRequestBean(), new GetTitleResponseBean(), "TitleInfoList");
            return;
        }
        if (item.imgID == R.drawable.icon_province){
            RequestManager.httpContentCall(this, new BaseRequestBean(), new GetProvinceResponseBean(), "ProvinceInfoList");
            return;
        }
        // The city list needs a province id and the county list a city id; without one a toast is
        // shown and nothing is sent. After a province change cityId is blank, so the county item
        // stays blocked until a city is chosen.
        if (item.imgID == R.drawable.icon_city) {
            if( provinceId == null || provinceId.length() <= 0 ) {
                Toast.makeText(this, R.string.error_invalid_provinceid,Toast.LENGTH_SHORT).show();
            }else {
                HashMap<String, Object> param = new HashMap<>();
                param.put("pid", provinceId);
                RequestManager.httpContentCall(this, new MultiItemRequestBean( param ), new GetCityResponseBean(), "CityInfoList");
            }
            return;
        }
        if (item.imgID == R.drawable.icon_town) {
            if( cityId == null || cityId.length() <= 0 ) {
                Toast.makeText(this, R.string.error_invalid_cityid,Toast.LENGTH_SHORT).show();
            }else {
                HashMap<String, Object> param = new HashMap<>();
                param.put("CityID", cityId);
                param.put("authKey", "YOUR_AUTH_KEY");
                RequestManager.httpContentCall(this, new MultiItemRequestBean( param ), new GetCountyResponseBean(), "CountyList");
            }
            return;
        }
        // The permission item starts no request or screen from here.
        if (item.imgID == R.drawable.icon_permission){
            return;
        }

        // Every other item opens an edit screen chosen by item.index from
        // PersonContent.ACTIVITY_EDIT_LIST, so the index must be in range for that array.
        Intent intent = new Intent(this, PersonContent.ACTIVITY_EDIT_LIST[item.index]);
        intent.putExtra("extra", item.content);
        // The hospital screen needs both province and city ids; if either is missing, a toast is
        // shown and nothing is started.
        if (item.imgID == R.drawable.icon_hospital) {
            if( provinceId == null || provinceId.length() <= 0 ){
                Toast.makeText(this, R.string.error_invalid_provinceid,Toast.LENGTH_SHORT).show();
                return ;
            }
            if( cityId == null || cityId.length() <= 0 ){
                Toast.makeText(this, R.string.error_invalid_cityid,Toast.LENGTH_SHORT).show();
                return ;
            }
        }

        // Each edit screen receives the current location ids, including blank or null ones.
        intent.putExtra("provinceid",provinceId);
        intent.putExtra("cityid",cityId);
        intent.putExtra("countyid",countyId);

        if (item.imgID == R.drawable.icon_nickname) {
            intent.putExtra( "EXTRA_UUID", ProfileModel.getProfileData().getUuid());
        }
        if (item.imgID == R.drawable.icon_statement) {
            intent.putExtra("type", "statement_page");
        }
        if (item.imgID == R.drawable.icon_privacy) {
            intent.putExtra("type", "private_page");
        }
        // item.index also serves as the request code; onActivityResult reacts only to 2048 and
        // 2049, so results under other codes get no handling beyond super.
        startActivityForResult(intent, item.index);
    }

    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2048 follows the meeting permission request. With all PermissionManager.PERMISSIONS
        // granted, the meeting SDK is told first, then a waiting listener is notified; with no
        // listener, a non-cancelable dialog is shown instead.
        if (requestCode == 2048) {
            //会议所需权限授权
            if ( PermissionManager.getInstance().hasAllPermissions(this, PermissionManager.PERMISSIONS) ) {
                HstLoginManager.getInstance().onHstRequestPermissionsResult(this,
                        1, null, null);
                if ( PermissionManager.getInstance().getListener() != null ) {
                    PermissionManager.getInstance().getListener().onGrantedSuccess();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setIcon(R.drawable.ic_launcher);
                    builder.setTitle(R.string.get_all_permission);
                    final String permissionMsg;
                    // The saved meeting button value selects the message: 4 formats message 1 with
                    // one of two fixed words chosen by NTID login, 3 uses message 2, and any other
                    // value leaves the dialog with only its title and button.
                    int meetingClickButton = MeetingClickPrefs.getMeetingClickButton();
                    if (meetingClickButton == 4) {
                        boolean isNtidLogin = ProfileModel.getProfileData().isNtidLogin();
                        String text = "";
                        if (isNtidLogin) {
                            text = "启动";
                        } else {
                            text = "参加";
                        }
                        permissionMsg = getString(R.string.get_all_permission_msg_1, text);
                        builder.setMessage(permissionMsg);
                    } else if (meetingClickButton == 3) {
                        permissionMsg = getString(R.string.get_all_permission_msg_2);
                        builder.setMessage(permissionMsg);
                    }
                    builder.setPositiveButton(R.string.yes_i_known, null);
                    builder.setCancelable(false);
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                }
            } else {
                // A denial is reported with type 1 along with the still-pending permission list.
                PermissionManager.getInstance().onPermissionDenied(
                        this, 1, PermissionManager.getInstance().getPendingPermissions());
            }
        } else if (requestCode == 2049) {
            //应用更新权限授权
            if (PermissionManager.getInstance().hasAllPermissions(this, "android.permission.REQUEST_INSTALL_PACKAGES") ) {
                // Code 2049 follows the install-packages permission: a grant notifies the waiting
                // listener if one is set, and a denial is reported with type 2.
                if ( PermissionManager.getInstance().getListener() != null ) {
                    PermissionManager.getInstance().getListener().onGrantedSuccess();
                }
            } else {
                PermissionManager.getInstance().onPermissionDenied(this, 2,
                        PermissionManager.getInstance().getPendingPermissions());
            }
        }
    }
}
