/*
 * Drives the app's join into a meeting and checks what the meeting screen does once it is open.
 * joinRoom calls StandInServer.start(), grants storage permissions, initialises the SDK and calls
 * joinMeeting from a plain host activity, then builds the LoadingActivity that the join starts.
 * nextStarted polls the main looper until LoadingActivity starts its next activity, and meeting()
 * builds MeetingActivity from that intent and keeps the controller in the static opened field. The
 * static enterMeeting helpers let other test classes reuse the same path. They quit the room first
 * because MeetingModel is a singleton whose room outlives a test.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

/** The app's join through LoadingActivity into MeetingActivity (engine and REST stand-ins), and a job inside it. */
@RunWith(RobolectricTestRunner.class)
public class MeetingEntryTest {
    /**
     * The LoadingActivity that the join opened; meeting() and nextStarted read the intent it
     * starts next.
     */
    private LoadingActivity loading;

    /**
     * JUnit runs this before each test in this class only, so every test here begins with
     * LoadingActivity for room 1001 already set up; instances made with new in the static helpers
     * call joinRoom themselves.
     */
    @Before
    public void joinRoom1001() throws Exception {
        joinRoom("1001");
    }

    private void joinRoom(String room) throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HstLoginManager.getInstance().initSdk(app);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // joinMeeting is not expected to open the meeting itself: the next two lines check that it
        // started LoadingActivity from host and that the SDK recorded the host's class in
        // initClassName.
        HstLoginManager.getInstance().joinMeeting(host, "a.hst.com", "1089", "Alice", room, "");
        Intent join = shadowOf(host).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), join.getComponent().getClassName());
        assertEquals(Activity.class.getName(), HstLoginManager.initClassName);
        // The join's own intent is passed in, so LoadingActivity is created with whatever extras
        // joinMeeting put on it.
        loading = Robolectric.buildActivity(LoadingActivity.class, join).setup().get();
    }

    @After
    public void backToTheDefaultServer() {
        // ServerManager is a singleton, so without this reset the server chosen in one test would
        // carry into the next.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Polls up to 400 rounds with a 25 ms sleep each, about 10 s in all. Each round first idles
     * the main looper so posted work runs, then checks for a started intent; it returns null on
     * timeout, which callers either assert against or pass straight on.
     */
    private static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            // The sleep gives background threads time to post their results before the next idle.
            Thread.sleep(25);
        }
        return null;
    }

    @Test
    public void joinFromTheAppOpensTheMeetingWhichKeepsTheRoomOnceItsSetUp() throws Exception {
        // Clearing the cached room name lets the loop below tell when the meeting has written it
        // again.
        ConfDataContainer.getInstance().getLoginInfoFromCache().lastLoginRoomName = null;
        Intent meeting = nextStarted(loading);
        assertNotNull(meeting);
        assertEquals(MeetingActivity.class.getName(), meeting.getComponent().getClassName());
        Robolectric.buildActivity(MeetingActivity.class, meeting).setup();
        // Waits at most 200 × 25 ms = 5 s, stopping as soon as the name is set.
        for (int i = 0; i < 200 && ConfDataContainer.getInstance().getLoginInfoFromCache().lastLoginRoomName == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MeetingModel.getInstance().getMeetingName(), ConfDataContainer.getInstance().getLoginInfoFromCache().lastLoginRoomName);
    }

    /** Joins room 1001 from the app and opens the meeting screen the join starts. */
    public static MeetingActivity enterMeeting() throws Exception {
        return enterMeeting("1001");
    }

    /**
     * MeetingModel keeps the last room, so the room is quit first; otherwise the new join would
     * start while an earlier test's room and shares are still held.
     */
    public static MeetingActivity enterMeeting(String room) throws Exception {
        MeetingModel.getInstance().quitRoom(); // the meeting an earlier test entered is left, with its shares
        // A fresh instance is needed because @Before does not run on objects made with new;
        // joinRoom fills its loading field.
        MeetingEntryTest entry = new MeetingEntryTest();
        entry.joinRoom(room);
        return entry.meeting();
    }

    /** The doctor, chair of room 1001, logs in and enters it from the room list. */
    public static MeetingActivity enterMeetingAsChair() throws Exception {
        MeetingModel.getInstance().quitRoom();
        // The chair path initialises the SDK through SdkEntryTest instead of joinRoom, then builds
        // LoadingActivity from the intent that entering from the room list produces.
        new SdkEntryTest().initSdk();
        MeetingEntryTest entry = new MeetingEntryTest();
        entry.loading = Robolectric.buildActivity(LoadingActivity.class, SdkEntryTest.enterFromTheRoomList(1001)).setup().get();
        return entry.meeting();
    }

    /** The meeting screen opened last, so that a test can close it as the system does once it finishes. */
    static ActivityController<MeetingActivity> opened;

    /**
     * Builds the meeting screen from whatever LoadingActivity starts next, then idles the looper
     * once so work posted during setup runs before the caller looks at views.
     */
    private MeetingActivity meeting() throws Exception {
        opened = Robolectric.buildActivity(MeetingActivity.class, nextStarted(loading)).setup();
        MeetingActivity meeting = opened.get();
        shadowOf(Looper.getMainLooper()).idle();
        return meeting;
    }

    @Test
    public void inTheMeetingTheUserListOpensAndExitLeaves() throws Exception {
        MeetingActivity meeting = enterMeeting();

        // After this event with code 208 the test expects a visible UserFragment. The loop keeps
        // the last UserFragment it finds; if there is none, users stays null and the isHidden call
        // fails the test with a NullPointerException.
        EventBus.getDefault().post(new BaseDto(208));
        shadowOf(Looper.getMainLooper()).idle();
        UserFragment users = null;
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) users = (UserFragment) f;
        }
        assertFalse(users.isHidden());
        ListView list = users.getView().findViewById(R.id.attend_listview);
        // Exactly one row is expected in the attendee list.
        assertEquals(1, list.getAdapter().getCount());

        // After the event with code 219, the right button of the latest dialog is clicked, and the
        // screen is expected to finish within 100 × 25 ms = 2.5 s.
        EventBus.getDefault().post(new BaseDto(219));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        for (int i = 0; i < 100 && !meeting.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(meeting.isFinishing());
    }

    /** The echo test that a meeting's start runs lowers the music volume, and its end puts it back. */
    @Test
    public void theMeetingsEchoTestPutsTheMusicVolumeBack() throws Exception {
        AudioManager audio = RuntimeEnvironment.getApplication().getSystemService(AudioManager.class);
        // The volume is set to 9 before the meeting opens, so the wait below can check that it
        // returns to exactly this value.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 9, 0);
        // Uses the LoadingActivity that @Before built for room 1001.
        meeting();
        for (int i = 0; i < 200 && audio.getStreamVolume(AudioManager.STREAM_MUSIC) != 9; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    /** The system ends the meeting screen without its exit: the room is left all the same. */
    @Test
    public void aMeetingScreenTheSystemEndsLeavesTheRoom() throws Exception {
        // Built directly rather than through meeting(), so opened is left unchanged.
        ActivityController<MeetingActivity> screen = Robolectric.buildActivity(MeetingActivity.class, nextStarted(loading)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1001, ConfDataContainer.getInstance().getCurrentRoomInfo().roomID);
        // Only lifecycle calls end the screen here; no exit button is clicked, yet roomID is
        // expected to drop from 1001 to 0.
        screen.pause().stop().destroy();
        assertEquals(0, ConfDataContainer.getInstance().getCurrentRoomInfo().roomID);
    }
}
