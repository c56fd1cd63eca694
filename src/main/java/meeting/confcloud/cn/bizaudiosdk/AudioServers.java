/*
 * Wraps the Zoom Android SDK in one shared object. It authenticates a channel against a web
 * service, initializes the SDK with the key and secret that service returns, and then joins or
 * starts meetings with options gathered through its setters. Authentication runs in an AsyncTask,
 * and the SDK reports back through onZoomSDKInitializeResult, which registers this object as the
 * meeting-service listener, so meeting status callbacks arrive only after a successful
 * initialization. Outcomes reach the host app as numeric codes through ActionListener, while
 * status, user, live-stream and chat events are relayed to separately stored listener fields. The
 * static authId and channelId captured during authentication are reused in the operation log sent
 * before each join or start.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.bean.GsonBeanAuthResult;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfEndClickListener;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfInMeetingServiceListener;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfMeetingServiceListener;
import meeting.confcloud.cn.bizaudiosdk.menum.BizconfMeetingStatus;
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.Nullable;

import us.zoom.sdk.InMeetingAudioController;
import us.zoom.sdk.InMeetingChatController;
import us.zoom.sdk.InMeetingChatMessage;
import us.zoom.sdk.InMeetingEventHandler;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.InMeetingServiceListener;
import us.zoom.sdk.InMeetingUserInfo;
import us.zoom.sdk.JoinMeetingOptions;
import us.zoom.sdk.MeetingService;
import us.zoom.sdk.MeetingServiceListener;
import us.zoom.sdk.MeetingSettingsHelper;
import us.zoom.sdk.MeetingStatus;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.StartMeetingOptions;
import us.zoom.sdk.StartMeetingParamsWithoutLogin;
import us.zoom.sdk.ZoomSDK;
import us.zoom.sdk.ZoomSDKInitializeListener;

/**
 * A singleton that implements the SDK's initialize, meeting-service, in-meeting and live-stream
 * listener interfaces itself, so registering it passes `this` to the SDK services and each
 * callback below forwards to whichever host listener field is set.
 */
public class AudioServers  implements Constants, ZoomSDKInitializeListener, MeetingServiceListener, InMeetingServiceListener, InMeetingLiveStreamController.InMeetingLiveStreamListener {
    /**
     * The `what` value that mHandler turns into action code 1004. Other code reaches the handler
     * through getHandler and puts an Integer status in `obj`.
     */
    public  static final int SEND_TOAST_HTTP_STATUS_MESSAGE = 100001;
    /**
     * Set only when authentication succeeds and sent as text in every operation log. Until then it
     * is 0, so a join attempted before auth logs "0".
     */
    private static int authId;
    /**
     * Static and overwritten by each successful authSdk call, so the operation logs always carry
     * the channel from the most recent successful auth.
     */
    private static String channelId = "";
    private static AudioServers audioServers = null;
    /**
     * Passed unchanged as userType when starting a meeting without login.
     */
    private static final int STYPE = 100;
    private String mTag = "AudioServersMorgan";
    private Context context;
    private boolean no_invite;
    private boolean disableTopBar;
    private boolean disableBottomBar;
    private boolean disableMeetingTitle;
    private boolean disableCallOut;
    private boolean disableCallIn;
    private boolean disableDriverMode;
    /**
     * Copied into invite_options of both join and start options at call time, so it must be set
     * before joinMeeting or startMeeting to take effect.
     */
    private int InviteOptions_DATA = 0;
    private int meetingViewOptions = 0;
    /**
     * Written by the background half of authSdk and read by its post-execute half on the UI
     * thread. A failed request can leave it null.
     */
    private GsonBeanAuthResult gsonBeanAuthResult = new GsonBeanAuthResult();
    private ActionListener mActionListener;
    private BizInMeetingServiceListener mBizInMeetingServiceListener;
    private BizConfInMeetingServiceListener mBizConfInMeetingServiceListener;
    private BizMeetingFinishedListener mBizMeetingServiceListener;
    private SDKInitializeListener mSDKInitializeListener;
    private BizInMeetingLiveStreamListener mBizInMeetingLiveStreamListener;
    public BizConfMeetingServiceListener bizConfMeetingServiceListener;
    public BizConfEndClickListener bizConfEndClickListener;
    private WebServerOperation webServerOperation;
    /**
     * Applied to join options only when it is not empty, so an empty token leaves the SDK's own
     * webinar_token untouched.
     */
    private String webinar_token = "";
    /**
     * Passed as no_audio in join options only; startMeeting does not read it.
     */
    private boolean meetingSettingConnectAudio = false;
    /**
     * Passed as no_video in join options only, like the audio flag above.
     */
    private boolean meetingSettingCloseCamera = false;
    private boolean endButtonStatus = false;
    /**
     * Created with the no-argument Handler constructor, so it binds to the Looper of the thread
     * that first calls getInstance. That first call therefore has to come from a thread that has a
     * Looper, normally the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case SEND_TOAST_HTTP_STATUS_MESSAGE:
                    if (mActionListener != null){
                        // The cast needs msg.obj to be an Integer. Any other object type throws
                        // here, and a null one throws when it is unboxed.
                        mActionListener.onAction(1004,(int)msg.obj);
                    }

                    break;
            }
        }
    };

    /**
     * Private so that instances only come from getInstance. The WebServerOperation made here is
     * reused for both auth and operation logging.
     */
    private AudioServers(Context context) {
        this.context = context;
        this.webServerOperation = new WebServerOperation();
    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances. The Context passed
     * on the first call is kept for the life of the singleton, and later Contexts are ignored.
     */
    public static synchronized AudioServers getInstance(Context context) {
        if (audioServers == null) {
            audioServers = new AudioServers(context);
        }

        return audioServers;
    }

    public boolean isInitialized() {
        return ZoomSDK.getInstance().isInitialized();
    }

    /**
     * Counts a network that is still connecting as connected. A null active network, for example
     * in airplane mode, returns false.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivityManager.getActiveNetworkInfo();

        return network != null && network.isConnectedOrConnecting();
    }

    /**
     * Called only after a successful SDK initialization, because getMeetingService may not be
     * usable before then. The null check skips registration instead of throwing.
     */
    private void registerMeetingServiceListener() {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService != null) {
            meetingService.addListener(this);
        }
    }

    /**
     * Goes straight to the SDK meeting service, so it should be called after initialization.
     */
    public void addDialOutListener(BizDialOutListener bizDialOutListener) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        meetingService.addDialOutListener(bizDialOutListener);
    }

    public void addBizConfMeetingServiceListener(BizConfMeetingServiceListener bizConfMeetingServiceListener) {
        this.bizConfMeetingServiceListener = bizConfMeetingServiceListener;
    }

    public void addBizConfEndButtonClickListener(BizConfEndClickListener bizConfEndClickListener) {
        this.bizConfEndClickListener = bizConfEndClickListener;
    }

    /**
     * Does nothing when status is false. When status is true it calls the listener stored by
     * addBizConfEndButtonClickListener, so that listener has to be added first.
     */
    public void setBizConfEndButtonClickListener(Context context, boolean status) {
        if (status) {
            bizConfEndClickListener.onClickBizConfEndButton(context, status);
        }
    }

    public void addMeetingFinishedListener(BizMeetingFinishedListener bizMeetingServiceListener) {
        this.mBizMeetingServiceListener = bizMeetingServiceListener;
    }

    /**
     * Forwards the message only when a controller is supplied and a chat listener is stored. The
     * controller is used only as this gate, and a null message is forwarded as is.
     */
    public void addChatInfo(@Nullable InMeetingChatController controller, @Nullable InMeetingChatMessage message){
        if(controller!=null){

            if(mBizConfInMeetingServiceListener!=null){
                mBizConfInMeetingServiceListener.onChatMessageReceived(message);
            }

        }
        
    }
    
    public void addBizConfInMeetingServiceListener(BizConfInMeetingServiceListener bizConfInMeetingServiceListener) {
        this.mBizConfInMeetingServiceListener = bizConfInMeetingServiceListener;
    }

    /**
     * Besides storing the listener, this is the only place this object is added to the in-meeting
     * service. The user join and leave callbacks further down therefore start only after this
     * call.
     */
    public void addBizInMeetingServiceListener(BizInMeetingServiceListener bizInMeetingServiceListener) {
        this.mBizInMeetingServiceListener = bizInMeetingServiceListener;
        ZoomSDK.getInstance().getInMeetingService().addListener(this);
    }

    /**
     * Registers this object with the live-stream controller, so onLiveStreamStatusChange below
     * fires only after this call.
     */
    public void addBizInMeetingLiveStreamController(BizInMeetingLiveStreamListener bizInMeetingLiveStreamController) {
        this.mBizInMeetingLiveStreamListener = bizInMeetingLiveStreamController;
        ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().addListener(this);
    }

    public void addSDKInitializeListener(SDKInitializeListener sdkInitializeListener) {
        this.mSDKInitializeListener = sdkInitializeListener;
    }

    public void addActionListener(ActionListener actionListener) {
        this.mActionListener = actionListener;
    }

    public ActionListener getActionListener() {
        return mActionListener;
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Fetches the in-meeting service and chat controller on each call, so it works only while the
     * SDK has an active meeting context.
     */
    public void sendChatToUser(long receiverId, String content) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        InMeetingChatController chatController = inMeetingService.getInMeetingChatController();
        chatController.sendChatToUser(receiverId, content);
    }

    public void sendChatToGroup(InMeetingChatController.MobileRTCChatGroup groupId, String content) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        InMeetingChatController chatController = inMeetingService.getInMeetingChatController();
        chatController.sendChatToGroup(groupId, content);
    }

    public void setLockMeeting(boolean bLock) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        inMeetingService.lockMeeting(bLock);

    }

    /**
     * Sets mute-on-entry on the SDK audio controller. The SDK's own result is not returned to the
     * caller.
     */
    public void setMuteOnEntry(boolean mute) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        InMeetingAudioController meetingAudioController = inMeetingService.getInMeetingAudioController();
        meetingAudioController.setMuteOnEntry(mute);

        MobileRTCSDKError controlAudio = MobileRTCSDKError.SDKERR_SUCCESS;
    }

    public void setInviteOptions_DATA(int inviteOptions) {
        InviteOptions_DATA = inviteOptions;
    }

    /**
     * Looks the user up by id on every call and returns that user's display name directly from the
     * SDK's user info.
     */
    public String getInMeetingUsername(long userId) {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        InMeetingUserInfo userInfo = inMeetingService.getUserInfoById(userId);
        return userInfo.getUserName();
    }

    /**
     * Returns the SDK's current list of in-meeting user ids as given, without copying or
     * filtering.
     */
    public List<Long> getInMeetingUserIdList() {
        InMeetingService inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        List<Long> userList = inMeetingService.getInMeetingUserList();

        return userList;
    }

    /**
     * bEnd is handed to the SDK unchanged; true asks to end the meeting rather than only leave it.
     */
    public void leaveCurrentMeeting(boolean bEnd) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        meetingService.leaveCurrentMeeting(bEnd);
    }

    /**
     * The SDK call takes the arguments as name, key, URL, so this wrapper swaps its own second and
     * third parameters when passing them on. The SDK result code is returned unchanged.
     */
    public MobileRTCSDKError addLiveStreamingURL(String streamName, String liveUrl, String streamKey) {

        ZoomSDK sdk = ZoomSDK.getInstance();
        InMeetingService inMeetingService = sdk.getInMeetingService();
        InMeetingLiveStreamController inMeetingLiveStreamController = inMeetingService.getInMeetingLiveStreamController();
        return inMeetingLiveStreamController.startLiveStreamWithStreamingURL(streamName, streamKey, liveUrl);
    }

    public MobileRTCSDKError stopLiveStream() {

        ZoomSDK sdk = ZoomSDK.getInstance();
        InMeetingService inMeetingService = sdk.getInMeetingService();
        InMeetingLiveStreamController inMeetingLiveStreamController = inMeetingService.getInMeetingLiveStreamController();
        return inMeetingLiveStreamController.stopLiveStream();
    }


    /**
     * Only logs; chat messages reach the host listener through addChatInfo instead.
     */
    @Override
    public void onChatMessageReceived(InMeetingChatMessage inMeetingChatMessage) {
        Log.i("AudioService", "mobileRTCLiveStreamStatus=" + inMeetingChatMessage);
    }

    /**
     * This and the empty callbacks that follow are required by the implemented listener interfaces
     * and intentionally ignore their events.
     */
    @Override
    public void onUserNetworkQualityChanged(long userId) {
    }

    @Override
    public void onMicrophoneStatusError(InMeetingAudioController.MobileRTCMicrophoneError mobileRTCMicrophoneError) {
    }

    @Override
    public void onUserAudioStatusChanged(long userId) {
    }

    @Override
    public void onUserVideoStatusChanged(long userId) {

    }

    @Override
    public void onHostAskUnMute(long userId) {
    }

    @Override
    public void onUserAudioTypeChanged(long userId) {
    }

    @Override
    public void onMeetingSecureKeyNotification(byte[] bytes) {
    }

    @Override
    public void onMeetingNeedPasswordOrDisplayName(boolean needPassword, boolean needDisplayName, InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onWebinarNeedRegister() {
    }

    @Override
    public void onJoinWebinarNeedUserNameAndEmail(InMeetingEventHandler inMeetingEventHandler) {
    }

    @Override
    public void onMyAudioSourceTypeChanged(int i) {
    }

    @Override
    public void onLowOrRaiseHandStatusChanged(long userId, boolean bLow) {
    }

    @Override
    public void onMeetingCoHostChanged(long userId) {
    }

    @Override
    public void onActiveVideoUserChanged(long userId) {
    }

    @Override
    public void onActiveSpeakerVideoUserChanged(long userId) {
    }

    public void oHostChanged(long userId) {

    }

    @Override
    public void onSpotlightVideoChanged(boolean spotlight) {
    }

    /**
     * Logs every status and forwards it when a live-stream listener is stored.
     */
    @Override
    public void onLiveStreamStatusChange(InMeetingLiveStreamController.MobileRTCLiveStreamStatus mobileRTCLiveStreamStatus) {
        Log.i("AudioService", "mobileRTCLiveStreamStatus=" + mobileRTCLiveStreamStatus);
        if (mBizInMeetingLiveStreamListener != null) {
            mBizInMeetingLiveStreamListener.onLiveStreamStatusChange(mobileRTCLiveStreamStatus);
        }
    }

    @Override
    public void onMeetingNeedColseOtherMeeting(InMeetingEventHandler inMeetingEventHandler) {
    }

    /**
     * Reads the SDK version through the singleton's stored Context.
     */
    protected String getVersion() {
        ZoomSDK sdk = ZoomSDK.getInstance();
        return sdk.getVersion(context);
    }


    /**
     * Does nothing and reports nothing when the SDK is already initialized, so a second call after
     * a success is silently ignored. Without a network it reports action 1005 instead. The try
     * block only covers the synchronous part, because the AsyncTask callbacks run later, outside
     * it.
     */
    public void authSdk(final String channelId, final String secretKey) {
        try {
            if (isNetworkConnected()) {
                // Loads config.properties before reading sdk_version, which is sent with the auth
                // request.
                PropertiesTools.getPropertiesIns(context, "config.properties");
                final String DSKVersion = PropertiesTools.getStringValue("sdk_version");
                // The token is the MD5 digest of channel id and secret joined by a pipe; channel
                // "abc" and secret "k" hash the string "abc|k".
                final String token = MD5Tool.getMD5Digest(channelId + "|" + secretKey);

                ZoomSDK sdk = ZoomSDK.getInstance();
                if (!sdk.isInitialized()) {
                    new AsyncTask<String, Void, Integer>() {
                        @Override
                        protected Integer doInBackground(String... params) {
                            // Runs on a background thread. Its return value of 1 is not used; the
                            // result travels through the gsonBeanAuthResult field instead.
                            gsonBeanAuthResult = webServerOperation.auth(channelId, token, DSKVersion, context);
                            return 1;
                        }

                        @Override
                        protected void onPostExecute(Integer i) {
                            // Only status 100 counts as success. Any other status, or a null
                            // result, takes the failure branch below.
                            if (gsonBeanAuthResult != null && gsonBeanAuthResult.getStatus() == 100) {
                                GsonBeanAuthResult.DataBean dataBean = gsonBeanAuthResult.getData();
                                authId = dataBean.getAuthId();
                                AudioServers.channelId = channelId;
                                ZoomSDK sdk = ZoomSDK.getInstance();
                                // Initialization is asynchronous, and its outcome arrives in
                                // onZoomSDKInitializeResult because this object is passed as the
                                // listener.
                                sdk.initialize(context, dataBean.getKey(), dataBean.getSecret(), "rtc.conference.example", AudioServers.this, true);
                                BizVideoService.isAutoSuccessed = true;
                            } else {
                                BizVideoService.isAutoSuccessed = false;

                                if(mActionListener!=null){

                                    // Failure codes: a null result reports 1000 with 0, status 0
                                    // reports 1002 with 1001, and any other status, such as 7,
                                    // reports 1002 with that status, here 7.
                                    if(gsonBeanAuthResult==null){
                                        mActionListener.onAction(1000,0);
                                    }else if(gsonBeanAuthResult.getStatus()==0){
                                        mActionListener.onAction(1002,1001);
                                    }else{
                                        mActionListener.onAction(1002,gsonBeanAuthResult.getStatus());
                                    }
                                }
                            }

                            super.onPostExecute(i);
                        }
                    }.execute();
                }
            } else {

                if (mActionListener!=null){
                    mActionListener.onAction(1005,0);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports action 1003 and stops when the SDK is not initialized. A malformed meeting number
     * only logs an error and returns without notifying the listener.
     */
    public void joinMeeting(final String displayName, final String meetingNo, final String uId, final String cuid) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance(); // Get the reference to ZoomSDK instance.
        if(!zoomSDK.isInitialized()){
            if (mActionListener != null){
                mActionListener.onAction(1003,0);
            }
            return;
        }

        // The explicit empty check is needed because commons-lang 2 isNumeric returns true for an
        // empty string. " 12345 " passes after trimming, while "123-45" and "12 34" fail. The
        // untrimmed meetingNo is what gets passed to the SDK.
        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }

        // The operation log is sent in the background and is not awaited, so the join below
        // proceeds whether or not logging succeeds.
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingNo, displayName, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();

        MeetingService meetingService = zoomSDK.getMeetingService(); // Get the reference to the MeetingService.
        JoinMeetingOptions joinMeetingOptions = new JoinMeetingOptions();
        // Every option is read from the fields at call time, so setters called after this point
        // affect only later joins.
        joinMeetingOptions.invite_options = InviteOptions_DATA;
        joinMeetingOptions.participant_id = cuid;
        // The value stored by setMeetingSettingConnectAudio is passed as no_audio as is, with no
        // inversion.
        joinMeetingOptions.no_audio = meetingSettingConnectAudio;
        joinMeetingOptions.no_video = meetingSettingCloseCamera;
        joinMeetingOptions.no_titlebar = disableTopBar;
        joinMeetingOptions.no_bottom_toolbar = disableBottomBar;
        joinMeetingOptions.no_invite = no_invite;
        joinMeetingOptions.no_driving_mode = disableDriverMode;
        joinMeetingOptions.no_dial_in_via_phone = disableCallIn;
        joinMeetingOptions.no_dial_out_to_phone = disableCallOut;
        joinMeetingOptions.meeting_views_options = meetingViewOptions;

        if (!this.webinar_token.equals("")) {
            joinMeetingOptions.webinar_token = this.webinar_token;
        }
        // The SDK return code is only logged and is not surfaced to the caller.
        int ret = meetingService.joinMeeting(context, meetingNo, displayName, joinMeetingOptions);
        Log.i(mTag, "onClickBtnJoinMeeting, ret=" + ret);
    }


    /**
     * Same checks, logging and options as the overload above, plus the meeting password. An
     * invalid meeting number here returns without even a log line, and the SDK result is
     * discarded.
     */
    public void joinMeeting(final String displayName, final String meetingNo, final String meetingPassword, final String uId, final String cuid) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance(); // Get the reference to ZoomSDK instance.
        if(!zoomSDK.isInitialized()){
            if (mActionListener != null){
                mActionListener.onAction(1003,0);
            }
            return;
        }

        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            return;
        }

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("join", channelId, meetingNo, displayName, "", authId + "", uId, cuid);
                return null;
            }
        }.execute();

        MeetingService meetingService = zoomSDK.getMeetingService(); // Get the reference to the MeetingService.
        JoinMeetingOptions joinMeetingOptions = new JoinMeetingOptions();
        joinMeetingOptions.invite_options = InviteOptions_DATA;
        joinMeetingOptions.participant_id = cuid;
        joinMeetingOptions.no_audio = meetingSettingConnectAudio;
        joinMeetingOptions.no_video = meetingSettingCloseCamera;
        joinMeetingOptions.no_titlebar = disableTopBar;
        joinMeetingOptions.no_bottom_toolbar = disableBottomBar;
        joinMeetingOptions.no_invite = no_invite;
        joinMeetingOptions.no_driving_mode = disableDriverMode;
        joinMeetingOptions.no_dial_in_via_phone = disableCallIn;
        joinMeetingOptions.no_dial_out_to_phone = disableCallOut;
        joinMeetingOptions.meeting_views_options = meetingViewOptions;
        if (!this.webinar_token.equals("")) {
            joinMeetingOptions.webinar_token = this.webinar_token;
        }
        meetingService.joinMeeting(context, meetingNo, displayName, meetingPassword, joinMeetingOptions);
    }

    /**
     * Starts a meeting as host without login, using the same initialization and meeting-number
     * checks as the join methods and logging a "start" operation that carries userId but no uId.
     */
    public void startMeeting(final String userId, final String displayName, final String zoomToken, final String meetingNo,final String cuid,final String accessToken) {
        ZoomSDK zoomSDK = ZoomSDK.getInstance(); // Get the reference to ZoomSDK instance.
        if(!zoomSDK.isInitialized()){
            if (mActionListener != null){
                mActionListener.onAction(1003,0);
            }
            return;
        }

        if (meetingNo.trim().equals("") || !StringUtils.isNumeric(meetingNo.trim())) {
            Log.e(mTag, "meetingNo error");
            return;
        }

        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                webServerOperation.recordOperationLog("start", channelId, meetingNo, displayName, userId, authId + "", "", cuid);
                return null;
            }
        }.execute();

        MeetingService meetingService = zoomSDK.getMeetingService();
        // Start options do not receive the audio, video or webinar-token settings that join
        // options get.
        StartMeetingOptions startMeetingOptions = new StartMeetingOptions();
        startMeetingOptions.participant_id = cuid;
        startMeetingOptions.invite_options = InviteOptions_DATA;
        startMeetingOptions.no_titlebar = disableTopBar;
        startMeetingOptions.no_bottom_toolbar = disableBottomBar;
        startMeetingOptions.no_invite = no_invite;
        startMeetingOptions.no_driving_mode = disableDriverMode;
        startMeetingOptions.no_dial_in_via_phone = disableCallIn;
        startMeetingOptions.no_dial_out_to_phone = disableCallOut;
        startMeetingOptions.meeting_views_options = meetingViewOptions;

        StartMeetingParamsWithoutLogin startMeetingParams4WithoutLogin = new StartMeetingParamsWithoutLogin();
        startMeetingParams4WithoutLogin.userId = userId;
        startMeetingParams4WithoutLogin.zoomToken = zoomToken;
        startMeetingParams4WithoutLogin.userType = STYPE;
        startMeetingParams4WithoutLogin.displayName = displayName;
        startMeetingParams4WithoutLogin.meetingNo = meetingNo;

        // TextUtils.isEmpty treats null and "" alike, so either one makes zoomToken serve as the
        // access token too.
        if(!TextUtils.isEmpty(accessToken)){
            startMeetingParams4WithoutLogin.zoomAccessToken = accessToken;
        }else{
            startMeetingParams4WithoutLogin.zoomAccessToken = zoomToken;
        }

        meetingService.startMeetingWithParams(context, startMeetingParams4WithoutLogin, startMeetingOptions);

    }

    public void setMeetingSettingConnectAudio(boolean meetingSettingConnectAudio) {
        this.meetingSettingConnectAudio = meetingSettingConnectAudio;
    }

    /**
     * Stored through SharedPreferencesTools instead of a field; getPromptText reads it back
     * through the same helper.
     */
    public void setPromptText(String promptText) {
        SharedPreferencesTools.INSTANCE.putSeting(context, promptText);
    }

    public void setDisablePromptTime(boolean promptTime) {
        SharedPreferencesTools.INSTANCE.putBoolean(context, promptTime);
    }

    /**
     * Kept in SharedPreferencesTools like the prompt settings; isShowStream reads it back.
     */
    public void setShowStream(boolean showStream) {
        SharedPreferencesTools.INSTANCE.putLivestreamBoolean(context, showStream);
    }

    public int getInviteOptions_DATA() {
        return InviteOptions_DATA;
    }

    public void setWebinar_token(String webinar_token) {
        this.webinar_token = webinar_token;
    }

    public void setMeetingSettingCloseCamera(boolean meetingSettingCloseCamera) {
        this.meetingSettingCloseCamera = meetingSettingCloseCamera;
    }


    public boolean isNo_invite() {
        return no_invite;
    }

    public void setNo_invite(boolean no_invite) {
        this.no_invite = no_invite;
    }

    public void setDisableTopBar(boolean disableTopBar) {
        this.disableTopBar = disableTopBar;
    }

    public void setDisableBottomBar(boolean disableBottomBar) {
        this.disableBottomBar = disableBottomBar;
    }

    public void setDisableDriverMode(boolean disableDriverMode) {
        this.disableDriverMode = disableDriverMode;
    }

    public void setDisableCallOut(boolean callOur) {
        this.disableCallOut = callOur;
    }

    public void setDisableMeetingTitle(boolean disableMeetingTitle) {
        this.disableMeetingTitle = disableMeetingTitle;
    }

    public void setDisableCallIn(boolean callIn) {
        this.disableCallIn = callIn;
    }

    public void setMeetingViewOptions(int meetingViewOptions) {
        this.meetingViewOptions = meetingViewOptions;
    }

    /**
     * Calls the SDK cancel only while a dial-out is in progress, and otherwise returns false
     * without calling it.
     */
    public boolean cancelDialOut(boolean callId) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        if (meetingService.isDialOutInProgress()) {
            Log.d(mTag, "isDialOutInProgress: true");
            return meetingService.cancelDialOut(callId);
        }else {
            Log.d(mTag, "isDialOutInProgress: false");
            return false;
        }
    }

    /**
     * Returns the SDK's boolean result directly; the third argument is passed through unchanged.
     */
    public boolean dialOutUser(String number, String name,boolean countryCode) {
        MeetingService meetingService = ZoomSDK.getInstance().getMeetingService();
        return meetingService.dialOutUser(number, name,countryCode);
    }

    /**
     * These MeetingSettingsHelper setters write straight to the SDK and keep no local copy, so no
     * getter in this class reflects them. They also fetch the helper without a null check, unlike
     * setAutoConnectVoIP.
     */
    public void setDIsableHostLeaveMeeting(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoLeaveMeetingButtonForHostEnabled(status);
    }

    public void setDIsableH323Callin(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoInviteH323RoomCallInEnabled(status);
    }

    public void setDIsableCaptionHiddle(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setClosedCaptionHidden(status);
    }

    public void setDIsableH323Callout(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoInviteH323RoomCallOutEnabled(status);
    }

    public void setDIsableVideoShare(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setLargeShareVideoSceneEnabled(status);
    }

    public void setDIsableHintMeeage(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setNoUserJoinOrLeaveTipEnabled(status);
    }

    /**
     * Toggles 720p video through the SDK settings helper. Like the setters above, it stores
     * nothing locally.
     */
    public void setVideoQuality720p(boolean enable) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().enable720p(enable);
    }

    public boolean isDisablePromptTime() {
        return SharedPreferencesTools.INSTANCE.getBoolean(context);
    }
    public boolean isDisableDriverMode() {
        return disableDriverMode;
    }
    public boolean isDisableCallOut() {
        return disableCallOut;
    }
    public boolean isDisableCallIn() {
        return disableCallIn;
    }

    public boolean isShowStream(){
        return SharedPreferencesTools.INSTANCE.getLiveStreamBoolean(context);
    }

    public String getPromptText(){
        return SharedPreferencesTools.INSTANCE.getString(context);
    }

    public int getMeetingViewOptions() {
        return meetingViewOptions;
    }
    public boolean isDisableTopBar() {
        return disableTopBar;
    }

    public boolean isDisableMeetingTitle() {
        return disableMeetingTitle;
    }
    public boolean isDisableBottomBar() {
        return disableBottomBar;
    }

    /**
     * Skips silently when the settings helper is unavailable. This makes the same SDK call as
     * setAutoConnectVoIPWhenJoinMeeting.
     */
    public void setAutoConnectVoIP(boolean autoConnectVoIP) {
        MeetingSettingsHelper meetingSettingsHelper = ZoomSDK.getInstance().getMeetingSettingsHelper();
        if(meetingSettingsHelper != null){
            meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(autoConnectVoIP);
        }
    }

    public boolean isEndButtonStatus() {
        return endButtonStatus;
    }

    /**
     * Only stored here and read back by isEndButtonStatus; nothing else in this class reads it.
     */
    public void setEndButtonStatus(boolean endButtonStatus) {
        this.endButtonStatus = endButtonStatus;
    }

    public void setAutoConnectVoIPWhenJoinMeeting(boolean status) {
        MeetingSettingsHelper meetingSettingsHelper = ZoomSDK.getInstance().getMeetingSettingsHelper();
        if(meetingSettingsHelper != null){
            meetingSettingsHelper.setAutoConnectVoIPWhenJoinMeeting(status);
        }
    }

    public void setMuteMyMicrophoneWhenJoinMeeting(boolean status){
        MeetingSettingsHelper meetingSettingsHelper = ZoomSDK.getInstance().getMeetingSettingsHelper();
        if(meetingSettingsHelper != null){
            meetingSettingsHelper.setMuteMyMicrophoneWhenJoinMeeting(status);
        }
    }

    /**
     * Unlike the two setters above, this one uses the settings helper without a null check.
     */
    public void setTurnOffMyVideoWhenJoinMeeting(boolean status) {
        ZoomSDK.getInstance().getMeetingSettingsHelper().setTurnOffMyVideoWhenJoinMeeting(status);
    }


    /** ZoomSDK InitializeListener callback */
    @Deprecated
    @SuppressLint("LongLogTag")
    @Override
    public void onZoomSDKInitializeResult(int errorCode, int internalErrorCode) {
        // The SDK initialize listener is told first, whether or not an action listener is set.
        Log.i("onZoomSDKInitializeResult", "errorCode=" + errorCode + " internalErrorCode=" + internalErrorCode);
        if (mSDKInitializeListener !=null) {
            mSDKInitializeListener.onSDKInitializeResult(errorCode, internalErrorCode);
        }
        if (mActionListener!=null) {
            // Builds a combined code by joining the two numbers as text, so errorCode 3 with
            // internalErrorCode 12 gives "312" and thus 312. The value is used only in the failure
            // branch.
            long errValue = Long.parseLong("" + errorCode + internalErrorCode);
            // Registration of the meeting listener happens only on this success path, which is why
            // meeting status callbacks depend on a successful initialization.
            if (errorCode == 0) {
                mActionListener.onAction(1007,errorCode);
                registerMeetingServiceListener();
            }else {
                mActionListener.onAction(1006,errValue);
            }
        }
    }

    /** MeetingService MeetingServiceListener callback */
    @Override
    public void onMeetingStatusChanged(MeetingStatus meetingStatus, int errorCode, int internalErrorCode) {
        // The SDK status is converted through BizconfMeetingStatus.getmValue before it reaches the
        // host status listener.
        if(this.bizConfMeetingServiceListener!=null){
            BizconfMeetingStatus bizconfMeetingStatus = BizconfMeetingStatus.getmValue(meetingStatus);

            this.bizConfMeetingServiceListener.onMeetingStatusChanged(bizconfMeetingStatus,errorCode,internalErrorCode);
        }
        // IDLE is reported to the finished listener as the end of a meeting, and INMEETING as
        // entry. Other statuses reach only the status listener above.
        if (meetingStatus == MeetingStatus.MEETING_STATUS_IDLE) {
            if (this.mBizMeetingServiceListener != null) {
                this.mBizMeetingServiceListener.onMeetingFinished();
            }
        }else if (meetingStatus == MeetingStatus.MEETING_STATUS_INMEETING) {
            if (this.mBizMeetingServiceListener != null) {
                this.mBizMeetingServiceListener.inMeetingStatus();
            }
        }
    }

    @Override
    public void onMeetingUserJoin(List<Long> list) {
        // Only the first id in the batch is logged and forwarded; any further ids in the same
        // callback are dropped.
        Log.i("Audioservice", "onMeetingUserJoin = " + String.valueOf(list.get(0)));
        this.mBizInMeetingServiceListener.getMeetingUserJoin(list.get(0));
    }

    @Override
    public void onMeetingUserLeave(List<Long> list) {
        // As with joins, only the first leaving user's id is passed on.
        Log.i("Audioservice", "onMeetingUserLeave = " + String.valueOf(list.get(0)));
        this.mBizInMeetingServiceListener.getMeetingUserLeave(list.get(0));
    }



    /**
     * The remaining meeting and in-meeting callbacks are required by the interfaces and are
     * ignored.
     */
    @Override
    public void onMeetingUserUpdated(long userId) {

    }

    @Override
    public void onMeetingHostChanged(long userId) {

    }

    @Override
    public void onMeetingFail(int errorCode, int internalErrorCode) {

    }

    @Override
    public void onSilentModeChanged(boolean inSilentMode) {

    }

    @Override
    public void onMeetingLeaveComplete(long reason) {
    }

}
