package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My meetings: the creator's list opens the meeting's detail, where the creator cancels it. */
public class MyMeetingsJobsTest extends AppHarness {

    @Test
    public void creatorCancelsAMeetingFromTheList() {
        MeetingDetailActivity detail = openOwnMeeting(login(EMPLOYEE), "心血管病例分享");

        detail.findViewById(R.id.meeting_action_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> detail.getString(R.string.meeting_cancel_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        login(EMPLOYEE);
        assertEquals(1, MeetingsModel.getAllMeetingList().size());
    }
}
