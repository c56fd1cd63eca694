/*
 * Tests BizVideoService with the Zoom SDK and the StandInServer, and reads every outcome from the
 * static events list. freshVideoService() runs before each test. It nulls four static singleton
 * fields by reflection, then registers action, meeting-status and meeting-finished listeners that
 * append to events. initialiseBehindAuth() brings the SDK to the initialised state that starting
 * and joining meetings need. Most checks call ShadowLooper.idleMainLooper() after an action so
 * that callbacks queued on the main looper reach the listeners. awaitEvents() also sleeps between
 * idles.
 */
package meeting.confcloud.cn.bizaudiosdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.menum.BizconfMeetingStatus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;
import us.zoom.sdk.InMeetingLiveStreamController;
import us.zoom.sdk.MobileRTCSDKError;
import us.zoom.sdk.ZoomSDK;

/** The video SDK wrapper's jobs through BizVideoService and AudioServers. */
@RunWith(RobolectricTestRunner.class)
public class VideoSdkTest {
    /**
     * Static so that the other test classes that call freshVideoService read the same list.
     * Entries are "action:code", a status name, or a fixed word.
     */
    static final List<String> events = new ArrayList<>();
    private StandInServer server;
    private Application app;
    private BizVideoService video;

    /** Fresh SDK and wrapper singletons, the stand-in server, and a listener of each kind writing to events. */
    public static BizVideoService freshVideoService(Context context) throws Exception {
        // Each pair names a class and one of its static fields. Writing null with a null target
        // only works for static fields, and it leaves nothing from an earlier test in them.
        for (Object[] f : new Object[][]{{ZoomSDK.class, "instance"}, {AudioServers.class, "audioServers"},
                {BizVideoService.class, "audioServers"}, {BizVideoService.class, "videoService"}}) {
            java.lang.reflect.Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            // setAccessible lets the reflective write go through even when the field is not
            // public.
            field.setAccessible(true);
            field.set(null, null);
        }
        // The list is static, so it must be emptied before each test's listeners start writing.
        events.clear();
        BizVideoService video = BizVideoService.getInstance(context);
        video.addActionListener((action, code) -> events.add(action + ":" + code));
        video.addBizConfMeetingServiceListener((status, e, i) -> events.add(status.name()));
        video.addMeetingFinishedListener(new BizMeetingFinishedListener() {
            public void onMeetingFinished() { events.add("finished"); }
            public void inMeetingStatus() { events.add("in meeting"); }
        });
        return video;
    }

    /** Initialises the SDK as a passed authorisation would (the auth server, a licence, always refuses). */
    public static void initialiseBehindAuth(Context context) {
        ZoomSDK.getInstance().initialize(context, "key", "secret", "rtc.conference.example", AudioServers.getInstance(context), true);
        // Idles the main looper so the init result reaches the listeners before the caller
        // continues.
        ShadowLooper.idleMainLooper();
    }

    static void awaitEvents(int count) throws InterruptedException {
        // Polls up to 250 times at 20 ms each, about five seconds, idling the main looper every
        // time. It returns early once count events are in, and on time-out it returns quietly,
        // leaving the assertion to fail.
        for (int i = 0; i < 250 && events.size() < count; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown.
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        video = freshVideoService(app);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void authRefusedNoAnswerHttpErrorAndNoNetworkGiveTheirActionCodes() throws Exception {
        video.authSdk("channel", "secret");
        awaitEvents(1);
        // The auth is refused: action 1002 with code 101, and isAutoSuccess stays false.
        assertEquals("[1002:101]", events.toString());
        assertFalse(video.isAutoSuccess());

        // A second server on a free port, picked by binding port 0, answers every request with 503
        // and no body (length -1). The system property points the auth request at it.
        HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", e -> { e.sendResponseHeaders(503, -1); e.close(); });
        failing.start();
        System.setProperty("videosdk.api.base", "http://127.0.0.1:" + failing.getAddress().getPort() + "/");
        events.clear();
        video.authSdk("channel", "secret");
        awaitEvents(2);
        failing.stop(0);
        // An HTTP error reports 1004 with the status code and is then followed by 1000:0, which is
        // why awaitEvents waits for two.
        assertEquals("[1004:503, 1000:0]", events.toString());

        events.clear();
        // With no active network the auth reports 1005:0 at once; the assertion needs no wait or
        // looper idle.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        video.authSdk("channel", "secret");
        assertEquals("[1005:0]", events.toString());
    }

    @Test
    public void sdkInitResultIsReportedAsReadyOrFailed() {
        // An empty key fails and is reported as 1006:10. The initialisation with a key that
        // follows reports 1007:0 and sets isAutoSuccess.
        ZoomSDK.getInstance().initialize(app, "", "secret", "d", AudioServers.getInstance(app), true);
        ShadowLooper.idleMainLooper();
        initialiseBehindAuth(app);
        assertEquals("[1006:10, 1007:0]", events.toString());
        assertTrue(video.isAutoSuccess());
    }

    @Test
    public void startAsHostNeedsInitAndADigitNumber() {
        // Before initialisation, starting reports only 1003:0.
        video.startMeeting("u1", "Ann", "token", "123456", null, null);
        assertEquals("[1003:0]", events.toString());
        initialiseBehindAuth(app);
        events.clear();
        // A number containing a letter is rejected without any event.
        video.startMeeting("u1", "Ann", "token", "12a456", null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[]", events.toString());

        // Surrounding spaces are trimmed: the stored number is 123456. The start then passes from
        // connecting to in meeting, which also fires inMeetingStatus.
        video.startMeeting("u1", "Ann", "token", " 123456 ", null, null);
        ShadowLooper.idleMainLooper();
        assertEquals("[MEETING_STATUS_CONNECTING, MEETING_STATUS_INMEETING, in meeting]", events.toString());
        assertTrue(video.isMeetingHost());
        assertEquals("123456", video.getMeetingNumber());
        assertEquals("Ann", video.getInMeetingUsername(video.getInMeetingUserIdList().get(0)));
    }

    @Test
    public void joinThenLeaveReportsMeetingFinishedAndUserEvents() {
        initialiseBehindAuth(app);
        video.joinMeeting("Bob", "987654", "pwd", null, null);
        // The listener is added after the join call but before the looper runs, so it still
        // receives the user-join event.
        video.addBizInMeetingServiceListener(new BizInMeetingServiceListener() {
            public void getMeetingUserJoin(long userId) { events.add("join " + userId); }
            public void getMeetingUserLeave(long userId) { events.add("leave " + userId); }
        });
        ShadowLooper.idleMainLooper();
        assertFalse(video.isMeetingHost());
        long me = ZoomSDK.getInstance().getInMeetingService().getMyUserID();
        assertTrue(events.contains("join " + me));
        events.clear();
        video.leaveCurrentMeeting(false);
        ShadowLooper.idleMainLooper();
        assertEquals("[MEETING_STATUS_DISCONNECTING, MEETING_STATUS_IDLE, finished]", events.toString());
        // getmValue maps the SDK's status to BizconfMeetingStatus, which must be idle after
        // leaving.
        assertEquals(BizconfMeetingStatus.MEETING_STATUS_IDLE, BizconfMeetingStatus.getmValue(ZoomSDK.getInstance().getMeetingService().getMeetingStatus()));
    }

    @Test
    public void linksStartAndJoinByTheirPathAndOthersAreFormatErrors() {
        initialiseBehindAuth(app);
        // The link arrives URL-encoded. Its join path with confno and uname joins meeting 555
        // under the name Cy.
        video.joinMeetingUrl(app, "https%3A%2F%2Fmeet.example%2Fjoin%3Fconfno%3D555%26uname%3DCy%26tk%3Dw1");
        ShadowLooper.idleMainLooper();
        assertEquals("555", video.getMeetingNumber());
        assertEquals("Cy", video.getInMeetingUsername(ZoomSDK.getInstance().getInMeetingService().getMyUserID()));
        video.leaveCurrentMeeting(false);

        // A start-path link makes the user the host of the given confno.
        video.startMeetingUrl(app, "https://meet.example/start?confno=777&token=t&uid=u");
        ShadowLooper.idleMainLooper();
        assertEquals("777", video.getMeetingNumber());
        assertTrue(video.isMeetingHost());

        // A join link without confno, and a link whose path is neither join nor start, both show
        // the same toast.
        video.joinMeetingUrl(app, "https://meet.example/join?uname=Cy");
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
        video.startMeetingUrl(app, "https://meet.example/other?confno=1");
        assertEquals("格式错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsArePersistedForTheMeetingScreen() {
        // Each setting is written through the context and read back, so it persists outside the
        // wrapper's fields.
        video.setPromptText(app, "Ends soon");
        video.setDisplayPromptTime(app, true);
        video.setIsShowStream(app, true);
        video.setChangeNameData(app, "Dr Ann");
        assertEquals("Ends soon", video.getPromptText(app));
        assertTrue(video.isDisplayPromptTime(app));
        assertTrue(video.getIsShowStream(app));
        assertEquals("Dr Ann", video.getChangeNameData(app, "UNAME"));
    }

    @Test
    public void inMeetingControlsLiveStreamAndDialOut() {
        initialiseBehindAuth(app);
        video.startMeeting("u1", "Ann", "token", "4321", null, null);
        video.addBizInMeetingLiveStreamController(status -> events.add(status.name()));
        ShadowLooper.idleMainLooper();
        events.clear();
        // Adding a stream succeeds, and the SDK's first channel then carries the second argument
        // as its URL, not the rtmp push URL.
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, video.addLiveStreamingURL("rtmp://live", "/watch", "key1"));
        ShadowLooper.idleMainLooper();
        assertEquals("/watch", ZoomSDK.getInstance().getInMeetingService().getInMeetingLiveStreamController()
                .getLiveStreamChannels().get(0).getLiveStreamUrl());
        assertEquals(MobileRTCSDKError.SDKERR_SUCCESS, video.stopLiveStream());
        ShadowLooper.idleMainLooper();
        // Adding the stream reports a started status, and stopping it reports the failed-or-ended
        // status.
        assertEquals("[" + InMeetingLiveStreamController.MobileRTCLiveStreamStatus.MobileRTCLiveStreamStatus_StartSuccessed
                + ", MobileRTCLiveStreamStatus_StartFailedOrEnded]", events.toString());

        // Dialling out with an empty number returns false; with a number it returns true, and so
        // does cancelling.
        assertFalse(video.dialOutUser("Ann", "", false));
        assertTrue(video.dialOutUser("Ann", "10086", false));
        assertTrue(video.cancelDialOut(false));
        assertTrue(video.getMeetingStartTime() > 0);
        assertFalse(video.isRecurringMeeting());
        // The join URL is built from the meeting number of the started meeting.
        assertTrue(video.getjoinMeetingURL().endsWith("/join?confno=4321"));
    }
}
