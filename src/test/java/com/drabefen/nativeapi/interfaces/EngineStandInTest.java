package com.drabefen.nativeapi.interfaces;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.drabefen.manager.model.BaseUser;
import com.drabefen.manager.model.MeetingModel;
import com.drabefen.manager.model.MeetingRoomNotify;
import com.drabefen.manager.model.UserHelper;
import com.drabefen.manager.model.UserModel;
import com.drabefen.nativeapi.adaptor.LoginParam;
import com.drabefen.nativeapi.adaptor.RoomInfo;
import com.drabefen.nativeapi.adaptor.RoomUserInfo;
import com.drabefen.nativeapi.adaptor.RoomWndState;

import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The engine wrappers driven through the native stand-in (stubs/native/framecore.c, rooms.txt). */
@RunWith(RobolectricTestRunner.class)
public class EngineStandInTest {
    private final BlockingQueue<Object[]> calls = new LinkedBlockingQueue<>();
    private LoginParam login;

    /** A notify object that records each engine callback as {name, args...}. */
    private <T> T recorder(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            Object[] call = new Object[(a == null ? 0 : a.length) + 1];
            call[0] = m.getName();
            if (a != null) System.arraycopy(a, 0, call, 1, a.length);
            calls.add(call);
            return null;
        }));
    }

    private Object[] next(String name) throws InterruptedException {
        for (Object[] c; (c = calls.poll(5, SECONDS)) != null; ) {
            if (c[0].equals(name)) return c;
        }
        throw new AssertionError("no " + name);
    }

    @Before
    public void start() {
        MeetingCore.getInstance().init("", "", RuntimeEnvironment.getApplication().getFilesDir() + "/", MeetingCore.MeetingCorePlatform.App);
        login = new LoginParam();
        login.userLoginType = 1;
        login.lastUserName = "doctor";
        login.userPassword = "secret";
        ConfDataContainer.getInstance().setLoginInfoToCache(login);
    }

    private void enter(long roomId) throws InterruptedException {
        ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(roomId, "");
        StartupRoomConfState startup = new StartupRoomConfState();
        startup.initAction(recorder(StartupRoomConfStateNotify.class));
        startup.startupMeetingRoom();
        assertEquals(0, next("onActionResult")[1]);
        startup.release();
    }

    @Test
    public void entranceConfigNamesTheServerOfTheSettingOrFails() throws Exception {
        String was = System.getProperty("hst.api.base");
        try {
            System.setProperty("hst.api.base", "http://127.0.0.1:1");
            new EntranceConfig().requestEntranceConfig(recorder(EntranceConfigNotify.class));
            Object[] answer = next("onEntranceConfig");
            assertEquals(0, answer[1]);
            assertEquals("http://127.0.0.1:1", answer[3]);
            System.clearProperty("hst.api.base");
            new EntranceConfig().requestEntranceConfig(recorder(EntranceConfigNotify.class));
            assertEquals(-1, next("onEntranceConfig")[1]);
        } finally {
            if (was != null) System.setProperty("hst.api.base", was);
        }
    }

    @Test
    public void loginIsAnsweredForTheAccountGiven() throws Exception {
        LoginConfState state = new LoginConfState();
        state.initAction(recorder(LoginConfStateNotify.class));
        state.cheakUpdate();
        next("onNotNeedUpdate");
        state.loginServer();
        assertEquals(0, next("onActionResult")[1]);
        login.userPassword = "";
        state.loginServer();
        assertEquals(4101, next("onActionResult")[1]);
        state.release();
    }

    @Test
    public void roomListIsLoaded() throws Exception {
        SelectRoomConfState state = new SelectRoomConfState();
        state.initAction(recorder(SelectRoomConfStateNotify.class));
        state.selectRoom();
        Object[] list = next("loadRoomList");
        RoomInfo[] rooms = (RoomInfo[]) list[1];
        assertEquals(4, rooms.length);
        assertEquals("Oncology Case Review", rooms[1].roomName);
        assertEquals(1, rooms[1].verifyMode);
        assertEquals(1, rooms[0].userRight);
        assertEquals(2, rooms[2].userRight);
        assertEquals(true, list[2]);
        state.release();
    }

    /** Init-complete reaches its listener on the main thread. */
    private static void awaitOnMain(CountDownLatch latch) throws InterruptedException {
        for (int i = 0; i < 200 && latch.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertEquals(0, latch.getCount());
    }

    @Test
    public void roomIsEnteredWithItsPasswordAndLeft() throws Exception {
        ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(999, "");
        StartupRoomConfState startup = new StartupRoomConfState();
        startup.initAction(recorder(StartupRoomConfStateNotify.class));
        startup.startupMeetingRoom();
        assertEquals(8450, next("onActionResult")[1]);
        ConfDataContainer.getInstance().setCurrentRoomInfoByRoomID(1002, "");
        startup.startupMeetingRoom();
        next("inputRoomPassword");
        login.roomPassword = "2468";
        startup.startupMeetingRoomWhenInputRoomPassWord();
        assertEquals(0, next("onActionResult")[1]);
        assertEquals("Oncology Case Review", ConfDataContainer.getInstance().getCurrentRoomInfo().roomName);

        CountDownLatch initDone = new CountDownLatch(1);
        MeetingModel.getInstance().setInitMeetingListener(type -> initDone.countDown());
        MeetingRoomNotify room = new MeetingRoomNotify(new WeakReference<>(null));
        BaseUser me = UserModel.getInstance().getLocalUser();
        awaitOnMain(initDone);
        assertEquals("doctor", me.getNickName());
        assertTrue(me.isChair() && me.isMainSpeakerDone());
        assertEquals(me.getUserID(), UserManager.getInstance().getLocalUser().userID);

        MeetingModel.getInstance().quitRoom();
        room.releaseObj();
        assertEquals(0, ConfDataContainer.getInstance().getCurrentRoomInfo().roomID);
        assertNull(UserManager.getInstance().getLocalUser());
    }

    @Test
    public void chatMessageIsSentAndReceivedBack() throws Exception {
        enter(1001);
        MeetingRoomConfState room = new MeetingRoomConfState();
        room.initAction(recorder(MeetingRoomConfStateNotify.class));
        room.startMainMeetingRoom();
        long me = (Long) next("onUserEnter")[1];
        room.chatMsg(me, 0, "hello");
        Object[] msg = next("onChatMsg");
        assertEquals(me, msg[1]);
        assertEquals("hello", msg[3]);
        room.exitMainMeetingRoom();
        room.release();
    }

    @Test
    public void modelsFollowTheRoomEvents() throws Exception {
        enter(1003);
        CountDownLatch initDone = new CountDownLatch(1);
        MeetingModel.getInstance().setInitMeetingListener(type -> initDone.countDown());
        MeetingRoomNotify room = new MeetingRoomNotify(new WeakReference<>(null));
        awaitOnMain(initDone);
        BaseUser me = UserModel.getInstance().getLocalUser();
        assertFalse(me.isChair());
        List<Integer> types = new CopyOnWriteArrayList<>();
        UserModel.getInstance().addUserStateUpdateListener(new UserHelper.UserStateUpdateListener(16 | 64, null) {
            @Override
            public void onUserStateUpdate(int type, BaseUser user, BaseUser[] users) {
                types.add(type);
            }
        });
        room.onUserAudioState(me.getUserID(), 2);
        RoomUserInfo update = new RoomUserInfo();
        update.userID = me.getUserID();
        update.audioState = 2;
        room.onUserUpdate(update);
        assertTrue(me.isSpeechDone() && me.isMainSpeakerNone());
        assertEquals(List.of(16, 64), types);

        RoomWndState layout = MeetingModel.getInstance().getCurrentRoomWndState();
        layout.layoutMode = RoomWndState.LayoutMode.LAYOUT_MODE_VIDEO.getValue();
        room.onWndState(layout);
        assertEquals(MeetingModel.LayoutType.VIDEO_LAYOUT, MeetingModel.getInstance().getLayoutType());
        room.onRoomEnableChat(1, false);
        assertFalse(MeetingModel.getInstance().pubChatEnable());
        room.onUserLeave(me.getUserID());
        assertEquals(0, UserModel.getInstance().getOnlineUserNumber());
        room.releaseObj();
    }
}
