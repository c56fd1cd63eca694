/*
 * Runs an employee creating a meeting from the home tab, then checks the meeting list and its SMS
 * share link. pick() drives a list-picker screen: it repeats the row tap until a screen starts,
 * then delivers the picker's result back by hand. shown() waits for the date, time and duration
 * dialogs. The test fills every field through its picker, confirms, logs in again to count the
 * meetings, and fetches the shared page from the server.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;
import com.seldevan.pickDialog.DoubleWheelSelectDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An employee creates a meeting from the home tab with its pickers; it is then among the meetings and shares its page. */
public class CreateMeetingJobTest extends AppHarness {

    /** Opens a picker screen from a row (once its options have loaded), ticks its first entry and hands the choice back. */
    private static void pick(EditMeetingActivity edit, int row) {
        // The row starts its picker only after its options have loaded, so the tap is repeated
        // until an activity has started.
        await(() -> {
            edit.findViewById(row).performClick();
            return shadowOf(edit).peekNextStartedActivity() != null;
        });
        Activity picker = next(edit, SelectProductAreaActivity.class);
        // The picker's rows fill from the server, so the test waits for the first row to exist.
        await(() -> picker.findViewById(R.id.rl_item) != null);
        // the row ticks when its name is tapped, not only its checkbox
        click(picker, ((TextView) picker.findViewById(R.id.tv_name)).getText().toString());
        picker.findViewById(R.id.tv_complete).performClick();
        // Taking the started-for-result record gives the exact request intent that receiveResult
        // must match.
        Intent request = shadowOf(edit).getNextStartedActivityForResult().intent;
        shadowOf(edit).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
    }

    /** The last dialog of that type shown, once there is one. */
    private static <T extends Dialog> T shown(Class<T> type) {
        Dialog[] found = new Dialog[1];
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // Unlike the check for isShowing elsewhere, any dialog of the type counts, and the
                // last one shown is kept.
                if (type.isInstance(dialog)) found[0] = dialog;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    @Test
    public void createdMeetingIsListedAndSharesItsPage() throws Exception {
        HomeActivity home = login(EMPLOYEE);
        home.findViewById(R.id.iv_add_meeting).performClick();
        EditMeetingActivity edit = next(home, EditMeetingActivity.class);
        tap(edit, R.id.meeting_edit_done);
        // Submitting the empty form gives the all-fields-required toast and leaves the screen
        // open.
        assertEquals(edit.getString(R.string.error_field_required_all), ShadowToast.getTextOfLatestToast());

        ((EditText) edit.findViewById(R.id.meeting_edit_name)).setText("呼吸病例讨论会");
        pick(edit, R.id.meeting_edit_area);
        pick(edit, R.id.meeting_edit_product);
        tap(edit, R.id.meeting_edit_start);
        DatePickerDialog date = shown(DatePickerDialog.class);
        // DatePicker months count from 0, so 5 is June: 1 June 2030, a date in the future.
        date.updateDate(2030, 5, 1);
        date.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TimePickerDialog time = shown(TimePickerDialog.class);
        time.updateTime(10, 0);
        time.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        tap(edit, R.id.meeting_edit_duration);
        long t = SystemClock.uptimeMillis();
        Dialog duration = shown(DoubleWheelSelectDialog.class);
        android.view.View hours = duration.findViewById(R.id.dialog_first_wheel_view);
        // A press at y=300, then a move up by 41 dp converted to pixels through the screen
        // density, scrolls the hours wheel away from its first entry. At density 1 the move ends
        // at y=259.
        hours.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 300, 0));
        hours.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 0, 300 - 41 * hours.getResources().getDisplayMetrics().density, 0));
        duration.findViewById(R.id.btn_myinfo_sure).performClick();

        tap(edit, R.id.meeting_edit_done);
        // Saving asks for confirmation in an alert, and its positive button sends the meeting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(edit::isFinishing);
        // Logging in again reloads the meeting list, which now counts 3 with the new one.
        HomeActivity again = login(EMPLOYEE);
        assertEquals(3, MeetingsModel.getAllMeetingList().size());

        MeetingDetailActivity detail = openOwnMeeting(again, "呼吸病例讨论会");
        tap(detail, R.id.meeting_action_share);
        ShadowDialog.getLatestDialog().findViewById(R.id.share_by_sms).performClick();
        // The shared address is built from the meeting number shown on the detail page.
        String link = server.base + "/web/share?id=" + text(detail, R.id.detail_id_content);
        assertEquals(detail.getString(R.string.share_sms_message) + link,
                shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body"));
        // The link resolves on the server, answering 200.
        assertEquals(200, page(link, null, null).getResponseCode());
    }
}
