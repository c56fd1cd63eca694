package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.TextUtils;
import android.widget.ListView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.MeetingsModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** My meetings: the creator's list opens the meeting's detail, where the creator cancels it. */
public class MyMeetingsJobsTest extends AppHarness {

    @Test
    public void creatorCancelsAMeetingFromTheList() {
        HomeActivity home = login(EMPLOYEE);
        await(() -> !TextUtils.isEmpty(ApplicationData.getInstance().getDataInterface().getDecryptUuid()));
        click(home, home.getString(R.string.title_my_meetings));
        ListView byMe = home.findViewById(R.id.meetings_list_view);
        await(() -> {
            click(home, home.getString(R.string.meeting_tab_invited));
            click(home, home.getString(R.string.meeting_tab_own));
            return byMe.getAdapter() != null && byMe.getAdapter().getCount() > 1;
        });
        byMe.layout(0, 0, 1000, 5000);
        shadowOf(byMe).clickFirstItemContainingText("心血管病例分享");
        MeetingDetailActivity detail = next(home, MeetingDetailActivity.class);
        await(() -> "心血管病例分享".equals(text(detail, R.id.meeting_detail_name)));

        detail.findViewById(R.id.meeting_action_cancel).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> detail.getString(R.string.meeting_cancel_success)
                .equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        login(EMPLOYEE);
        assertEquals(0, MeetingsModel.getAllMeetingList().size());
    }
}
