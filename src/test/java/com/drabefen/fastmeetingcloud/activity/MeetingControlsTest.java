/*
 * Checks how the meeting screen reacts to the room and the device. Room events arrive as callbacks
 * on the activity's private MeetingRoomNotify. Phone, Bluetooth and connectivity changes arrive as
 * system broadcasts. Screen capture, the picture picker and the camera answer through activity
 * results, and the rest are toolbar menus. Each test enters a new meeting, and afterwards
 * onDestroy is invoked by reflection so that meeting ends before the next one starts. Private
 * state is read with field. Later UI is awaited with waitFor and shownDialog. The shown helper
 * here skips hidden fragments of a type instead of failing on the first one.
 */
package com.drabefen.fastmeetingcloud.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.media.AudioManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.drabefen.fastmeetingcloud.EventDto.BaseDto;
import com.drabefen.fastmeetingcloud.R;
import com.drabefen.fastmeetingcloud.dialog.AudioMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.CamerasMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.LoadingDialog;
import com.drabefen.fastmeetingcloud.dialog.SelectChatUserDialog;
import com.drabefen.fastmeetingcloud.dialog.ShareMenuDialog;
import com.drabefen.fastmeetingcloud.dialog.VideoMenuDialog;
import com.drabefen.fastmeetingcloud.fragment.ChatFragment;
import com.drabefen.fastmeetingcloud.fragment.UserFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFragment;
import com.drabefen.fastmeetingcloud.fragment.VideoFullScreenFragment;
import com.drabefen.fastmeetingcloud.fragment.WhiteBoardFragment;
import com.drabefen.fastmeetingcloud.model.DetailMsg;
import com.drabefen.fastmeetingcloud.dialog.StandardDialog;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.service.ScreenRecordService;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.share.VncSendModel;
import com.drabefen.fastmeetingcloud.view.VideoScreenView;
import com.drabefen.manager.model.BaseUser;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.manager.model.UserModel;
import com.drabefen.manager.share.WhiteBoardManager;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.nativeapi.interfaces.ConfDataContainer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import android.widget.RadioButton;
import com.drabefen.fastmeetingcloud.dialog.AboutDialog;
import com.drabefen.fastmeetingcloud.dialog.ReceiveDialog;
import com.drabefen.fastmeetingcloud.dialog.SettingDialog;
import com.drabefen.fastmeetingcloud.util.XmlUtil;
import com.drabefen.manager.model.VideoModel;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;
import com.drabefen.fastmeetingcloud.dialog.MobileNetDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Meeting controls: connection, phone call, headset, screen sending, menus, tiles (engine stand-in answering). */
@RunWith(RobolectricTestRunner.class)
public class MeetingControlsTest {
    private MeetingActivity meeting;
    private ViewGroup bottomBar;

    @Before
    public void enter() throws Exception {
        // Every test starts inside a room joined by MeetingEntryTest.enterMeeting.
        meeting = MeetingEntryTest.enterMeeting();
        bottomBar = meeting.findViewById(R.id.bottom_toolbar);
    }

    /** Ends the meeting as its screen's destruction does, so the next test's meeting starts afresh. */
    @After
    public void leave() throws Exception {
        // getDeclaredMethod finds onDestroy only because MeetingActivity declares it. Calling it
        // directly runs the screen's teardown without going through the lifecycle.
        Method destroy = MeetingActivity.class.getDeclaredMethod("onDestroy");
        destroy.setAccessible(true);
        destroy.invoke(meeting);
        // Puts the singleton ServerManager back on its default server after teardown.
        ServerManager.getInstance().setCurDefaultFmServer();
    }

    /**
     * Polls at most 80 times, each time idling the main looper and sleeping 25 ms, about 2 s in
     * all. The final assert rechecks the condition, so running out of tries fails the test.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 80 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(done.getAsBoolean());
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself. A field declared in a
        // superclass would throw NoSuchFieldException.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** The engine's side of the room: its callbacks reach the meeting through this notify object. */
    private MeetingRoomNotify engine() throws Exception {
        // The activity's private meetingManager receives the room callbacks, so calling it here
        // acts as the room would.
        return (MeetingRoomNotify) field(meeting, "meetingManager");
    }

    /** The dialog of that type shown last, once it shows. */
    private static <T extends Dialog> T shownDialog(Class<T> type) throws InterruptedException {
        // Keeps waiting while the latest dialog is of another type or not yet showing. The dialog
        // returned is the latest one of that type.
        waitFor(() -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
        return type.cast(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aDroppedConnectionShowsReconnectingUntilItIsRestored() throws Exception {
        // The loading dialog with the reconnecting text is the screen's answer to this session
        // state.
        engine().onSessionState(1);
        Dialog reconnecting = shownDialog(LoadingDialog.class);
        TextView text = reconnecting.findViewById(R.id.tv_loading);
        assertEquals(meeting.getString(R.string.hst_session_reconnecting), text.getText().toString());

        // The next state dismisses the loader and shows the reconnected toast.
        engine().onSessionState(2);
        waitFor(() -> !reconnecting.isShowing());
        assertEquals(meeting.getString(R.string.hst_session_reconnected), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aClosedRoomShowsTheEndDialogWhoseExitLeaves() throws Exception {
        // When the room closes, a StandardDialog appears. Its right button leaves, which finishes
        // the activity.
        engine().onRoomClosed(0);
        shownDialog(StandardDialog.class).findViewById(R.id.right_button).performClick();
        waitFor(meeting::isFinishing);
    }

    @Test
    public void aPhoneCallMutesTheMeetingUntilItEnds() throws Exception {
        // The singleton keeps the microphone and playback flags in the private fields audioMute
        // and audioPlay.
        ConfDataContainer engine = ConfDataContainer.getInstance();
        TelephonyManager phone = meeting.getSystemService(TelephonyManager.class);
        // The broadcast carries no state extra, so the screen must read the call state from the
        // TelephonyManager shadow set just before.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
        meeting.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // While the phone rings, the mic must be muted and playback stopped. Both must hold at the
        // same time.
        waitFor(() -> {
            try {
                return (boolean) field(engine, "audioMute") && !(boolean) field(engine, "audioPlay");
            } catch (Exception e) {
                // The lambda cannot throw checked reflection exceptions, so they are rethrown as
                // assertion failures.
                throw new AssertionError(e);
            }
        });

        // Going back to idle clears the mute and resumes playback.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        meeting.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        waitFor(() -> {
            try {
                return !(boolean) field(engine, "audioMute") && (boolean) field(engine, "audioPlay");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void aBluetoothHeadsetTakesTheAudioWhileConnected() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter is enabled and the headset profile reports connected, so a query by the
        // screen agrees with the broadcast that follows.
        shadowOf(adapter).setEnabled(true);
        shadowOf(adapter).setProfileConnectionState(BluetoothHeadset.HEADSET, BluetoothProfile.STATE_CONNECTED);
        // These literals are the values of BluetoothAdapter's ACTION_CONNECTION_STATE_CHANGED and
        // EXTRA_CONNECTION_STATE.
        String changed = "android.bluetooth.adapter.action.CONNECTION_STATE_CHANGED";
        String state = "android.bluetooth.adapter.extra.CONNECTION_STATE";
        meeting.sendBroadcast(new Intent(changed).putExtra(state, BluetoothAdapter.STATE_CONNECTED));
        // Moves the looper clock 5 s ahead so any delayed work that the connection scheduled runs
        // before the SCO update arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        meeting.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)
                .putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, AudioManager.SCO_AUDIO_STATE_CONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        AudioManager audio = meeting.getSystemService(AudioManager.class);
        // A connected headset with SCO up means Bluetooth SCO is on and the mode is
        // in-communication.
        assertTrue(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.getMode());

        // The disconnect alone, with no SCO update, switches SCO off and returns the mode to
        // normal.
        meeting.sendBroadcast(new Intent(changed).putExtra(state, BluetoothAdapter.STATE_DISCONNECTED));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audio.isBluetoothScoOn());
        assertEquals(AudioManager.MODE_NORMAL, audio.getMode());
    }

    @Test
    public void theScreenIsSentOnlyWhenTheUserSendsItAndTheShareButtonEndsIt() throws Exception {
        Intent started;
        // Drains the activities started during entry and asserts that none asked for screen
        // capture, so capture starts only when the user asks for it.
        while ((started = shadowOf(meeting).getNextStartedActivity()) != null) {
            assertFalse(String.valueOf(started), String.valueOf(started.getComponent()).contains("MediaProjection"));
        }
        bottomBar.getChildAt(2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.send_vnc_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The send-screen entry starts the capture request for a result with request code 123.
        ShadowActivity.IntentForResult capture = shadowOf(meeting).getNextStartedActivityForResult();
        assertNotNull(capture);
        assertEquals(123, capture.requestCode);
        // Approving that request starts ScreenRecordService and turns screen sending on.
        shadowOf(meeting).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertEquals(ScreenRecordService.class.getName(), shadowOf(meeting).getNextStartedService().getComponent().getClassName());
        assertTrue(VncSendModel.getInstance().isVnc());

        // while sending, the bar's share button shows the share, and a tap on it ends the sending
        ImageView share = (ImageView) ((ViewGroup) bottomBar.getChildAt(2)).getChildAt(0);
        // getCreatedFromResId shows which drawable resource the icon was built from.
        assertEquals(R.drawable.hst_toolbar_share_applied, shadowOf(share.getDrawable()).getCreatedFromResId());
        // The latest dialog is kept so the test can show that the tap opened no new menu.
        Dialog menu = ShadowDialog.getLatestDialog();
        bottomBar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu == ShadowDialog.getLatestDialog());
        assertFalse(VncSendModel.getInstance().isVnc());
        assertEquals(ScreenRecordService.class.getName(), shadowOf(meeting).getNextStoppedService().getComponent().getClassName());
        // After sending stops, the icon returns to the share button's state drawable.
        assertEquals(R.drawable.bottom_share_state, shadowOf(share.getDrawable()).getCreatedFromResId());
    }

    private boolean engineMutes() throws Exception {
        // Reads the engine's private mute flag.
        return (boolean) field(ConfDataContainer.getInstance(), "audioMute");
    }

    @Test
    public void audioMenuDisablesTheMicrophoneAndAppliesToSpeak() throws Exception {
        ViewGroup speech = (ViewGroup) bottomBar.getChildAt(0);
        // A long click opens the audio menu. A short click on the same button is the speech
        // toggle.
        speech.performLongClick();
        shownDialog(AudioMenuDialog.class).findViewById(R.id.disable_audio_textview).performClick();
        assertTrue(engineMutes());

        speech.performLongClick();
        // After muting, the same menu entry is labelled as enabling the mic, and clicking it
        // unmutes.
        TextView enable = shownDialog(AudioMenuDialog.class).findViewById(R.id.disable_audio_textview);
        assertEquals(meeting.getString(R.string.hst_enable_mic), enable.getText().toString());
        enable.performClick();
        assertFalse(engineMutes());
        speech.performLongClick();
        // The speaker entry applies to speak. The result lands later, so the test waits on the
        // local user's speech state.
        shownDialog(AudioMenuDialog.class).findViewById(R.id.speaker_audio_textview).performClick();
        BaseUser local = UserModel.getInstance().getLocalUser();
        waitFor(() -> !local.isSpeechNone());
    }

    /**
     * Broadcasts the local camera from the video menu. It waits until the video is done and also
     * being watched, so callers can rely on a local video showing.
     */
    private BaseUser cameraOn() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(1).performClick();
        shownDialog(VideoMenuDialog.class).findViewById(R.id.main_speaker_textview).performClick();
        waitFor(() -> local.isVideoDone() && local.hasWatchVideo());
        return local;
    }

    @Test
    public void cameraMenuClosesTheBroadcastCamera() throws Exception {
        BaseUser local = cameraOn();
        // the menu offers closing a broadcast camera to the chair: the room makes the local user chair
        RoomUserInfo now = (RoomUserInfo) field(local, "info"), chair = new RoomUserInfo();
        chair.userID = now.userID;
        chair.audioState = now.audioState;
        chair.videoState = now.videoState;
        chair.mainSpeakerState = now.mainSpeakerState;
        chair.wbMarkState = now.wbMarkState;
        chair.userRight = RoomUserInfo.RIGHT_CHAIR;
        engine().onUserUpdate(chair);
        // With the chair right and a camera broadcasting, the video button opens the cameras menu
        // instead of the video menu.
        bottomBar.getChildAt(1).performClick();
        shownDialog(CamerasMenuDialog.class).findViewById(R.id.close_camera_textview).performClick();
        waitFor(local::isVideoNone);
    }

    /**
     * Idles so pending transactions commit, then returns the first fragment of the type that is
     * not hidden. It fails only when no visible one exists.
     */
    private <T extends Fragment> T shown(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : meeting.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && !f.isHidden()) return type.cast(f);
        }
        throw new AssertionError(type + " hidden");
    }

    /**
     * Sends a down and an up 50 ms apart at (10,10). The at argument spaces taps in event time, so
     * taps 150 ms apart fall inside the platform's double-tap window.
     */
    private static void tap(View view, long at) {
        view.dispatchTouchEvent(MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(at, at + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void userRowVideoIconBroadcastsThatUsersCamera() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        bottomBar.getChildAt(3).performClick();
        ListView list = shown(UserFragment.class).getView().findViewById(R.id.attend_listview);
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_video).performClick();
        waitFor(local::isVideoDone);
    }

    @Test
    public void privateChatGoesToTheUserPickedAfterAtAndCountsUnreadWhileClosed() throws Exception {
        BaseUser local = UserModel.getInstance().getLocalUser();
        // Another attendee enters with user id 77, the id the picker and the chat checks look for
        // below.
        engine().onUserEnter(77, "Bob", 2, 0, false);
        bottomBar.getChildAt(4).performClick();
        View chat = shown(ChatFragment.class).getView();
        EditText input = chat.findViewById(R.id.msg_edittext);
        // Typing "@" opens the user picker.
        input.setText("@");
        ListView users = shownDialog(SelectChatUserDialog.class).findViewById(R.id.attender_listview);
        int bob = 0;
        while (((BaseUser) users.getAdapter().getItem(bob)).getUserID() != 77) bob++;
        users.performItemClick(null, bob, 0);
        // The text appended after picking, " hi" with its leading space, is the whole body sent,
        // and the message goes to user 77.
        input.append(" hi");
        chat.findViewById(R.id.send_msg_imagebutton).performClick();
        ListView messages = chat.findViewById(R.id.msg_listview);
        waitFor(() -> messages.getAdapter().getCount() == 1);
        DetailMsg sent = (DetailMsg) messages.getAdapter().getItem(0);
        assertEquals(77, sent.chatMsgInfo.dstUserId);
        assertEquals(" hi", new String(sent.chatMsgInfo.msg));

        meeting.onBackPressed();
        // A private message from user 77 to the local user arrives while chat is closed, so the
        // badge shows 1.
        engine().onChatMsg(77, local.getUserID(), "psst");
        TextView unread = (TextView) ((ViewGroup) bottomBar.getChildAt(4)).getChildAt(2);
        waitFor(() -> "1".contentEquals(unread.getText()));
        bottomBar.getChildAt(4).performClick();
        // Reopening chat hides the badge, and the list then holds the sent and the received
        // message.
        waitFor(() -> unread.getVisibility() == View.GONE && messages.getAdapter().getCount() == 2);
    }

    @Test
    public void shareMenuPictureOpensThePickedImageAsAWhiteboard() throws Exception {
        // A 40×30 PNG in the cache folder serves as the picked picture.
        File picture = new File(meeting.getCacheDir(), "slide.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int boards = WhiteBoardManager.getWhiteBoardList().size();
        bottomBar.getChildAt(2).performClick();
        shownDialog(ShareMenuDialog.class).findViewById(R.id.picture_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult picker = shadowOf(meeting).getNextStartedActivityForResult();
        // The picture entry uses ACTION_OPEN_DOCUMENT, and the result hands back the file URI.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.intent.getAction());
        shadowOf(meeting).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        // The board list is static and shared across tests, so the test compares against the count
        // taken before the tap.
        waitFor(() -> WhiteBoardManager.getWhiteBoardList().size() == boards + 1);
        shown(WhiteBoardFragment.class);
    }

    @Test
    public void shareMenuPhotoLetsTheCameraWriteItsFileAndOpensThePhotoAsAWhiteboard() throws Exception {
        // The photo flow needs external storage reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the SDK's stored context and FileProvider's static cache of folders may still hold an earlier test's
        // folders; earlier tests' meeting screens, still subscribed, answer the menu too
        BaseApplication.setContext(meeting.getApplicationContext());
        // Clears FileProvider's private static sCache so the provider's paths are read again for
        // this test's context.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        // Calling getUriForFile here fills the cache from this context. The file itself need not
        // exist.
        FileProvider.getUriForFile(meeting, "com.pelletix.digitalhub.fileprovider", new File(meeting.getCacheDir(), "x"));
        int boards = WhiteBoardManager.getWhiteBoardList().size();
        bottomBar.getChildAt(2).performClick();
        shownDialog(ShareMenuDialog.class).findViewById(R.id.take_photo_textview).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult camera;
        do { // screens started before this one may still be queued
            camera = shadowOf(meeting).getNextStartedActivityForResult();
        } while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction()));
        // The camera intent carries the file to write as EXTRA_OUTPUT.
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // from Android 7 on a file:// URI handed to another app throws; the camera writes the file behind it
        assertEquals("content://com.pelletix.digitalhub.fileprovider/cache/temp_photo.jpg", output.toString());
        // The provider reports the type from the .jpg extension.
        assertEquals("image/jpeg", meeting.getContentResolver().getType(output));
        // Writes the JPEG that the camera would write, at the cache file this content URI maps to.
        try (OutputStream out = new FileOutputStream(new File(meeting.getCacheDir(), "temp_photo.jpg"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(meeting).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> WhiteBoardManager.getWhiteBoardList().size() > boards); // (and once more for each such screen)
    }

    @Test
    public void aLayoutChangeDuringFullScreenIsWhereLeavingFullScreenLands() throws Exception {
        cameraOn();
        // Waits until the big layout holds a video view bound to a video, so the taps reach a live
        // tile.
        ViewGroup big = shown(VideoFragment.class).getView().findViewById(R.id.big_video_layout);
        waitFor(() -> big.getChildCount() > 0 && ((VideoScreenView) big.getChildAt(0)).getVideoInfo() != null);
        View video = big.getChildAt(0);
        // Two taps 150 ms apart make a double tap, which opens the full-screen video.
        tap(video, 1000);
        tap(video, 1150);
        shown(VideoFullScreenFragment.class);

        // An event posted on the default EventBus during full screen changes the layout while the
        // full-screen fragment stays up. Leaving full screen then lands on the whiteboard with its
        // tool ball shown.
        EventBus.getDefault().post(new BaseDto(210));
        shown(VideoFullScreenFragment.class);
        meeting.onBackPressed();
        waitFor(() -> meeting.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof WhiteBoardFragment && !f.isHidden()));
        assertTrue(meeting.findViewById(R.id.white_board_tool_ball).isShown());
    }

    /**
     * Depth-first search from the view for a VideoScreenView bound to the user id. It returns the
     * first match, or null when none is found.
     */
    private static VideoScreenView videoOf(View view, long userId) {
        if (view instanceof VideoScreenView && ((VideoScreenView) view).getVideoInfo() != null
                && ((VideoScreenView) view).getVideoInfo().getUserId() == userId) {
            return (VideoScreenView) view;
        }
        // The loop condition runs no iterations for views that are not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoScreenView found = videoOf(((ViewGroup) view).getChildAt(i), userId);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void aTappedTileOfTheStripBecomesTheBigVideo() throws Exception {
        cameraOn();
        engine().onUserEnter(77, "Bob", 2, 0, false);
        // The attendee's video-state update puts a tile for user 77 into the scrolling strip.
        engine().onUserVideoState(77, 0, 2);
        View strip = meeting.findViewById(R.id.scroll_video_layout);
        waitFor(() -> videoOf(strip, 77) != null);
        tap(videoOf(strip, 77), 1000);
        // Advances the clock 400 ms, past the double-tap window, so tap handling that waits for
        // that window can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        ViewGroup big = shown(VideoFragment.class).getView().findViewById(R.id.big_video_layout);
        waitFor(() -> videoOf(big, 77) != null);
    }

    /** More → settings: receiving no video stops it and is kept; about opens its page. */
    @Test
    public void theSettingsStopReceivingVideoAndShowAbout() throws Exception {
        bottomBar.getChildAt(5).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings row belongs to the More fragment, which is inside the activity, so the
        // activity can find it.
        meeting.findViewById(R.id.layout_setting).performClick();
        SettingDialog settings = shownDialog(SettingDialog.class);
        settings.findViewById(R.id.rl_receive_video).performClick();
        ((RadioButton) shownDialog(ReceiveDialog.class).findViewById(R.id.rb_receive_video_no)).setChecked(true);
        assertEquals(meeting.getString(R.string.hst_receive_video_no), ((TextView) settings.findViewById(R.id.tv_receive_video)).getText().toString());
        assertFalse(VideoModel.getInstance().isReceiveVideo());
        assertEquals(0, XmlUtil.getReceiveVideo(meeting));

        // Dismisses the receive dialog, which is the latest one, before the about row is tapped.
        ShadowDialog.getLatestDialog().dismiss();
        settings.findViewById(R.id.rl_about).performClick();
        shownDialog(AboutDialog.class);
    }

    private void switchNetwork(int type) {
        // Sets a connected active network of the given type, broadcasts the connectivity change
        // and idles so the screen reacts before returning.
        ConnectivityManager connectivity = meeting.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
        meeting.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moving onto mobile data warns; once told not to remind, it stays quiet. */
    @Test
    public void mobileDataWarnsUntilToldNotToRemind() throws Exception {
        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        // The first move onto mobile data shows the warning.
        MobileNetDialog tip = shownDialog(MobileNetDialog.class);
        ((CheckBox) tip.findViewById(R.id.no_tip_radiobutton)).setChecked(true);
        tip.findViewById(R.id.continue_textview).performClick();
        assertFalse(tip.isShowing());

        // Going back to Wi-Fi and then onto mobile data again leaves the warning closed.
        switchNetwork(ConnectivityManager.TYPE_WIFI);
        switchNetwork(ConnectivityManager.TYPE_MOBILE);
        assertFalse(tip.isShowing());
    }
}
