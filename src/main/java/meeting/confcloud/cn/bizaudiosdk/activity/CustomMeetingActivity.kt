/*
 * Custom meeting screen built on the SDK's MeetingActivity that adds host-only live-streaming,
 * audience, comment, chat and meeting-lock controls. onCreate registers the activity as an
 * in-meeting listener, turns on 720p video and binds the views. After that, host changes,
 * connection and resume events refresh the start-stream button and the Mudu-bound buttons from two
 * web queries and the SDK's live-stream channels. A single main-thread Handler carries every timed
 * task: the once-per-second panel monitor, the start timeout and the end-of-meeting snackbar
 * reminder. onDestroy clears all of these tasks and removes the listener.
 */
package meeting.confcloud.cn.bizaudiosdk.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.support.constraint.ConstraintLayout
import android.support.design.widget.Snackbar
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.Date

import meeting.confcloud.cn.bizaudiosdk.AudienceActivity
import meeting.confcloud.cn.bizaudiosdk.AudioServers
import meeting.confcloud.cn.bizaudiosdk.BizInMeetingLiveStreamListener
import meeting.confcloud.cn.bizaudiosdk.BizVideoService
import meeting.confcloud.cn.bizaudiosdk.MD5Tool
import meeting.confcloud.cn.bizaudiosdk.PropertiesTools
import meeting.confcloud.cn.bizaudiosdk.R
import meeting.confcloud.cn.bizaudiosdk.bean.CheckMuduBindingEntity
import meeting.confcloud.cn.bizaudiosdk.bean.WebinarBean
import meeting.confcloud.cn.bizaudiosdk.tools.APITools
import meeting.confcloud.cn.bizaudiosdk.tools.DataUtil
import meeting.confcloud.cn.bizaudiosdk.tools.SharedPreferencesTools
import meeting.confcloud.cn.bizaudiosdk.webservice.APIService
import meeting.confcloud.cn.bizaudiosdk.webservice.bean.ConfRemainedTimeEntity

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

import us.zoom.androidlib.util.StringUtil
import us.zoom.sdk.InMeetingAudioController
import us.zoom.sdk.InMeetingChatMessage
import us.zoom.sdk.InMeetingEventHandler
import us.zoom.sdk.InMeetingLiveStreamController
import us.zoom.sdk.InMeetingService
import us.zoom.sdk.InMeetingServiceListener
import us.zoom.sdk.MeetingActivity
import us.zoom.sdk.MobileRTCSDKError
import us.zoom.sdk.ZoomSDK

/**
 * 定制化会议界面
 */
class CustomMeetingActivity() : MeetingActivity(), InMeetingServiceListener, BizInMeetingLiveStreamListener {
    var mTag = "CustomMeetingActivity"
    /**
     * Separate tag used only for the results of starting a live stream and for the live-stream
     * success callback.
     */
    var mTag2 = "CustomMeetingActivityRobin"
    /**
     * Stream target fields start empty and are filled by getwebinarData only when pushing is
     * enabled and the server value is non-empty; liveStreamStatus passes all three to the SDK as
     * they stand.
     */
    private var streamUrl: String = ""
    private var streamKey: String = ""
    private var liveUrl: String = ""
    /**
     * Set from the webinar data; liveStreamStatus calls the SDK only when this equals 1, so any
     * other value makes a start press do nothing except show the progress state.
     */
    private var isPushVideoSteam: Int = 0
    /**
     * Its visibility is the switch the rest of the class reads: visible means the start button
     * forwards the click to this panel, and the monitor runnable takes it as a sign that the start
     * attempt has finished.
     */
    lateinit var linearLayoutLiveStream: LinearLayout
    /**
     * Created with no Looper argument, so it uses the Looper of the thread that builds the
     * activity; every delayed task in this class goes through it, and onDestroy removes them all
     * at once.
     */
    val handler = Handler()
    lateinit var progressBar2: ProgressBar
    lateinit var buttonAudience: TextView
    lateinit var buttonComment: TextView
    lateinit var layout_2: ConstraintLayout
    lateinit var snackbar: Snackbar
    lateinit var tv_livestreamStop: TextView
    lateinit var tv_livestream: TextView
    lateinit var tv_lockMeeting: TextView
    lateinit var tv_nolockMeeting: TextView
    lateinit var buttonStartLiveStream: TextView
    lateinit var tv_chatmesage: TextView
    /**
     * Excess time from the remaining-time response; it fills the reminder text only when the
     * service's own prompt text is an empty string.
     */
    var execessTiem: Int = 0
    lateinit var zoomSDK: ZoomSDK
    /**
     * Remaining seconds from the last successful remaining-time query; it is stored and logged
     * here and nothing else reads it.
     */
    var countdown: Long = 0


    /**
     * Binds every lateinit view field and sets its click handler, so it has to run before any
     * method that touches those views. onCreate calls it, which puts it ahead of onResume and of
     * the SDK callbacks that update buttons.
     */
    fun inivView() {
        layout_2 = findViewById(R.id.my_meeting_activity_layout)
        buttonAudience = findViewById(R.id.buttonAudience)
        buttonComment = findViewById(R.id.buttonComment)
        tv_chatmesage = findViewById(R.id.tv_chatmesage)
        tv_lockMeeting = findViewById(R.id.tv_lockMeeting)
        tv_nolockMeeting = findViewById(R.id.tv_nolockMeeting)
        progressBar2 = findViewById(R.id.progressBar2)
        linearLayoutLiveStream = findViewById(R.id.panelLiveStream)
        buttonStartLiveStream = findViewById(R.id.buttonStartLiveStream)
        tv_livestream = findViewById(R.id.tv_livestream)
        tv_livestreamStop = findViewById(R.id.tv_livestreamStop)
        // The audience and comment screens both receive the current meeting number, as a string,
        // under the extra key "MeetingNo".
        buttonAudience.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@CustomMeetingActivity, AudienceActivity::class.java)
                intent.putExtra("MeetingNo", getMeetingNo())
                startActivity(intent)
            }
        })
        buttonComment.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent(this@CustomMeetingActivity, CommentActivity::class.java)
                intent.putExtra("MeetingNo", getMeetingNo())
                startActivity(intent)
            }
        })
        // A start press goes through liveStreamStart, which either forwards the click to the panel
        // or attempts a stream and shows the progress state.
        buttonStartLiveStream.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                liveStreamStart()
            }
        })
        tv_livestream.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@CustomMeetingActivity, LiveStreamActivity::class.java)
                startActivity(intent)
            }

        })
        tv_chatmesage.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                var intent = Intent()
                intent.setClass(this@CustomMeetingActivity, ChatMessageActivity::class.java)
                startActivity(intent)
            }
        })
        // Lock and unlock are handed to AudioServers with true and false; nothing here checks
        // whether the user is the host.
        tv_lockMeeting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                AudioServers.getInstance(this@CustomMeetingActivity).setLockMeeting(true)

            }
        })

        tv_nolockMeeting.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {

                AudioServers.getInstance(this@CustomMeetingActivity).setLockMeeting(false)

            }
        })

        tv_livestreamStop.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Only three SDK results produce a toast: stopped, SDK error and general error.
                // Any other result leaves the handler through the return below and shows nothing.
                var mobileRTCSDKError = BizVideoService.getInstance(this@CustomMeetingActivity).stopLiveStream()
                var stopTextDisplay = if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_SUCCESS) {
                    "推流停止"
                } else if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_WRONG_USEAGE) {
                    "SDK错误"
                } else if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_OTHER_ERROR) {
                    "错误"
                } else {
                    return
                }
                Toast.makeText(this@CustomMeetingActivity, stopTextDisplay, Toast.LENGTH_SHORT).show()
            }

        })

        // Built once with empty text and indefinite length so that switchSnackBar can fill in the
        // text later; the OK action only dismisses it.
        snackbar = Snackbar.make(layout_2, "", Snackbar.LENGTH_INDEFINITE).setAction("OK", object : View.OnClickListener {
            override fun onClick(view: View?) {snackbar.dismiss()}
        })
    }

    /**
     * Shows or hides the reminder. The text comes from BizVideoService, and only an empty string
     * is replaced by the formatted resource string. For example, with execessTiem equal to 10, the
     * resource's placeholder receives 10.
     */
    fun switchSnackBar(isShow: Boolean) {
        if (isShow) {
            var msg = BizVideoService.getInstance(this).getPromptText(this)
            if (msg != null && msg.length == 0) {
                msg = String.format(resources.getString(R.string.toast_end_of_the_meeting_reminding), execessTiem)
            }
            snackbar.setText(msg)
            snackbar.show()
        } else {
            snackbar.dismiss()
        }
    }

    private fun goneLiveStream() {
        buttonStartLiveStream.visibility = View.GONE
    }

    /**
     * Makes the start button the opposite of the panel: hidden while the panel is visible, visible
     * otherwise. It then refreshes the Mudu buttons so the host's other controls match.
     */
    private fun visibleLIveStream() {
        Log.i(mTag, "visibleLIveStream")
        val visibleControllerButton = if (linearLayoutLiveStream.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        buttonStartLiveStream.visibility = visibleControllerButton
        muDuVisible()
    }

    /**
     * Does nothing unless the SDK reports a live-stream URL. In that case a host registers for
     * stream status callbacks and refreshes the start button, and a non-host has the button hidden
     * and the Mudu buttons re-evaluated.
     */
    fun updateLiveButton() {
        if (isLiveStreamMeeting()) {
            if (inMeetingService.isMeetingHost) {
                BizVideoService.getInstance(this).addBizInMeetingLiveStreamController(this)
                updateLiveStreamBtn()
            } else {
                goneLiveStream()
                muDuVisible()
            }
        }
    }

    /**
     * Both Mudu buttons are visible only when the user is host and the last successful binding
     * check reported a binding; every other combination hides them.
     */
    private fun muDuVisible() {
        Log.i(mTag, "inMeetingService.isMeetingHost visible= " + inMeetingService.isMeetingHost)
        buttonComment.visibility = if (inMeetingService.isMeetingHost && isMuDuBinding) View.VISIBLE else View.GONE
        buttonAudience.visibility = if (inMeetingService.isMeetingHost && isMuDuBinding) View.VISIBLE else View.GONE
    }

    /**
     * Asks the server whether this meeting is bound to Mudu. The request is signed with an MD5
     * digest of the salt, a millisecond timestamp and the meeting number, runs on the io scheduler
     * and reports back on the main thread.
     */
    private fun handlStartLiveStreamButton(webinarNo: String) {
        val timeStamp = Date().time
        val token = MD5Tool.getMD5Digest("YOUR_TOKEN_SALT|" + timeStamp + "|" + webinarNo)
        val apiService = APITools.getApiService(this)
        apiService.checkMudubinding(webinarNo, "" + timeStamp, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<CheckMuduBindingEntity> {
                override fun onError(e: Throwable) {
                    Log.e(mTag, "CheckMuduBindingEntity status ====" + e.toString())
                }

                override fun onNext(t: CheckMuduBindingEntity) {
                    Log.d(mTag, "" + t.toString())
                    val status = t.getStatus()
                    // Only status 100 updates isMuDuBinding and the buttons. Other statuses and
                    // network errors are only logged and leave the last known binding in place.
                    when (status) {
                        100 -> {
                            isMuDuBinding = t.isBinding
                            muDuVisible()
                        }

                        else -> {
                            Log.e(mTag, "" + status)
                        }

                    }
                    Log.e(mTag, "CheckMuduBindingEntity status ====" + isMuDuBinding)


                }

                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {

                }
            })

    }

    /**
     * Assigned in onCreate; every method that reads host status, the user id or the meeting number
     * depends on that having happened.
     */
    lateinit var inMeetingService: InMeetingService

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        zoomSDK = ZoomSDK.getInstance()
        inMeetingService = zoomSDK.getInMeetingService()

        // The listener added here is removed in onDestroy.
        inMeetingService.addListener(this)
        BizVideoService.getInstance(this).setVideoQuality720p(true)
        inivView()
        Log.d(mTag, "isMeetingConnected=" + isMeetingConnected)
    }

    /**
     * Fetches the time left in the meeting, sending the meeting number and the host flag as the
     * text "true" or "false". On status 100 it schedules the reminder snackbar; any other status
     * does nothing.
     */
    fun confRemaindTimeFromWebservice() {
        val apiService = APITools.getApiService(this)
        apiService.getConfRemaindTime(getMeetingNo(), inMeetingService.isMeetingHost.toString())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<ConfRemainedTimeEntity> {

                override fun onError(e: Throwable) {
                    Log.e(mTag, "ConfRemainedTimeEntity error ====" + e.toString())
                }

                override fun onNext(t: ConfRemainedTimeEntity) {
                    Log.d(mTag, "" + t.toString())
                    val status = t.status
                    var remaindTime: Long = 0
                    when (status) {
                        100 -> {
                            // remaind_time is parsed as whole seconds and turned into milliseconds
                            // for the delay. For example, "300" gives 300000 ms, so the reminder
                            // appears after five minutes.
                            remaindTime = java.lang.Long.parseLong(t.remaind_time!!)
                            execessTiem = t.excess_time.toInt()
                            // show the end-of-meeting reminder once the remaining time has passed
                            handler.postDelayed(object : Runnable {
                                override fun run() {
                                    switchSnackBar(true)
                                }
                            }, remaindTime * 1000)
                            countdown = remaindTime
                            Log.e(mTag, "countdown:" + countdown)
                        }
                        else -> {
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {}

                override fun onComplete() {

                }
            })
    }

    override fun onActiveSpeakerVideoUserChanged(userId: Long) {}

    override fun onSilentModeChanged(inSilentMode: Boolean) {
        super.onSilentModeChanged(inSilentMode)
    }

    /**
     * Runs on every resume, so the start button is re-evaluated after returning from the chat,
     * audience or live-stream screens. The panel monitor is also restarted.
     */
    override fun onResume() {
        super.onResume()
        Log.i(mTag, "linearLayoutLiveStream visible==" + (linearLayoutLiveStream.visibility == View.VISIBLE))
        updateLiveButton()
        start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the monitor first; clearing with a null token then also drops the start timeout
        // and any pending reminder, so none of them runs against a destroyed activity.
        stop()
        handler.removeCallbacksAndMessages(null)
        inMeetingService.removeListener(this)
    }

    /**
     * Polls once a second. When the panel has become visible it treats the start attempt as
     * finished: it re-enables the button, hides the progress bar and cancels the pending timeout
     * so its toast does not appear. It reposts itself every time until stop removes it.
     */
    private var runnableMonitorLiveSteam: Runnable = object : Runnable {
        override fun run() {
            Log.e(mTag, "linearLayoutLiveStream visible== " + linearLayoutLiveStream.visibility)
            if (linearLayoutLiveStream.visibility == View.VISIBLE) {
                buttonStartLiveStream.isEnabled = true
                progressBar2.visibility = View.GONE
                handler.removeCallbacks(handlerLiveStreamButtonAndProgressBarRunnable)
            }
            handler.postDelayed(this, 1000)
        }
    }

    private fun start() {
        // Removing before posting keeps repeated resumes from stacking several copies of the
        // monitor loop.
        stop()
        handler.post(runnableMonitorLiveSteam)
    }

    private fun stop() {
        handler.removeCallbacks(runnableMonitorLiveSteam)
    }

    /**
     * Timeout for a start attempt: it restores the button and progress bar and shows the timeout
     * toast only when the meeting is Mudu-bound.
     */
    internal var handlerLiveStreamButtonAndProgressBarRunnable: Runnable = object : Runnable {
        override fun run() {
            buttonStartLiveStream.isEnabled = true
            progressBar2.visibility = View.GONE
            if (isMuDuBinding)
                Toast.makeText(this@CustomMeetingActivity, R.string.time_out, Toast.LENGTH_SHORT).show()
        }
    }

    internal var isMuDuBinding: Boolean = false

    /**
     * If the panel is already showing, the press is forwarded to it. Otherwise the method attempts
     * a stream, disables the button, shows progress and arms the timeout. For example, a
     * Mudu-bound meeting waits 8000 ms before the timeout fires, an unbound one 2000 ms, unless
     * the monitor cancels it first.
     */
    private fun liveStreamStart() {
        Log.i(mTag, "inMeetingService.myUserID=" + inMeetingService.myUserID)
        Log.i(mTag, "inMeetingService.myUserID=" + inMeetingService.myUserInfo.userId)
        if (linearLayoutLiveStream.visibility == View.VISIBLE) {
            linearLayoutLiveStream.performClick()
        } else {
            liveStreamStatus()
            buttonStartLiveStream.isEnabled = false
            progressBar2.visibility = View.VISIBLE
            handler.postDelayed(handlerLiveStreamButtonAndProgressBarRunnable, if (isMuDuBinding) 8000 else 2000)
        }
    }


    /**
     * Starts the stream through the SDK controller with the URL, key and live URL stored by
     * getwebinarData. Only the general-error result tells the user to retry; success and
     * service-failure results are only logged, and the real outcome arrives later in
     * onLiveStreamStatusChange.
     */
    private fun liveStreamStatus() {
        if (isPushVideoSteam == 1) {
            Log.d(mTag, "Thread.currentThread().name=" + Thread.currentThread().name)
            val mobileRTCSDKError = inMeetingService.getInMeetingLiveStreamController().startLiveStreamWithStreamingURL(streamUrl, streamKey, liveUrl)
            if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_OTHER_ERROR) {
                Toast.makeText(this@CustomMeetingActivity, "推流失败请重试", Toast.LENGTH_SHORT).show()
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_OTHER_ERROR")
            }
            if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_SUCCESS) {
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_SUCCESS")
            }
            if (mobileRTCSDKError == MobileRTCSDKError.SDKERR_SERVICE_FAILED) {
                Log.d(mTag2, "mobileRTCSDKError == MobileRTCSDKError.SDKERR_SERVICE_FAILED")
            }
        }

    }

    /**
     * Builds its own Retrofit client against the "video_api" base URL from the properties, instead
     * of going through APITools. It calls the three-argument getConfRemaindTime, which returns
     * webinar data, and signs the call with getToken.
     */
    private fun getwebinarData() {
        val retrofit = Retrofit.Builder()
            .baseUrl(PropertiesTools.getStringValue("video_api"))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        val apiService = retrofit.create(APIService::class.java)
        val timeStamp = DataUtil.getTimeStamp()
        val webinarNo = getMeetingNo()
        apiService.getConfRemaindTime(webinarNo, "" + timeStamp, getToken("" + timeStamp, webinarNo))
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<WebinarBean> {
                override fun onComplete() {
                    Log.i("", "")
                }

                override fun onError(e: Throwable) {
                    Log.i("", "")
                }

                override fun onNext(t: WebinarBean) {
                    Log.i("", "")
                    // A response without webinar data, or a failed request, changes neither the
                    // stream fields nor the button.
                    if (t.webinatData != null) {
                        /*
                         * 是否推流0为不推流，1为推流
                         */
                        isPushVideoSteam = t.webinatData!!.isPushVideoSteam
                        if (isPushVideoSteam == 1) {
                            if (!TextUtils.isEmpty(t.webinatData!!.streamUrl)) {
                                streamUrl = t.webinatData!!.streamUrl ?: ""
                            }
                            if (!TextUtils.isEmpty(t.webinatData!!.streamKey)) {
                                streamKey = t.webinatData!!.streamKey ?: ""
                            }

                            if (!TextUtils.isEmpty(t.webinatData!!.liveUrl)) {
                                // The emptiness check above guarantees this value is not null.
                                liveUrl = t.webinatData!!.liveUrl!!
                            }
                            visibleLIveStream()
                        } else {
                            goneLiveStream()
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                    Log.i("", "")
                }

            })
    }

    /**
     * A video status change is one of the moments at which a pending stored name is applied.
     */
    override fun onUserVideoStatusChanged(userId: Long) {
        Log.d(mTag, "onUserVideoStatusChanged+++++++++++++++++++")
        changeName()
    }

    override fun onUserNetworkQualityChanged(userId: Long) {}

    override fun onMicrophoneStatusError(error: InMeetingAudioController.MobileRTCMicrophoneError?) {}

    override fun onUserAudioTypeChanged(userId: Long) {
        Log.d(mTag, "onUserAudioTypeChanged+++++++++++++++++++")
    }

    /**
     * Returns AudioServers' end-button status to the base activity. When that status is true, the
     * activity is also registered with AudioServers as the end-button handler before returning.
     */
    override fun onClickEndButton(): Boolean {
        if (AudioServers.getInstance(this).isEndButtonStatus()) {
            AudioServers.getInstance(this).setBizConfEndButtonClickListener(this, AudioServers.getInstance(this).isEndButtonStatus());
        }
        return AudioServers.getInstance(this).isEndButtonStatus()
    }


    override fun onMeetingCoHostChanged(userId: Long) {
    }

    override fun onMyAudioSourceTypeChanged(type: Int) {}

    override fun onActiveVideoUserChanged(userId: Long) {}

    override fun onMeetingUserUpdated(userId: Long) {
        Log.d(mTag, "onMeetingUserUpdated+++++++++++++++++++")
    }

    override fun onUserAudioStatusChanged(userId: Long) {
        Log.d(mTag, "onUserAudioStatusChanged+++++++++++++++++++")
    }

    override fun onMeetingUserJoin(userIdList: MutableList<Long>?) {

    }

    override fun onMeetingUserLeave(userIdList: MutableList<Long>?) {
        Log.d(mTag, "MutableList<Long>.size=" + userIdList!!.size)
    }


    /**
     * When the host changes, the class refreshes the start button, re-checks the Mudu binding and,
     * if the service asks for it, fetches the remaining time and schedules a reminder. Last, it
     * applies any stored name.
     */
    override fun onMeetingHostChanged(userId: Long) {
        Log.d(mTag, "onMeetingHostChanged+++++++++++++++++++")
        updateLiveButton()
        handlStartLiveStreamButton(getMeetingNo())
        if (BizVideoService.getInstance(this).isDisplayPromptTime(this)) {
            confRemaindTimeFromWebservice()
        }
        changeName()
    }

    /**
     * Applies the name stored under "UNAME" once, and only when the user is host; the stored value
     * is then set to an empty string, so later calls do nothing. A non-host keeps the name stored
     * until a later call finds them host.
     */
    private fun changeName() {
        Log.i(mTag, "changeName"
                + " SharedPreferencesTools.getMyString(this, \"UNAME\")=="
                + SharedPreferencesTools.getMyString(this@CustomMeetingActivity, "UNAME")
                + "--------inMeetingService.myUserID="
                + inMeetingService.myUserID)
        Log.d(mTag, "changeName isMeetingConnected=" + isMeetingConnected)
        Log.d(mTag, "changeName=inMeetingService.isMeetingHost=" + inMeetingService.isMeetingHost)
        if (!TextUtils.isEmpty(SharedPreferencesTools.getMyString(this, "UNAME")))
            if (inMeetingService.isMeetingHost) {
                inMeetingService.changeName(SharedPreferencesTools.getMyString(this, "UNAME"), inMeetingService.myUserID)
                SharedPreferencesTools.putMyString(this, "UNAME", "");
            }
    }

    override fun onMeetingNeedColseOtherMeeting(eventHandler: InMeetingEventHandler?) {}

    override fun onWebinarNeedRegister() {}
    override fun onJoinWebinarNeedUserNameAndEmail(eventHandler: InMeetingEventHandler?) {}

    /**
     * The Mudu binding check runs on connect only for meetings that already have a live-stream
     * URL.
     */
    override fun onMeetingConnected() {
        super.onMeetingConnected()
        if (isLiveStreamMeeting()) {
            Log.d(mTag, "onMeetingConnected====" + isLiveStreamMeeting())
            handlStartLiveStreamButton(getMeetingNo())
        }
    }

    override fun onMeetingFail(errorCode: Int, internalErrorCode: Int) {}

    override fun onMeetingLeaveComplete(ret: Long) {
        Log.i("onMeetingLeaveComplete", "离开会议原因ret=" + ret)
    }

    override fun onHostAskUnMute(userId: Long) {}

    /**
     * Each received chat message is passed to AudioServers together with the current chat
     * controller.
     */
    override fun onChatMessageReceived(message: InMeetingChatMessage?) {
        var chatController = zoomSDK.getInMeetingService().getInMeetingChatController();
        AudioServers.getInstance(this).addChatInfo(chatController, message);
    }

    override fun onMeetingNeedPasswordOrDisplayName(needPassword: Boolean, needDisplayName: Boolean, eventHandler: InMeetingEventHandler?) {
        Log.d(mTag, "onMeetingNeedPasswordOrDisplayName needPassword=" + needPassword + " needDisplayName=" + needDisplayName)
    }

    override fun onMeetingSecureKeyNotification(secureKey: ByteArray?) {
        Log.d(mTag, "onMeetingSecureKeyNotification+++++++++++++++++++")
    }

    override fun onLowOrRaiseHandStatusChanged(userId: Long, raised: Boolean) {
        Log.d(mTag, "onLowOrRaiseHandStatusChanged+++++++++++++++++++")
    }

    override fun onSpotlightVideoChanged(spotlight: Boolean) {
        Log.d(mTag, "onSpotlightVideoChanged+++++++++++++++++++")
    }

    /**
     * A meeting counts as a live-stream meeting when the first live-stream channel has a non-empty
     * URL.
     */
    private fun isLiveStreamMeeting(): Boolean {
        Log.e(mTag, "isLiveStreamMeeting : " + getLiveStreamURL())
        return !StringUtil.isEmptyOrNull(getLiveStreamURL())
    }

    /**
     * Reads only the first channel. A null or empty channel list gives an empty string, which
     * isLiveStreamMeeting treats as not live.
     */
    private fun getLiveStreamURL(): String {
        val zoomSDK = ZoomSDK.getInstance()
        val inMeetingService = zoomSDK.getInMeetingService()
        val liveStreamController = inMeetingService.getInMeetingLiveStreamController()
        val channels = liveStreamController.getLiveStreamChannels()
        if (channels != null && channels.size > 0) {
            val data = channels.get(0)
            return data.getLiveStreamUrl()
        }
        return ""
    }

    /**
     * Same salt, timestamp and meeting-number layout as the Mudu check, but through getMD5 rather
     * than getMD5Digest.
     */
    private fun getToken(timeStamp: String, webinarNo: String): String {
        val token = MD5Tool.getMD5("YOUR_TOKEN_SALT|$timeStamp|$webinarNo")
        return token
    }

    /**
     * String concatenation turns the numeric meeting number into a plain decimal string for the
     * requests and the extras.
     */
    private fun getMeetingNo(): String {
        return "" + inMeetingService.currentMeetingNumber + ""
    }

    /**
     * Success hides the start button. Failed or ended shows it for the host and hides it for
     * everyone else. A timeout shows it whatever the role. Toasts appear only for the host, and
     * any other status is ignored.
     */
    override fun onLiveStreamStatusChange(status: InMeetingLiveStreamController.MobileRTCLiveStreamStatus?) {
        if (status == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed) {
            Log.d(mTag2, "onLiveStreamStatusChange success" + " Thread.currentThread().name=" + Thread.currentThread().name)
            buttonStartLiveStream.visibility = View.GONE
            if (inMeetingService.isMeetingHost) Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show()
        }
        if (status == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartFailedOrEnded) {
            Log.d(mTag, "onLiveStreamStatusChange FailedOrEnded")
            if (inMeetingService.isMeetingHost) {
                buttonStartLiveStream.visibility = View.VISIBLE
            } else {
                buttonStartLiveStream.visibility = View.GONE
            }
        }
        if (status == InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartTimeout) {
            Log.d(mTag, "onLiveStreamStatusChange Timeout")
            buttonStartLiveStream.visibility = View.VISIBLE
            if (inMeetingService.isMeetingHost)
                Toast.makeText(this, "Timeout", Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * When the service's show-stream flag is true and a host is on a live-stream meeting, it
     * fetches webinar data, and the response decides the start button. A flag that is false or
     * null hides the entry button at once.
     */
    private fun updateLiveStreamBtn() {
        Log.i(mTag, "updateLiveStreamBtn")
        Log.i(mTag, "BizVideoService.getInstance(this).getIsShowStream(this) == " + BizVideoService.getInstance(this).getIsShowStream(this))
        if (BizVideoService.getInstance(this).getIsShowStream(this) == true) {
            if (inMeetingService.isMeetingHost && isLiveStreamMeeting()) {
                getwebinarData()
            }
        } else {
            buttonStartLiveStream.visibility = View.GONE// 隐藏入口 直播按钮
        }
    }

    /**
     * Restores fields from a Parcel in a fixed order: tag, excess time, countdown, binding as a
     * byte where any non-zero value means true, push flag, stream URL, key and live URL. Whatever
     * wrote the Parcel must use the same order and non-null strings.
     */
    constructor(parcel: Parcel) : this() {
        mTag = parcel.readString()!!
        execessTiem = parcel.readInt()
        countdown = parcel.readLong()
        isMuDuBinding = parcel.readByte() != 0.toByte()
        isPushVideoSteam = parcel.readInt()
        streamUrl = parcel.readString()!!
        streamKey = parcel.readString()!!
        liveUrl = parcel.readString()!!
    }

    /**
     * Creates instances through the Parcel constructor; newArray returns an array of the requested
     * size filled with nulls.
     */
    companion object CREATOR : Parcelable.Creator<CustomMeetingActivity> {
        override fun createFromParcel(parcel: Parcel): CustomMeetingActivity {
            return CustomMeetingActivity(parcel)
        }

        override fun newArray(size: Int): Array<CustomMeetingActivity?> {
            return arrayOfNulls(size)
        }
    }
}
