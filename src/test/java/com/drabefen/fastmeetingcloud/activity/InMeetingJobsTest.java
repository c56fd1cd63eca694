/*
 * Drives the meeting screen end to end under Robolectric. Each test enters a room through
 * MeetingEntryTest.enterMeeting, taps bottom-toolbar children by position, and checks the
 * fragment, dialog, toast or model state that results. Positions follow what the tests rely on: 0
 * speech, 1 video, 2 share, 3 attendees, 4 chat and 5 more. Results that arrive later are polled
 * with waitFor, which pumps the main looper between sleeps. shown idles once and returns the
 * fragment of a type, asserting it is visible.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.MoreFragment;
import com.drabefen.fastmeetingcloud.fragment.PhoneMeetingFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.view.ViewState;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.ChatModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.adaptor.ChatMsgInfo;
import com.drabefen.nativeapi.adaptor.ChatProxyUser;
import com.drabefen.nativeapi.adaptor.WbData;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** In-meeting jobs, each from the meeting screen's control to what is shown (engine stand-in answering). */
@RunWith(RobolectricTestRunner.class)
public class InMeetingJobsTest {
    /**
     * A new activity is created before each test, and every control the test drives belongs to
     * this instance.
     */
    private MeetingActivity meeting;
    /**
     * Buttons are reached as children of this toolbar by index, so reordering them in the layout
     * changes which control each test taps.
     */
    private ViewGroup bottomBar;

    @Before
    public void enter() throws Exception {
        meeting = MeetingEntryTest.enterMeeting();
        bottomBar = meeting.findViewById(R.id.bottom_toolbar);
    }

    @After
    public void backToTheDefaultServer() {
        // ServerManager is a singleton, so a server set during entry or during the test would
        // otherwise carry into the next test.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Polls at most 80 times, each time idling the looper and sleeping 25 ms, which gives about 2
     * s. The last assert evaluates the condition again, so a timeout fails the test instead of
     * passing silently.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            // Runs the work posted to the main looper so that UI updates made by the code under
            // test land before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * The idle commits pending fragment transactions first. Only the first fragment of the type is
     * checked, and it must not be hidden. If none of that type is added, the test fails with the
     * class as the message.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                assertFalse(f.isHidden());
                return type.cast(f);
            }
        }
        throw new AssertionError(type);
    }

    @Test
    public void chatSendsToAllAndCountsUnreadWhileClosed() throws Exception {
        bottomBar.getChildAt(4).performClick();
        ChatFragment chat = shown(ChatFragment.class);
        ((EditText) chat.getView().findViewById(R.id.msg_edittext)).setText("hello");
        chat.getView().findViewById(R.id.send_msg_imagebutton).performClick();
        ListView list = chat.getView().findViewById(R.id.msg_listview);
        // Sending finishes later, so the test waits until the message list holds the one outgoing
        // message.
        waitFor(() -> list.getAdapter().getCount() == 1);

        // Back closes the chat panel, and from then on incoming messages count as unread.
        meeting.onBackPressed();
        // Builds an incoming public message from user 7 and hands it straight to the ChatModel
        // singleton. Both proxy users are set so that neither is null.
        ChatMsgInfo in = new ChatMsgInfo();
        in.srcUserId = 7;
        in.msg = "hi".getBytes();
        in.srcRealUser = new ChatProxyUser();
        in.dstRealUser = new ChatProxyUser();
        ChatModel.getInstance().onChatMsg(in);
        // Child 2 of the chat button group is the unread badge.
        TextView unread = (TextView) ((ViewGroup) bottomBar.getChildAt(4)).getChildAt(2);
        // contentEquals compares against the CharSequence from getText, which need not be a
        // String.
        waitFor(() -> "1".contentEquals(unread.getText()));
    }

    @Test
    public void shareMenuOpensANewWhiteboardAndShareAgainClosesItToTheVideoLayout() throws Exception {
        bottomBar.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_white_board_textview).performClick();
        shown(WhiteBoardFragment.class);
        // Opening a whiteboard hides the video fragment but keeps it added.
        assertTrue(meeting.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoFragment && f.isHidden()));
        assertEquals(1, WhiteBoardManager.getWhiteBoardList().size());

        // While a board is open, the share button closes it instead of reopening the menu, which
        // empties the board list.
        bottomBar.getChildAt(2).performClick();
        assertTrue(WhiteBoardManager.isEmpty());
        // The video layout comes back later, so the test polls for a visible VideoFragment.
        waitFor(() -> meeting.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof VideoFragment && !f.isHidden()));
    }

    @Test
    public void speechButtonBroadcastsAudioAndVideoMenuBroadcastsTheCamera() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(0).performClick();
        waitFor(() -> !local.isSpeechNone());

        bottomBar.getChildAt(1).performClick();
        // In the video menu, the main-speaker entry broadcasts the local camera.
        ShadowDialog.getLatestDialog().findViewById(R.id.main_speaker_textview).performClick();
        waitFor(local::isVideoDone);
    }

    @Test
    public void moreMenuGivesUpAndAppliesForMainSpeakerAndShowsMeetingInfo() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(5).performClick();
        View more = shown(MoreFragment.class).getView();
        // The same control toggles. The first tap gives up the main-speaker role the user entered
        // with, and the second applies for it again.
        more.findViewById(R.id.iv_more_main).performClick();
        waitFor(local::isMainSpeakerNone);
        more.findViewById(R.id.iv_more_main).performClick();
        waitFor(() -> !local.isMainSpeakerNone());

        more.findViewById(R.id.layout_info).performClick();
        // The info entry opens a dialog showing the name and invite code of the room that
        // enterMeeting joined.
        TextView name = ShadowDialog.getLatestDialog().findViewById(R.id.meeting_name_textview);
        assertEquals("Cardiology Weekly", name.getText().toString());
        TextView inviteCode = ShadowDialog.getLatestDialog().findViewById(R.id.my_invite_textview);
        assertEquals("1001", inviteCode.getText().toString());
    }

    /** Giving up the main speaker one entered as, first thing after the app starts, says it is given up. */
    @Test
    public void givingUpTheMainSpeakerEnteredAsSaysItIsGivenUp() throws Exception {
        // Resets the private static lastMainSpeakerState to null. Statics live on across tests in
        // the same JVM, so without this the toast would depend on earlier tests.
        Field last = ViewState.class.getDeclaredField("lastMainSpeakerState");
        last.setAccessible(true);
        last.set(null, null); // as at the app's start
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(5).performClick();
        shown(MoreFragment.class).getView().findViewById(R.id.iv_more_main).performClick();
        waitFor(local::isMainSpeakerNone);
        // One more idle so that a toast posted after the state change gets shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowToast.showedToast(meeting.getString(R.string.hst_giveUpMainSpeaker)));
        // With no earlier state recorded, only the give-up message may appear.
        assertFalse(ShadowToast.showedToast(meeting.getString(R.string.hst_haveMainSpeakerRight)));
    }

    /** The attendee list's search shows the attendees whose names hold the text, and says when none does. */
    @Test
    public void userSearchFindsAttendeesByName() throws Exception {
        bottomBar.getChildAt(3).performClick();
        // In UserFragment this id opens the search dialog. Inside that dialog the same id is the
        // search button.
        shown(UserFragment.class).getView().findViewById(R.id.right_one_imageview).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_keyword_edittext)).setText("ali");
        search.findViewById(R.id.right_one_imageview).performClick();
        ListView found = search.findViewById(R.id.attend_listview);
        // Clicking the search button fills the result list at once, so no waitFor is needed here.
        assertEquals(1, found.getAdapter().getCount());

        ((EditText) search.findViewById(R.id.search_keyword_edittext)).setText("Zhou");
        search.findViewById(R.id.right_one_imageview).performClick();
        assertEquals(0, found.getAdapter().getCount());
        // An empty result also raises the no-match toast.
        assertEquals(meeting.getString(R.string.hst_search_user_unfit), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void userListRowTogglesTheUsersAudio() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(3).performClick();
        ListView list = shown(UserFragment.class).getView().findViewById(R.id.attend_listview);
        // Row 0 is built straight from the adapter. The test waits on the local user's speech
        // state, so it relies on row 0 being the local user.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_audio).performClick();
        waitFor(() -> !local.isSpeechNone());
    }

    @Test
    public void moreMenuOpensThePhoneMeetingAndBackReturns() throws Exception {
        bottomBar.getChildAt(5).performClick();
        shown(MoreFragment.class).getView().findViewById(R.id.layout_phone_meeting).performClick();
        // Back on the phone-meeting panel returns to the More panel, and shown then asserts that
        // More is visible.
        shown(PhoneMeetingFragment.class).getView().findViewById(R.id.btn_back).performClick();
        shown(MoreFragment.class);
    }

    @Test
    public void chatInputFollowsTheRoomsPublicChatRight() throws Exception {
        bottomBar.getChildAt(4).performClick();
        EditText input = shown(ChatFragment.class).getView().findViewById(R.id.msg_edittext);
        // Reads the activity's private meetingManager to reach the room callbacks directly.
        Field engineNotify = MeetingActivity.class.getDeclaredField("meetingManager");
        engineNotify.setAccessible(true);
        MeetingRoomNotify room = (MeetingRoomNotify) engineNotify.get(meeting);
        // Turning the room's public chat off disables the input, and turning it back on enables it
        // again. Both changes land later.
        room.onRoomEnableChat(1, false);
        waitFor(() -> !input.isEnabled());
        room.onRoomEnableChat(1, true);
        waitFor(input::isEnabled);
    }

    /**
     * Builds a single-pointer event with zero down and event times and no meta state, then
     * dispatches it straight to the view.
     */
    private static void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void markingDrawsAPencilStrokeAndTheEraserRemovesIt() throws Exception {
        bottomBar.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_white_board_textview).performClick();
        shown(WhiteBoardFragment.class);
        meeting.findViewById(R.id.ib_mark).performClick();
        View mark = shown(MarkWhiteBoardFragment.class).getView();
        View board = ((ViewGroup) mark.findViewById(R.id.ll_white_board)).getChildAt(0);
        ((CompoundButton) mark.findViewById(R.id.cb_pencil)).setChecked(true);
        // Down, move, up draws one pencil stroke from (100,100) to (150,150).
        touch(board, MotionEvent.ACTION_DOWN, 100, 100);
        touch(board, MotionEvent.ACTION_MOVE, 150, 150);
        touch(board, MotionEvent.ACTION_UP, 150, 150);
        // Keeps a reference to page 0 of the first board. Its graphicsobjList field is read again
        // after erasing, so the erase must update this same page object.
        WbData.WBPageData page = WhiteBoardManager.getWhiteBoardList().get(0).getPwbData().document.pageVector[0];
        assertEquals(1, page.graphicsobjList.length);

        ((CompoundButton) mark.findViewById(R.id.cb_eraser)).setChecked(true);
        // Touching the stroke's end point at (150,150) with the eraser removes it, leaving zero
        // objects.
        touch(board, MotionEvent.ACTION_DOWN, 150, 150);
        touch(board, MotionEvent.ACTION_UP, 150, 150);
        assertEquals(0, page.graphicsobjList.length);
    }
}
