/*
 * Robolectric tests for the phone meeting screen that opens from the meeting's More tab: adding,
 * editing, deleting, syncing and searching contacts, and calling them one at a time or together.
 * Before each test, openThePhoneMeeting grants the contact permissions, registers DeviceContacts
 * as the contacts provider, enters a meeting and keeps the phone meeting fragment's view in phone.
 * The helpers lay out a RecyclerView so its rows exist, then tap or read those rows. They also
 * poll the main looper, because list updates, dialogs and toasts arrive after other threads
 * finish. After each test the shared ServerManager goes back to its default server.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.PhoneCallDialog;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.view.search.SearchView;
import com.drabefen.manager.application.BaseApplication;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The phone meeting (More → phone meeting): contacts kept on the device, called out through the engine's phone gateway. */
@RunWith(RobolectricTestRunner.class)
public class PhoneMeetingJobsTest {
    /**
     * Root view of the visible PhoneMeetingFragment, set before each test. Every helper looks up
     * ids under it, so it must be set before any of them runs.
     */
    private View phone;

    /** The device's phone book, as the contacts provider answers a phone-number query. */
    public static class DeviceContacts extends ContentProvider {
        /**
         * Every ContentValues passed to insert, in call order. It is static, so it outlives a
         * test, which is why setup clears it.
         */
        static final List<ContentValues> saved = new ArrayList<>();
        @Override public boolean onCreate() { return true; }
        /**
         * Ignores the uri, selection, arguments and sort order, and always answers the same two
         * rows using the caller's column names. The values fill those columns in order, so a
         * caller must ask for the name column before the number column. The numbers keep their
         * dashes and spaces, and the tests expect the app to show only digits: "139 0000 0004"
         * appears as "13900000004".
         */
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(columns);
            c.addRow(new Object[]{"Carol Wu", "139-0000-0003"});
            c.addRow(new Object[]{"Dan Li", "139 0000 0004"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        /**
         * Records the values and answers a uri ending in the new list size. The first insert in a
         * test gets id 1, the second id 2.
         */
        @Override public Uri insert(Uri uri, ContentValues values) {
            saved.add(values);
            return ContentUris.withAppendedId(uri, saved.size());
        }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Before
    public void openThePhoneMeeting() throws Exception {
        // Both permissions are granted before the screen opens, so reading and writing device
        // contacts is permitted during the test.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        DeviceContacts.saved.clear();
        Robolectric.buildContentProvider(DeviceContacts.class).create(ContactsContract.AUTHORITY);
        MeetingActivity meeting = MeetingEntryTest.enterMeeting();
        ((ViewGroup) meeting.findViewById(R.id.bottom_toolbar)).getChildAt(5).performClick();
        // Clicking the bottom toolbar's sixth child (index 5) shows the More fragment. Its phone
        // meeting row then switches to the phone meeting fragment.
        shown(meeting, MoreFragment.class).getView().findViewById(R.id.layout_phone_meeting).performClick();
        phone = shown(meeting, PhoneMeetingFragment.class).getView();
    }

    @After
    public void backToTheDefaultServer() {
        // ServerManager is a singleton that every test shares, so the server selection is reset
        // here rather than left for the next test.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Idles the main looper first so that pending fragment transactions are committed. It then
     * returns the first fragment of the given type that is not hidden, and throws an
     * AssertionError naming the type if none is found.
     */
    private static <T extends Fragment> T shown(MeetingActivity meeting, Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    /**
     * Runs up to 120 rounds. Each round advances the looper clock 50 ms and sleeps 25 ms so
     * background threads can progress: about 6 s of looper time and at least 3 s of wall time. The
     * condition is checked once more at the end, so a timeout fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 120 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Measures and lays out the list at 1080×1920 so it binds view holders. Without this,
     * findViewHolderForAdapterPosition finds nothing.
     */
    private static RecyclerView rows(View parent, int id) {
        RecyclerView list = parent.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /**
     * Idles after the click so that work the click posted, such as a dialog opening, has run
     * before the caller looks for it.
     */
    private static void tapRow(View parent, int id, int position) {
        rows(parent, id).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Treats the row's item view itself as a TextView. Rows read as name and number joined by a
     * newline.
     */
    private static String row(View parent, int id, int position) {
        return ((TextView) rows(parent, id).findViewHolderForAdapterPosition(position).itemView).getText().toString();
    }

    /**
     * Opens the add popup, picks "add contact" from the latest popup window and fills the dialog
     * without submitting it. The caller clicks tv_complete, or uses the dialog's other buttons
     * first.
     */
    private Dialog addContact(String name, String number) {
        phone.findViewById(R.id.btn_add).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_add_contacts).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.et_name)).setText(name);
        ((EditText) add.findViewById(R.id.et_phone)).setText(number);
        return add;
    }

    /** The call screen closes and the toast says why (the toast comes from the engine's thread). */
    private static void closedWithToast(Dialog call, int text) throws InterruptedException {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Both conditions must hold in the same poll: the call screen has closed and the latest
        // toast shows the expected text.
        waitFor(() -> !call.isShowing() && expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void anAddedContactIsCalledOutAndItsPhoneAnswers() throws Exception {
        // The number is stored exactly as typed, with its +86 prefix and dashes, as the info
        // dialog later confirms.
        addContact("Bob Chen", "+86 138-0000-0002").findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 1);

        tapRow(phone, R.id.lv_local_member, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("+86 138-0000-0002", ((TextView) info.findViewById(R.id.tv_phone)).getText().toString());
        info.findViewById(R.id.tv_open_phone_meeting).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The info dialog's phone meeting button opens a PhoneCallDialog titled with the contact's
        // name.
        assertTrue(call instanceof PhoneCallDialog && call.isShowing());
        assertEquals("Bob Chen", ((TextView) call.findViewById(R.id.tv_audio_call_name)).getText().toString());

        // The answered call ends the call screen with the user-joined toast.
        closedWithToast(call, R.string.hst_user_join_meeting);
    }

    @Test
    public void aNumberThatIsNoPhoneNumberIsRefusedByTheGateway() throws Exception {
        // The screen still saves a number made of words; only the call through the gateway fails,
        // with hst_call_error.
        addContact("Eve", "call me").findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 1);
        tapRow(phone, R.id.lv_local_member, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_open_phone_meeting).performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        closedWithToast(call, R.string.hst_call_error);
    }

    @Test
    public void thePhoneBookFillsANewContact() throws Exception {
        // Both fields start empty, so the name and number the test checks later can only come from
        // the phone book pick.
        Dialog add = addContact("", "");
        add.findViewById(R.id.iv_phone_book).performClick();
        Dialog book = ShadowDialog.getLatestDialog();
        // The picker dialog lists the two DeviceContacts rows; row 1 is Dan Li, with the spaces
        // stripped from his number.
        waitFor(() -> rows(book.getWindow().getDecorView(), R.id.lv_local_member).getAdapter().getItemCount() == 2);
        assertEquals("Dan Li\n13900000004", row(book.getWindow().getDecorView(), R.id.lv_local_member, 1));

        tapRow(book.getWindow().getDecorView(), R.id.lv_local_member, 1);
        // Tapping a row closes the picker and fills the add dialog. The saved row later shows the
        // name Dan Li, although the name field began empty.
        assertFalse(book.isShowing());
        assertEquals("13900000004", ((EditText) add.findViewById(R.id.et_phone)).getText().toString());
        add.findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 1);
        assertEquals("Dan Li\n13900000004", row(phone, R.id.lv_local_member, 0));
    }

    @Test
    public void syncImportsThePhoneBookAndSearchFindsByName() throws Exception {
        // Sync asks for confirmation first; double_dialog_right confirms it and imports both
        // provider rows.
        phone.findViewById(R.id.tv_sync).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 2);

        ((SearchView) phone.findViewById(R.id.sv_contacts_search)).etSearch.setText("wu");
        // "wu" in lower case finds "Carol Wu", so the search matches regardless of letter case.
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 1);
        assertEquals("Carol Wu\n13900000003", row(phone, R.id.lv_local_member, 0));
    }

    /**
     * count is the total number of rows expected after this save, not an increase.
     */
    private void saved(String name, String number, int count) throws InterruptedException {
        addContact(name, number).findViewById(R.id.tv_complete).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == count);
    }

    @Test
    public void twoSelectedContactsAreCalledTogether() throws Exception {
        saved("Amy", "13800000011", 1);
        saved("Ben", "13800000012", 2);
        phone.findViewById(R.id.btn_add).performClick();
        // Many-call mode starts from the add popup's own tv_many_call entry. The fragment has a
        // separate view with the same id, fetched next.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_many_call).performClick();
        View manyCall = phone.findViewById(R.id.tv_many_call);
        tapRow(phone, R.id.lv_local_member, 0);
        // With only one contact selected, the call button stays disabled; it takes a second
        // selection to enable it.
        assertFalse(manyCall.isEnabled());
        tapRow(phone, R.id.lv_local_member, 1);
        manyCall.performClick();
        Dialog call = ShadowDialog.getLatestDialog();
        // The group call names the selected contacts in selection order, joined by commas with no
        // space.
        assertEquals("Amy,Ben", ((TextView) call.findViewById(R.id.tv_meeting_group_all_name)).getText().toString());
        closedWithToast(call, R.string.hst_user_join_meeting);
    }

    @Test
    public void aHungUpNumberCanBeCalledAgainButAnAnsweredOneIsStillOnTheLine() throws Exception {
        saved("Amy", "13800000011", 1);
        tapRow(phone, R.id.lv_local_member, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        info.findViewById(R.id.tv_open_phone_meeting).performClick();
        // Hangs up the first call from its close button.
        ShadowDialog.getLatestDialog().findViewById(R.id.ib_call_audio_close).performClick();
        Thread.sleep(500); // the engine's hang-up answer, which closes whatever call screen shows
        shadowOf(Looper.getMainLooper()).idle();

        // The same info dialog reopens the call. Because the earlier call was hung up, this one is
        // placed and answered.
        info.findViewById(R.id.tv_open_phone_meeting).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        closedWithToast(again, R.string.hst_user_join_meeting);

        // A third call to the number already answered and still on the line is refused with
        // hst_lost_repeat_call.
        info.findViewById(R.id.tv_open_phone_meeting).performClick();
        Dialog third = ShadowDialog.getLatestDialog();
        closedWithToast(third, R.string.hst_lost_repeat_call);
    }

    @Test
    public void aContactIsEditedAndDeleted() throws Exception {
        saved("Amy", "13800000011", 1);
        tapRow(phone, R.id.lv_local_member, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_name)).setText("Amy Zhou");
        edit.findViewById(R.id.tv_complete).performClick();
        // Editing only the name keeps the number, so the row becomes "Amy Zhou\n13800000011".
        waitFor(() -> row(phone, R.id.lv_local_member, 0).equals("Amy Zhou\n13800000011"));

        tapRow(phone, R.id.lv_local_member, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_edit).performClick();
        // Delete sits inside the edit dialog and asks for confirmation, which the next click
        // gives.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_contact).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        waitFor(() -> rows(phone, R.id.lv_local_member).getAdapter().getItemCount() == 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hst_delete_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aContactIsSavedToThePhoneBook() throws Exception {
        saved("Amy", "13800000011", 1);
        tapRow(phone, R.id.lv_local_member, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_save_phone_book).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.hst_save_success), ShadowToast.getTextOfLatestToast());
        // The number arrives in the third ContentValues inserted during this test (index 2), after
        // two earlier inserts.
        assertEquals("13800000011", DeviceContacts.saved.get(2).getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
    }
}
