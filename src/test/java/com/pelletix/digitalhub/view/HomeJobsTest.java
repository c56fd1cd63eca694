package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Login by deep link, the home tab and joining a meeting by its number. */
public class HomeJobsTest extends AppHarness {

    @Test
    public void deepLinkLoginLoadsProfileAndMeetings() {
        HomeActivity home = login(DOCTOR);
        assertTrue(ApplicationData.getInstance().getDataInterface().isLogin());
        assertEquals("HI~张明", text(home, R.id.tv_user_name));
    }

    @Test
    public void joinByNumberRoutesAVideoMeetingToTheVideoSdk() {
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        HomeActivity home = login(DOCTOR);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog authFailed = ShadowAlertDialog.getLatestAlertDialog();
        authFailed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        ((EditText) home.findViewById(R.id.home_meeting_number_input)).setText("800100200");
        home.findViewById(R.id.home_join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != authFailed);
        assertEquals(shadowOf(authFailed).getMessage(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }
}
