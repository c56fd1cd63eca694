/*
 * Reads the live-stream channels from the Zoom SDK's in-meeting controller once, when the activity
 * is created. It shows their addresses one per line in a single text view, or a no-stream message
 * when there are none.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import meeting.confcloud.cn.bizaudiosdk.R;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.ZoomSDK;

/** The meeting's live streams: the address of each. */
public class LiveStreamActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StringBuilder urls = new StringBuilder();
        for (InMeetingLiveStreamController.LiveStreamChannelItem channel
                : ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController().getLiveStreamChannels()) {
            urls.append(channel.getLiveStreamUrl()).append('\n');
        }
        TextView text = new TextView(this);
        if (urls.length() == 0) text.setText(R.string.video_no_live_stream);
        else text.setText(urls.toString().trim());
        setContentView(text);
    }
}
