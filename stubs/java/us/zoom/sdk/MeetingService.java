package us.zoom.sdk;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the video SDK's meeting service: a join or start enters the in-memory meeting (CONNECTING, then
 * INMEETING) and opens the app's meeting screen (the activity whose intent filter has ACTION_MEETING).
 */
public class MeetingService {
    public static final String ACTION_MEETING = "us.zoom.sdk.action.MEETING";
    private final List<MeetingServiceListener> listeners = new CopyOnWriteArrayList<>();
    private final List<DialOutStatusListener> dialOutListeners = new CopyOnWriteArrayList<>();
    private MeetingStatus status = MeetingStatus.MEETING_STATUS_IDLE;
    private boolean dialOutInProgress;

    public void addListener(MeetingServiceListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(MeetingServiceListener listener) {
        listeners.remove(listener);
    }

    public void addDialOutListener(DialOutStatusListener listener) {
        if (!dialOutListeners.contains(listener)) dialOutListeners.add(listener);
    }

    public MeetingStatus getMeetingStatus() {
        return status;
    }

    public int joinMeeting(Context context, String meetingNo, String displayName, JoinMeetingOptions options) {
        return joinMeeting(context, meetingNo, displayName, null, options);
    }

    /**
     * The password and options are ignored here, unlike the SDK, which uses them when joining.
     */
    public int joinMeeting(Context context, String meetingNo, String displayName, String password, JoinMeetingOptions options) {
        return enter(context, meetingNo, displayName, false);
    }

    public int startMeetingWithParams(Context context, StartMeetingParamsWithoutLogin params, StartMeetingOptions options) {
        if (TextUtils.isEmpty(params.zoomToken)) return 1;
        return enter(context, params.meetingNo, params.displayName, true);
    }

    /** 0 when entering; 1 when not initialised, already in a meeting, or the number is not a number. */
    private int enter(Context context, String meetingNo, String displayName, boolean host) {
        long number;
        try {
            number = Long.parseLong(meetingNo.trim());
        } catch (RuntimeException e) {
            return 1;
        }
        if (!ZoomSDK.getInstance().isInitialized() || status != MeetingStatus.MEETING_STATUS_IDLE) return 1;
        setStatus(MeetingStatus.MEETING_STATUS_CONNECTING);
        ZoomSDK.getInstance().getInMeetingService().enter(number, displayName, host);
        setStatus(MeetingStatus.MEETING_STATUS_INMEETING);
        Intent intent = new Intent(ACTION_MEETING).setPackage(context.getPackageName());
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return 0;
    }

    /**
     * The end flag is ignored here, while in the SDK, true lets the host end the meeting for
     * everyone.
     */
    public void leaveCurrentMeeting(boolean end) {
        if (status == MeetingStatus.MEETING_STATUS_IDLE) return;
        setStatus(MeetingStatus.MEETING_STATUS_DISCONNECTING);
        dialOutInProgress = false;
        ZoomSDK.getInstance().getInMeetingService().leave();
        setStatus(MeetingStatus.MEETING_STATUS_IDLE);
    }

    private void setStatus(MeetingStatus newStatus) {
        status = newStatus;
        ZoomSDK.post(() -> {
            for (MeetingServiceListener l : listeners) l.onMeetingStatusChanged(newStatus, 0, 0);
        });
    }

    public boolean isDialOutInProgress() {
        return dialOutInProgress;
    }

    /**
     * No phone call is placed and the name and isCallMe arguments are ignored, unlike the SDK,
     * which dials the given number.
     */
    public boolean dialOutUser(String number, String name, boolean isCallMe) {
        if (status != MeetingStatus.MEETING_STATUS_INMEETING || TextUtils.isEmpty(number) || dialOutInProgress) return false;
        dialOutInProgress = true;
        notifyDialOut(1);
        return true;
    }

    public boolean cancelDialOut(boolean isCallMe) {
        if (!dialOutInProgress) return false;
        dialOutInProgress = false;
        notifyDialOut(0);
        return true;
    }

    private void notifyDialOut(int dialOutStatus) {
        ZoomSDK.post(() -> {
            for (DialOutStatusListener l : dialOutListeners) l.onDialOutStatusChanged(dialOutStatus);
        });
    }
}
