package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My meetings: the creator's list, a header a day, opens the meeting's detail, where the creator cancels it. */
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

    @Test
    public void weeklyMeetingsGetAHeaderEach() throws Exception {
        // the creator moves 心衰导师答疑 on the web to a week after 心血管病例分享: two Tuesdays of one month
        page(server.base + "/DHApi/api/editConf", "userGuid=" + EMPLOYEE + "&ConfID=c0a1b2c3-0000-4000-8000-000000000002&startTime="
                + URLEncoder.encode("2030-01-22 19:00:00", "UTF-8") + "&treatAreaID=a1", null);
        HomeActivity home = login(EMPLOYEE);
        openOwnMeeting(home, "心衰导师答疑");
        assertEquals(4, ((ListView) home.findViewById(R.id.meetings_list_view)).getCount());
    }
}
