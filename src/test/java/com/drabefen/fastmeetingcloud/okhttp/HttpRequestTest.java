package com.drabefen.fastmeetingcloud.okhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomListJson;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.manager.application.BaseApplication;
import com.google.gson.Gson;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** The meeting SDK's REST client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
        BaseApplication.setContext(RuntimeEnvironment.getApplication());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The reply's body, or "fail <code>". */
    private static String call(Consumer<HttpCallback> request) throws Exception {
        CompletableFuture<String> reply = new CompletableFuture<>();
        request.accept(new HttpCallback() {
            public void success(Call call, Response response) throws java.io.IOException {
                reply.complete(response.body().string());
            }

            public void fail(Call call, int code) {
                reply.complete("fail " + code);
            }
        });
        return reply.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void accountLoginThenCreatedRoomIsListed() throws Exception {
        assertEquals("fail 400", call(cb -> new HttpRequest().loginRequest("doctor", "wrong", "password", 0, cb)));
        String login = call(cb -> new HttpRequest().loginRequest("doctor", "doctor123", "password", 0, cb));
        GlobalData.setHttpLoginInfo(new Gson().fromJson(login, HttpLoginInfo.class));

        RoomParameter room = new RoomParameter();
        room.setRoomName("Ward Round");
        room.setLoginType(1);
        room.setMaxUserCount(10);
        GsonCommon created = new Gson().fromJson(call(cb -> new HttpRequest().createOrEditRoomRequest(1, room, cb)), GsonCommon.class);
        assertEquals(1, created.getResCode());

        RoomListJson mine = new Gson().fromJson(call(cb -> new HttpRequest().myRoomListRequest(cb, 100)), RoomListJson.class);
        boolean listed = false;
        for (MeetingRoomInfo info : mine.getRoomList()) {
            listed |= info.getRoomId() == created.getRoomInfo().getRoomId() && "Ward Round".equals(info.getRoomName());
        }
        assertTrue(listed);
    }
}
