/*
 * Checks that return code 254 forces a logout: the profile's session id is replaced, the home
 * screen is resumed so it sends a request, the expired-login dialog is confirmed, and the app
 * returns to the login entrance with the login flag cleared.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertFalse;

import android.app.AlertDialog;

import androidx.test.platform.app.InstrumentationRegistry;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.model.ProfileModel;

import org.junit.Test;

/** Code "254" (the server no longer knows the session) in any reply: a dialog, then logout. */
public class ForcedLogoutJobTest extends AppHarness {

    @Test
    public void code254LogsOutAfterTheDialog() {
        HomeActivity home = login(EMPLOYEE);
        // The server knows no such session id, so the next request made with it is answered with
        // 254.
        ProfileModel.getProfileData().setUuid("0e0e0e0e-dead-4000-8000-000000000000");
        // Resuming makes home send a request with the replaced id.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
        dialog("登录已失效，请重新登录").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        next(home, LoginEntranceActivity.class);
        assertFalse(ApplicationData.getInstance().getDataInterface().isLogin());
    }
}
