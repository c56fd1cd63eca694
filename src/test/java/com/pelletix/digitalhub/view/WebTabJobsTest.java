/*
 * Checks the two web tabs of an employee login. Each tab loads a portal page with a UUID-shaped
 * token and app_type=app, and its WebViewClient routes links instead of loading them. portal() is
 * shared by both tabs. It waits for the first load, checks the URL, then hands over a meeting link
 * on a given host and expects MeetingDetailActivity with that meeting id. The other links are
 * tested per tab: a file link opens a viewer, a login link ends the session, an app_share link
 * shares to WeChat, and a tel: link is taken in place.
 */
package com.pelletix.digitalhub.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pelletix.digitalhub.AppHarness;
import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The web tabs of an employee (NTID) login: the portal page opens with the token of GetNtidAccessToken; a WebView
 * loads nothing here, so the tests hand the page's WebViewClient the links a page would open.
 */
public class WebTabJobsTest extends AppHarness {
    /**
     * The meeting id put into confId links; portal() expects it back as the detail screen's intent
     * extra.
     */
    private static final String MEETING = "c0a1b2c3-0000-4000-8000-000000000001";

    @Test
    public void attendTabOpensMeetingsAndFilesAndLogsOutOnLogin() {
        HomeActivity home = login(EMPLOYEE);
        tab(home, R.string.title_my_meetings);
        click(home, "参加会议");
        WebView web = home.findViewById(R.id.fragment_attendmeeting_webview);
        WebViewClient page = portal(home, web, "my-meeting", "https://host-one.example:36733");
        // A link under the server's files path is not loaded in the tab. It is handed to an
        // ACTION_VIEW intent carrying the same URL.
        page.shouldOverrideUrlLoading(web, server.base + "/sites/default/files/agenda.pdf");
        Intent viewer = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals(server.base + "/sites/default/files/agenda.pdf", viewer.getDataString());

        // A link to the login page logs the app out and returns to the entrance.
        page.shouldOverrideUrlLoading(web, server.base + "/login");
        next(home, LoginEntranceActivity.class);
        assertFalse(ApplicationData.getInstance().getDataInterface().isLogin());
    }

    @Test
    public void meetingCenterTabOpensMeetingsAndSharesToWeChat() {
        HomeActivity home = login(EMPLOYEE);
        tab(home, R.string.title_activity);
        WebView web = home.findViewById(R.id.fragment_meetingcenter_webview);
        WebViewClient page = portal(home, web, "meeting-center", "https://conf-mobile.example:36733");
        page.shouldOverrideUrlLoading(web, server.base + "/portal/meeting-center?confId=" + MEETING + "&app_share=1");
        // The share is checked through the log: the first line tagged WXAPI must end with
        // sent=true.
        assertTrue(ShadowLog.getLogsForTag("WXAPI").get(0).msg.endsWith("sent=true"));
    }

    /** A phone link has no host: both tabs load it in place. */
    @Test
    public void phoneLinksLoadInPlace() {
        HomeActivity home = login(EMPLOYEE);
        tab(home, R.string.title_my_meetings);
        click(home, "参加会议");
        WebView attend = home.findViewById(R.id.fragment_attendmeeting_webview);
        assertTrue(shadowOf(attend).getWebViewClient().shouldOverrideUrlLoading(attend, "tel:4008001234"));
        tab(home, R.string.title_activity);
        WebView center = home.findViewById(R.id.fragment_meetingcenter_webview);
        assertTrue(shadowOf(center).getWebViewClient().shouldOverrideUrlLoading(center, "tel:4008001234"));
    }

    /** Checks the page the tab opened, then that a meeting link on {@code host} opens the meeting's detail. */
    private WebViewClient portal(HomeActivity home, WebView web, String page, String host) {
        // The tab loads its page asynchronously, so this polls until the WebView has been told to
        // load a URL.
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // The token must be 36 lowercase hex digits and dashes, the length of a UUID string.
        assertTrue(shadowOf(web).getLastLoadedUrl().matches(server.base + "/portal/" + page + "\\?token=[-0-9a-f]{36}&app_type=app"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.shouldOverrideUrlLoading(web, host + "/meeting?confId=" + MEETING);
        // The detail screen must receive the id from the link's confId under the extra key exactly
        // as written.
        assertEquals(MEETING, next(home, MeetingDetailActivity.class).getIntent().getStringExtra("intent.key.meeting,id"));
        return client;
    }
}
