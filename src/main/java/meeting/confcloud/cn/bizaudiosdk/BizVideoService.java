/*
 * A process-wide facade that passes meeting settings, start and join requests, live-stream calls,
 * dial-out and listener registration to one shared AudioServers, and reads a few values straight
 * from the ZoomSDK in-meeting service. getInstance is the only way to get an instance, and it sets
 * the static audioServers field that every instance method dereferences. The URL entry points
 * decode a link, check its path, read query parameters and fill in defaults before forwarding. The
 * prompt-text, stream and prompt-time methods fetch AudioServers through getInstance(context) on
 * each call instead of reading the field. A changed nickname is kept in SharedPreferences.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.belrozo.videobox.ptapp.MeetingInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfEndClickListener;
import meeting.confcloud.cn.bizaudiosdk.bizconflistener.BizConfMeetingServiceListener;
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools;

import us.zoom.sdk.MeetingItem;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDK;

/**
 * <p>
 * 操作视频会议相关数据 视频需要在集成ZOOM的基础上，简单配置音频通话
 * </p>
 */
public class BizVideoService {

    /**
     * Shared by all instance methods; getInstance assigns it once and nothing in this class resets
     * it.
     */
    private static AudioServers audioServers;
    /**
     * Lazily created singleton; the private constructor leaves getInstance as its only source.
     */
    private static BizVideoService videoService;
    /**
     * 是否成功初始化 成功等于true
     */
    public static boolean isAutoSuccessed = false;


    /**
     * Call this to get an instance
     *
     * @return
     */
    public synchronized static BizVideoService getInstance(Context context) {
        // The method is synchronized on the class, so concurrent first calls create exactly one
        // AudioServers and one facade; once audioServers exists, the context given on later calls
        // is not used here.
        if (audioServers == null) {
            audioServers = AudioServers.getInstance(context);
        }
        if (videoService == null) {
            videoService = new BizVideoService();
        }
        return videoService;
    }


    /**
     * 设置视频质量为720p
     */
    public void setVideoQuality720p(boolean open) {
        audioServers.setVideoQuality720p(open);
    }

    /**
     * 关闭或者打开视频
     */
    public void setMeetingSettingCloseCamera(boolean open) {
        audioServers.setMeetingSettingCloseCamera(open);

    }

    /**
     * 连接视频对话是否 ，设置成true 表示，在成功之后，连接视频会议，关闭麦克风
     * 设置成false 表示，在成功之后，只连接语音会议
     *
     * @param connect true 连接视频会议，false 不连接视频会议
     */
    public void setMeetingSettingConnectAudio(boolean connect) {
        audioServers.setMeetingSettingConnectAudio(connect);

    }


    /**
     * 设置会议界面的布局
     *
     * @param view 布局类型
     */
    public void setMeetingViewOptions(int view) {
        audioServers.setMeetingViewOptions(view);
    }



    /**
     * 初始化之后才能启动会议
     *
     * @param context
     * @param url
     */
    public void startMeetingUrl(Context context, String url) {

        Uri uri = null;
        try {
            // The whole link is percent-decoded before parsing, so "a%3Fconfno%3D1" becomes
            // "a?confno=1" and getQueryParameter can see it. A null or empty url leaves uri null
            // and ends in the format-error toast. UTF-8 is a charset every Java platform must
            // support, so the catch is not expected to run.
            uri = TextUtils.isEmpty(url) ? null : Uri.parse(URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } // url为你要链接的URL

        // Only a path of exactly "/start" is accepted; any other path shows the same format-error
        // toast as a missing link.
        if (uri != null && uri.getPath().equals("/start")) {


            String uname = uri.getQueryParameter("uname");
            if (TextUtils.isEmpty(uname)) {
                // Fallback display name used when the link has no uname.
                uname = "测试账号";
            }
            String uid = uri.getQueryParameter("uid");
            String token = uri.getQueryParameter("token");
            String meetingno = uri.getQueryParameter("confno");
            String cuid = uri.getQueryParameter("cuid");

            String zak = uri.getQueryParameter("zak");
            // With no zak in the link, the token value is forwarded in its place, so both
            // arguments carry the same string.
            if (TextUtils.isEmpty(zak)) {
                zak = token;
            }

            // confno is the only parameter that is checked; uid, token and cuid are forwarded even
            // when null.
            if (TextUtils.isEmpty(meetingno)) {
                Toast.makeText(context, "格式错误", Toast.LENGTH_SHORT).show();
                return;
            }
            audioServers.startMeeting(uid, uname, token, meetingno, cuid, zak);


        } else {
            Toast.makeText(context, "格式错误", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * 初始化之后才能加入会议
     *
     * @param context
     * @param url
     */
    public void joinMeetingUrl(Context context, String url) {
        Uri uri = null;
        try {
            uri = TextUtils.isEmpty(url) ? null : Uri.parse(URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } // url为你要链接的URL

        // Same decoding and checks as startMeetingUrl, but the path must be "/join".
        if (uri != null && uri.getPath().equals("/join")) {
            String uname = uri.getQueryParameter("uname");
            if (TextUtils.isEmpty(uname)) {
                uname = "测试账号";
            }
            String confno = uri.getQueryParameter("confno");
            if (TextUtils.isEmpty(confno)) {
                Toast.makeText(context, "格式错误", Toast.LENGTH_SHORT).show();
                return;
            }
            // The webinar token is cleared before every URL join so a tk from an earlier link is
            // not reused; it is set again only when this link has a tk.
            audioServers.setWebinar_token("");
            String tk = uri.getQueryParameter("tk");
            if (!TextUtils.isEmpty(tk)) {
                audioServers.setWebinar_token(tk);
            }
            String pwd = uri.getQueryParameter("pwd");
            // Without a pwd the four-argument joinMeeting is used, and confid goes into its third
            // slot; with a pwd the five-argument overload takes pwd third and confid fourth.
            if (TextUtils.isEmpty(pwd)) {

                audioServers.joinMeeting(uname, uri.getQueryParameter("confno"), uri.getQueryParameter("confid"), uri.getQueryParameter("cuid"));

            } else {

                audioServers.joinMeeting(uname, uri.getQueryParameter("confno"), pwd, uri.getQueryParameter("confid"), uri.getQueryParameter("cuid"));
            }


        } else {
            Toast.makeText(context, "格式错误", Toast.LENGTH_SHORT).show();
        }


    }

    public void setWebinar_token(String tokenWebinar) {
        audioServers.setWebinar_token(tokenWebinar);
    }


    /**
     * 设置邀请成员的类型
     */
    public void setInviteOptions_DATA(int invite_type) {
        audioServers.setInviteOptions_DATA(invite_type);
    }

    /**
     * @return id
     */
    public String getMeetingID() {
        // Concatenating with "" turns the SDK value into a String; for a null topic in
        // getMeetingTopic this gives the text "null", not null.
        return "" + ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingID();
    }

    /**
     * @return number
     */
    public String getMeetingNumber() {
        return "" + ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingNumber();
    }

    /**
     * @return topic
     */
    public String getMeetingTopic() {
        return "" + ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingTopic();
    }

    /**
     * joinMeeting meeting,you can also call the method
     *
     * @param meetingno
     * @param cuid
     */
    public void joinMeeting(String username, String meetingno, String token, String cuid) {
        // Forwards the arguments in the same order; the URL join passes confid as the token
        // argument here.
        audioServers.joinMeeting(username, meetingno, token, cuid);

    }

    public void joinMeeting(String username, String meetingno, String password, String token, String cuid) {
        audioServers.joinMeeting(username, meetingno, password, token, cuid);

    }

    /**
     * startMeeting Meeting,you can also call the method
     *
     * @param meetingno
     * @param token
     */
    public void startMeeting(String uid, String username, String token, String meetingno, String cuid, String zak) {
        audioServers.startMeeting(uid, username, token, meetingno, cuid, zak);

    }


    /**
     * 1.apiKey;名称——API密钥。
     * 2.SecretKey；名称——API密钥密钥。
     *
     * @param apiKey
     * @param SecretKey
     */
    public void authSdk(String apiKey, String SecretKey) {

        audioServers.authSdk(apiKey, SecretKey);
    }

    /**
     * 获取参加会议的人员信息
     *
     * @param userid
     * @return
     */
    public String getInMeetingUsername(long userid) {
        return audioServers.getInMeetingUsername(userid);
    }


    public List<Long> getInMeetingUserIdList() {
        return audioServers.getInMeetingUserIdList();
    }

    /**
     * SDK是否已初始化
     **/
    public boolean isAutoSuccess() {
        // The answer comes from AudioServers' own initialization state, not from the
        // isAutoSuccessed field.
        return audioServers.isInitialized() && audioServers.isInitialized();
    }

    /**
     * 需要在加入会议之前设置
     * <p>
     * 静音加入会议，true 静音
     **/
    public void setMuteMyMicrophoneWhenJoinMeeting(boolean open) {

        // Takes effect only for a join made after this call, as the method's note says.
        audioServers.setMuteMyMicrophoneWhenJoinMeeting(open);
    }

    /**
     * 设置成true 加入会议自动连接音频
     *
     * @param autoConnectVoIP
     */
    public void setAutoConnectVoIPWhenJoinMeeting(boolean autoConnectVoIP) {
        audioServers.setAutoConnectVoIPWhenJoinMeeting(autoConnectVoIP);
    }

    /**
     * 版本
     *
     * @return
     */
    public String getVersion() {
        return audioServers.getVersion();
    }


    /**
     * 得到SharedPerfence的key值
     * 获取本地系统自带类中存储字段值
     *
     * @param context
     * @param key
     * @return
     */
    public String getChangeNameData(Context context, String key) {
        return SharedPreferencesTools.INSTANCE.getMyString(context, key);
    }

    /**
     * 给SharedPerfence设定一下key键值
     * 设置当修改昵称时，需要先在本地储存的字段
     *
     * @param context
     * @param data
     */
    public void setChangeNameData(Context context, String data) {
        // Writes the name under the fixed key "UNAME" in the "setting" file; commit is
        // synchronous, so the value is stored by the time this returns.
        SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("UNAME", data);
        editor.commit();
    }

    /**
     * 设置超时提示是否显示
     *
     * @param context
     * @param isDisplayPromptTime
     */
    public void setDisplayPromptTime(Context context, boolean isDisplayPromptTime) {
        // The flag is passed unchanged to the private setDisablePromptTime, and
        // isDisplayPromptTime reads it back through isDisablePromptTime.
        setDisablePromptTime(context, isDisplayPromptTime);
    }


    /**
     * 是否显示超时提示
     *
     * @param context
     * @return
     */
    public boolean isDisplayPromptTime(Context context) {
        return isDisablePromptTime(context);
    }

    /**
     * 设置会议结束弹出框的显示值
     *
     * @param context
     * @param text    空是默认，不为空则显示设置的提示内容
     */
    public void setPromptText(Context context, String text) {
        // Fetches AudioServers by context rather than through the field, so this works even before
        // the facade's own getInstance.
        AudioServers.getInstance(context).setPromptText(text);
    }

    /**
     * 获取会议结束弹出框的显示值
     */
    public String getPromptText(Context context) {
        return AudioServers.getInstance(context).getPromptText();
    }

    /**
     * 设置是否显示直播信息(文档等)
     *
     * @param context
     * @param showStream
     */
    public void setIsShowStream(Context context, boolean showStream) {
        AudioServers.getInstance(context).setShowStream(showStream);
    }

    /**
     * 获取是否显示直播信息(文档等)
     */
    public boolean getIsShowStream(Context context) {
        return AudioServers.getInstance(context).isShowStream();
    }


    /**
     * Private so that getInstance, which also sets audioServers, is the only way to construct the
     * facade.
     */
    private BizVideoService() {
    }


    /**
     * 停止直播
     **/

    public MobileRTCSDKError stopLiveStream() {
        return audioServers.stopLiveStream();
    }


    /**
     * 添加直播推流地址
     **/

    public MobileRTCSDKError addLiveStreamingURL(String liveURL, String userDate, String userName) {

        return audioServers.addLiveStreamingURL(liveURL, userDate, userName);
    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void addBizInMeetingServiceListener(BizInMeetingServiceListener listener) {

        audioServers.addBizInMeetingServiceListener(listener);

    }

    /**
     * 添加监听
     *
     * @param listener
     */
    public void addDialOutListener(BizDialOutListener listener) {

        audioServers.addDialOutListener(listener);

    }


    /**
     * 添加SDK初始化监听
     **/
    public void addSDKInitializeListener(SDKInitializeListener sdkInitializeListener) {
        audioServers.addSDKInitializeListener(sdkInitializeListener);
    }

    /**
     * 添加直播监听
     *
     * @param listener
     */
    public void addBizInMeetingLiveStreamController(
            BizInMeetingLiveStreamListener listener) {
        audioServers.addBizInMeetingLiveStreamController(listener);

    }
    /**
     * 添加结束按钮点击监听，并设置结束按钮状态
     *
     * @param listener
     */
    public void addBizConfEndButtonClickListener(
            BizConfEndClickListener listener, boolean isShow) {
        // A null listener is ignored entirely, and then the end button status is left unchanged as
        // well.
        if (listener != null) {
            audioServers.addBizConfEndButtonClickListener(listener);
            audioServers.setEndButtonStatus(isShow);
        }
    }

    /**
     * 添加监听会议生命周期变化的监听接口
     *
     * @param listener
     */
    public void addBizConfMeetingServiceListener(
            BizConfMeetingServiceListener listener) {
        audioServers.addBizConfMeetingServiceListener(listener);

    }

    /**
     * 添加会议结束和数据回调的数据接口
     */
    public void addMeetingFinishedListener(BizMeetingFinishedListener listener) {
        audioServers.addMeetingFinishedListener(listener);

    }

    public void leaveCurrentMeeting(boolean end) {
        audioServers.leaveCurrentMeeting(end);
    }

    public void addActionListener(ActionListener actionListener) {
        audioServers.addActionListener(actionListener);

    }

    public void removeActionListener(ActionListener actionListener) {
        // The listener is cleared only when the caller passes the same object that is registered
        // (reference comparison), so removing a stale listener leaves the current one in place;
        // clearing is done by registering null.
        if (audioServers.getActionListener() == actionListener) {
            audioServers.addActionListener(null);
        }
    }


    /**
     * 判断当前用户是否是主持人
     *
     * @return
     */
    public boolean isMeetingHost() {
        return ZoomSDK.getInstance().getInMeetingService().isMeetingHost();
    }

    public boolean isRecurringMeeting() {
        // Uses the current user's ID as the unique ID to look up a pre-meeting item, then reports
        // that item's recurrence flag.
        MeetingItem item = ZoomSDK.getInstance().getPreMeetingService().getMeetingItemByUniqueId(ZoomSDK.getInstance().getInMeetingService().getMyUserID());
        return item.isRecurringMeeting();
    }

    public long getMeetingStartTime() {
        // Same lookup as isRecurringMeeting, keyed by the current user's ID; the result is the
        // item's start time as the SDK stores it.
        long uniqueMeetingID = ZoomSDK.getInstance().getInMeetingService().getMyUserID();
        MeetingItem item = ZoomSDK.getInstance().getPreMeetingService().getMeetingItemByUniqueId(uniqueMeetingID);
        MeetingInfo info = new MeetingInfo();
        long startTime = item.getStartTime();

        return startTime;
    }

    public String getjoinMeetingURL() {
        return ZoomSDK.getInstance().getInMeetingService().getCurrentMeetingUrl();
    }

    /**
     * 设置超时提示
     *
     * @param context
     * @param isDisablePromptTime
     */
    @Deprecated
    private void setDisablePromptTime(Context context, boolean isDisablePromptTime) {
        AudioServers.getInstance(context).setDisablePromptTime(isDisablePromptTime);
    }

    /**
     * 是否显示 超时提示
     *
     * @param context
     * @return
     */
    @Deprecated
    private boolean isDisablePromptTime(Context context) {
        return AudioServers.getInstance(context).isDisablePromptTime();
    }


    public boolean dialOutUser(String name, String number, boolean bAllowReminder) {
        // The public signature takes name then number, but AudioServers receives number first and
        // name second.
        return audioServers.dialOutUser(number, name, bAllowReminder);
    }

    public boolean cancelDialOut(boolean bShouldCallbackLeave) {
        return audioServers.cancelDialOut(bShouldCallbackLeave);
    }

}
