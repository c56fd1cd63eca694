/*
 * Drives the room list's company contacts, groups, calls and meeting invitations end to end
 * against an HTTP backend whose base URL is the system property hst.api.base. Before each test the
 * nurse signs in through LoadingActivity into a RoomListActivity, while a Device signed in as the
 * surgeon plays the other side over the presence service. The Device sends invites and answers and
 * reads the events the app causes. Every wait goes through waitFor, which advances the paused main
 * looper and real time together, so replies arriving on other threads and the callbacks they post
 * both get to run.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.login;
import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import com.drabefen.fastmeetingcloud.dialog.CallSettingDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.drabefen.fastmeetingcloud.dialog.ContactViewDialog;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.EditTextDialog;
import com.drabefen.fastmeetingcloud.dialog.MyCollectionDialog;
import com.drabefen.fastmeetingcloud.dialog.MyGroupDialog;
import com.drabefen.fastmeetingcloud.dialog.SearchDialog;
import com.drabefen.fastmeetingcloud.fragment.ContactFragment;
import com.drabefen.fastmeetingcloud.dialog.CallInDialog;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.model.Instantmeeting.InstantMeetingOperation;
import org.robolectric.shadows.ShadowToast;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The company contacts of a user whose company has the presence service (FSP) on: nurse of company 2. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private ActivityController<RoomListActivity> roomList;
    private RoomListActivity rooms;
    private Device surgeon;

    /** A colleague's other device, signed in to the presence service over HTTP as the app signs in. */
    static final class Device {
        /**
         * Session id from the presence login; every events poll and send passes it.
         */
        private final String session;
        /**
         * OAuth bearer token, kept for the REST calls that make instant meetings.
         */
        private final String token;

        /** terminal: the kind of terminal (1 a computer, 2 an Android phone), and "&force=1" to take another's place. */
        Device(String user, String password, String terminal) throws IOException {
            // Four steps in this order: an OAuth token, then the user id, then a presence token,
            // then the presence login. Each step needs a value from the one before. User and
            // password go into the form unescaped.
            token = json(http("OAUTH_GET_TOKEN", "grant_type=password&username=" + user + "&password=" + password, null)).get("access_token").getAsString();
            String id = json(http("INTERFACE_QUERY_USERINFO", null, token)).getAsJsonObject("userInfo").get("userId").getAsString();
            String presence = json(http("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO", null, token)).getAsJsonObject("result").get("token").getAsString();
            // The first two characters of the login reply are dropped; the rest is the session id.
            session = http("FSP_ACCESS/login", "token=" + presence + "&userId=" + id + "&terminal=" + terminal, null).substring(2);
        }

        /** The first event of the kind that the service hands this device, its fields split. */
        String[] next(String kind) throws IOException {
            // Makes up to six polls. Each reply is a ';'-separated list of events whose fields are
            // split on '|', so field 0 is the kind.
            for (int i = 0; i < 6; i++) {
                for (String event : http("FSP_ACCESS/events?session=" + session, null, null).split(";")) {
                    // Only the first event of the wanted kind is returned; other events in the
                    // same reply are passed over.
                    if (event.startsWith(kind + "|")) return event.split("\\|");
                }
            }
            throw new AssertionError("no " + kind);
        }

        /** Makes an instant meeting on the SDK's REST server for the users (ids), as the app makes one; its invite code. */
        String instantMeeting(String users) throws IOException {
            // The users string is spliced into the JSON array as it stands, so "3" gives [3].
            return json(http("INTERFACE_INSTANT_MEETING", "{\"meetingName\":\"会诊\",\"verifyMode\":3,\"meetingTemplate\":3,\"userList\":[" + users + "]}", token))
                    .getAsJsonObject("result").get("inviteCode").getAsString();
        }

        /**
         * Posts form to the named presence call with this device's session prepended.
         */
        void send(String call, String form) throws IOException {
            http("FSP_ACCESS/" + call, "session=" + session + "&" + form, null);
        }

        private static JsonObject json(String text) {
            return JsonParser.parseString(text).getAsJsonObject();
        }

        /**
         * With no form the request is a GET. setDoOutput makes it a POST whose body is the form
         * bytes. An error status makes getInputStream throw IOException, which fails the test.
         */
        private static String http(String path, String form, String token) throws IOException {
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("hst.api.base") + "/hst/" + path).openConnection();
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            if (form != null) {
                c.setDoOutput(true);
                c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
            }
            return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Before
    public void loginAsNurse() throws Exception {
        // Initialises the SDK the same way SdkEntryTest does, before any sign-in.
        new SdkEntryTest().initSdk();
        // The surgeon signs in as a computer (terminal 1) before the nurse, so the surgeon is
        // reachable in every test.
        surgeon = new Device("surgeon", "surgeon123", "1");
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric plays a sound it has been told the length of: the call-out ring
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // The login intent drives LoadingActivity; the activity it starts next is expected to be
        // the room list.
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("nurse", "nurse123")).setup().get());
        assertNotNull(list);
        roomList = Robolectric.buildActivity(RoomListActivity.class, list).setup();
        rooms = roomList.get();
    }

    /** The room list closes, so that its contacts no longer answer the next test's calls. */
    @After
    public void backToTheDefaultServer() {
        // Running the whole lifecycle to destroy makes the room list let go of its contacts.
        roomList.pause().stop().destroy();
        // The next test's login starts again from the default server.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Runs up to 400 rounds, each advancing the main looper 25 ms and sleeping 25 ms, for about 10
     * seconds in total. It returns the condition as it stands after the last round.
     */
    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    /**
     * Depth-first list of the texts of visible TextViews. The visibility check applies only to the
     * TextViews, so children of a hidden group are still searched.
     */
    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the row of the list that shows text. */
    static void tapRow(RecyclerView list, String text) throws InterruptedException {
        // Rows exist only once the adapter has items, so the test waits for them first.
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        // RecyclerView makes row views only during layout, so the list is laid out at 1080 x 1920
        // by hand. Only the rows that fit in that height can be found.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            // The first row whose visible texts include the text is clicked; later matches are
            // ignored.
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                // Runs the click's main-thread work, such as opening a dialog, before returning.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The message lists every text found, to show what the list held instead.
        throw new AssertionError(text + " not in " + texts(list));
    }

    private RecyclerView contacts() throws InterruptedException {
        // Switches the room list to the contacts tab and waits for its list to fill.
        rooms.findViewById(R.id.rb_contacts).performClick();
        RecyclerView list = rooms.findViewById(R.id.contacts_list_rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        return list;
    }

    @Test
    public void aDepartmentShowsItsPeopleAndCallingOneRingsUntilHangUp() throws Exception {
        tapRow(contacts(), "外科");
        // Tapping a department opens its member dialog as the latest dialog.
        Dialog department = ShadowDialog.getLatestDialog();
        assertTrue(department instanceof ContactDialog);
        RecyclerView people = department.findViewById(R.id.recy_subdepartment_member);
        tapRow(people, "外科主任");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CallMenuDialog);
        menu.findViewById(R.id.call_textview).performClick();
        // The call screen may open only after a server reply, so the test waits for it.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallOutDialog));
        CallOutDialog call = (CallOutDialog) ShadowDialog.getLatestDialog();
        assertEquals("外科主任", ((TextView) call.findViewById(R.id.tv_audio_call_name)).getText().toString());
        // Field 3 of the invite is the caller's display name, here the nurse's.
        assertEquals("护士长", surgeon.next("invite")[3]);
        call.findViewById(R.id.ib_call_audio_close).performClick();
        assertFalse(call.isShowing());
        // Hanging up sends a cancel whose field 1 is "3", the id by which other tests invite the
        // nurse.
        assertEquals("3", surgeon.next("cancel")[1]);
    }

    @Test
    public void anAnsweredCallEntersItsInstantMeeting() throws Exception {
        tapRow(contacts(), "外科");
        tapRow(latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member), "外科主任");
        latest(CallMenuDialog.class).findViewById(R.id.call_textview).performClick();
        CallOutDialog call = latest(CallOutDialog.class);
        // the surgeon's device answers the invitation the presence service hands it
        String[] invite = surgeon.next("invite");
        // Fields 2 and 1 of the invite are the inviter and the request id; accept=1 takes the
        // call.
        surgeon.send("answer", "inviter=" + invite[2] + "&requestId=" + invite[1] + "&accept=1");
        assertTrue(waitFor(() -> !call.isShowing()));
        Intent enter = shadowOf(rooms).getNextStartedActivity();
        // The started intent goes through LoadingActivity, which must then open the meeting
        // screen.
        assertEquals(MeetingActivity.class.getName(), SdkEntryTest.opened(Robolectric.buildActivity(LoadingActivity.class, enter).setup().get()));
    }

    /** A colleague who signs in while the contacts are open shows online, a call offered, with no refresh. */
    @Test
    public void aColleagueSigningInShowsOnlineWithoutARefresh() throws Exception {
        RecyclerView departments = contacts();
        new Device("anesthetist", "anesthetist123", "1");
        // Waits until the SDK records user 5 in state 1 after the new sign-in, before any row is
        // tapped.
        assertTrue(waitFor(() -> InstantMeetingOperation.getInstance().queryUserByID(5).isMeetingState() == 1));
        tapRow(departments, "外科");
        tapRow(latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member), "手术室");
        tapRow(latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member), "麻醉师");
        // The audio call row is visible only because the presence change arrived while the list
        // was open.
        assertEquals(View.VISIBLE, latest(CallMenuDialog.class).findViewById(R.id.audio_call_linearlayout).getVisibility());
    }

    /**
     * Waits for the latest dialog to be of the given type. The failure message adds the latest
     * toast text, which usually explains why no dialog came.
     */
    private static <T extends Dialog> T latest(Class<T> type) throws InterruptedException {
        assertTrue(type.getSimpleName() + " (toast: " + ShadowToast.getTextOfLatestToast() + ")", waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog())));
        return type.cast(ShadowDialog.getLatestDialog());
    }

    private ContactFragment fragment() {
        // Searches the activity's framework fragments for the one that shows the contacts.
        for (android.app.Fragment f : rooms.getFragmentManager().getFragments()) {
            if (f instanceof ContactFragment) return (ContactFragment) f;
        }
        throw new AssertionError("no contacts");
    }

    @Test
    public void collectingSomeoneKeepsThemInMyCollection() throws Exception {
        tapRow(contacts(), "外科");
        tapRow(latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member), "手术室");
        tapRow(latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member), "麻醉师");
        latest(CallMenuDialog.class).findViewById(R.id.collection_textview).performClick();
        // The success toast confirms that the server accepted the new collection.
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_update_success).equals(ShadowToast.getTextOfLatestToast())));

        // the list is loaded again from the server, and my collection holds both
        fragment().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Two entries are expected: the anesthetist just added and the surgeon, who was already
        // collected.
        assertTrue(waitFor(() -> InstantMeetingOperation.getInstance().getCollectionUserData(false).size() == 2));
        rooms.findViewById(R.id.my_collection_ll).performClick();
        RecyclerView collected = latest(MyCollectionDialog.class).findViewById(R.id.recy_collection_member);
        // Tapping the anesthetist's row proves that it is shown; the surgeon's row must be there
        // too.
        tapRow(collected, "麻醉师");
        assertTrue(texts(collected).contains("外科主任"));
    }

    @Test
    public void uncollectingTheLastOneAndCollectingAgainKeepsOneCollection() throws Exception {
        tapRow(contacts(), "外科");
        RecyclerView people = latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member);
        tapRow(people, "外科主任");
        latest(CallMenuDialog.class).findViewById(R.id.collection_textview).performClick();
        // The surgeon starts out collected, so the first tap removes the collection and shows the
        // uncollected toast.
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_main_call_already_uncollect).equals(ShadowToast.getTextOfLatestToast())));
        tapRow(people, "外科主任");
        latest(CallMenuDialog.class).findViewById(R.id.collection_textview).performClick();
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_update_success).equals(ShadowToast.getTextOfLatestToast())));

        fragment().onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(waitFor(() -> InstantMeetingOperation.getInstance().getCollectionUserData(false).size() == 1));
        // After collecting again only one entry remains, and it belongs to user id 4, the surgeon.
        assertEquals(4, InstantMeetingOperation.getInstance().getCollectionUserData(false).get(0).getUserId());
    }

    @Test
    public void aGroupShowsItsMembersAndItsCallGoesToTheOnlineOnes() throws Exception {
        contacts();
        rooms.findViewById(R.id.my_group_ll).performClick();
        MyGroupDialog groups = latest(MyGroupDialog.class);
        // Window focus is given by hand before the test waits for the group list to fill.
        groups.onWindowFocusChanged(true);
        ListView list = groups.findViewById(R.id.recy_groups_list);
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 1));
        View row = list.getAdapter().getView(0, null, list);
        assertTrue(texts(row).contains("外科值班"));
        row.findViewById(R.id.rl_group).performClick();
        // In a group's menu this item opens the member list, not a collection.
        latest(CallMenuDialog.class).findViewById(R.id.collection_textview).performClick();
        RecyclerView people = latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member);
        tapRow(people, "麻醉师");
        // The anesthetist's menu is dismissed so that the member list can be read again.
        latest(CallMenuDialog.class).dismiss();
        assertTrue(texts(people).contains("外科主任"));

        // Taps the same group row again, this time to call the whole group.
        row.findViewById(R.id.rl_group).performClick();
        latest(CallMenuDialog.class).findViewById(R.id.call_textview).performClick();
        CallOutDialog call = latest(CallOutDialog.class);
        // the offline anaesthetist is left out of the call
        assertEquals("外科主任", ((TextView) call.findViewById(R.id.tv_audio_call_name)).getText().toString());
        // the one called refuses on the device the call reached: the call ends with a notice
        String[] invite = surgeon.next("invite");
        // accept=0 refuses the call.
        surgeon.send("answer", "inviter=" + invite[2] + "&requestId=" + invite[1] + "&accept=0");
        assertTrue(waitFor(() -> !call.isShowing()));
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_main_call_user_refused_call).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void aNewGroupIsMadeFromADepartmentAndDeleted() throws Exception {
        contacts();
        rooms.findViewById(R.id.my_group_ll).performClick();
        MyGroupDialog groups = latest(MyGroupDialog.class);
        groups.findViewById(R.id.btn_create_group).performClick();
        ContactViewDialog picker = latest(ContactViewDialog.class);
        RecyclerView departments = picker.findViewById(R.id.contacts_list_rv);
        // Tapping this department shows its sub-departments in the same picker list.
        tapRow(departments, "护理部");
        for (int i = 0; i < departments.getChildCount(); i++) {
            if (texts(departments.getChildAt(i)).contains("外科")) {
                // Ticks the box of each visible row that shows the text, without opening that row.
                departments.getChildAt(i).findViewById(R.id.cb_add_group).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        picker.findViewById(R.id.tv_confim).performClick();
        EditTextDialog name = latest(EditTextDialog.class);
        ((EditText) name.findViewById(R.id.content_edittext)).setText("手术组");
        name.findViewById(R.id.right_button).performClick();
        // A create-success toast after naming the group means the server made it.
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_main_call_group_creat_success).equals(ShadowToast.getTextOfLatestToast())));

        // closing the picker loads the groups again
        ListView list = groups.findViewById(R.id.recy_groups_list);
        // The new group is the second row, after the existing one.
        assertTrue(waitFor(() -> list.getAdapter().getCount() == 2));
        View made = list.getAdapter().getView(1, null, list);
        assertTrue(texts(made).contains("手术组"));
        made.findViewById(R.id.tv_delete).performClick();
        // The right button of the confirm dialog confirms the delete.
        latest(DoubleButtonDialog.class).findViewById(R.id.double_dialog_right).performClick();
        assertTrue(waitFor(() -> rooms.getString(R.string.hst_delete_success).equals(ShadowToast.getTextOfLatestToast())));
        groups.dismiss();
        rooms.findViewById(R.id.my_group_ll).performClick();
        MyGroupDialog again = latest(MyGroupDialog.class);
        // A fresh dialog is opened and focused so the list is read again and not taken from the
        // old instance.
        again.onWindowFocusChanged(true);
        ListView left = again.findViewById(R.id.recy_groups_list);
        assertTrue(waitFor(() -> left.getAdapter().getCount() == 1));
        // Only the group that existed before the test remains.
        assertTrue(texts(left.getAdapter().getView(0, null, left)).contains("外科值班"));
    }

    @Test
    public void searchFindsPeopleByName() throws Exception {
        contacts();
        rooms.findViewById(R.id.search_view).performClick();
        SearchDialog search = latest(SearchDialog.class);
        ((SearchView) search.findViewById(R.id.search_view)).etSearch.setText("麻醉");
        RecyclerView found = search.findViewById(R.id.rv_search_result);
        tapRow(found, "麻醉师");
        // Only matches are listed, so the surgeon, whose name lacks the typed text, is absent.
        assertFalse(texts(found).contains("外科主任"));
        assertTrue(latest(CallMenuDialog.class).isShowing());
    }

    /** The nurse signs in on another phone: this one is told so, and signing in here again ends the other's session. */
    @Test
    public void signingInOnAnotherPhoneAsksToSignInHereAgain() throws Exception {
        contacts();
        // "&force=1" rides in the terminal value, so this phone signs in as terminal 2 and forces
        // the sign-in.
        Device phone = new Device("nurse", "nurse123", "2&force=1");
        DoubleButtonDialog ask = latest(DoubleButtonDialog.class);
        assertEquals(rooms.getString(R.string.hst_force_login_tip), ((TextView) ask.findViewById(R.id.double_dialog_content)).getText().toString());
        // Confirming the sign-in here makes the service send the phone a kicked event whose field
        // 1 is "36".
        ask.findViewById(R.id.double_dialog_right).performClick();
        assertEquals("36", phone.next("kicked")[1]);
    }

    /**
     * Returns the index of the room with the given id, or -1. Items that are not rooms are
     * skipped.
     */
    private static int position(ListView list, long room) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MeetingRoomInfo && ((MeetingRoomInfo) list.getItemAtPosition(i)).getRoomId() == room) return i;
        }
        return -1;
    }

    /** Enters room 2001 from the room list and opens the meeting's more panel. */
    private MeetingActivity enterWardRound() throws Exception {
        ListView list = rooms.findViewById(R.id.lv_room_list);
        // Room 2001 may appear only after the list loads, so the test waits for it.
        assertTrue(waitFor(() -> position(list, 2001) >= 0));
        list.performItemClick(null, position(list, 2001), 0);
        // The intent the click started runs through LoadingActivity, whose next intent opens
        // MeetingActivity.
        Intent enter = shadowOf(rooms).getNextStartedActivity();
        MeetingActivity meeting = Robolectric.buildActivity(MeetingActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, enter).setup().get())).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) meeting.findViewById(R.id.bottom_toolbar)).getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return meeting;
    }

    @Test
    public void inTheMeetingTheChairCallsPeopleIn() throws Exception {
        MeetingActivity meeting = enterWardRound();
        View quickCall = meeting.findViewById(R.id.layout_quick_call);
        // The quick call entry is visible because the nurse chairs this meeting.
        assertEquals(View.VISIBLE, quickCall.getVisibility());
        quickCall.performClick();
        ContactViewDialog picker = latest(ContactViewDialog.class);
        tapRow(picker.findViewById(R.id.contacts_list_rv), "外科");
        RecyclerView people = latest(ContactDialog.class).findViewById(R.id.recy_subdepartment_member);
        tapRow(people, "外科主任");
        // Confirming the chosen people starts the quick call, which the toast reports.
        latest(ContactDialog.class).findViewById(R.id.tv_confim).performClick();
        assertTrue(waitFor(() -> meeting.getString(R.string.hst_meeting_quick_call).equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void anInvitationOnTheRoomListIsAnsweredIntoTheRoom() throws Exception {
        // The surgeon makes an instant meeting that includes user 3, the nurse; its invite code is
        // also the room id.
        String code = surgeon.instantMeeting("3");
        surgeon.send("invite", "requestId=9&users=3&inviteCode=" + code + "&roomCompanyId=2&terminal=1&force=0");
        // The invite arrives while the room list is open and must show the ringing dialog.
        CallInDialog ringing = latest(CallInDialog.class);
        // built on the main thread, as Android wants every view
        assertEquals(Looper.getMainLooper(), ringing.getWindow().getDecorView().getHandler().getLooper());
        ringing.findViewById(R.id.call_in_answer).performClick();
        // Answering sends an accept whose field 1 is the nurse's id.
        assertEquals("3", surgeon.next("accept")[1]);
        Intent join = shadowOf(rooms).getNextStartedActivity();
        // The join intent carries the invite code, read as a long, as its roomId.
        assertEquals(Long.parseLong(code), join.getLongExtra("roomId", 0));
        assertEquals(MeetingActivity.class.getName(), SdkEntryTest.opened(Robolectric.buildActivity(LoadingActivity.class, join).setup().get()));
    }

    /** Back slides the call settings out, and only then closes them. */
    @Test
    public void backSlidesTheCallSettingsOutBeforeTheyClose() throws Exception {
        MeetingActivity meeting = enterWardRound();
        meeting.findViewById(R.id.layout_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_my_call).performClick();
        CallSettingDialog settings = latest(CallSettingDialog.class);
        settings.findViewById(R.id.back_imageview).performClick();
        // Right after back the dialog is still showing while it slides out.
        assertTrue(settings.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of looper time the slide has finished and the dialog is gone.
        assertFalse(settings.isShowing());
    }

    /** An invitation to another meeting: ignored while "busy during meetings" is on; switched off, it asks, and answering moves there. */
    @Test
    public void anInvitationDuringAMeetingRingsOnlyWhenCallsAreAllowed() throws Exception {
        MeetingActivity meeting = enterWardRound();
        // Invite code 1003 is the meeting the nurse would move to.
        String invite = "requestId=9&users=3&inviteCode=1003&roomCompanyId=2&terminal=1&force=0";
        surgeon.send("invite", invite);
        // Advances the looper 1 second, sleeps 1 second of real time and then idles, giving the
        // ignored invite every chance to show a dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog);

        meeting.findViewById(R.id.layout_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_my_call).performClick();
        ((CheckBox) latest(CallSettingDialog.class).findViewById(R.id.call_setting_switch)).setChecked(false);
        surgeon.send("invite", invite);
        latest(DoubleButtonDialog.class).findViewById(R.id.double_dialog_right).performClick();
        // Answering finishes this meeting screen and starts the one for the invitation.
        assertTrue(waitFor(meeting::isFinishing));
        assertTrue(waitFor(() -> shadowOf(meeting).peekNextStartedActivity() != null));
        // The new activity's roomId is 1003, the invite code that was sent.
        assertEquals(1003L, shadowOf(meeting).getNextStartedActivity().getLongExtra("roomId", 0));
    }
}
