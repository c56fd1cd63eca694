/*
 * Exercises jobs inside a meeting that has already been entered. Most tests enter room 1003
 * through MeetingEntryTest, and the whiteboard save test enters as chair. Each test waits with
 * InMeetingJobsTest.waitFor until the fragment it needs is visible, then drives views directly.
 * The helpers shown, touch, pinch and tapShareTile find fragments and send touch events. The
 * @After step quits the room and resets the server, because MeetingModel and ServerManager are
 * singletons that carry state from one test to the next.
 */
package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.activity.InMeetingJobsTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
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
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.DoubleButtonDialog;
import com.drabefen.fastmeetingcloud.dialog.RollCallDialog;
import com.drabefen.fastmeetingcloud.dialog.SaveWbDialog;
import com.drabefen.fastmeetingcloud.fragment.FileListFragment;
import com.drabefen.fastmeetingcloud.fragment.MediaShareFragment;
import com.drabefen.fastmeetingcloud.fragment.ShareScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.SwitchWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.VoteFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.VoteModel;
import com.drabefen.manager.share.DocManager;
import com.drabefen.manager.share.ShareBeanManager;
import com.drabefen.manager.share.VoteShareBean;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.nativeapi.adaptor.RoomWndState;
import com.drabefen.nativeapi.adaptor.VoteInfo;
import com.drabefen.nativeapi.adaptor.VoteItemResult;
import com.drabefen.nativeapi.interfaces.MeetingRoomConfState;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Votes, the file list, whiteboard pages and save, roll call and the shared screen and media, each
 * from the meeting screen's control. Room 1003's chair (stubs/native/room-events.txt) shares a
 * folder and a document, its screen and a video, starts a two-question vote and calls the roll.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingVoteFileTest {
    /**
     * Each test sets this from MeetingEntryTest; the helpers below read it, so it must be set
     * before any of them runs.
     */
    private MeetingActivity meeting;

    /** Leaving drops the room's shares and documents. */
    @After
    public void leave() {
        MeetingModel.getInstance().quitRoom();
        // This resets the server choice as well, so the next test starts on the default server.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Waits until some fragment of the type is present and not hidden, then returns the first
     * fragment of that type in the manager's list order. The AssertionError is reached only if
     * that fragment is gone between the wait and the loop.
     */
    private <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        waitFor(() -> meeting.getSupportFragmentManager().getFragments().stream().anyMatch(f -> type.isInstance(f) && !f.isHidden()));
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type);
    }

    private static void touch(View view, int action, int x, int y) {
        // Down time, event time and meta state are all 0; the event goes straight to the view
        // rather than through the window.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    /** The share list's tile at this position, tapped. */
    private void tapShareTile(int position) throws InterruptedException {
        meeting.findViewById(R.id.ib_switch).performClick();
        GridView grid = shown(SwitchWhiteBoardFragment.class).getView().findViewById(R.id.gv_list);
        // The tile is built fresh by the adapter, with a null convertView, and its first child
        // takes the touch. The tests rely on position 0 being the screen share, 1 the media share
        // and 2 the vote.
        View tile = ((ViewGroup) grid.getAdapter().getView(position, null, grid).findViewById(R.id.ll_white_board)).getChildAt(0);
        // Only an ACTION_UP is sent, with no preceding DOWN, at (10, 10) inside the tile.
        touch(tile, MotionEvent.ACTION_UP, 10, 10);
    }

    @Test
    public void theChairsVoteShowsWithItsCountdownAndTheAnswerIsSent() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        View vote = shown(VoteFragment.class).getView();
        ViewGroup questions = vote.findViewById(R.id.ll_vote_info);
        // Eight children are expected for the two questions. Child 1 is the single-choice
        // RadioGroup, and children 4 and 6 are CheckBoxes of the multi-choice question.
        waitFor(() -> questions.getChildCount() == 8);
        TextView send = vote.findViewById(R.id.btn_sent_result);
        // The regex accepts button text ending in a countdown from 04:00 to 05:59 followed by ")",
        // so the countdown is known to be running.
        waitFor(() -> send.getText().toString().matches(".*0[45]:[0-5][0-9]\\)"));

        ((RadioButton) ((RadioGroup) questions.getChildAt(1)).getChildAt(2)).setChecked(true);
        ((CheckBox) questions.getChildAt(4)).setChecked(true);
        ((CheckBox) questions.getChildAt(6)).setChecked(true);
        send.performClick();
        // After sending, the over button appears and the checked options are disabled, so the
        // answer cannot be changed.
        waitFor(() -> vote.findViewById(R.id.btn_over).getVisibility() == View.VISIBLE);
        assertFalse(questions.getChildAt(4).isEnabled());
    }

    /** A single-choice question sends its one option, a multi-choice one each option checked; none only warns. */
    @Test
    public void aVoteSendsOneOptionOfASingleChoiceAndEachCheckedOfAMultiChoice() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        List<VoteItemResult[]> sent = new ArrayList<>();
        // Reflection swaps VoteModel's private meetingRoomConfState for an anonymous one whose
        // voteResult only records the results array, so the test can read exactly what would be
        // sent.
        Field engine = VoteModel.class.getDeclaredField("meetingRoomConfState");
        engine.setAccessible(true);
        engine.set(VoteModel.getInstance(), new MeetingRoomConfState() {
            @Override
            public void voteResult(long userId, long voteId, long value, boolean flag, VoteItemResult[] results) {
                sent.add(results);
            }
        });
        View vote = shown(VoteFragment.class).getView();
        ViewGroup questions = vote.findViewById(R.id.ll_vote_info);
        waitFor(() -> questions.getChildCount() == 8);
        // With nothing checked, sending only opens a DoubleButtonDialog. The later wait for
        // exactly one recorded send shows that this first click sent nothing.
        vote.findViewById(R.id.btn_sent_result).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DoubleButtonDialog);

        // Checking radio 2 and then radio 0 in the same RadioGroup leaves only 0 checked, so the
        // single-choice question must send {0} and not {0, 2}.
        RadioGroup single = (RadioGroup) questions.getChildAt(1);
        ((RadioButton) single.getChildAt(2)).setChecked(true);
        ((RadioButton) single.getChildAt(0)).setChecked(true);
        ((CheckBox) questions.getChildAt(4)).setChecked(true);
        ((CheckBox) questions.getChildAt(6)).setChecked(true);
        vote.findViewById(R.id.btn_sent_result).performClick();
        waitFor(() -> sent.size() == 1);
        Field selist = VoteItemResult.class.getDeclaredField("selist"); // as the engine reads it
        selist.setAccessible(true);
        // Results are expected in question order: index 0 holds the single choice, and index 1
        // holds the checkboxes at children 4 and 6 as options {0, 2}.
        assertArrayEquals(new int[]{0}, (int[]) selist.get(sent.get(0)[0]));
        assertArrayEquals(new int[]{0, 2}, (int[]) selist.get(sent.get(0)[1]));
    }

    /** When a vote's time is up, showing it again offers no answer. */
    @Test
    public void aVoteWhoseTimeIsUpCanNoLongerBeAnswered() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        View vote = shown(VoteFragment.class).getView();
        VoteInfo info = ((VoteShareBean) ShareBeanManager.getByType(RoomWndState.DataType.DATA_TYPE_VOTE).get(0)).getVoteInfo();
        // Moves the start back by the full duration: for example, 5 minutes gives 5 × 60000 =
        // 300000 ms, so the time used equals the time allowed.
        info.setStartTime(System.currentTimeMillis() - info.getDurationMinute() * 60000L);
        // Tile 2 reopens the vote, which must now show the over state with give-up disabled.
        tapShareTile(2);
        waitFor(() -> vote.findViewById(R.id.btn_over).getVisibility() == View.VISIBLE);
        assertFalse(vote.findViewById(R.id.btn_give_up).isEnabled());
    }

    /** Leaving while the vote counts down: the closed screen's countdown stops with it. */
    @Test
    public void leavingDuringAVoteStopsItsCountdown() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        TextView send = shown(VoteFragment.class).getView().findViewById(R.id.btn_sent_result);
        waitFor(() -> send.getText().toString().matches(".*0[45]:[0-5][0-9]\\)"));
        // One second of looper time lets at least one countdown tick run before leaving.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        meeting.findViewById(R.id.meeting_exit_textview).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_right).performClick();
        waitFor(meeting::isFinishing);
        // Destroys the finished screen through the controller that MeetingEntryTest kept. The 2 s
        // idle then runs any ticks still posted. The test has no assertion and passes if none of
        // them throws.
        MeetingEntryTest.opened.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void theRollCallAsksToSignInUntilTheUserSignsIn() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof RollCallDialog && d.isShowing()));
        // The first RollCallDialog in the shown list is taken; the wait above only checks that one
        // of them is showing.
        Dialog rollCall = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof RollCallDialog).findFirst().get();
        TextView signIn = rollCall.findViewById(R.id.roll_call_button);
        waitFor(() -> signIn.getText().toString().contains("59"));
        // The click is expected to close the dialog at once, with no looper idle in between.
        signIn.performClick();
        assertFalse(rollCall.isShowing());
    }

    @Test
    public void theFileListOpensAFolderAndItsDocumentOnAWhiteboard() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        shown(VoteFragment.class);
        meeting.findViewById(R.id.ib_doc).performClick();
        ListView files = shown(FileListFragment.class).getView().findViewById(R.id.file_list);
        // The root list holds two entries. Position 0 is a folder: opening it leaves one entry,
        // and clicking that entry opens it on a whiteboard.
        assertEquals(2, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        assertEquals(1, files.getAdapter().getCount());
        files.performItemClick(null, 0, 0);
        shown(WhiteBoardFragment.class);
        assertEquals("Pump basics.pdf", WhiteBoardManager.getWhiteBoardList().get(0).getTitle());
    }

    @Test
    public void theShareListShowsTheChairsScreenAndMedia() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        shown(VoteFragment.class);
        tapShareTile(0);
        shown(ShareScreenFragment.class);
        tapShareTile(1);
        shown(MediaShareFragment.class);
    }

    /** Two fingers on the shared screen, the second one moving apart, zoom it: that is no tap, and the toolbars, hidden after their 5 s, stay hidden. */
    @Test
    public void aPinchOnTheSharedScreenLeavesTheHiddenToolbarsHidden() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        shown(VoteFragment.class);
        tapShareTile(0);
        ViewGroup layout = shown(ShareScreenFragment.class).getView().findViewById(R.id.share_screen_layout);
        // The last child of the share layout is taken as the screen view that receives the
        // touches.
        View screen = layout.getChildAt(layout.getChildCount() - 1);
        View bottomBar = meeting.findViewById(R.id.bottom_toolbar);
        // Six seconds passes the 5 s hide delay, so the toolbars are already hidden before the
        // pinch starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertFalse(bottomBar.isShown());
        pinch(screen, MotionEvent.ACTION_DOWN, 100, 100);
        // Pointer index 1 is shifted into the action's index bits, so ACTION_POINTER_DOWN (5) | 1
        // << 8 gives 261. The MOVE then takes the pointers from about 283 px apart to about 424 px
        // apart.
        pinch(screen, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 300, 300);
        pinch(screen, MotionEvent.ACTION_MOVE, 100, 100, 400, 400);
        pinch(screen, MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 100, 400, 400);
        pinch(screen, MotionEvent.ACTION_UP, 100, 100);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bottomBar.isShown());
    }

    /** A touch event of one pointer per x, y pair. */
    private static void pinch(View view, int action, float... xy) {
        // One pointer is made per x, y pair, with ids 0 to n-1; an odd trailing value is ignored.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] ids = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] at = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            ids[i] = new MotionEvent.PointerProperties();
            ids[i].id = i;
            at[i] = new MotionEvent.PointerCoords();
            at[i].x = xy[2 * i];
            at[i].y = xy[2 * i + 1];
        }
        // The arguments after the coordinates are meta state 0, button state 0, x and y precision
        // 1, device id 0, edge flags 0, source 0 and flags 0.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private WhiteBoard openNewWhiteboard() throws Exception {
        // Enters as chair. Bottom toolbar child 2 opens the dialog that holds the new-whiteboard
        // option, and the new board is expected at index 0 of the list.
        meeting = MeetingEntryTest.enterMeetingAsChair();
        ((ViewGroup) meeting.findViewById(R.id.bottom_toolbar)).getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_white_board_textview).performClick();
        shown(WhiteBoardFragment.class);
        return WhiteBoardManager.getWhiteBoardList().get(0);
    }

    @Test
    public void aSavedWhiteboardIsClosedIntoTheFileList() throws Exception {
        WhiteBoard board = openNewWhiteboard();
        View saveButton = shown(WhiteBoardFragment.class).getView().findViewById(R.id.btn_save_wb);
        assertTrue(saveButton.isShown()); // shown to the chair, or to all once the chair allows saving
        saveButton.performClick();
        // The toast is read right after the click, so saving is expected to report success at
        // once.
        assertEquals(meeting.getString(R.string.hst_save_success), ShadowToast.getTextOfLatestToast());

        meeting.findViewById(R.id.ib_switch).performClick();
        GridView grid = shown(SwitchWhiteBoardFragment.class).getView().findViewById(R.id.gv_list);
        // The close button on tile 0 is expected to ask to save with a SaveWbDialog rather than
        // close the board at once.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.ib_close).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        assertTrue(save instanceof SaveWbDialog);
        save.findViewById(R.id.right_button).performClick();
        assertTrue(WhiteBoardManager.isEmpty());
        // Confirming closes the only board. The saved file then appears as one entry in the root
        // document list, which may take a while, hence the wait.
        waitFor(() -> DocManager.getCurDocList(DocManager.getRootDirGuid()).size() == 1);
    }

    /** A document's pages, as many as the engine gives it, turn by swiping, within 1..total. */
    @Test
    public void swipingTurnsADocumentsPagesWithinItsTotal() throws Exception {
        meeting = MeetingEntryTest.enterMeeting("1003");
        shown(VoteFragment.class);
        meeting.findViewById(R.id.ib_doc).performClick();
        ListView files = shown(FileListFragment.class).getView().findViewById(R.id.file_list);
        // Position 1 of the root list is the document that the wait below identifies by its title.
        files.performItemClick(null, 1, 1);
        shown(WhiteBoardFragment.class);
        waitFor(() -> WhiteBoardManager.getWhiteBoardList().stream().anyMatch(b -> "Agenda.doc".equals(b.getTitle()) && b.getTotalPage() == 3));
        WhiteBoard board = WhiteBoardManager.getWhiteBoardList().stream().filter(b -> "Agenda.doc".equals(b.getTitle())).findFirst().get();
        View page = ((ViewGroup) shown(WhiteBoardFragment.class).getView().findViewById(R.id.ll_white_board)).getChildAt(0);
        // Each swipe moves 250 px leftward. Starting from page 1, the first two swipes reach page
        // 3 and the third is held at the total of 3.
        for (int i = 0; i < 3; i++) {
            touch(page, MotionEvent.ACTION_DOWN, 300, 100);
            touch(page, MotionEvent.ACTION_UP, 50, 100);
        }
        assertEquals(3, board.getCurrentPage());
        // One rightward swipe of 250 px turns back one page, to 2, and the title reflects it as
        // (2/3).
        touch(page, MotionEvent.ACTION_DOWN, 50, 100);
        touch(page, MotionEvent.ACTION_UP, 300, 100);
        assertEquals(2, board.getCurrentPage());
        TextView title = shown(WhiteBoardFragment.class).getView().findViewById(R.id.tv_title);
        assertTrue(title.getText().toString().endsWith("(2/3)"));
    }
}
