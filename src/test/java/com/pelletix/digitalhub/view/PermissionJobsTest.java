/*
 * Walks the permission path of joining a meeting by number while every permission in
 * PermissionManager.PERMISSIONS is denied. The path runs through the rationale dialog, the system
 * request answered as all refused, the permanent-refusal dialog naming the missing permissions,
 * and the app-details settings page. Robolectric shows no real system screens, so each result is
 * fed back by hand with receiveResult. Granting the permissions before the settings result returns
 * brings up the join confirmation dialog.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import app.permission.PermissionManager;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.R;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Join without the meeting permissions: rationale, the system request refused, the settings page, back to join. */
public class PermissionJobsTest extends AppHarness {

    @Test
    public void refusedPermissionsLeadToTheSettingsAndBackToJoin() {
        HomeActivity home = login(DOCTOR);
        // Denying before the tap makes joining go to the rationale dialog rather than straight to
        // the join dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(PermissionManager.PERMISSIONS);
        ((EditText) home.findViewById(R.id.home_meeting_number_input)).setText("800100200");
        tap(home, R.id.home_join_btn);
        AlertDialog rationale = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.permission_alert_title), shadowOf(rationale).getTitle().toString());
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // The system's permission screen answers: all refused.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling the main looper lets the request posted by the rationale's button run, so the
        // request is the next activity started for a result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        String[] names = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        // The reply copies the system's format: the same permission names, each paired with
        // PERMISSION_DENIED, and RESULT_OK as the activity result.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", refused(names.length)));
        AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(home.getString(R.string.permanent_refusal_title), shadowOf(refused).getTitle().toString());
        // The expected message joins the storage, microphone and camera labels with 、 in that
        // order, so a different order or set of denied permissions changes the text.
        assertEquals(home.getString(R.string.common_permission_manual_assign_fail_hint, String.join("、",
                home.getString(R.string.common_permission_storage), home.getString(R.string.common_permission_microphone),
                home.getString(R.string.common_permission_camera))), shadowOf(refused).getMessage().toString());

        refused.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings page is started for a result with request code 2048, and the receiveResult
        // call below answers that request.
        assertEquals(2048, settings.requestCode);
        // The permissions are granted before the result arrives, and the result is RESULT_CANCELED
        // with no data. Reaching the join dialog therefore shows the app rechecks the permissions
        // instead of reading the result code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.PERMISSIONS);
        shadowOf(home).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.attend_confirm_button));
    }

    /**
     * Builds the refused results: count entries, each PERMISSION_DENIED, so a count of 3 gives
     * three denials, one per requested name.
     */
    private static int[] refused(int count) {
        int[] results = new int[count];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        return results;
    }
}
