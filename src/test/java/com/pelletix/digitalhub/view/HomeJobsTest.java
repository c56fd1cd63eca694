/*
 * Checks that a deep-link login fills the home screen with the user's name, and that joining by
 * meeting number passes a video meeting to the video SDK. The SDK's authorization is refused here,
 * so each time the app hands a meeting to it, it shows the authorization-failure dialog again.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login by deep link, the home tab and joining a meeting by its number. */
public class HomeJobsTest extends AppHarness {
    /**
     * Text of the dialog shown when the video SDK refuses its authorization.
     */
    private static final String AUTH_REFUSED = "云会议SDK验证失败，请重新验证，如取消将无法参加云会议";

    @Test
    public void deepLinkLoginLoadsProfileAndMeetings() {
        HomeActivity home = login(DOCTOR);
        assertTrue(ApplicationData.getInstance().getDataInterface().isLogin());
        // The greeting combines "HI~" with the profile name loaded after login.
        assertEquals("HI~张明", text(home, R.id.tv_user_name));
    }

    @Test
    public void joinByNumberRoutesAVideoMeetingToTheVideoSdk() {
        // Agreement is set before login so the SDK is initialized and its refused authorization
        // shows the dialog.
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        HomeActivity home = login(DOCTOR);
        AlertDialog authFailed = dialog(AUTH_REFUSED);
        // The negative button dismisses the first refusal so the join can be tried.
        authFailed.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        ((EditText) home.findViewById(R.id.home_meeting_number_input)).setText("800100200");
        home.findViewById(R.id.home_join_btn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button).performClick();
        // A second, distinct refusal dialog shows that the join was sent to the video SDK.
        assertNotSame(authFailed, dialog(AUTH_REFUSED));
    }
}
