package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.finishes;
import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.login;
import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.nextStarted;
import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.opened;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.InputPasswordDialog;
import com.drabefen.fastmeetingcloud.dialog.ProductExpireDialog;
import com.drabefen.fastmeetingcloud.dialog.PublicUpdateDialog;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.fragment.PrivateRoomListFragment;
import com.drabefen.fastmeetingcloud.util.ProtocolError;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** More of the SDK's entries: private servers, room search, binding a QQ login, the update check, failures. */
@RunWith(RobolectricTestRunner.class)
public class SdkEntryMoreTest {
    /**
     * An instance, so that this class can reuse SdkEntryTest's non-static setup and teardown
     * methods.
     */
    private final SdkEntryTest entry = new SdkEntryTest();

    @Before
    public void initSdk() throws Exception {
        entry.initSdk();
    }

    @After
    public void backToTheDefaultServer() {
        entry.backToTheDefaultServer();
    }

    /**
     * Runs up to 400 rounds, each one idling the main looper and sleeping 25 ms (at least 10 s in
     * all). A supplier returns null to mean "not yet", for example size == 3 ? ids : null. On
     * timeout this returns null rather than failing, so callers must assert on the result.
     */
    private static <T> T await(Supplier<T> found) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 400 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
            value = found.get();
        }
        return value;
    }

    /**
     * Keeps only MeetingRoomInfo items, in list order, and skips any other kind of item the list
     * holds.
     */
    private static List<Long> rooms(ListView list) {
        List<Long> ids = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) instanceof MeetingRoomInfo) ids.add(((MeetingRoomInfo) list.getItemAtPosition(i)).getRoomId());
        }
        return ids;
    }

    private static Activity link(String query) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hst://join?" + query));
        return Robolectric.buildActivity(LoadingActivity.class, view).setup().get();
    }

    /** Saves a private server at address, port 1089, in the server setting. */
    private static void privateServer(String address) {
        // The switch turns the private server on, and the address and port 1089 are typed in.
        ServerSettingActivity server = Robolectric.buildActivity(ServerSettingActivity.class).setup().get();
        ((CheckBox) server.findViewById(R.id.server_setting_switch)).setChecked(true);
        ((EditText) server.findViewById(R.id.server_address_edittext)).setText(address);
        ((EditText) server.findViewById(R.id.server_port_edittext)).setText("1089");
        // Back is the only action after filling the fields, so leaving the screen is what stores
        // the setting.
        server.findViewById(R.id.back_imageview).performClick();
    }

    @Test
    public void aPrivateServerSetInTheSettingsLogsInThroughTheEngineAndListsItsRooms() throws Exception {
        privateServer("127.0.0.2");
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get());
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup().get();
        // A private server's room list is shown by PrivateRoomListFragment.
        assertTrue(rooms.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof PrivateRoomListFragment));
        ListView lv = rooms.findViewById(R.id.lv_room_list);
        assertTrue(await(() -> rooms(lv).size() == 3 ? rooms(lv) : null).containsAll(List.of(1001L, 1002L, 1003L)));
        // The click position is one more than the room's index among the rooms, because the list
        // has a first position before the rooms. For example, if 1001 is the first room, position
        // 1 is clicked.
        lv.performItemClick(null, 1 + rooms(lv).indexOf(1001L), 0);
        // The room list starts a LoadingActivity, which is built from that intent and must go on
        // to open the meeting.
        assertEquals(MeetingActivity.class.getName(), opened(Robolectric.buildActivity(LoadingActivity.class, shadowOf(rooms).getNextStartedActivity()).setup().get()));
    }

    /** The private server answers the features of the company signing in, not those of the session before (contacts). */
    @Test
    public void aPrivateSignInAfterAContactsSessionOpensTheRoomListWithoutContacts() throws Exception {
        // nurse first logs in on the default server, then logs out through settings, and the room
        // list closes.
        RoomListActivity nurse = Robolectric.buildActivity(RoomListActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("nurse", "nurse123")).setup().get())).setup().get();
        nurse.findViewById(R.id.rb_setting).performClick();
        nurse.findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        assertTrue(finishes(nurse));

        // Only now is the private server set, so trainer's login is the first one it sees.
        privateServer("127.0.0.6");
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("trainer", "trainer123")).setup().get());
        // The login goes straight to the room list.
        assertEquals(RoomListActivity.class.getName(), list.getComponent().getClassName());
        // trainer's company has no contacts
        assertEquals(View.GONE, Robolectric.buildActivity(RoomListActivity.class, list).setup().get().findViewById(R.id.rb_contacts).getVisibility());
    }

    /** A company with contacts signs in to the presence service on a private server: its departments show. */
    @Test
    public void aPrivateSignInOfACompanyWithContactsShowsItsDepartments() throws Exception {
        // This private server answers for a company that has contacts.
        privateServer("127.0.0.7");
        ActivityController<RoomListActivity> roomList = Robolectric.buildActivity(RoomListActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("nurse", "nurse123")).setup().get())).setup();
        // Opening the contacts tab starts loading the departments, which arrive asynchronously and
        // are therefore polled.
        roomList.get().findViewById(R.id.rb_contacts).performClick();
        RecyclerView contacts = roomList.get().findViewById(R.id.contacts_list_rv);
        // Waits until the contacts list shows the expected department name.
        assertTrue(ContactJobsTest.waitFor(() -> ContactJobsTest.texts(contacts).contains("护理部")));
        // closed, so that its contacts no longer answer the next test's calls
        roomList.pause().stop().destroy();
    }

    @Test
    public void aLinksServersAreTriedInTurnForTheLoginAndTheRoomThenItFails() throws Exception {
        assertEquals(MeetingActivity.class.getName(), opened(link("servers=192.0.2.1:1089;127.0.0.2:1089&roomId=1001&userName=doctor&userPwd=doctor123")));
        // With a user name and no password, the same fallback still opens the meeting.
        assertEquals(MeetingActivity.class.getName(), opened(link("servers=192.0.2.1:1089;127.0.0.2:1089&roomId=1001&userName=Bob")));

        // With only the unreachable server, both the login and the room attempt fail, so the
        // loading screen closes.
        Activity loading = link("servers=192.0.2.1:1089&roomId=1001&userName=doctor&userPwd=doctor123");
        assertTrue(finishes(loading));
        // The expected toast is ProtocolError.switchResult's text for code 2001, not a fixed
        // string.
        assertEquals(ProtocolError.switchResult(loading, 2001), ShadowToast.getTextOfLatestToast());
    }

    /** A link with neither a room nor an account has nothing to log in to: the loading screen closes. */
    @Test
    public void aLinkWithNeitherARoomNorAnAccountCloses() throws Exception {
        assertTrue(finishes(link("userName=Bob")));
    }

    /** The engine checks the account against the meeting service's accounts: a wrong password is the login error (4101, shown as 8449). */
    @Test
    public void aLinksWrongPasswordIsRefusedByTheMeetingServer() throws Exception {
        // doctor124 differs from the correct doctor123 by one character.
        Activity loading = link("servers=127.0.0.2:1089&roomId=1001&userName=doctor&userPwd=doctor124");
        assertTrue(finishes(loading));
        assertEquals(ProtocolError.switchResult(loading, 8449), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theRoomListSearchAsksTheServerForMatchingRooms() throws Exception {
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get())).setup().get();
        ListView lv = rooms.findViewById(R.id.lv_room_list);
        // Waits for the full list of three before typing. Otherwise a list still loading, holding
        // one room, could pass the later size-1 check.
        await(() -> rooms(lv).size() == 3 ? lv : null);
        ((SearchView) rooms.findViewById(R.id.sv_room_search)).etSearch.setText("Oncology");
        // Only room 1002 matches "Oncology".
        assertEquals(List.of(1002L), await(() -> rooms(lv).size() == 1 ? rooms(lv) : null));
    }

    /** SearchActivity (nothing starts it) sends its keyword, lowercased, to the server and lists the rooms found. */
    @Test
    public void theSearchScreenListsTheRoomsTheServerFindsForTheKeyword() throws Exception {
        // Logs in first so that a session exists. The started intent is not used.
        nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get());
        // Nothing else starts SearchActivity, so the test builds it directly.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.search_keyword_edittext)).setText("ology");
        search.findViewById(R.id.btn_search).performClick();
        ListView lv = search.findViewById(R.id.lv_room_list);
        // "ology" finds rooms 1001 and 1002, in that order.
        assertEquals(List.of(1001L, 1002L), await(() -> rooms(lv).size() == 2 ? rooms(lv) : null));
    }

    @Test
    public void aQqLoginWithNoAccountIsBoundToOneThenLogsIn() throws Exception {
        AccountLoginActivity form = Robolectric.buildActivity(AccountLoginActivity.class).setup().get();
        // Hands the form a QQ result with an openid and an access token, as the QQ login callback
        // would.
        form.onComplete("{\"openid\":\"qq-7\",\"access_token\":\"t7\"}");
        // No account is bound to openid qq-7 yet, so loading leads to LoginSuccessActivity, which
        // offers binding.
        Intent next = nextStarted(Robolectric.buildActivity(LoadingActivity.class, shadowOf(form).getNextStartedActivity()).setup().get());
        LoginSuccessActivity choice = Robolectric.buildActivity(LoginSuccessActivity.class, next).setup().get();
        choice.findViewById(R.id.btn_binding).performClick();
        BindingActivity binding = Robolectric.buildActivity(BindingActivity.class, shadowOf(choice).getNextStartedActivity()).setup().get();
        ((EditText) binding.findViewById(R.id.edtTxt_account)).setText("doctor");
        ((EditText) binding.findViewById(R.id.edtTxt_password)).setText("doctor123");
        // Binds qq-7 to the doctor account.
        binding.findViewById(R.id.btn_binding).performClick();
        BindingSuccessActivity bound = Robolectric.buildActivity(BindingSuccessActivity.class, nextStarted(binding)).setup().get();
        assertEquals("Your Qq account is now bound", ((TextView) bound.findViewById(R.id.tv_tip)).getText().toString());
        bound.findViewById(R.id.btn_i_know).performClick();
        // Acknowledging the bind opens the room list.
        assertEquals(RoomListActivity.class.getName(), shadowOf(bound).getNextStartedActivity().getComponent().getClassName());

        // The same openid with a new token is now bound, so loading goes straight to the room
        // list.
        form.onComplete("{\"openid\":\"qq-7\",\"access_token\":\"t8\"}");
        assertEquals(RoomListActivity.class.getName(), opened(Robolectric.buildActivity(LoadingActivity.class, shadowOf(form).getNextStartedActivity()).setup().get()));
    }

    @Test
    public void aNewerVersionIsOfferedLaterGoesOnAndUpdateNowDownloadsIt() throws Exception {
        // Reflection reaches the server's private data object so it can report sdkVersion 2.0.0 as
        // the available version.
        StandInServer server = StandInServer.start();
        Field data = StandInServer.class.getDeclaredField("data");
        data.setAccessible(true);
        ((JsonObject) data.get(server)).addProperty("sdkVersion", "2.0.0");

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get();
        // The login shows a PublicUpdateDialog offering the newer version; its title includes
        // "2.0.0".
        Dialog offer = await(() -> ShadowDialog.getLatestDialog() instanceof PublicUpdateDialog ? ShadowDialog.getLatestDialog() : null);
        assertEquals("新版本 2.0.0", ((TextView) offer.findViewById(R.id.tv_title)).getText().toString());
        // "Later" lets the login carry on to the room list.
        offer.findViewById(R.id.btn_update_later).performClick();
        assertEquals(RoomListActivity.class.getName(), opened(loading));

        // A new login offers the update again, so choosing "later" is not remembered between
        // logins.
        loading = Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get();
        // The new dialog must be a different object from the first, because getLatestDialog could
        // still return the old one.
        Dialog again = await(() -> ShadowDialog.getLatestDialog() instanceof PublicUpdateDialog && ShadowDialog.getLatestDialog() != offer ? ShadowDialog.getLatestDialog() : null);
        // Mounted external storage with an existing directory gives the download a place to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Environment.getExternalStorageDirectory().mkdirs();
        // "Update now" shows a progress dialog containing pb_download.
        again.findViewById(R.id.btn_update_now).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.pb_download) != null);
        assertTrue(finishes(loading));
        // The downloaded file is fsmeeting.apk in the app's external files directory, and it must
        // not be empty.
        assertTrue(new File(loading.getExternalFilesDir(null), "fsmeeting.apk").length() > 0);
    }

    /** Feedback that is all emoji leaves nothing to send: the failure dialog takes the place of the progress. */
    @Test
    public void feedbackThatIsAllEmojiEndsInTheFailureDialog() throws Exception {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.edtTxt_feedback)).setText("\uD83D\uDE00");
        feedback.findViewById(R.id.btn_send).performClick();
        // The failure dialog is recognised by its btn_tryout view; await returns that view once it
        // exists.
        assertTrue(await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_tryout)) != null);
    }

    @Test
    public void aRoomEntryLeftWaitingForItsPasswordTimesOut() throws Exception {
        LoadingActivity loading = SdkEntryTest.joinWithAWrongPassword();
        // Waits until the entry is stopped at the password dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof InputPasswordDialog ? loading : null);
        // Advances 30 s of looper time with no password typed, after which the entry gives up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(finishes(loading));
        // The timeout reports the same 2001 text as a failed room entry.
        assertEquals(ProtocolError.switchResult(loading, 2001), ShadowToast.getTextOfLatestToast());
    }

    /** Back on the room list asks before logging out instead of closing it. */
    @Test
    public void backOnTheRoomListAsksBeforeLeaving() throws Exception {
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get())).setup().get();
        // Only the key-down event is sent, and it is enough to open the confirmation dialog.
        rooms.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(rooms.isFinishing());
        assertEquals(rooms.getString(R.string.hst_exitLoginTip),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_content)).getText().toString());
    }

    /** A product that runs out soon is announced on the room list; the settings tab logs out. */
    @Test
    public void theRoomListAnnouncesAnExpiringProductAndItsSettingsLogOut() throws Exception {
        // clinic's product is about to run out, so the room list announces it.
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("clinic", "clinic123")).setup().get());
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup().get();
        Dialog expiry = await(() -> ShadowDialog.getLatestDialog() instanceof ProductExpireDialog ? ShadowDialog.getLatestDialog() : null);
        // The exact message text, which contains the day count 3.
        assertEquals("您的会议产品将于3天后到期", ((TextView) expiry.findViewById(R.id.tv_content)).getText().toString());
        // Dismisses the notice so the settings tab can be used.
        expiry.findViewById(R.id.btn_know).performClick();

        rooms.findViewById(R.id.rb_setting).performClick();
        rooms.findViewById(R.id.btn_exit_login).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        // the room list closes onto the login screen that opened it, and the login is forgotten
        assertTrue(finishes(rooms));
        // Logging out also clears the current user in GlobalData.
        assertNull(GlobalData.getCurrentUserInfo());
    }

    /** The settings tab's token login row opens the user centre with the session's token. */
    @Test
    public void theSettingsTokenLoginRowOpensTheUserCentre() throws Exception {
        RoomListActivity rooms = Robolectric.buildActivity(RoomListActivity.class,
                nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("doctor", "doctor123")).setup().get())).setup().get();
        rooms.findViewById(R.id.rb_setting).performClick();
        // Idles so the settings tab's views are attached before isShown is checked.
        shadowOf(Looper.getMainLooper()).idle();
        View row = rooms.findViewById(R.id.rl_login_token);
        assertTrue(row.isShown());
        row.performClick();
        Intent centre = shadowOf(rooms).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, centre.getAction());
        // The centre opens as an ACTION_VIEW intent whose accessToken query parameter equals the
        // session's GlobalData token.
        assertEquals(GlobalData.getAccessToken(), centre.getData().getQueryParameter("accessToken"));
    }
}
