package com.drabefen.fastmeetingcloud.activity;

import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.login;
import static com.drabefen.fastmeetingcloud.activity.SdkEntryTest.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.CallMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CallOutDialog;
import com.drabefen.fastmeetingcloud.dialog.ContactDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.sdk.HstLoginManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import standin.StandInServer;

/** The company contacts of a user whose company has the presence service (FSP) on: nurse of company 2. */
@RunWith(RobolectricTestRunner.class)
public class ContactJobsTest {
    private RoomListActivity rooms;

    @Before
    public void loginAsNurse() throws Exception {
        StandInServer.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HstLoginManager.getInstance().initSdk(app);
        // Robolectric plays a sound it has been told the length of: the call-out ring
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.ring), new ShadowMediaPlayer.MediaInfo(3000, 0));
        Intent list = nextStarted(Robolectric.buildActivity(LoadingActivity.class, login("nurse", "nurse123")).setup().get());
        assertNotNull(list);
        rooms = Robolectric.buildActivity(RoomListActivity.class, list).setup().get();
    }

    @After
    public void backToTheDefaultServer() {
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        return done.getAsBoolean();
    }

    static List<String> texts(View view) {
        List<String> found = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            found.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    /** Taps the row of the list that shows text. */
    static void tapRow(RecyclerView list, String text) throws InterruptedException {
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                list.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(text + " not in " + texts(list));
    }

    private RecyclerView contacts() throws InterruptedException {
        rooms.findViewById(R.id.rb_contacts).performClick();
        RecyclerView list = rooms.findViewById(R.id.contacts_list_rv);
        assertTrue(waitFor(() -> list.getAdapter().getItemCount() > 0));
        return list;
    }

    @Test
    public void aDepartmentShowsItsPeopleAndCallingOneRingsUntilHangUp() throws Exception {
        tapRow(contacts(), "外科");
        Dialog department = ShadowDialog.getLatestDialog();
        assertTrue(department instanceof ContactDialog);
        RecyclerView people = department.findViewById(R.id.recy_subdepartment_member);
        tapRow(people, "外科主任");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu instanceof CallMenuDialog);
        menu.findViewById(R.id.call_textview).performClick();
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof CallOutDialog));
        CallOutDialog call = (CallOutDialog) ShadowDialog.getLatestDialog();
        assertEquals("外科主任", ((TextView) call.findViewById(R.id.tv_audio_call_name)).getText().toString());
        call.findViewById(R.id.ib_call_audio_close).performClick();
        assertFalse(call.isShowing());
    }
}
