/*
 * The in-meeting screen extends the SDK MeetingActivity with its own layout. It adds buttons that
 * open the audience and comment screens for the current meeting number, and a start-live-stream
 * button shown only to the host of a live-stream meeting. While the screen is resumed, a
 * one-second polling task copies the live-stream panel's visibility onto the audience and comment
 * buttons. onResume starts the task and onStop removes it.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import meeting.confcloud.cn.bizaudiosdk.activity.CommentActivity;

import us.zoom.androidlib.util.StringUtil;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.MeetingActivity;
import us.zoom.sdk.ZoomSDK;

public class MyMeetingActivity extends MeetingActivity {
    String TAG="MyMeetingActivity";
    @BindView(R.id.buttonAudience)
    TextView buttonAudience;
    @BindView(R.id.buttonComment)
    TextView buttonComment;
    @BindView(R.id.buttonStartLiveStream)
    TextView buttonStartLiveStream;

    /**
     * Assigned in onCreate; getMeetingNo and the host checks rely on it being set before they run.
     */
    InMeetingService inMeetingService;
    LinearLayout linearLayoutLiveStream;
    /**
     * Created on the thread running field initialization, so the polling task runs on the UI
     * thread and can touch views directly.
     */
    Handler mHandler = new Handler();

    private String getMeetingNo() {
        return "" + inMeetingService.getCurrentMeetingNumber();
    }

    private String getLiveStreamURL() {
        return "";
    }

    private boolean isLiveStreamMeeting() {
        String url = getLiveStreamURL();
        // A meeting counts as a live stream only when getLiveStreamURL returns a non-null,
        // non-empty string.
        return !StringUtil.isEmptyOrNull(url);
    }

    @OnClick(R.id.buttonAudience)
    void onAudienceButtonClick() {
        Intent intent = new Intent(MyMeetingActivity.this, AudienceActivity.class);
        intent.putExtra("MeetingNo", getMeetingNo());
        startActivity(intent);
    }

    @OnClick(R.id.buttonComment)
    void onCommentButtonClick() {
        Intent intent = new Intent(MyMeetingActivity.this, CommentActivity.class);
        intent.putExtra("MeetingNo", getMeetingNo());
        startActivity(intent);
    }

    @OnClick(R.id.buttonStartLiveStream)
    void onStartLiveStreamButtonClick() {
        Uri uri = Uri.parse(getLiveStreamURL());
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(uri);
        startActivity(intent);
    }

    private Runnable buttonVisibilityTask = new Runnable() {
        @Override
        public void run() {
            // Only VISIBLE is copied; a panel that is INVISIBLE or GONE makes both buttons GONE.
            int visibility = (linearLayoutLiveStream.getVisibility() == View.VISIBLE) ? View.VISIBLE : View.GONE;
            buttonAudience.setVisibility(visibility);
            buttonComment.setVisibility(visibility);

            // The task reschedules itself, so it keeps running every second until stop removes it.
            mHandler.postDelayed(buttonVisibilityTask, 1000);
        }
    };

    private void start() {
        // Removing pending callbacks first keeps repeated onResume calls from running two loops at
        // once.
        stop();
        mHandler.post(buttonVisibilityTask);
    }

    private void stop() {
        mHandler.removeCallbacks(buttonVisibilityTask);
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_my_meeting;
    }

    @Override
    protected void onMeetingConnected() {
        super.onMeetingConnected();

        // Also checked in onResume, so the button appears whether the connection or the resume
        // happens last.
        if (isLiveStreamMeeting() && inMeetingService.isMeetingHost())
            buttonStartLiveStream.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inMeetingService = ZoomSDK.getInstance().getInMeetingService();
        // Binds the annotated fields and click handlers through MyMeetingActivity_ViewBinding.
        ButterKnife.bind(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Looked up again on each resume, and before start, because the polling task reads this
        // panel.
        linearLayoutLiveStream = (LinearLayout) findViewById(R.id.panelLiveStream);

        if (isLiveStreamMeeting() && inMeetingService.isMeetingHost())
            buttonStartLiveStream.setVisibility(View.VISIBLE);

        start();
    }

    @Override
    protected void onStop() {
        super.onStop();

        stop();
    }
}
