/*
 * Runs the videobox screens and services under Robolectric. It checks that the screen-share
 * service holds a media projection only while it lives, that the floating call window returns to
 * the call screen, that the transfer dialog reports the chosen option, and how a starred file row
 * shows its group and sender. Each test starts from the state VideoSdkTest sets up in setUp.
 */
package com.belrozo.videobox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belrozo.videobox.ptapp.PTApp;
import com.belrozo.videobox.ptapp.mm.ZoomBuddy;
import com.belrozo.videobox.ptapp.mm.ZoomChatSession;
import com.belrozo.videobox.ptapp.mm.ZoomGroup;
import com.belrozo.videobox.sdk.SDKScreenShareMgr;
import com.belrozo.videobox.share.ScreenShareService;
import com.belrozo.videobox.sip.FloatWindowService;
import com.belrozo.videobox.view.mm.MMMessageFileFromView;
import com.belrozo.videobox.view.mm.MMMessageItem;
import com.belrozo.videobox.view.sip.SipTransferOptionDialog;

import java.util.ArrayList;
import java.util.List;

import meeting.confcloud.cn.bizaudiosdk.VideoSdkTest;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import us.zoom.videomeetings.R;

/** The SDK-side screens and services of com.belrozo.videobox. */
@RunWith(RobolectricTestRunner.class)
public class VideoBoxTest {
    private Application app;

    /**
     * Runs before every test, so no test depends on what another left in the SDK.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        VideoSdkTest.freshVideoService(app);
        VideoSdkTest.initialiseBehindAuth(app);
    }

    @Test
    public void screenShareRunsWhileTheServiceLives() {
        // With no consent intent stored, creating the service below must leave the projection
        // unset.
        SDKScreenShareMgr.getInstance().setIntent(null);
        Robolectric.buildService(ScreenShareService.class).create();
        assertNull(ScreenShareService.getMediaProjection());
        Intent consent = new Intent();
        android.os.Bundle token = new android.os.Bundle();
        // The consent result is modeled as an intent whose extras carry a Binder under the
        // media-projection key; that is the only content the service receives here.
        token.putBinder("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", new android.os.Binder());
        SDKScreenShareMgr.getInstance().setIntent(consent.putExtras(token));
        // A second service instance is created after the intent is stored; the first was never
        // destroyed.
        ServiceController<ScreenShareService> share = Robolectric.buildService(ScreenShareService.class).create();
        assertNotNull(ScreenShareService.getMediaProjection());
        // The projection is read through a static getter, so destroying the service must clear it
        // there as well.
        share.destroy();
        assertNull(ScreenShareService.getMediaProjection());
    }

    @Test
    public void floatWindowTapReturnsToTheCallScreenAndCloses() {
        FloatWindowService window = Robolectric.buildService(FloatWindowService.class).create().get();
        // Robolectric's window manager shadow records the views the service added; the overlay is
        // the first one.
        View overlay = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews().get(0);
        overlay.performClick();
        assertEquals("com.belrozo.videobox.view.sip.SipInCallActivity", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // After starting SipInCallActivity the service must also stop itself, not wait to be
        // stopped by others.
        assertTrue(shadowOf(window).isStoppedBySelf());
    }

    @Test
    public void transferDialogReportsTheChoiceAndCloses() {
        List<String> chosen = new ArrayList<>();
        SipTransferOptionDialog dialog = new SipTransferOptionDialog(app);
        // Each callback appends a tag, so the final list shows exactly which option fired, in
        // order.
        dialog.setTransferOptionCallback(new SipTransferOptionDialog.TransferOptionCallback() {
            public void onSelectBlindTransfer() { chosen.add("blind"); }
            public void onSelectWarmTransfer() { chosen.add("warm"); }
            public void onCancel() { chosen.add("cancel"); }
        });
        dialog.show();
        dialog.findViewById(R.id.btnWarmTransfer).performClick();
        // Choosing an option also closes the dialog, which is why it is shown again before the
        // second click.
        assertFalse(dialog.isShowing());
        dialog.show();
        dialog.findViewById(R.id.btn_close).performClick();
        // Warm transfer and then the close button give exactly one callback each; the blind
        // callback never fires.
        assertEquals("[warm, cancel]", chosen.toString());
    }

    @Test
    public void starredFileRowNamesTheGroupAndYouForOwnMessages() {
        // The messenger's own buddy has the jid me@chat, so a message from that jid counts as the
        // user's own.
        PTApp.getInstance().getZoomMessenger().setMyself(new ZoomBuddy("me@chat", "Ann"));
        // Session g1 is a group named Cardiology, which the row looks up by the item's sessionId.
        PTApp.getInstance().getZoomMessenger().addSession("g1", new ZoomChatSession(new ZoomGroup("Cardiology"), null));
        MMMessageItem item = new MMMessageItem();
        item.isStarredMessageView = true;
        item.isGroupMessage = true;
        item.sessionId = "g1";
        item.fromJid = "me@chat";
        MMMessageFileFromView row = new MMMessageFileFromView(app);
        row.setMessageItem(item);
        assertEquals("Cardiology", ((TextView) row.findViewById(R.id.zm_starred_message_list_item_group_name)).getText().toString());
        // For the user's own message the contact field shows the localized "you" label, not the
        // buddy name Ann.
        assertEquals(app.getString(R.string.zm_lbl_content_you),
                ((TextView) row.findViewById(R.id.zm_starred_message_list_item_group_contact)).getText().toString());
        // Setting the item again with the starred view off must hide the title row that holds the
        // group and contact.
        item.isStarredMessageView = false;
        row.setMessageItem(item);
        assertEquals(View.GONE, row.findViewById(R.id.zm_starred_message_list_item_title_linear).getVisibility());
    }
}
