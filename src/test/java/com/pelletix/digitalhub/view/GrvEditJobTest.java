package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.CookieManager;
import android.webkit.WebView;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.model.ProfileModel;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

/**
 * A doctor's profile tab shows the GRV edit page (NewGRVMobile/RedirectToEdit) with the login's cookies; a change
 * saved there is what the next login reads. A WebView loads no page here: the test asks the stand-in server for the
 * page and hands its redirects to the tab's own WebViewClient.
 */
public class GrvEditJobTest extends AppHarness {

    @Test
    public void profileTabEditsTheDoctorWithTheLoginCookies() throws IOException {
        String cookie = page(server.base + "/login", "account=13800000001&password=doctor123", null)
                .getHeaderField("Set-Cookie").split(";")[0];
        HomeActivity home = login(DOCTOR);
        ProfileModel.setCookies(cookie); // as the login page's screen keeps it
        tab(home, R.string.title_person_info);
        WebView web = home.findViewById(R.id.personitem_webview);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        String url = shadowOf(web).getLastLoadedUrl();
        String domain = ApplicationData.getInstance().getDataInterface().getGrvloginDomain();
        assertEquals(cookie, CookieManager.getInstance().getCookie(domain));

        HttpURLConnection edit = page(url, null, cookie);
        assertTrue(new String(edit.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("'张明'"));
        String done = page(url, "name=" + URLEncoder.encode("张明远", "UTF-8"), cookie).getHeaderField("Location");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, done));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        login(DOCTOR);
        assertEquals("张明远", ProfileModel.getProfileData().getName());

        // with no session the page sends to the login page, which sends back to it: the tab takes the new cookie
        HttpURLConnection again = page(page(url, null, null).getHeaderField("Location"), "account=13800000001&password=doctor123", null);
        String renewed = again.getHeaderField("Set-Cookie").split(";")[0];
        CookieManager.getInstance().setCookie(domain, renewed); // as the WebView keeps it
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, again.getHeaderField("Location")));
        assertEquals(renewed, ApplicationData.getInstance().getDataInterface().getCookieStr());
    }
}
