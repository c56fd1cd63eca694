/*
 * Exercises the entrance's web logins, the first-login display-name prompt and the doctor logout
 * against the StandInServer from AppHarness. Each web test reads the URL the screen's WebView was
 * told to load and requests it itself with page(). The Location header of the reply goes to the
 * screen's WebViewClient in place of a real navigation. redirect() checks that the client claims
 * the app link, that it starts StartActivity and that the screen finishes. It then builds
 * StartActivity from that intent, after which next() expects Home.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;

import java.io.IOException;
import java.net.HttpURLConnection;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The web logins from the entrance (doctor login page, employee SSO page), a first login's display-name prompt and
 * the doctor's logout. A WebView loads no page here: the test asks the stand-in server for the page the screen
 * opens, and hands the redirect it answers to the screen's own WebViewClient.
 */
public class WebLoginJobsTest extends AppHarness {
    /**
     * A uuid whose ntid login leads to the display-name prompt; once the prompt has stored a name,
     * the same uuid opens Home directly.
     */
    private static final String NO_DISPLAY_NAME = "5d8e1f3a-2c4b-4d6e-9f70-3b5c7d9e1f33";

    private static LoginEntranceActivity entrance() {
        // The agree flag is set before the entrance is built, so the entrance starts with the
        // terms already agreed.
        ApplicationData.getInstance().getDataInterface().setAgree(true);
        return Robolectric.buildActivity(LoginEntranceActivity.class).setup().get();
    }

    /** The page's redirect to the app: the screen's WebViewClient takes it and the link opens StartActivity. */
    private static StartActivity redirect(Activity screen, WebView web, String link) {
        // true means the client handles the link itself instead of letting the WebView load it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), screen.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        assertTrue(screen.isFinishing());
        // Robolectric only records started intents, so the recorded one is replayed into a real
        // StartActivity that runs its full lifecycle.
        return Robolectric.buildActivity(StartActivity.class, view).setup().get();
    }

    @Test
    public void doctorLoginPageKeepsItsCookieAndOpensHome() throws IOException {
        LoginEntranceActivity entrance = entrance();
        entrance.findViewById(R.id.tv_doctor).performClick();
        LoginActivity login = next(entrance, LoginActivity.class);
        WebView web = login.findViewById(R.id.hcp_login_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(server.base + "/login", url);
        // Posting the doctor credentials yields both the session cookie and the redirect back into
        // the app.
        HttpURLConnection signedIn = page(url, "account=13800000001&password=doctor123", null);
        // Keeps only the name=value part before the first ';', dropping attributes. That is the
        // string later compared with getCookieStr.
        String cookie = signedIn.getHeaderField("Set-Cookie").split(";")[0];
        CookieManager.getInstance().setCookie(url, cookie); // as the WebView keeps it
        next(redirect(login, web, signedIn.getHeaderField("Location")), HomeActivity.class);
        // Opening Home must have stored exactly the cookie that was set for the login URL.
        assertEquals(cookie, ApplicationData.getInstance().getDataInterface().getCookieStr());
        // The doctor path leaves the ntid flag false; the employee test expects it true.
        assertFalse(ProfileModel.getProfileData().isNtidLogin());
    }

    @Test
    public void employeeSsoPageRedirectsThroughTheAppServerToHome() throws IOException {
        LoginEntranceActivity entrance = entrance();
        entrance.findViewById(R.id.tv_employee).performClick();
        EmployeeLoginActivity login = next(entrance, EmployeeLoginActivity.class);
        WebView web = login.findViewById(R.id.fragment_employee_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.base + "/as/authorization.oauth2?"));
        String back = page(url, "account=LIHUA01&password=staff123", null).getHeaderField("Location");
        // The SSO reply points at an app-server URL that the client leaves to the WebView. Only
        // that server's own redirect is an app link.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back)); // the WebView loads it
        next(redirect(login, web, page(back, null, null).getHeaderField("Location")), HomeActivity.class);
        assertTrue(ProfileModel.getProfileData().isNtidLogin());
    }

    @Test
    public void firstLoginAsksForTheDisplayNameThenOpensHome() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("digitalhub://ntidlogin?uuid=" + NO_DISPLAY_NAME))).setup().get();
        EditDisplayNameActivity prompt = next(start, EditDisplayNameActivity.class);
        type(prompt, R.id.editText, "芳芳");
        prompt.findViewById(R.id.tv_complete).performClick();
        // The name is saved asynchronously; result() passes the prompt's result back to
        // StartActivity only after the prompt has finished.
        await(prompt::isFinishing);
        result(start, prompt);
        next(start, HomeActivity.class);
        assertEquals("芳芳", ProfileModel.getProfileData().getDisplayName());
        open("digitalhub://ntidlogin?uuid=" + NO_DISPLAY_NAME); // the server kept the name: no prompt the next time
    }

    @Test
    public void doctorLogoutEndsTheWebSessionOnTheLogoutPage() throws IOException {
        // A web session is opened first, so the logout page request below can send its cookie.
        String cookie = page(server.base + "/login", "account=13800000001&password=doctor123", null)
                .getHeaderField("Set-Cookie").split(";")[0];
        HomeActivity home = login(DOCTOR);
        logout(home);
        LogoutActivity logoutPage = next(home, LogoutActivity.class);
        WebView web = logoutPage.findViewById(R.id.logout_wv);
        // With the cookie, the logout page answers with a redirect, which the client takes to
        // return to the entrance.
        String back = page(shadowOf(web).getLastLoadedUrl(), null, cookie).getHeaderField("Location");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, back));
        next(logoutPage, LoginEntranceActivity.class);
        assertFalse(ApplicationData.getInstance().getDataInterface().isLogin());
        // with the web session ended the server answers 204: straight back to the entrance
        home = login(DOCTOR);
        logout(home);
        next(home, LoginEntranceActivity.class);
    }
}
