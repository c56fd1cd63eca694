package us.zoom.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the outside video-meeting SDK's entry point (no registry serves it): initialize reports its
 * result to the listener, meetings run in memory; no network, no media.
 */
public class ZoomSDK {
    private static ZoomSDK instance;
    private final MeetingService meetingService = new MeetingService();
    private final InMeetingService inMeetingService = new InMeetingService();
    private final MeetingSettingsHelper meetingSettingsHelper = new MeetingSettingsHelper();
    private final PreMeetingService preMeetingService = new PreMeetingService();
    private boolean initialized;
    Context context;
    String domain;

    public static synchronized ZoomSDK getInstance() {
        if (instance == null) instance = new ZoomSDK();
        return instance;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** The application context given to initialize (null before). */
    public Context getContext() {
        return context;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public MeetingService getMeetingService() {
        return meetingService;
    }

    public InMeetingService getInMeetingService() {
        return inMeetingService;
    }

    public MeetingSettingsHelper getMeetingSettingsHelper() {
        return meetingSettingsHelper;
    }

    public PreMeetingService getPreMeetingService() {
        return preMeetingService;
    }

    public String getVersion(Context context) {
        return "stand-in 1.0";
    }

    /** Succeeds (0, 0) when key, secret and domain are given; else reports error 1. */
    public void initialize(Context context, String appKey, String appSecret, String domain,
                           final ZoomSDKInitializeListener listener, boolean enableLog) {
        final boolean ok = !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(appSecret) && !TextUtils.isEmpty(domain);
        if (ok) {
            this.context = context.getApplicationContext();
            this.domain = domain;
        }
        initialized = ok;
        post(() -> listener.onZoomSDKInitializeResult(ok ? 0 : 1, 0));
    }
}
