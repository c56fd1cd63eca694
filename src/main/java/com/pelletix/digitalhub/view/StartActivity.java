/*
 * Launch screen that decides where the app goes next: the login entrance, the home screen, or a
 * deep-link flow. A link with a confID while logged in opens home for that meeting; a link with a
 * uuid starts a login through "DocGetProfileForWebView" for hcplogin links or through
 * "gethcpprofile" otherwise, and asks for a display name first when the profile has none. A
 * successful login stores the profile, saves app data, starts the meeting SDK and then requests
 * "ConfOfMine" followed by "GetLastestConf/Post_LatestConf". The reply to the second request
 * always finishes this screen and opens HomeActivity as a fresh task. Static flags carry the link
 * type, while uuid and personData carry state between onCreate, the responses and the display-name
 * result.
 */
package com.pelletix.digitalhub.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import app.nav.IntentNavigator;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.Util.UrlUtil;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.pelletix.digitalhub.model.ProfileModel;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.LoginResponseBean;
import com.pelletix.digitalhub.model.manager.BaseResponse;
import com.pelletix.digitalhub.model.manager.RequestManager;

import java.util.HashMap;

public class StartActivity extends HttpActivity {

    /**
     * Static, so the flags outlive this activity instance within the process; each is set from the
     * link and cleared once its path has run.
     */
    private static boolean fromHcpLogin;
    private static boolean joinMeetingPending;

    private void initApplication(){
        ApplicationData.getInstance().initMeetingSdk();
    }

    private void bindVirtualEmail(String email){
    }

    /**
     * If a profile is already stored and belongs to a different uuid, all stored app data is
     * cleared first, so the new user does not inherit it; the same user keeps their data. It then
     * stores the profile, marks the login, saves, starts the SDK and sends "ConfOfMine", whose
     * reply continues the chain.
     */
    private void loginUser(PersonData data){

        showProgress();

        if(ProfileModel.getProfileData() != null){

            if(!data.getUuid().equals(ProfileModel.getProfileData().getUuid())){

                ApplicationData.getInstance().clearAllData();
            }
        }

        ProfileModel.setPersonData(data);
        ProfileModel.setLogin(true);

        ApplicationData.getInstance().saveData();
        bindVirtualEmail(ProfileModel.getProfileData().getLiveId() + "@mail.example");
        initApplication();

        HashMap<String, Object> param = new HashMap<>();
        param.put("userGuid", ProfileModel.getProfileData().getUuid());
        RequestManager.httpContentCallPost(this,
                                           new MultiItemRequestBean(param),
                                           new GetAllMeetingsResponseBean(),
                                           "ConfOfMine");
    }

    @Override
    public boolean onMessageReceived(Message msg) {

        // The base class sees each message first; true means it consumed it.
        boolean bContinue = super.onMessageReceived(msg);
        if (bContinue) {
            return true;
        }

        BaseResponse rsp = extractResponse(msg);

        // A reply with body code other than "200", or with an empty conference list, is logged as
        // an error; nothing else is stored.
        if ("ConfDetail".equals(rsp.getMethodName())) {
            dismissProgress();
            if (rsp.getReturnCode() == 200) {
                GetAllMeetingsResponseBean result = (GetAllMeetingsResponseBean) rsp.getObjResponse();
                if (!result.getCode().equals("200") || result.getInteractiveConf().size() <= 0) {
                    logHttpError(result.getError_description());
                }
            } else {
                logHttpError(rsp.getErrorDetail().getMessage());
            }
        } else if ("gethcpprofile".equals(rsp.getMethodName())) {

            // The profile is accepted only with transport code 200, body code "200" and a
            // non-empty name; it then takes the uuid from the link and is marked as an NTID login.
            if (rsp.getReturnCode() == 200) {
                PersonData result = (PersonData) rsp.getObjResponse();
                if (result.getCode().equals("200") && !TextUtils.isEmpty(result.getName())) {

                    result.setUuid(uuid);
                    result.setNtidLogin(true);

                    // With a display name the login finishes at once; without one the profile
                    // waits in personData while EditDisplayNameActivity asks for it.
                    if(!TextUtils.isEmpty(result.getDisplayName())){
                        loginUser(result);
                    } else {

                        dismissProgress();

                        //set flag to login after update person  data display name
                        personData = result;
                        // the prompt saves the name on this profile: it replaces any earlier login's data
                        ApplicationData.getInstance().clearAllData();
                        ProfileModel.setPersonData(result);

                        Intent intent = new Intent(this, EditDisplayNameActivity.class);
                        intent.putExtra("EXTRA_UUID", uuid);
                        // The answer comes back in onActivityResult under
                        // DIPLAY_NAME_REQUEST_CODE.
                        startActivityForResult(intent, DIPLAY_NAME_REQUEST_CODE);
                    }

                } else {
                    dismissProgress();
                    Toast.makeText(this, result.getError_description(), Toast.LENGTH_LONG).show();
                }
            } else {

                dismissProgress();
                Toast.makeText(this, rsp.getErrorDetail().getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        // This starts a separate if chain, but a reply has one method name, so at most one branch
        // across both chains runs.
        if ("DocGetProfileForWebView".equals(rsp.getMethodName())) {

            int code = rsp.getReturnCode();
            dismissProgress();
            if (code == 200) {
                LoginResponseBean result = (LoginResponseBean) rsp.getObjResponse();
                if (result.getCode().equals("200")) {

                    // These steps mirror loginUser, using the login result in place of a fetched
                    // profile.
                    if(ProfileModel.getProfileData() != null){

                        if(!result.getDocLoginResult().getUuid().equals(ProfileModel.getProfileData().getUuid())){

                            ApplicationData.getInstance().clearAllData();
                        }
                    }

                    ProfileModel.setPersonData(result.getDocLoginResult());
                    ProfileModel.setLogin(true);

                    ApplicationData.getInstance().saveData();
                    bindVirtualEmail(ProfileModel.getProfileData().getLiveId() + "@mail.example");
                    initApplication();

                    HashMap<String, Object> param = new HashMap<>();
                    param.put("userGuid", ProfileModel.getProfileData().getUuid());
                    RequestManager.httpContentCallPost(this,
                                                       new MultiItemRequestBean(param),
                                                       new GetAllMeetingsResponseBean(),
                                                       "ConfOfMine");

                } else {
                    dismissProgress();
                    logHttpError(result.getError_description());
                    Toast.makeText(this, result.getError_description(), Toast.LENGTH_LONG).show();
                }
            } else {
                logHttpError(rsp.getErrorDetail().getMessage());
                Toast.makeText(this, rsp.getErrorDetail().getMessage(), Toast.LENGTH_LONG).show();
            }
        } else if ("ConfOfMine".equals(rsp.getMethodName())) {

            // The meeting list is stored only with both codes 200 and a non-null list, but the
            // next request is sent whatever the outcome, so a failure here does not stop the
            // chain.
            if (rsp.getReturnCode() == 200) {
                GetAllMeetingsResponseBean result = (GetAllMeetingsResponseBean) rsp.getObjResponse();
                if (result.getCode().equals("200")) {

                    if(result.getInteractiveConf() != null) {
                        MeetingsModel.setList(result.getInteractiveConf());
                    }
                }
            }

            // Relies on a stored profile, which both login paths set before "ConfOfMine" is sent.
            RequestManager.httpContentCall(this,
                                       new BaseRequestBean(ProfileModel.getProfileData().getUuid()),
                                       new GetAllMeetingsResponseBean(),
                                           "GetLastestConf/Post_LatestConf");
        } else if ("GetLastestConf/Post_LatestConf".equals(rsp.getMethodName())) {

            if (rsp.getReturnCode() == 200) {
                GetAllMeetingsResponseBean result = (GetAllMeetingsResponseBean) rsp.getObjResponse();
                if (result.getCode().equals("200")) {
                    // Only the first conference in the reply is kept as the latest meeting, and
                    // app data is saved only then.
                    if(result.getInteractiveConf() != null && result.getInteractiveConf().size() > 0) {
                        MeetingsModel.setLastedMeeting((MeetingItem) result.getInteractiveConf().get(0));
                        ApplicationData.getInstance().saveData();
                    }
                }
            }

            // Home opens whatever the reply was; CLEAR_TASK with NEW_TASK drops the existing back
            // stack so home becomes its root.
            finish();
            Intent intent = new Intent(this, HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        return true;
    }

    /**
     * Taken from the link's "uuid" query parameter in onCreate and applied to the profile that
     * "gethcpprofile" returns.
     */
    private String uuid;

    /**
     * Profile held while the display-name screen runs; onActivityResult completes it and logs in.
     */
    private PersonData personData;
    private static final int DIPLAY_NAME_REQUEST_CODE = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == DIPLAY_NAME_REQUEST_CODE) {
            // Only an OK result with a pending profile continues the login, using the name from
            // "RESULT_EXTRA"; any other result shows the failure toast and returns to the login
            // entrance.
            if (resultCode == RESULT_OK && personData != null) {
                String diplayName = data.getStringExtra("RESULT_EXTRA");
                personData.setDisplayName(diplayName);

                loginUser(personData);

            } else {
                dismissProgress();
                Toast.makeText(this, R.string.error_login_failed, Toast.LENGTH_SHORT).show();
                startActivity(new Intent(this, LoginEntranceActivity.class));
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        Intent intent = getIntent();
        // Null when the activity is started without a link, for example from the launcher.
        String url = intent.getDataString();

        // Plain substring checks, so a marker anywhere in the URL, query included, sets the flag.
        if(url != null && url.contains("hcplogin")){
            fromHcpLogin = true;
        }

        if(url != null && url.contains("joinmeeting")){
            joinMeetingPending = true;
        }

        // Default target; start is set to null when this screen navigates itself or waits for a
        // response.
        Class start = LoginEntranceActivity.class;

        if (ApplicationData.getInstance().getDataInterface().isLogin()) {
            start = HomeActivity.class;
        }

        if (!TextUtils.isEmpty(url)) {
            String pramConfId = UrlUtil.getQueryParam(url, "confID");

            uuid = UrlUtil.getQueryParam(url, "uuid");

            // A meeting link is honoured only for a logged-in user; otherwise the uuid and error
            // checks below apply.
            if (!TextUtils.isEmpty(pramConfId) && ApplicationData.getInstance().getDataInterface().isLogin()) {

                // A join link uses openHomeForMeetingId and clears its flag; any other meeting
                // link uses openHomeForMeetingIdA.
                if (joinMeetingPending) {
                    IntentNavigator.openHomeForMeetingId(this, pramConfId);
                    joinMeetingPending = false;
                } else {
                    IntentNavigator.openHomeForMeetingIdA(this, pramConfId);
                }
                start = null;
                finish();
            } else if (!TextUtils.isEmpty(uuid)) {

                showProgress();
                // Links marked hcplogin post "DocGetProfileForWebView" and expect a
                // LoginResponseBean; other links send "gethcpprofile" and expect a PersonData.
                if (fromHcpLogin) {


                    HashMap<String, Object> param = new HashMap<>();
                    param.put("userGuid", uuid);
                    RequestManager.httpContentCallPost(this, new MultiItemRequestBean(param), new LoginResponseBean(), "DocGetProfileForWebView");
                    fromHcpLogin = false;
                } else {


                    HashMap<String, Object> param = new HashMap<>();
                    param.put("userGuid", uuid);
                    RequestManager.httpContentCall(this, new MultiItemRequestBean(param), new PersonData(), "gethcpprofile");
                }
                // Keeps this screen open with progress showing until the response chain navigates
                // away.
                start = null;
            } else {
                // An "error-description" parameter sends the user to the login entrance with the
                // message as a toast; without it the target chosen above stands.
                String error = UrlUtil.getQueryParam(url, "error-description");
                if (!TextUtils.isEmpty(error)) {

                    start = LoginEntranceActivity.class;
                    Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                }
            }
        }

        if (start != null) {
            startActivity(new Intent(this, start));
            finish();
        }
    }
}
