/*
 * Runs the home screen: it shows the latest meeting from ApplicationData and lets the user join
 * it, or join another meeting by number, after picking an attendance role in a dialog. A click
 * checks permissions and opens the dialog, then records in pendingAction which path to take.
 * Confirming either runs joinMeetingFlow for the latest meeting or sends a "ConfDetailToken"
 * request, and onMessageReceived routes each server reply by its method name. The meeting's type
 * number picks the join route: 4 uses GenseeLive and 0 uses BizVideoService. Types 5 and 6 may
 * decrypt the user guid first, then look up the client IP on a background thread, post to handler,
 * call reportJoinLog, and join only when the "SinoClound" reply arrives.
 */
package com.pelletix.digitalhub.view.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.AppCompatImageView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import app.nav.IntentNavigator;
import app.permission.GrantedCallback;
import app.permission.MeetingClickPrefs;
import app.permission.PermissionManager;

import com.gensee.common.ServiceType;
import com.gensee.entity.InitParam;
import com.gensee.fastsdk.GenseeLive;
import com.gensee.fastsdk.core.GSFastConfig;
import com.gyf.immersionbar.ImmersionBar;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.FieldValidator;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetEncryptUidBean;
import com.pelletix.digitalhub.model.bean.response.GetPremInfoBean;
import com.pelletix.digitalhub.model.bean.response.HSTResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;
import com.pelletix.digitalhub.view.BaseActivity;
import com.pelletix.digitalhub.view.EditMeetingActivity;
import com.pelletix.digitalhub.view.HSTMeetingWebActivity;
import com.pelletix.digitalhub.view.HttpActivity;
import com.pelletix.digitalhub.view.SearchActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import meeting.confcloud.cn.bizaudiosdk.BizVideoService;

import org.json.JSONObject;

/**
 * Server replies for requests sent with this fragment come back through onMessageReceived; the
 * fields below carry state between those asynchronous steps.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.tv_user_name)
    TextView tvUserName;

    @BindView(R.id.iv_bg_home)
    ImageView ivBgHome;
    @BindView(R.id.iv_add_meeting)
    ImageView ivCreateMeeting;
    /**
     * Set after the attend dialog is shown. It is read later by the dialog's confirm button, the
     * decrypt reply and the "SinoClound" reply to choose between latestMeeting and
     * selectedMeeting, and it is never reset to 0.
     */
    private int pendingAction = 0; // 0: no action, 1: join latest meeting, 2: join by meeting number
    @BindView(R.id.home_join_btn)
    Button join_btn;
    @BindView(R.id.home_meeting_number_input)
    EditText meetingNumberText;
    @BindView(R.id.current_meeting_join)
    Button current_join;
    @BindView(R.id.current_meeting_time)
    TextView timeText;
    @BindView(R.id.meeting_text_area)
    TextView areaText;
    @BindView(R.id.meeting_text_duration)
    TextView durationText;
    @BindView(R.id.meeting_text_creater)
    TextView createrText;
    @BindView(R.id.meeting_name)
    TextView nameText;
    @BindView(R.id.meeting_text_startTime)
    TextView startTimeText;
    @BindView(R.id.home_scan_btn)
    AppCompatImageView homeScanBtn;
    /**
     * A new builder is made on each showAttendDialog call, while the content view is reused.
     */
    AlertDialog.Builder attendDialogBuilder = null;
    AlertDialog attendDialog = null;
    /**
     * Inflated once in onCreateView and reused for every attend dialog, so it must be detached
     * from any earlier dialog before it is shown again.
     */
    View contentView;
    TextView attendNumberText;
    CheckBox groupRoleCheck;
    CheckBox personalRoleCheck;
    Button attendConfirmButton;
    /**
     * Set by the dialog's confirm button: true with the typed count for a group, false with 1 for
     * a single person. Both are sent in the attendance and join logs.
     */
    private boolean isGroup;
    private int attendNum;

    /**
     * Reloaded from ApplicationData in onCreateView and in every onResume, so it can change
     * between a click and a later reply.
     */
    private MeetingItem latestMeeting;
    /**
     * The meeting found by the typed number, stored when the "ConfDetailToken" reply succeeds and
     * used by later replies when pendingAction is 2.
     */
    private MeetingItem selectedMeeting;

    /**
     * Set by joinMeetingFlow and consumed once in onResume to open tutor feedback after the user
     * returns from the meeting.
     */
    private boolean hasRelatedTutor = false;
    /**
     * Computed in updateView from the meeting's start date; it gates the current-meeting join
     * button.
     */
    private boolean canJoin =  false;
    /**
     * One instance is reused for every live start, so flags set by one path stay set for later
     * starts.
     */
    private GSFastConfig liveConfig = new GSFastConfig();
    private Context context;
    private PersonData profile;
    private boolean isHost;
    private BizVideoService bizVideoService;
    /**
     * Written by the IP lookup thread and read by reportJoinLog. It stays empty, or keeps its last
     * value, when the lookup fails.
     */
    private String clientIp = "";
    /**
     * Cached after a successful decrypt reply. A non-empty value lets type 5 and 6 joins skip the
     * decrypt request.
     */
    private String userGuid;
    /**
     * Checked by the IP lookup thread so that it does not post to handler after the view is
     * destroyed.
     */
    private boolean isDestroyed = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * reportJoinLog runs there and not on the IP lookup thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // obj is the MeetingItem that fetchClientIpAndNotify attached to the message.
            reportJoinLog((MeetingItem) msg.obj);
        }
    };

    @OnClick(R.id.rl_search)
    public void startSearch() {
        startActivity(new Intent(getActivity(), SearchActivity.class));
    }

    @Override
    public void onNetworkRetry() {
        // Reapplies the transparent status bar with light text after a network retry.
        ImmersionBar.with(this).statusBarColor(R.color.transparent).statusBarDarkFont(false).init();
    }

    /**
     * Needs profile and latestMeeting to be set, and activity must be both a BaseActivity and an
     * HttpActivity because of the casts. The attendance log is sent first, then the join branches
     * on whether the user created the meeting and on the meeting type.
     */
    private void joinMeetingFlow(FragmentActivity activity) {
        //add Attendance report
        String dispName = profile.getName();
        if (profile.isNtidLogin()) {
            dispName = profile.getDisplayName();
        }
        Map<String, Object> bodyParam = new HashMap<>();
        bodyParam.put("uuid", profile.getUuid());
        bodyParam.put("confnum", latestMeeting.getNewConfNo());
        bodyParam.put("displayName", dispName);
        bodyParam.put("clientType", "Android");
        bodyParam.put("sourceIp", null);
        bodyParam.put("networkType", ((BaseActivity) activity).getNetworkType());
        bodyParam.put("isGroup", isGroup);
        bodyParam.put("attendNum", attendNum);
        // No branch of onMessageReceived matches "InsertAttendConfLog", so its reply is only
        // passed to super and otherwise ignored.
        RequestManager.httpContentCall((HttpActivity) activity, new MultiItemRequestBean(bodyParam), new BaseResponseBean(), "InsertAttendConfLog");

        //join meeting
        if (latestMeeting.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid())) {
            // The user counts as host when the meeting creator's UUID equals the decrypted UUID of
            // the current user.
            isHost = true;
            if (latestMeeting.getNewConfType() == 4) {//直播
                // A live host needs the decrypted guid for the join password. The decrypt reply,
                // with pendingAction 1, finishes the start using latestMeeting.
                requestDecryptUid();
            } else if (latestMeeting.getNewConfType() == 0) {
                bizVideoService = BizVideoService.getInstance(this.getActivity());
                // The host start uses a fresh token from generateToken, which is time-based and
                // differs on each call.
                bizVideoService.startMeeting(latestMeeting.getCreaterUserId(), profile.getName(), this.generateToken(), latestMeeting.getConfNumber(), null, null);
            }else if (latestMeeting.getNewConfType() == 5 || latestMeeting.getNewConfType() == 6) {
                // With a cached guid or an NTID login, the decrypt step is skipped and the IP
                // lookup starts at once. Otherwise the decrypt reply caches the guid and then
                // starts the lookup itself.
                if (!TextUtils.isEmpty(userGuid) || profile.isNtidLogin()) {
                    showProgress();
                    fetchClientIpAndNotify(latestMeeting);
                } else {
                    requestDecryptUid();
                }
            }
        } else {
            isHost = false;
            // As a live attendee the user joins with the meeting's host key as the join password.
            if (latestMeeting.getNewConfType() == 4 ) {//直播
                InitParam initParam = new InitParam();
                initParam.setDomain("webcast.example");
                initParam.setServiceType(ServiceType.WEBCAST);
                initParam.setNickName(dispName);
                if (profile.getLiveId() != null) {
                    // Long.valueOf throws NumberFormatException if the live id is not a plain
                    // integer.
                    initParam.setUserId(Long.valueOf(profile.getLiveId()));
                }
                initParam.setNumber(latestMeeting.getConfNumber());
                initParam.setJoinPwd(latestMeeting.getHostKey());
                liveConfig.setShowDoc(true);
                liveConfig.setShowChat(true);
                liveConfig.setShowQa(true);
                liveConfig.setShowPIP(true);
                liveConfig.setShowHand(true);
                liveConfig.setShowRateSwitch(true);
                liveConfig.setShownetSwitch(true);
                liveConfig.setShowDanmuBtn(true);
                liveConfig.setHardEncode(true);

                GenseeLive.startLive(getContext(), liveConfig, initParam);
            } else if (latestMeeting.getNewConfType() == 0) {
                bizVideoService = BizVideoService.getInstance(this.getActivity());
                // An attendee of a type 0 meeting passes the host key as the password, unlike the
                // by-number path, which passes null.
                bizVideoService.joinMeeting(profile.getName(), latestMeeting.getConfNumber(), latestMeeting.getHostKey(), null, null);
            } else if (latestMeeting.getNewConfType() == 5 || latestMeeting.getNewConfType() == 6) {
                if (!TextUtils.isEmpty(userGuid) || profile.isNtidLogin()) {
                    showProgress();
                    fetchClientIpAndNotify(latestMeeting);
                } else {
                    requestDecryptUid();
                }
            }
        }

        //是否需要评价
        if ((latestMeeting.getNewConfType() == 1 || latestMeeting.getNewConfType() ==2|| latestMeeting.getNewConfType() ==3 || latestMeeting.getNewConfType() == 4)&&
            latestMeeting.getRelatedTutor() != null && latestMeeting.getRelatedTutor().size() > 0) {
            // Feedback is flagged only for types 1 to 4 that list at least one related tutor.
            // Types 1 to 3 start no join in this method but can still set the flag.
            hasRelatedTutor = true;
        } else {
            hasRelatedTutor = false;
        }
    }

    /**
     * Posts the raw uuid for decryption. The reply arrives as "DecryptValue/DecryptUserGuid",
     * where the progress shown here is dismissed.
     */
    private void requestDecryptUid(){
        showProgress();
        Map<String, Object> bodyParam = new HashMap<>();
        String strToDecrypt = profile.getUuid();
        bodyParam.put("toDecryptString", strToDecrypt);
        RequestManager.httpContentCallPost(this, new MultiItemRequestBean(bodyParam), new GetEncryptUidBean(), "DecryptValue/DecryptUserGuid");
    }

    /**
     * Decodes an image from the app's assets; returns null if the file cannot be opened.
     */
    private Bitmap loadAssetBitmap(String name) {
        AssetManager am = getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream is = am.open(name);
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Lets the base class handle the message first. It then dispatches on the reply's method name
     * and returns true for every message that reaches this point, matched or not.
     */
    @Override
    public boolean onMessageReceived(Message msg) {
        boolean result = super.onMessageReceived(msg);
        if (result) return true;
        BaseResponse response = parseResponse(msg);
        if ("ConfDetailToken".equals(response.getMethodName())) { //detail of a meeting, query by meeting number
            // Dismisses the progress that the dialog's confirm button showed before sending the
            // request.
            dismissProgress();
            if (response.getReturnCode() == 200) {
                GetAllMeetingsResponseBean res = (GetAllMeetingsResponseBean) response.getObjResponse();
                // Success needs HTTP 200, a body code of "200" and at least one meeting; only the
                // first meeting is used.
                if (res.getCode().equals("200") && res.getInteractiveConf().size() > 0) {
                    MeetingItem meetingItem = res.getInteractiveConf().get(0);
                    String dispName = profile.getName();
                    if (profile.isNtidLogin()) {
                        dispName = profile.getDisplayName();
                    }
                    FragmentActivity activity = getActivity();
                    // Saved so the decrypt and "SinoClound" replies, which read it when
                    // pendingAction is 2, can find this meeting.
                    selectedMeeting = meetingItem;
                    if (meetingItem.getNewConfType() == 4) {// 直播
                        InitParam initParam = new InitParam();
                        initParam.setDomain("webcast.example");
                        initParam.setServiceType(ServiceType.WEBCAST);
                        initParam.setNickName(dispName);
                        initParam.setNumber(meetingItem.getConfNumber());
                        initParam.setJoinPwd(meetingItem.getHostKey());

                        if (profile.getLiveId() != null) {
                            initParam.setUserId(Long.valueOf(profile.getLiveId()));
                        }
                        liveConfig.setShowDoc(true);
                        liveConfig.setShowChat(true);
                        liveConfig.setShowQa(true);
                        liveConfig.setShowPIP(true);
                        liveConfig.setShowHand(true);
                        liveConfig.setShowRateSwitch(true);
                        liveConfig.setShownetSwitch(true);
                        liveConfig.setShowDanmuBtn(true);
                        liveConfig.setHardEncode(true);

                        GenseeLive.startLive(getContext(), liveConfig, initParam);
                    } else if (meetingItem.getNewConfType() == 0) {
                        bizVideoService = BizVideoService.getInstance(this.getActivity());
                        // The by-number join for type 0 passes no password.
                        bizVideoService.joinMeeting(profile.getName(), meetingItem.getConfNumber(), null, null, null);
                    } else if (meetingItem.getNewConfType() == 5 || meetingItem.getNewConfType() == 6) {
                        // The same guid-or-NTID test as in joinMeetingFlow, written the other way
                        // round.
                        if (TextUtils.isEmpty(userGuid) && !profile.isNtidLogin()) {
                            requestDecryptUid();
                        } else {
                            showProgress();
                            fetchClientIpAndNotify(meetingItem);
                        }
                    }
                    //add attendance report
                    Map<String, Object> bodyParam = new HashMap<>();
                    bodyParam.put("uuid", profile.getUuid());
                    // The meeting number comes from the input field, not from the meeting. Here
                    // the attendance log is sent after the join starts, while joinMeetingFlow
                    // sends it before.
                    bodyParam.put("confnum", meetingNumberText.getText().toString());
                    bodyParam.put("displayName", dispName);
                    bodyParam.put("clientType", "Android");
                    bodyParam.put("sourceIp", null);
                    bodyParam.put("networkType", ((BaseActivity) activity).getNetworkType());
                    bodyParam.put("isGroup", isGroup);
                    bodyParam.put("attendNum", attendNum);
                    RequestManager.httpContentCall((HttpActivity) activity, new MultiItemRequestBean(bodyParam), new BaseResponseBean(), "InsertAttendConfLog");
                } else {
                    Toast.makeText(this.context, res.getError_description(), Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(this.context, response.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if(("DecryptValue/DecryptUserGuid".equals(response.getMethodName()))) {//decrypt UUID
            dismissProgress();
            GetEncryptUidBean res;
            if (response.getReturnCode() == 200) {
                res = (GetEncryptUidBean) response.getObjResponse();
                MeetingItem meetingItem = selectedMeeting;
                // pendingAction 1 means the latest-meeting path. Any other value uses the meeting
                // found by number.
                if (this.pendingAction == 1) {
                    meetingItem = latestMeeting;
                }

                if (meetingItem.getNewConfType() == 4) {//直播
                    String dispName = profile.getName();
                    if (profile.isNtidLogin()) {
                        dispName = profile.getDisplayName();
                    }
                    // The live host password is the first six characters of the returned guid, so
                    // the guid must be at least six characters long.
                    if (res.getCode().equals("200") && res.getUserGuid().length() > 0) {
                        InitParam initParam = new InitParam();
                        initParam.setDomain("webcast.example");
                        initParam.setServiceType(ServiceType.WEBCAST);
                        initParam.setLoginAccount("admin@webcast.example");
                        initParam.setLoginPwd("YOUR_LOGIN_PASSWORD");
                        initParam.setNickName(dispName);
                        initParam.setNumber(latestMeeting.getConfNumber());
                        initParam.setJoinPwd(res.getUserGuid().substring(0, 6));
                        if (profile.getLiveId() != null) {
                            initParam.setUserId(Long.valueOf(profile.getLiveId()));
                        }

                        // Publishing with screen mode 1 makes this start a broadcast from the
                        // host, not a viewing session.
                        liveConfig.setPublish(true);
                        liveConfig.setHardEncode(true);
                        liveConfig.setPublishScreenMode(1);

                        GenseeLive.startLive(getContext(), liveConfig, initParam);
                    } else {
                        Toast.makeText(this.context, "获取直播主持密码失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                } else {

                    if (res.getCode().equals("200") && res.getUserGuid().length() > 0) {
                        // Caching the guid here lets later type 5 and 6 joins go straight to the
                        // IP lookup.
                        userGuid = res.getUserGuid();
                        fetchClientIpAndNotify(meetingItem);
                    } else {
                        Toast.makeText(this.context, res.getErrorMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                Toast.makeText(this.context, response.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if(("GetConfOnPremInfor".equals(response.getMethodName()))) {//获取ConfOnPremID
            dismissProgress();
            GetPremInfoBean res;
            if (response.getReturnCode() == 200) {
                res = (GetPremInfoBean) response.getObjResponse();
                if (res.getConfOnPremID() == null || res.getConfOnPremID().length() <= 0) {
                    Toast.makeText(this.context, "获取会议失败，请重试", Toast.LENGTH_SHORT).show();
                } else {
                    joinOnPremMeeting(res.getConfOnPremID(), res.getCreaterLiveId());
                }
            } else {
                Toast.makeText(this.context, response.getErrorDetail().getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        } else if("SinoClound".equals(response.getMethodName())) {
            dismissProgress();
            if(response.getReturnCode() != 200){
                return true;
            }
            HSTResponseBean hResp = (HSTResponseBean)response.getObjResponse();
            String h323Pwd = "";
            String h323No = "";
            int confType = 0;
            // When pendingAction is still 0, confType stays 0, so neither the type 5 nor the type
            // 6 branch runs.
            if (pendingAction == 1) {
                confType = latestMeeting.getNewConfType();
                h323No = latestMeeting.getConfNumber();
                h323Pwd = latestMeeting.getH323pwd();
            } else if (pendingAction == 2) {
                confType = selectedMeeting.getNewConfType();
                h323No = selectedMeeting.getConfNumber();
                h323Pwd = selectedMeeting.getH323pwd();
                // The by-number path recomputes host status here, while path 1 relies on the value
                // joinMeetingFlow set.
                isHost =  selectedMeeting.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid());
            }
            if (confType == 5) {

                if (isHost) {//主持人
                    String dispStr = profile.getName();
                    String uuidStr = userGuid;
                    if(profile.isNtidLogin()){
                        dispStr = profile.getDisplayName();
                        uuidStr = profile.getNTID();
                    }
                    // For example, display name "Tom" and uuid "u1" give "Tom@@[u1]"; NTID users
                    // put their NTID inside the brackets instead of the guid.
                    String delegname = dispStr + "@@[" + uuidStr + "]";
                    HstLoginManager.getInstance().joinMeeting(getActivity(), "a.hst.com", "1089", delegname, h323No, h323Pwd);
                    // Cleared so a later flow does not inherit host status from this join.
                    isHost = false;
                }else{//参会者
                    // An attendee of type 5 joins in a web view using the URL returned in the
                    // reply data. An empty URL shows an error toast instead.
                    String joinUrl = hResp.getData();

                    if (!TextUtils.isEmpty(joinUrl)) {
                        Intent intent = new Intent(getActivity(), HSTMeetingWebActivity.class);
                        intent.putExtra("meeting_url", joinUrl);
                        startActivity(intent);

                    } else {
                        Toast.makeText(getContext(), "加入会议失败，请联系管理员", Toast.LENGTH_SHORT).show();
                    }
                }

            }else if(confType == 6) {

                // Type 6 joins everyone through HstLoginManager with the same delegated name
                // format, without a host check.
                String dispStr = profile.getName();
                String uuidStr = userGuid;
                if (profile.isNtidLogin()) {
                    dispStr = profile.getDisplayName();
                    uuidStr = profile.getNTID();
                }
                String delegname = dispStr + "@@[" + uuidStr + "]";
                HstLoginManager.getInstance().joinMeeting(getActivity(), "a.hst.com", "1089", delegname, h323No, h323Pwd);
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the toasts and the attend dialog, including in listeners that run after
        // onAttach.
        this.context = context;
    }

    /**
     * 用指定值替换字符串资源中的占位文本后设置到文本控件
     * @param view 文本控件
     * @param id 字符串资源id
     * @param defaultStr 替换占位文本的值
     */
    private void setTextOrDefault(TextView view, int id, String defaultStr) {
        // Every occurrence of the placeholder text is replaced, and a null defaultStr makes
        // String.replace throw NullPointerException.
        String srcStr = getString(id);
        srcStr = srcStr.replace(getString(R.string.meeting_null), defaultStr);
        view.setText(srcStr);
    }

    @Override
    public void onClick(View v) {
        FragmentActivity activity = getActivity();
        // The profile is reloaded on every click, so later steps of the join flow use the data
        // current at click time.
        profile = ProfileModel.getProfileData();
        switch (v.getId()) {
            case R.id.iv_add_meeting: {
                Intent intent = new Intent(this.context, EditMeetingActivity.class);
                startActivity(intent);
            }
            break;
            case R.id.home_join_btn: { //join/start a meeting by its number
                // request permission
                if (TextUtils.isEmpty(meetingNumberText.getText())) {
                    // An empty number stops the flow before any permission check.
                    Toast.makeText(this.context, R.string.error_number_required, Toast.LENGTH_SHORT).show();
                    break;
                }
                // When all permissions are held, the dialog opens at once. Otherwise it opens from
                // the grant callback after the user accepts.
                if (PermissionManager.getInstance().hasAllPermissions(context, PermissionManager.PERMISSIONS)) {
                    showAttendDialog();
                    // Set just after the dialog opens, which is still before the user can press
                    // its confirm button.
                    pendingAction = 2;
                } else {
                    // Records 3 for this button (the current-meeting button records 4) before
                    // asking for the missing permissions.
                    MeetingClickPrefs.setMeetingClickButton(3);
                    PermissionManager.getInstance().requestPermissions(context, 1, new GrantedCallback() {
                        @Override
                        public void onGrantedSuccess() {
                            showAttendDialog();
                            pendingAction = 2;
                        }
                    }, PermissionManager.getInstance().getPendingPermissions());
                }
            }
            break;

            case R.id.current_meeting_join: {
                // joinMeetingFlow casts the activity, so this path runs only inside a
                // BaseActivity.
                if (activity != null && activity instanceof BaseActivity) {
                    // canJoin is false when the latest meeting starts on a later day and is not a
                    // live meeting.
                    if (!canJoin) {
                        Toast.makeText(this.context, R.string.error_forbid_required, Toast.LENGTH_SHORT).show();
                    } else {
                        // request permission
                        if (PermissionManager.getInstance().hasAllPermissions(context, PermissionManager.PERMISSIONS)) {
                            showAttendDialog();
                            pendingAction = 1;
                        } else {
                            MeetingClickPrefs.setMeetingClickButton(4);
                            PermissionManager.getInstance().requestPermissions(context, 1, new GrantedCallback() {
                                @Override
                                public void onGrantedSuccess() {
                                    showAttendDialog();
                                    pendingAction = 1;
                                }
                            }, PermissionManager.getInstance().getPendingPermissions());
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * The user is host when the creator's live id matches their own, and creatLiveID must not be
     * null. The host start uses latestMeeting's numbers, while an attendee joins with onPremID.
     */
    private void joinOnPremMeeting(String onPremID, String creatLiveID) {
        if (creatLiveID.equals(ApplicationData.getInstance().getDataInterface().getPersonData().getLiveId())) {//主持人
            bizVideoService = BizVideoService.getInstance(this.getActivity());
            bizVideoService.startMeeting(latestMeeting.getCreaterUserId(), profile.getName(), this.generateToken(), latestMeeting.getConfNumber(), null, null);
        } else {//参会者
            String dispName = profile.getName();
            if (profile.isNtidLogin()) {
                dispName = profile.getDisplayName();
            }
            bizVideoService = BizVideoService.getInstance(this.getActivity());
            bizVideoService.joinMeeting(dispName, onPremID, null, null, null);
        }
    }

    /**
     * Builds the join log for a type 5 or 6 meeting and posts it as "SinoClound"; the reply to
     * that request drives the HST join in onMessageReceived.
     */
    private void reportJoinLog(MeetingItem meetingItem) {
        Map<String, Object> bodyParam = new HashMap<>();
        String meetingId;

        String confId = meetingItem.getConfNumber();
        if (meetingItem.getNewConfType() == 5) {
            bodyParam.put("confType", "示例E会直播");
            //非主持人使用ConfOnPremID
            if (!meetingItem.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid())) {
                // An attendee of a type 5 meeting reports the on-premises id as confId; the host
                // keeps the conference number.
                confId = meetingItem.getConfOnPremID();
            }
        } else {
            bodyParam.put("confType", "示例E会会议");
        }

        int keyIndex = TextUtils.isEmpty(meetingItem.getJoinUrl()) ? -1 : meetingItem.getJoinUrl().lastIndexOf("id=");
        if (keyIndex == -1) {
            meetingId = meetingItem.getConfID();
        } else {
            meetingId = meetingItem.getJoinUrl().substring(keyIndex + 3);
        }
        bodyParam.put("meetingId", meetingId);
        bodyParam.put("confId", confId);
        String dispName = profile.getName();
        if(profile.isNtidLogin()){
            dispName = profile.getDisplayName();
        }
        bodyParam.put("name", dispName);
        // NTID users send their NTID and an empty grvid; others send their uuid as grvid and an
        // empty ntid.
        if (ProfileModel.getProfileData().isNtidLogin()) {
            bodyParam.put("ntid", profile.getNTID());
            bodyParam.put("grvid", "");
        } else {
            bodyParam.put("ntid", "");
            bodyParam.put("grvid", profile.getUuid());
        }
        bodyParam.put("ip", clientIp);
        bodyParam.put("joinType", "Android");
        bodyParam.put("joinNumber", attendNum);
        // These fields are always sent as empty strings from here.
        bodyParam.put("hospitalName","");
        bodyParam.put("hospitalLevel","");
        bodyParam.put("hospitalType","");
        bodyParam.put("province","");
        bodyParam.put("docName","");
        bodyParam.put("docTitle","");
        bodyParam.put("department","");
        bodyParam.put("mobile","");
        RequestManager.httpContentCallPost(this, new MultiItemRequestBean(bodyParam), new HSTResponseBean(), "SinoClound");
    }

    /**
     * Looks up the public client IP on a new thread with 5-second connect and read timeouts.
     * Whether the lookup succeeds or fails, the finally block posts the meeting to handler unless
     * the view is destroyed, so reportJoinLog still runs.
     */
    public void fetchClientIpAndNotify(MeetingItem meetingItem) {
        Thread firstThread = new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                BufferedReader reader = null;
                try {
                    // The base address can be overridden with the "digitalhub.ip.base" system
                    // property.
                    URL url = new URL(System.getProperty("digitalhub.ip.base", "http://pv.sohu.com") + "/cityjson?ie=utf-8");
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("GET");
                    connection.setReadTimeout(5000);
                    connection.setConnectTimeout(5000);
                    connection.setDoInput(true);
                    connection.setUseCaches(false);
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        reader = new BufferedReader(new InputStreamReader(is,"UTF-8"));
                        StringBuilder result = new StringBuilder();
                        String line = null;
                        while ((line = reader.readLine()) != null) {
                            result.append(line);
                        }
                        reader.close();
                        connection.disconnect();

                        String temp = result.substring(result.indexOf("{"), result.indexOf("}") + 1);
                        JSONObject jsonObject = new JSONObject(temp);
                        clientIp = jsonObject.getString("cip");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (reader != null) {
                        try {
                            reader.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (connection != null) {
                        connection.disconnect();
                    }
                    // The message is still posted after an exception, because this check sits in
                    // finally.
                    if (!isDestroyed) {
                        Message message = handler.obtainMessage();
                        message.obj = meetingItem;
                        message.sendToTarget();
                    }
                }
            }
        });
        firstThread.start();
    }

    /**
     * Returns the MD5 of "uuid|key|currentMillis" as 32 lower-case hex characters, or an empty
     * string if MD5 is unavailable.
     */
    public String generateToken() {
        String token = "";
        String tokenKey = "YOUR_TOKEN_KEY";
        long ts = System.currentTimeMillis();
        String stringToToken = ApplicationData.getInstance().getDataInterface().getDecryptUuid() + "|" + tokenKey + "|" + ts;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] tokenBuffer = md.digest(stringToToken.getBytes());
            for (byte b : tokenBuffer) {
                // Masking turns a signed byte into 0 to 255, for example -1 into 255, which prints
                // as "ff".
                int a = b & 0xff;
                String hex = Integer.toHexString(a);
                // Single-digit values are padded, so 0x0a prints as "0a" and every byte adds
                // exactly two characters.
                if (hex.length() == 1) hex = "0" + hex;
                token += hex;
            }
        } catch (NoSuchAlgorithmException e){
            e.printStackTrace();
        }
        return token;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isDestroyed = false;
        // The token built here is not kept.
        this.generateToken();

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);
        latestMeeting = ApplicationData.getInstance().getDataInterface().getLatestMeeting();

        Bitmap bitmap = loadAssetBitmap("bg_home.jpg");
        ivBgHome.setImageBitmap(bitmap);
        join_btn.setOnClickListener(this);
        current_join.setOnClickListener(this);
        ivCreateMeeting.setOnClickListener(this);
        homeScanBtn.setOnClickListener(this);
        homeScanBtn.setVisibility(View.GONE);

        tvUserName.setText("HI~" + ProfileModel.getProfileData().getName());

        // for showAttendDialog
        contentView = inflater.inflate(R.layout.choose_attend_role, container,false);
        // The dialog layout is inflated with the container's layout params but not attached, and
        // its views are looked up only once.
        attendConfirmButton = contentView.findViewById(R.id.attend_confirm_button);
        attendNumberText = contentView.findViewById(R.id.attend_number_text);
        groupRoleCheck = contentView.findViewById(R.id.attend_group_role);
        personalRoleCheck = contentView.findViewById(R.id.attend_personal_role);
        // The two boxes act as a radio pair: ticking one sets the other to the opposite state, and
        // the count field is visible only for a group.
        groupRoleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox groupCheck = (CheckBox) v;
                personalRoleCheck.setChecked(!groupCheck.isChecked());
                if (groupCheck.isChecked()) {
                    attendNumberText.setVisibility(View.VISIBLE);
                } else {
                    attendNumberText.setVisibility(View.INVISIBLE);
                }
            }
        });
        personalRoleCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox personalCheck = (CheckBox) v;
                groupRoleCheck.setChecked(!personalCheck.isChecked());

                if (personalCheck.isChecked()) {
                    attendNumberText.setVisibility(View.INVISIBLE);
                } else {
                    attendNumberText.setVisibility(View.VISIBLE);
                }
            }
        });
        attendConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A group needs a numeric count of at least 2, so "1" is rejected and "3" gives
                // attendNum 3. A single attendee always gives 1.
                if (groupRoleCheck.isChecked()) {
                    if (attendNumberText.getText().toString().isEmpty() || !FieldValidator.isNumeric(attendNumberText.getText().toString())
                            || Integer.valueOf(attendNumberText.getText().toString()) < 2) {
                        Toast.makeText(context, "输入大于1的整数", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    isGroup = true;
                    attendNum = Integer.parseInt(attendNumberText.getText().toString());
                } else {
                    isGroup = false;
                    attendNum = 1;
                }
                // The dialog cannot be cancelled, so this button is its only exit, and it must
                // restore the window alpha it lowered.
                attendDialog.dismiss();
                resetWindowAlpha();

                if (pendingAction == 1) {
                    joinMeetingFlow(getActivity());
                } else if (pendingAction == 2) {
                    showProgress();
                    Map<String, Object> bodyParam = new HashMap<>();
                    // Looks the meeting up by its number. The "ConfDetailToken" branch of
                    // onMessageReceived handles the reply.
                    bodyParam.put("NewConfNo", meetingNumberText.getText().toString());
                    RequestManager.httpContentCall(HomeFragment.this, new MultiItemRequestBean(bodyParam), new GetAllMeetingsResponseBean(), "ConfDetailToken");
                }
            }
        });

        // Only NTID logins get the create-meeting button made visible here.
        if (ProfileModel.getProfileData().isNtidLogin()) {
            ivCreateMeeting.setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the IP lookup thread from posting to handler once the view is gone.
        isDestroyed = true;
    }

    private void updateJoinButtonBackground(boolean green) {
        // The button is made clickable in both colours; canJoin, not clickability, blocks an early
        // join.
        current_join.setClickable(true);
        if (green) {
            current_join.setBackground(getResources().getDrawable(R.drawable.rectangle_168def_22));
        } else {
            current_join.setBackground(getResources().getDrawable(R.drawable.rectangle_9dcfff_22));
        }
    }

    /**
     * Fills the latest-meeting card and decides whether it can be joined now.
     */
    private void updateView() {
        if (latestMeeting != null) {
            nameText.setText(latestMeeting.getConfName());
            timeText.setText(getString(R.string.meeting_time_format, latestMeeting.getStartTime()));
            setTextOrDefault(areaText, R.string.meeting_treat_area, latestMeeting.getTreatArea());
            setTextOrDefault(durationText, R.string.meeting_duration, getString(R.string.meeting_duration_format, latestMeeting.getDuration()));
            setTextOrDefault(createrText, R.string.meeting_owner, latestMeeting.getCreaterName());
            setTextOrDefault(startTimeText, R.string.meeting_start_time, latestMeeting.getStartTimeText());

            // Both dates are cut to the day, so a meeting later today counts as joinable, while
            // one starting tomorrow does not.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String startTime = simpleDateFormat.format(latestMeeting.getStartTime());
            String now = simpleDateFormat.format(new Date(System.currentTimeMillis()));
            Date datePlanStart = null;
            Date dateNow = null;
            try {
                datePlanStart = simpleDateFormat.parse(startTime);
                dateNow = simpleDateFormat.parse(now);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Live meetings (type 4) are joinable on any date.
            if ((datePlanStart.getTime() > dateNow.getTime())&& latestMeeting.getNewConfType() != 4) {
                updateJoinButtonBackground(false);
                canJoin = false;
            } else {
                updateJoinButtonBackground(true);
                canJoin = true;
            }

            // Creators see the start label; everyone else sees the join label.
            if (latestMeeting.getCreaterUUID().equals(ApplicationData.getInstance().getDataInterface().getDecryptUuid())) {
                current_join.setText(R.string.meeting_join_start);
            } else {
                current_join.setText(R.string.meeting_join_current);
            }
        } else {
            // Without a meeting the button is disabled and the card's texts are left unchanged.
            current_join.setClickable(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens tutor feedback on the first resume after a join that set the flag, then clears it
        // so it opens only once.
        if (latestMeeting != null && hasRelatedTutor) {
            IntentNavigator.openTutorFeedback(getActivity(), latestMeeting.getRelatedTutor(), latestMeeting.getConfID());
            hasRelatedTutor = false;
        }

        latestMeeting = ApplicationData.getInstance().getDataInterface().getLatestMeeting();
        // nameText is null until ButterKnife binds the view, so the card is updated only after
        // that.
        if (nameText != null) updateView();
    }

    /**
     * Shows the role dialog and dims the activity window. The confirm button then reads
     * pendingAction, which the caller sets right after this call.
     */
    public void showAttendDialog() {
        //1. 获取构建器 attendDialogBuilder
        attendDialogBuilder = new AlertDialog.Builder(context, R.style.CustomerDialog);
        //设置对话框不可取消
        attendDialogBuilder.setCancelable(false);

        // A view can have only one parent, so the reused content view is detached from the
        // previous dialog before it is added to the new one.
        ViewGroup oldParentView = (ViewGroup)contentView.getParent();
        if (oldParentView != null) {
            oldParentView.removeAllViews();
        }
        //添加布局到对话框的布局中
        attendDialogBuilder.setView(contentView);

        //attendDialog 为空或者未显示则显示
        if (attendDialog == null || !attendDialog.isShowing()){
            // Shows a new dialog only when none is already visible, so repeated clicks do not
            // stack dialogs.
            attendDialog = attendDialogBuilder.show();
            //获取当前 Activity 窗口的参数
            WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
            //窗口的透明度，1为完全不透明，0 为完全透明
            layoutParams.alpha = 0.5f;
            //背景变暗的程度
            layoutParams.dimAmount = 0.5f;
            //设置 Activity 窗口
            getActivity().getWindow().setAttributes(layoutParams);
        }
    }

    /**
     * Undoes the dimming from showAttendDialog by setting the window's alpha and dim amount back
     * to 1.
     */
    private void resetWindowAlpha(){
        WindowManager.LayoutParams layoutParams = getActivity().getWindow().getAttributes();
        layoutParams.alpha = 1.0f;
        layoutParams.dimAmount = 1.0f;
        getActivity().getWindow().setAttributes(layoutParams);
    }
}
