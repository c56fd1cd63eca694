/*
 * Starts a meeting as the host after storing a changed name and turning on the stream flag, then
 * checks that the in-meeting name is the stored one. After a stream channel is added, the meeting
 * screen is paused and resumed. The test then polls for up to about five seconds until the
 * start-live-stream button is visible. Clicking it pushes a second channel whose watch URL carries
 * the meeting number, and shows a success toast.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;

import meeting.confcloud.cn.bizaudiosdk.BizVideoService;
import meeting.confcloud.cn.bizaudiosdk.R;
import meeting.confcloud.cn.bizaudiosdk.VideoSdkTest;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import us.zoom.sdk.InMeetingService;
import us.zoom.sdk.ZoomSDK;

/** The host renamed from the stored name; a live-stream meeting pushes the webinar's stream. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamPushTest {
    @Test
    public void hostIsRenamedAndPushesTheWebinarStreamFromTheServer() throws Exception {
        StandInServer server = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        BizVideoService video = VideoSdkTest.freshVideoService(app);
        VideoSdkTest.initialiseBehindAuth(app);
        video.setChangeNameData(app, "Dr Ann");
        video.setIsShowStream(app, true);
        video.startMeeting("u1", "Ann", "token", "800100200", null, null);
        ActivityController<CustomMeetingActivity> screen =
                Robolectric.buildActivity(CustomMeetingActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper();
        InMeetingService in = ZoomSDK.getInstance().getInMeetingService();
        assertEquals("Dr Ann", in.getMyUserInfo().getUserName());

        video.addLiveStreamingURL("rtmp://host/live", "/watch", "k0");
        // Runs the screen through pause and resume again, so it takes in the channel just added.
        screen.pause().resume();
        View start = screen.get().findViewById(R.id.buttonStartLiveStream);
        for (int i = 0; i < 250 && start.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        start.performClick();
        ShadowLooper.idleMainLooper();
        // Stopped only after the click's queued work has run on the main looper.
        server.stop();
        assertEquals("Success", ShadowToast.getTextOfLatestToast());
        // Index 1 is the pushed channel; index 0 is the one added above.
        assertEquals("/web/live?id=800100200", in.getInMeetingLiveStreamController().getLiveStreamChannels().get(1).getLiveStreamUrl());
    }
}
