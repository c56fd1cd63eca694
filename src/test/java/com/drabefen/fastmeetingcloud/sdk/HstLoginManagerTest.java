/*
 * Feeds the singleton HstLoginManager, through its IHstPermissionCallback side, permission results
 * for plain host activities and checks the dialog it raises. Request code 1 shows a dialog and
 * code 2 shows none, and the dialog's left button finishes the host that asked. Because the
 * manager is shared, the second test checks that a later host gets its own dialog and that its
 * cancel finishes that host, not the first, already destroyed one.
 */
package com.drabefen.fastmeetingcloud.sdk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.manager.application.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host's permission result: without storage permission the SDK asks; cancel closes the host screen. */
@RunWith(RobolectricTestRunner.class)
public class HstLoginManagerTest {
    @Test
    public void deniedStorageShowsDialogWhoseCancelFinishesHost() {
        BaseApplication.setContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IHstPermissionCallback callback = HstLoginManager.getInstance();

        // Both calls pass null permissions and null results, so only the request code decides
        // whether a dialog appears.
        callback.onHstRequestPermissionsResult(host, 2, null, null);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        callback.onHstRequestPermissionsResult(host, 1, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(host.isFinishing());
        dialog.findViewById(R.id.double_dialog_left).performClick();
        assertTrue(host.isFinishing());
    }

    /** A host that asks after another host has closed gets a dialog of its own, whose cancel closes it. */
    @Test
    public void aLaterHostsCancelFinishesThatHost() {
        BaseApplication.setContext(RuntimeEnvironment.getApplication());
        IHstPermissionCallback callback = HstLoginManager.getInstance();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        callback.onHstRequestPermissionsResult(first.get(), 1, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_left).performClick();
        // The first host is taken all the way to destroyed before the second one asks.
        first.pause().stop().destroy();

        Activity second = Robolectric.buildActivity(Activity.class).setup().get();
        callback.onHstRequestPermissionsResult(second, 1, null, null);
        ShadowDialog.getLatestDialog().findViewById(R.id.double_dialog_left).performClick();
        assertTrue(second.isFinishing());
    }
}
