/*
 * Tests CustomMeetingActivity, the screen opened when the host starts a meeting. setUp resets and
 * initialises the SDK wrapper, then starts meeting 800100200 as Ann. It takes the intent the start
 * recorded on the application and builds the screen from that intent. opens() clicks a button,
 * checks the started screen's class and builds that screen from the same intent, so the secondary
 * screens run through their lifecycle. content() returns the root view a screen set, because those
 * screens' views are reached by position rather than by id.
 */
package meeting.confcloud.cn.bizaudiosdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import meeting.confcloud.cn.bizaudiosdk.AudienceActivity;
import meeting.confcloud.cn.bizaudiosdk.BizVideoService;
import meeting.confcloud.cn.bizaudiosdk.R;
import meeting.confcloud.cn.bizaudiosdk.VideoSdkTest;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The customised meeting screen that the SDK opens on a start, and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CustomMeetingActivityTest {
    private StandInServer server;
    private Application app;
    private CustomMeetingActivity meeting;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        app = RuntimeEnvironment.getApplication();
        BizVideoService video = VideoSdkTest.freshVideoService(app);
        VideoSdkTest.initialiseBehindAuth(app);
        video.startMeeting("u1", "Ann", "token", "800100200", null, null);
        // Robolectric only records the intent on the application; the meeting screen is built from
        // it explicitly below.
        Intent opened = shadowOf(app).getNextStartedActivity();
        meeting = Robolectric.buildActivity(CustomMeetingActivity.class, opened).setup().get();
        // Lets callbacks queued during the screen's start run before any test touches it.
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private <T> T opens(int button, Class<T> screen) {
        meeting.findViewById(button).performClick();
        Intent intent = shadowOf(meeting).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // The raw Class lets buildActivity take T's class; the returned activity is of the class
        // just checked.
        return (T) Robolectric.buildActivity((Class) screen, intent).setup().get();
    }

    private static android.view.View content(android.app.Activity activity) {
        // The first child of the content frame is the view the screen passed to setContentView.
        return ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void hostScreenOpensAudienceAndCommentsLocksAndLeavesOnBack() {
        ListView audience = (ListView) content(opens(R.id.buttonAudience, AudienceActivity.class));
        // The audience list's first entry is the host, under the name given to startMeeting.
        assertEquals("Ann", audience.getItemAtPosition(0));
        assertEquals("Comments of meeting 800100200", opens(R.id.buttonComment, CommentActivity.class).getTitle().toString());
        meeting.findViewById(R.id.tv_lockMeeting).performClick();
        meeting.findViewById(R.id.tv_nolockMeeting).performClick();
        meeting.onBackPressed();
        // Leaving on back needs the main looper to run before the screen is finishing.
        ShadowLooper.idleMainLooper();
        assertTrue(meeting.isFinishing());
    }

    @Test
    public void liveStreamScreenAndStopWithoutAStream() {
        assertEquals("No live stream", ((TextView) content(opens(R.id.tv_livestream, LiveStreamActivity.class))).getText().toString());
        meeting.findViewById(R.id.tv_livestreamStop).performClick();
        // With no stream added, stopping fails and shows the SDK error toast.
        assertEquals("SDK错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void chatSentFromTheChatScreenComesBackThroughTheMeetingScreen() {
        // Children 0, 1 and 2 of the chat root are the message list, the input and the send
        // button.
        LinearLayout root = (LinearLayout) content(opens(R.id.tv_chatmesage, ChatMessageActivity.class));
        ((EditText) root.getChildAt(1)).setText("hello");
        root.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        // The sent message shows up with the sender's name only after the main looper runs, as it
        // comes back through the meeting screen.
        assertEquals("Ann: hello", ((ListView) root.getChildAt(0)).getItemAtPosition(0));
    }
}
