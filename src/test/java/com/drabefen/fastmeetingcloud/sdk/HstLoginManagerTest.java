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
import org.robolectric.shadows.ShadowDialog;

/** The host's permission result: without storage permission the SDK asks; cancel closes the host screen. */
@RunWith(RobolectricTestRunner.class)
public class HstLoginManagerTest {
    @Test
    public void deniedStorageShowsDialogWhoseCancelFinishesHost() {
        BaseApplication.setContext(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        IHstPermissionCallback callback = HstLoginManager.getInstance();

        callback.onHstRequestPermissionsResult(host, 2, null, null);
        assertTrue(ShadowDialog.getLatestDialog() == null);

        callback.onHstRequestPermissionsResult(host, 1, null, null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(host.isFinishing());
        dialog.findViewById(R.id.double_dialog_left).performClick();
        assertTrue(host.isFinishing());
    }
}
