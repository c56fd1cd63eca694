package meeting.confcloud.cn.bizaudiosdk.bean

/** A webinar's push-stream settings (isPushVideoSteam 1 = push). */
data class WebinarBean(val status: Int, val webinatData: WebinarData?) {
    data class WebinarData(val isPushVideoSteam: Int, val streamUrl: String?, val streamKey: String?, val liveUrl: String?)
}
