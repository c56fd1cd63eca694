/*
 * Tests the app's first screens. StartActivity is built twice around the login flag in
 * ApplicationData: logged out, it starts LoginEntranceActivity and finishes; logged in, it starts
 * HomeActivity. A login-error deep link must land on the entrance and show its error description
 * as a toast. The entrance's doctor button starts LoginActivity only after both agreement boxes
 * are checked.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The start: StartActivity routes by the stored login; the entrance opens only after the terms are agreed. */
public class StartActivityTest extends AppHarness {

    /**
     * Returns the class name of the next activity the given one started, and throws a
     * NullPointerException if none was started.
     */
    private static String nextScreen(android.app.Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void startOpensEntranceWhenLoggedOutAndHomeWhenLoggedIn() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(LoginEntranceActivity.class.getName(), nextScreen(start));
        assertTrue(start.isFinishing());

        // Setting the login flag between the two builds changes where the second StartActivity
        // routes.
        ApplicationData.getInstance().getDataInterface().setLogin(true);
        assertEquals(HomeActivity.class.getName(), nextScreen(Robolectric.buildActivity(StartActivity.class).setup().get()));
    }

    @Test
    public void aLoginErrorLinkShowsItsDecodedTextOnTheEntrance() {
        // The error-description parameter is percent-encoded in the link, and the toast must carry
        // it decoded, as the asserted text.
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("digitalhub://ntidlogin?error-description=%E7%99%BB%E5%BD%95%E5%B7%B2%E5%A4%B1%E6%95%88"))).setup().get();
        assertEquals(LoginEntranceActivity.class.getName(), nextScreen(start));
        assertEquals("登录已失效", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void entranceOpensDoctorLoginOnceTermsAreAgreed() {
        LoginEntranceActivity entrance = Robolectric.buildActivity(LoginEntranceActivity.class).setup().get();
        entrance.findViewById(R.id.tv_doctor).performClick();
        // Without agreement, the doctor button starts nothing.
        assertNull(shadowOf(entrance).getNextStartedActivity());

        ((CheckBox) entrance.findViewById(R.id.private_agreement_cb)).performClick();
        ((CheckBox) entrance.findViewById(R.id.trans_cb)).performClick();
        assertTrue(ApplicationData.getInstance().getDataInterface().isAgree());
        entrance.findViewById(R.id.tv_doctor).performClick();
        Intent login = shadowOf(entrance).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The login screen receives a url extra built from the stored login domain followed by
        // login.
        assertEquals(ApplicationData.getInstance().getDataInterface().getGrvloginDomain() + "login", login.getStringExtra("url"));
    }
}
