package us.zoom.sdk;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the video SDK's meeting screen base class: shows getLayout(), calls onMeetingConnected once the
 * meeting is in progress, leaves the meeting on back (unless onClickEndButton takes it) and closes when it ends.
 */
public class MeetingActivity extends Activity implements MeetingServiceListener {

    protected int getLayout() {
        return us.zoom.videomeetings.R.layout.activity_my_meeting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());
        ZoomSDK.getInstance().getMeetingService().addListener(this);
        if (isMeetingConnected()) ZoomSDK.post(this::onMeetingConnected);
    }

    @Override
    public void onMeetingStatusChanged(MeetingStatus status, int errorCode, int internalErrorCode) {
        if (status == MeetingStatus.MEETING_STATUS_INMEETING) onMeetingConnected();
        if (status == MeetingStatus.MEETING_STATUS_IDLE) finish();
    }

    protected void onMeetingConnected() {
    }

    public boolean isMeetingConnected() {
        return ZoomSDK.getInstance().getMeetingService().getMeetingStatus() == MeetingStatus.MEETING_STATUS_INMEETING;
    }

    /** Returns true when the app handles the end button itself. */
    public boolean onClickEndButton() {
        return false;
    }

    public void onSilentModeChanged(boolean inSilentMode) {
    }

    @Override
    public void onBackPressed() {
        if (!onClickEndButton()) ZoomSDK.getInstance().getMeetingService().leaveCurrentMeeting(false);
    }

    @Override
    protected void onDestroy() {
        ZoomSDK.getInstance().getMeetingService().removeListener(this);
        super.onDestroy();
    }
}
