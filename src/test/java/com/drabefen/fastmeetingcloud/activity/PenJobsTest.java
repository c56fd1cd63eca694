/*
 * Checks the pen in the meeting, from connecting it to drawing with it. openMyDevices sets up
 * Robolectric's Bluetooth shadow with one bonded device and grants permissions. It then enters
 * room 1001 through MeetingEntryTest, opens a new whiteboard and reaches the pen list through
 * bottom toolbar child 5. Tests feed raw frames into RenraDorModel's private PenLink through
 * reflection, advance the looper and read the whiteboard's points and graphics. The @After step
 * disconnects the pen and resets the server, because RenraDorModel and ServerManager are
 * singletons that would carry state into the next test.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.fragment.MarkWhiteBoardFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.renraDor.RenraDorModel;
import com.drabefen.manager.share.WhiteBoard;
import com.drabefen.manager.share.MarkZoomWbView;
import com.drabefen.nativeapi.adaptor.WBGraphics;

import cn.renrador.pen.service.PenLink;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;

/** The pen in the meeting: More → settings → my device (RenraDorDialog) connects a paired pen, whose points draw on the whiteboard. */
@RunWith(RobolectricTestRunner.class)
public class PenJobsTest {
    @After
    public void backToTheDefaultServer() {
        // Disconnecting first keeps a pen connected in one test from being seen as connected in
        // the next.
        RenraDorModel.getInstance().disConnectDevice();
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    private MeetingActivity meeting;

    /** Pairs pen T9A, opens a whiteboard and More → settings → my device; the list of pens. */
    private ListView openMyDevices() throws Exception {
        // Permissions are granted and the adapter enabled before the meeting opens. The bonded set
        // holds only this device, so the list below is expected to have one row.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.BLUETOOTH_CONNECT);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice pen = ShadowBluetoothDevice.newInstance("0A:1B:2C:3D:4E:5F");
        shadowOf(pen).setName("Pen T9A");
        shadowOf(adapter).setBondedDevices(Collections.singleton(pen));

        meeting = MeetingEntryTest.enterMeeting();
        ViewGroup bottomBar = meeting.findViewById(R.id.bottom_toolbar);
        bottomBar.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.new_white_board_textview).performClick();
        // Child 5 opens the panel that holds layout_setting; the idle lets it finish showing
        // before the click.
        bottomBar.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        meeting.findViewById(R.id.layout_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_my_device).performClick();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_pen_listview);
    }

    /** With Bluetooth off, my device closes at once and leaves nothing listening. */
    @Test
    public void myDeviceWithBluetoothOffClosesAndStaysUnregistered() throws Exception {
        // Bluetooth is turned off before the meeting opens, so that opening my device sees the
        // adapter disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        meeting = MeetingEntryTest.enterMeeting();
        ((ViewGroup) meeting.findViewById(R.id.bottom_toolbar)).getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        meeting.findViewById(R.id.layout_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_my_device).performClick();
        Dialog devices = ShadowDialog.getLatestDialog();
        // The latest dialog is expected to be the device dialog, already closed and not registered
        // with EventBus.
        assertFalse(devices.isShowing());
        assertFalse(EventBus.getDefault().isRegistered(devices));
    }

    @Test
    public void aPairedPenConnectsAndItsPointFrameDrawsOnTheWhiteboardPage() throws Exception {
        ListView pens = openMyDevices();
        assertEquals(1, pens.getAdapter().getCount());
        pens.performItemClick(null, 0, 0);
        TextView row = (TextView) pens.getAdapter().getView(0, null, pens);
        // The connected row shows a check mark and the name, then the address on a second line.
        assertEquals("\u2713 Pen T9A\n0A:1B:2C:3D:4E:5F", row.getText().toString());

        Field link = RenraDorModel.class.getDeclaredField("link");
        link.setAccessible(true);
        // pen units x = 0x1E78 (7800), y = 0x15E0 (5600) of 16384, packed as PacketDecoderHandler reads bytes 4 to 7
        ((PenLink) link.get(RenraDorModel.getInstance())).receive(new byte[]{(byte) 0xAA, (byte) 0x80, 8, 0x11, 0x05, 0x78, 0x1E, 0x78, 0, 0, 0, 0});
        // 50 ms of looper time lets the frame's point reach the whiteboard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        WhiteBoardFragment shown = (WhiteBoardFragment) meeting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WhiteBoardFragment).findFirst().get();
        WhiteBoard board = ((MarkZoomWbView) ((ViewGroup) shown.getView().findViewById(R.id.ll_white_board)).getChildAt(0)).getWhiteBoard();
        assertTrue(board.wbGraphicsObj != null);
        assertEquals(1, board.pointList.size());
        // the same share of the 1280x720 page: 7800 * 1280 / 16384 = 609, 5600 * 720 / 16384 = 246
        assertEquals(609, board.pointList.get(0).x, 1);
        assertEquals(246, board.pointList.get(0).y, 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After a further 300 ms, page 0 is expected to hold exactly one graphics object.
        assertEquals(1, board.getPwbData().document.pageVector[0].graphicsobjList.length);
    }

    /** A stroke cut off by marking, which stops the pen drawing, ends there: after marking the pen's next point starts a new stroke. */
    @Test
    public void aPenStrokeCutOffByMarkingEndsAndTheNextPointStartsANewOne() throws Exception {
        ListView pens = openMyDevices();
        pens.performItemClick(null, 0, 0);
        Field link = RenraDorModel.class.getDeclaredField("link");
        link.setAccessible(true);
        PenLink pen = (PenLink) link.get(RenraDorModel.getInstance());
        pen.receive(new byte[]{(byte) 0xAA, (byte) 0x80, 8, 0x11, 0x05, 0x78, 0x1E, 0x78, 0, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Marking starts while the stroke from the first frame is still open; the 300 ms idle runs
        // whatever marking triggers.
        meeting.findViewById(R.id.ib_mark).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); // the pen lifts while marking
        View mark = meeting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MarkWhiteBoardFragment).findFirst().get().getView();
        mark.findViewById(R.id.btn_complete).performClick();
        // This second frame arrives only after marking is completed.
        pen.receive(new byte[]{(byte) 0xAA, (byte) 0x80, 8, 0x11, 0x05, 0x00, 0x10, 0x00, 0x10, 0, 0, 0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        WhiteBoardFragment shown = (WhiteBoardFragment) meeting.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof WhiteBoardFragment).findFirst().get();
        WhiteBoard board = ((MarkZoomWbView) ((ViewGroup) shown.getView().findViewById(R.id.ll_white_board)).getChildAt(0)).getWhiteBoard();
        WBGraphics.WBGraphicsObj[] strokes = board.getPwbData().document.pageVector[0].graphicsobjList;
        // Page 0 is expected to hold exactly one point graphics object, and that object holds a
        // single point.
        assertEquals(1, strokes.length);
        assertEquals(1, ((WBGraphics.WBPointGraphics) strokes[0]).point.length);
    }

    /** The connected pen, tapped again, shows its details; more → rename names it, disconnect ends the link. */
    @Test
    public void theConnectedPensDetailsRenameAndDisconnectIt() throws Exception {
        ListView pens = openMyDevices();
        pens.performItemClick(null, 0, 0);
        // a second tap within a second is taken for a repeat
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the one-second gap this tap counts as a new one and opens the details dialog for
        // the connected pen.
        pens.performItemClick(null, 0, 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("0A:1B:2C:3D:4E:5F", ((TextView) info.findViewById(R.id.info_robot_address)).getText().toString());
        // The info dialog is kept in a variable because the rename dialogs open on top of it, and
        // its more button is used again later to disconnect.
        info.findViewById(R.id.robot_info_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_robot_edit_name).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.robot_rename_edit)).setText("Ward pen");
        ShadowDialog.getLatestDialog().findViewById(R.id.robot_rename_ok).performClick();
        // Confirming the rename is expected to change the name on the connected device object
        // itself.
        assertEquals("Ward pen", RenraDorModel.getInstance().getConnectedDevice().getName());

        info.findViewById(R.id.robot_info_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_robot_disconnect).performClick();
        // After disconnecting, RenraDorModel reports no connected device.
        assertNull(RenraDorModel.getInstance().getConnectedDevice());
    }
}
