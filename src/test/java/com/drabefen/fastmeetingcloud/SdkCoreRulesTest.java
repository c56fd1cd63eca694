package com.drabefen.fastmeetingcloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.Uri;
import android.widget.EditText;

import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.model.DropTextWatcher;
import com.drabefen.fastmeetingcloud.model.HstLinkParser;
import com.drabefen.fastmeetingcloud.model.RoomComparator;
import com.drabefen.fastmeetingcloud.model.update.CheckUpdateManager;
import com.drabefen.fastmeetingcloud.model.update.UpdateResponse;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.manager.application.BaseApplication;
import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

/** Rules the SDK's login, room list and update jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class SdkCoreRulesTest {
    /**
     * The Robolectric application serves both as context and as the source of the expected
     * strings.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void meetingLinkChoosesLoginAndServers() {
        HstLinkParser account = new HstLinkParser();
        // Two servers separated by ';'. The first has an explicit port; the second has none.
        assertTrue(account.parserUri(Uri.parse("hst://join?servers=10.0.0.5:1090;10.0.0.6&roomId=88&userName=amy&userPwd=pw")));
        // A user name plus userPwd makes an account login, and a servers parameter makes it a
        // private server.
        assertTrue(account.isAccountLogin() && account.isPrivateServer());
        assertEquals(2, account.getServers().size());
        // The second server was given without a port, so the parser fills in 1089.
        assertEquals("1089", account.getServers().get(1).serverPort);

        HstLinkParser guest = new HstLinkParser();
        // A roomPwd with no userPwd makes a guest login on the default servers.
        assertTrue(guest.parserUri(Uri.parse("hst://join?roomId=42&userName=bob&roomPwd=123")));
        assertTrue(guest.isGuestLogin() && !guest.isPrivateServer());
        assertEquals(42, guest.getRoomId());
        assertEquals("123", guest.getRoomPassword());

        // A roomId that is not a number makes parsing fail.
        assertFalse(new HstLinkParser().parserUri(Uri.parse("hst://join?roomId=abc")));
        // A link without any roomId makes parsing fail as well.
        assertFalse(new HstLinkParser().parserUri(Uri.parse("hst://join?userName=bob")));
    }

    @Test
    public void loginErrorCodesBecomeMessages() {
        assertEquals(context.getString(R.string.hst_checkInput), ProtocolError.switchResult(context, 8449));
        // Both 8449 and 400 map to the same check-your-input message.
        assertEquals(context.getString(R.string.hst_checkInput), ProtocolError.switchResult(context, 400));
        assertEquals(context.getString(R.string.hst_login_utils_connect_fail), ProtocolError.switchResult(context, 2001));
        // A code with no message of its own gets the generic network-failure text with the code in
        // parentheses, e.g. 77 gives "...(77)".
        assertEquals(context.getString(R.string.hst_network_fail) + "(77)", ProtocolError.switchResult(context, 77));
    }

    @Test
    public void roomListParsesAndSortsOccupiedRoomsFirst() {
        // Rooms 1 and 2 are empty and named "b" and "a"; room 3, named "c", has four users.
        MeetingRoomInfo[] rooms = new Gson().fromJson("[{\"roomId\":1,\"roomName\":\"b\",\"curUserCount\":0},"
                + "{\"roomId\":2,\"roomName\":\"a\",\"curUserCount\":0},{\"roomId\":3,\"roomName\":\"c\",\"curUserCount\":4}]",
                MeetingRoomInfo[].class);
        List<MeetingRoomInfo> list = Arrays.asList(rooms);
        list.sort(new RoomComparator());
        // The occupied room comes first even though its name sorts last.
        assertEquals(3, list.get(0).getRoomId());
        // Between the two empty rooms, "a" (room 2) comes before "b" (room 1), so the ties are
        // ordered by name.
        assertEquals(2, list.get(1).getRoomId());
        assertEquals(1, list.get(2).getRoomId());
    }

    @Test
    public void typedEmojiAndLineBreaksAreDropped() {
        EditText field = new EditText(context);
        field.addTextChangedListener(new DropTextWatcher(field));
        // The input holds an emoji as a surrogate pair and a line break; both are removed, and the
        // space stays.
        field.setText("Dr\uD83D\uDE00 Li\nu");
        assertEquals("Dr Liu", field.getText().toString());
        // This surrogate pair is a supplementary-plane CJK ideograph and must survive, so the
        // watcher does not drop every surrogate pair.
        field.setText("\uD840\uDC00\u5B89");
        assertEquals("\uD840\uDC00\u5B89", field.getText().toString());
    }

    @Test
    public void cloudUpdateCheckAnswersThroughTheCallback() throws Exception {
        // CheckUpdateManager gets its context from BaseApplication, which is set before the check
        // starts.
        BaseApplication.setContext(context);
        StandInServer server = StandInServer.start();
        try {
            CompletableFuture<String> result = new CompletableFuture<>();
            // Each of the three callbacks completes the same future, so whichever answer comes
            // first is the one checked.
            CheckUpdateManager.getInstance().checkUpdate(new CheckUpdateManager.CheckUpdateCallBack() {
                public void checkFail(CheckUpdateManager.CheckUpdateState errorType) {
                    result.complete("fail " + errorType);
                }

                public void checkSuccess(UpdateResponse response) {
                    result.complete("new " + response.newVersion + " " + response.downloadUrl);
                }

                public void checkCanceled() {
                    result.complete("canceled");
                }
            });
            // Waits up to 10 seconds, running pending main-looper tasks every 20 ms so that the
            // callback posted to the main thread can run.
            long end = System.currentTimeMillis() + 10000;
            while (!result.isDone() && System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // If nothing answered within the 10 seconds, this get times out after 1 second and
            // fails the test.
            String answer = result.get(1, TimeUnit.SECONDS);
            // Either answer passes: a newer version whose download URL ends in /web/sdk.apk, or
            // the verdict that the local version is already the latest.
            assertTrue(answer, answer.startsWith("new ") && answer.endsWith("/web/sdk.apk")
                    || answer.equals("fail LOCAL_VERSION_LATEST"));
        } finally {
            // Stopped in finally so that a failing assertion still frees the server.
            server.stop();
        }
    }
}
