package com.pelletix.digitalhub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.TextView;

import app.permission.PermissionManager;

import com.pelletix.digitalhub.Applicaton.ApplicationData;
import com.pelletix.digitalhub.view.HomeActivity;
import com.pelletix.digitalhub.view.MeetingDetailActivity;
import com.pelletix.digitalhub.R;
import com.pelletix.digitalhub.view.StartActivity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSettings;

import standin.StandInServer;

/** Runs the app's jobs from StartActivity against the stand-in server (started per test). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected static final String DOCTOR = "3f2b6c1e-8d4a-4e0b-9a51-1c7d2e9f0a11";
    protected static final String EMPLOYEE = "7a9c0d2f-1b3e-4c5d-8e6f-2a4b6c8d0e22";
    protected StandInServer server;

    @Before
    public void startServer() throws IOException {
        server = StandInServer.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionManager.PERMISSIONS);
        ShadowSettings.setCanDrawOverlays(true);
    }

    @After
    public void stopServer() throws InterruptedException {
        // the video SDK's auth runs as an AsyncTask: it ends here, not in the next test (or hung on a stopped server)
        CountDownLatch drained = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        drained.await(20, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife re-enables clicks (a static flag) by a posted task
        server.stop();
    }

    /** Runs the main looper until the condition holds: replies arrive from OkHttp's threads. */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits until the latest alert dialog shows {@code message} (progress dialogs are alert dialogs too). */
    protected static AlertDialog dialog(String message) {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && message.equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for the screen that {@code from} starts, checks its class and creates it. */
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent[] started = new Intent[1];
        await(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }

    /** A digitalhub:// link opened while the app holds a login: StartActivity hands it to home. */
    protected static HomeActivity open(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        return next(Robolectric.buildActivity(StartActivity.class, view).setup().get(), HomeActivity.class);
    }

    /** The web logins end in these deep links; StartActivity then loads the profile and opens home. */
    protected static HomeActivity login(String uuid) {
        return open("digitalhub://" + (EMPLOYEE.equals(uuid) ? "ntidlogin" : "hcplogin") + "?uuid=" + uuid);
    }

    /** Opens the meeting named {@code name} from home's "My meetings", list "by me" (its creator's list). */
    protected static MeetingDetailActivity openOwnMeeting(HomeActivity home, String name) {
        await(() -> !TextUtils.isEmpty(ApplicationData.getInstance().getDataInterface().getDecryptUuid()));
        click(home, home.getString(R.string.title_my_meetings));
        ListView byMe = home.findViewById(R.id.meetings_list_view);
        await(() -> {
            click(home, home.getString(R.string.meeting_tab_invited));
            click(home, home.getString(R.string.meeting_tab_own));
            return byMe.getAdapter() != null && byMe.getAdapter().getCount() > 1;
        });
        byMe.layout(0, 0, 1000, 5000);
        shadowOf(byMe).clickFirstItemContainingText(name);
        MeetingDetailActivity detail = next(home, MeetingDetailActivity.class);
        await(() -> name.equals(text(detail, R.id.meeting_detail_name)));
        return detail;
    }

    /** The first shown view (under root) whose text is {@code text}. */
    protected static View find(View root, String text) {
        if (root.isShown() && root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks a view once the main looper is idle (ButterKnife's listeners ignore a click until then). */
    protected static void tap(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(id).performClick();
    }

    /** Clicks the row showing {@code text}: the view itself or its nearest clickable parent. */
    protected static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** Taps the home screen's tab that shows {@code title}. */
    protected static void tab(HomeActivity home, int title) {
        TabLayout tabs = home.findViewById(R.id.tab);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (home.getString(title).contentEquals(tabs.getTabAt(i).getText())) {
                tabs.getTabAt(i).select();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /** Hands a finished screen's result to the screen that opened it for one. */
    protected static void result(Activity opener, Activity screen) {
        assertTrue(screen.isFinishing());
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** Logs out from the profile tab's last row, confirmed. */
    protected static void logout(HomeActivity home) {
        tab(home, R.string.title_person_info);
        RecyclerView rows = home.findViewById(R.id.list);
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        rows.layout(0, 0, 1000, 5000);
        click(home, home.getString(R.string.return_login));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** A web page of the stand-in server as a WebView asks for it (a form is posted; redirects are not followed). */
    protected static HttpURLConnection page(String url, String form, String cookie) throws IOException {
        HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
        page.setInstanceFollowRedirects(false);
        if (cookie != null) {
            page.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            page.setDoOutput(true);
            page.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        page.getResponseCode();
        return page;
    }

    /** Where the doctor's login page sends the browser for this account and password. */
    protected static String webLogin(String account, String password) throws IOException {
        String base = System.getProperty("digitalhub.login.base");
        return page(base + "login", "account=" + account + "&password=" + password, null).getHeaderField("Location");
    }
}
