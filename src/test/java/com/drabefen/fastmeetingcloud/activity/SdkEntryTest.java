/*
 * Drives the SDK's screens before a meeting under Robolectric: account login through
 * LoadingActivity to the room list, entering a room from the list, by number and from another
 * app's launch, creating, editing and deleting a room, the settings screens and registration. Each
 * test builds the next activity from the intent the previous screen started, so the chain follows
 * the app's own hand-offs. Server replies arrive asynchronously, so the static helpers pump the
 * main looper and sleep in 25 ms steps, up to 400 rounds, until an intent, a finish or a toast
 * shows up. The SDK is initialised before each test, and the server choice is reset after each one
 * because the settings test saves a private server.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;
import com.drabefen.fastmeetingcloud.ui.StartTheMeetingRoomActivity;
import com.drabefen.fastmeetingcloud.ui.StartTheMiddleTierActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.time.LocalDate;
import java.util.Map;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** The SDK's own entries before a meeting, against the REST and engine stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryTest {
    /**
     * Started fresh for each test; the settings test reads the feedback uploads it keeps under its
     * reports directory.
     */
    private StandInServer standIn;

    @Before
    public void initSdk() throws Exception {
        standIn = StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Storage read and write are granted on the application's shadow before initSdk, so every
        // test runs with them held; the denied path is covered by HstLoginManagerTest.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HstLoginManager.getInstance().initSdk(app);
    }

    @After
    public void backToTheDefaultServer() {
        // ServerManager is a singleton that outlives the test, and the settings test switches it
        // to a user-set private server, so each test ends by clearing that flag and going back to
        // the default meeting server.
        ServerManager.getInstance().setIsUserSetServer(false);
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Each round advances the main looper clock by 25 ms, so posted and delayed tasks run, then
     * sleeps 25 ms of real time so work on other threads can land. After 400 rounds it returns
     * null, so about 10 s of real sleep bounds the wait.
     */
    static Intent nextStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Same polling as nextStarted, but it stops as soon as the activity is finishing; the final
     * check reports whether that happened within the 400 rounds.
     */
    static boolean finishes(Activity activity) throws InterruptedException {
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return activity.isFinishing();
    }

    /**
     * Submits the account form and returns the intent its button started, or null if none. The
     * login's outcome only shows once LoadingActivity is built from that intent.
     */
    static Intent login(String user, String password) {
        AccountLoginActivity form = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edtTxt_account)).setText(user);
        ((EditText) form.findViewById(R.id.edtTxt_password)).setText(password);
        form.findViewById(R.id.btn_login).performClick();
        return shadowOf(form).getNextStartedActivity();
    }

    @Test
    public void accountLoginOpensTheRoomListAndAWrongPasswordFails() throws Exception {
        // Right credentials: LoadingActivity hands over to the room list.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get();
        Intent next = nextStarted(loading);
        assertNotNull(next);
        assertEquals(RoomListActivity.class.getName(), next.getComponent().getClassName());

        // Wrong password: LoadingActivity finishes instead of opening a screen. Its last toast is
        // compared with the text ProtocolError gives for code 8449, so the message is not written
        // into the test.
        loading = Robolectric.buildActivity(LoadingActivity.class, login("doctor", "wrong")).setup().get();
        assertTrue(finishes(loading));
        assertEquals(ProtocolError.switchResult(loading, 8449), ShadowToast.getTextOfLatestToast());
    }

    /** The doctor logs in and taps the room on the room list: the intent that enters it. */
    static Intent enterFromTheRoomList(long room) throws Exception {
        // Logs in first; RoomListActivity is built from the intent LoadingActivity started after
        // the login.
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get());
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup().get();
        ListView lv = rooms.findViewById(R.id.lv_room_list);
        // Rows come in asynchronously: this waits for at least three rows, or for 400 rounds,
        // whichever comes first.
        for (int i = 0; i < 400 && lv.getCount() < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Finds the position of the wanted room by id, passing over rows that are not
        // MeetingRoomInfo.
        int at = 0;
        while (!(lv.getItemAtPosition(at) instanceof MeetingRoomInfo) || ((MeetingRoomInfo) lv.getItemAtPosition(at)).getRoomId() != room) at++;
        // Only the position is supplied, with a null view and id 0, so the click lands on the row
        // found above.
        lv.performItemClick(null, at, 0);
        return shadowOf(rooms).getNextStartedActivity();
    }

    @Test
    public void theRoomListShowsTheAccountsRoomsAndEntersOne() throws Exception {
        // Room 1001's entry intent carries the room-list action, and LoadingActivity turns it into
        // the meeting screen.
        Intent enter = enterFromTheRoomList(1001);
        assertEquals("INTENT_ACTION_ROOM_LIST", enter.getAction());
        assertEquals(MeetingActivity.class.getName(), opened(Robolectric.buildActivity(LoadingActivity.class, enter).setup().get()));
    }

    /**
     * Class name of the screen the given LoadingActivity goes on to start, or null if nothing
     * starts within nextStarted's limit.
     */
    static String opened(Activity loading) throws InterruptedException {
        Intent next = nextStarted(loading);
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Joins room 1002 by number with a wrong password. */
    static LoadingActivity joinWithAWrongPassword() {
        // The returned LoadingActivity is built from the form's started intent, so the caller can
        // watch what the join produces.
        JoinRoomActivity form = Robolectric.buildActivity(JoinRoomActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edtTxt_room_id)).setText("1002");
        ((EditText) form.findViewById(R.id.nick_name_edittext)).setText("Bob");
        ((EditText) form.findViewById(R.id.et_password)).setText("1111");
        form.findViewById(R.id.btn_join_meeting).performClick();
        return Robolectric.buildActivity(LoadingActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
    }

    @Test
    public void joinByNumberAsksAgainOnAWrongRoomPasswordThenEnters() throws Exception {
        LoadingActivity loading = joinWithAWrongPassword();
        // Waits for the latest dialog to be an InputPasswordDialog; any other dialog leaves ask
        // null and the wait goes on, for up to 400 rounds.
        Dialog ask = null;
        for (int i = 0; i < 400 && ask == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            ask = ShadowDialog.getLatestDialog() instanceof InputPasswordDialog ? ShadowDialog.getLatestDialog() : null;
        }
        ((EditText) ask.findViewById(R.id.edtTxt_room_password)).setText("2468");
        ask.findViewById(R.id.btn_ok).performClick();
        assertEquals(MeetingActivity.class.getName(), opened(loading));
    }

    /** With nobody logged in, an empty nickname has no user name to fall back on: the form stays. */
    @Test
    public void joinByNumberWithNoNicknameAndNobodyLoggedInStaysOnTheForm() {
        // The static GlobalData can still hold a user from an earlier login in this process;
        // setting it to null leaves no name to fall back on.
        GlobalData.setCurrentUserInfo(null);
        JoinRoomActivity form = Robolectric.buildActivity(JoinRoomActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edtTxt_room_id)).setText("1001");
        ((EditText) form.findViewById(R.id.nick_name_edittext)).setText("");
        form.findViewById(R.id.btn_join_meeting).performClick();
        assertNull(shadowOf(form).getNextStartedActivity());
    }

    @Test
    public void anotherAppsLaunchEntersTheRoomOrFallsBackToTheGuide() throws Exception {
        // The room id goes in as a long extra and the nickname as a string.
        // StartTheMeetingRoomActivity turns them into an intent with its app-launch action, which
        // LoadingActivity takes to the meeting.
        Intent launch = new Intent().putExtra("roomId", 1001L).putExtra("nickname", "Carol");
        Activity entry = Robolectric.buildActivity(StartTheMeetingRoomActivity.class, launch).setup().get();
        Intent next = shadowOf(entry).getNextStartedActivity();
        assertEquals("intent_app_room_action", next.getAction());
        assertEquals(MeetingActivity.class.getName(), opened(Robolectric.buildActivity(LoadingActivity.class, next).setup().get()));

        // Launched with no extras, the middle-tier entry sends the user to GuideActivity.
        entry = Robolectric.buildActivity(StartTheMiddleTierActivity.class).setup().get();
        assertEquals(GuideActivity.class.getName(), shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCreatedRoomIsJoinedByItsNumberAndItsDetailsEditOrDeleteIt() throws Exception {
        // Waiting for the room list makes sure the doctor's login has finished before a room is
        // created.
        nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get());
        CreateMeetingActivity form = Robolectric.buildActivity(CreateMeetingActivity.class, new Intent("INTENT_CREATER_ROOM")).setup().get();
        ((EditText) form.findViewById(R.id.edtTxt_room_name)).setText("Ward Round");
        ((EditText) form.findViewById(R.id.edtTxt_max_user_count)).setText("10");
        // Opens the login-type picker. Checking the register option closes the dialog and puts
        // that type's label on the button, as the next two asserts check.
        form.findViewById(R.id.btn_login_type).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.rb_user_type_register)).setChecked(true);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(form.getString(R.string.hst_login_type_register), ((Button) form.findViewById(R.id.btn_login_type)).getText().toString());
        // a second tap within a second is taken for a repeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Saving the form starts the room's details screen; that intent carries the new room's id
        // as the long extra roomId.
        form.findViewById(R.id.tv_complete).performClick();
        Intent details = nextStarted(form);
        MeetingInfoActivity info = Robolectric.buildActivity(MeetingInfoActivity.class, details).setup().get();
        // Lets the details screen's start-up work run before it is used.
        shadowOf(Looper.getMainLooper()).idle();
        // the room is one the meeting server holds: it is joined by its number
        JoinRoomActivity join = Robolectric.buildActivity(JoinRoomActivity.class).setup().get();
        ((EditText) join.findViewById(R.id.edtTxt_room_id)).setText(String.valueOf(details.getLongExtra("roomId", 0)));
        ((EditText) join.findViewById(R.id.nick_name_edittext)).setText("Bob");
        join.findViewById(R.id.btn_join_meeting).performClick();
        assertEquals(MeetingActivity.class.getName(), opened(Robolectric.buildActivity(LoadingActivity.class, shadowOf(join).getNextStartedActivity()).setup().get()));
        // Edit opens the create form with the INTENT_EDIT_ROOM action and the same roomId. The two
        // defaults differ (-1 and 0), so a missing extra on either side fails the compare.
        info.findViewById(R.id.btn_edit).performClick();
        Intent edit = shadowOf(info).getNextStartedActivity();
        assertEquals("INTENT_EDIT_ROOM", edit.getAction());
        assertEquals(details.getLongExtra("roomId", -1), edit.getLongExtra("roomId", 0));
        // Another second passes before Delete, for the same one-second repeat guard as the save.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        info.findViewById(R.id.btn_delete).performClick();
        // Confirming the delete dialog must make the details screen finish.
        ShadowDialog.getLatestDialog().findViewById(R.id.sure_dialog_ok).performClick();
        assertTrue(finishes(info));
    }

    @Test
    public void editingARoomOfAnotherAccountShowsTheRefusalAndKeepsTheForm() throws Exception {
        nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get());
        // Room 1003 is opened for editing; the form fills in its current details asynchronously.
        CreateMeetingActivity form = Robolectric.buildActivity(CreateMeetingActivity.class,
                new Intent("INTENT_EDIT_ROOM").putExtra("roomId", 1003L)).setup().get();
        EditText name = form.findViewById(R.id.edtTxt_room_name);
        // Waits until the loaded name shows, so the change below is not overwritten by a load that
        // arrives later.
        for (int i = 0; i < 400 && !"Product Training".equals(name.getText().toString()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        name.setText("Training");
        form.findViewById(R.id.tv_complete).performClick();
        // The exact toast text the form must show when the edit is refused.
        String refusal = "只有会议室创建者可以修改会议室";
        // Polls until that toast shows or the form starts finishing, whichever comes first, so a
        // wrong outcome also ends the wait early.
        for (int i = 0; i < 400 && !form.isFinishing() && !refusal.equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals(refusal, ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }

    @Test
    public void settingsOpenAboutFeedbackWhichTheReportServerKeepsAndTheServerSettingWhichSavesAPrivateServer() throws Exception {
        AccountLoginActivity form = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Settings is reached from the setting icon in the login form's title.
        form.findViewById(R.id.iv_title_setting).performClick();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, shadowOf(form).getNextStartedActivity()).setup().get();
        settings.findViewById(R.id.rl_about).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The about intent must carry isUpdateVisible false; the default of true makes a missing
        // extra fail.
        assertFalse(about.getBooleanExtra("isUpdateVisible", true));
        // AboutActivity is only built and set up, which checks that it starts with that intent.
        Robolectric.buildActivity(AboutActivity.class, about).setup();
        settings.findViewById(R.id.rl_feedback).performClick();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        // Send is disabled while the feedback text is empty and is enabled once text is typed.
        assertFalse(feedback.findViewById(R.id.btn_send).isEnabled());
        ((EditText) feedback.findViewById(R.id.edtTxt_feedback)).setText("No sound after joining");
        assertTrue(feedback.findViewById(R.id.btn_send).isEnabled());
        feedback.findViewById(R.id.btn_send).performClick();
        // Polls the reports directory: the first file under android/feedback is opened as a zip
        // and its Report.xml entry decoded as UTF-8. An empty directory throws
        // ArrayIndexOutOfBoundsException on kept[0], which is caught like an unfinished zip.
        String report = null;
        for (int i = 0; i < 400 && report == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            File[] kept = new File(standIn.reports, "android/feedback").listFiles();
            try (ZipFile zip = new ZipFile(kept[0])) {
                report = new String(zip.getInputStream(zip.getEntry("Report.xml")).readAllBytes(), StandardCharsets.UTF_8);
            } catch (IOException | ArrayIndexOutOfBoundsException notYetKept) {
                // the upload is still under way
            }
        }
        // The report itself is the failure message, so a mismatch shows what the server kept.
        assertTrue(report, report.contains("<Content>No sound after joining</Content>"));
        // Lets the confirmation dialog appear; its OK button closes the feedback screen.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        assertTrue(feedback.isFinishing());

        // Switching on the private server with an address and port, then leaving by the back
        // button, saves it. ServerManager then no longer points at the default meeting server, and
        // the entry is first among its saved servers.
        settings.findViewById(R.id.rl_set_server).performClick();
        ServerSettingActivity server = Robolectric.buildActivity(ServerSettingActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        ((CheckBox) server.findViewById(R.id.server_setting_switch)).setChecked(true);
        ((EditText) server.findViewById(R.id.server_address_edittext)).setText("10.0.0.8");
        ((EditText) server.findViewById(R.id.server_port_edittext)).setText("1089");
        server.findViewById(R.id.back_imageview).performClick();
        assertFalse(ServerManager.getInstance().isCurFMServer());
        assertEquals("10.0.0.8", ServerManager.getInstance().getSavedServers().get(0).serverAddress);
    }

    @Test
    public void registerWithTheTextedCodeShowsTheTrialAndLogsIn() throws Exception {
        // Held locally so that its private codes map, keyed by phone number, can be read by
        // reflection, since the texted code is not shown on screen.
        StandInServer server = StandInServer.start();
        RegisterActivity form = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.edtTxt_phone_number)).setText("13800000000");
        form.findViewById(R.id.btn_get_password).performClick();
        Field codes = StandInServer.class.getDeclaredField("codes");
        codes.setAccessible(true);
        // Only sleeps, for up to 400 × 25 ms, until the map holds any code.
        for (int i = 0; i < 400 && ((Map<?, ?>) codes.get(server)).isEmpty(); i++) Thread.sleep(25);
        ((EditText) form.findViewById(R.id.et_company)).setText("Clinic");
        ((EditText) form.findViewById(R.id.nick_name_edittext)).setText("Erin");
        ((EditText) form.findViewById(R.id.edtTxt_password)).setText("000000"); // a wrong code: its reason is shown
        form.findViewById(R.id.btn_register).performClick();
        // Waits for the wrong-code toast; the same string is asserted afterwards, so a timeout
        // fails with a visible mismatch.
        for (int i = 0; i < 400 && !"验证码错误".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.edtTxt_password)).setText((String) ((Map<?, ?>) codes.get(server)).get("13800000000"));
        // With the code recorded for 13800000000, registering moves on to
        // RegisterCompleteActivity.
        form.findViewById(R.id.btn_register).performClick();
        RegisterCompleteActivity done = Robolectric.buildActivity(RegisterCompleteActivity.class, nextStarted(form)).setup().get();
        assertEquals("云会议试用版", ((TextView) done.findViewById(R.id.tv_product_name)).getText().toString());
        // The period reads as today, the separator, then today plus 30 days, both in LocalDate's
        // ISO form.
        assertEquals(LocalDate.now() + " 至 " + LocalDate.now().plusDays(30), ((TextView) done.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("10", ((TextView) done.findViewById(R.id.tv_user_count)).getText().toString());
        // Starting the trial logs in through LoadingActivity, which opens the room list just as an
        // account login does.
        done.findViewById(R.id.btn_start_tryout).performClick();
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, shadowOf(done).getNextStartedActivity()).setup().get());
        assertEquals(RoomListActivity.class.getName(), list.getComponent().getClassName());
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup().get();
        // Runs the room list's start-up work, so any automatic hand-off would already have been
        // started before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(rooms).getNextStartedActivity()); // a fresh install left no meeting to rejoin
    }
}
