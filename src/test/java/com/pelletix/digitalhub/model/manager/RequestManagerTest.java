package com.pelletix.digitalhub.model.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.network.ResponseHandler;

import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.PersonData;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.request.MultiItemRequestBean;
import com.pelletix.digitalhub.model.bean.request.SetProfileItemRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;
import com.pelletix.digitalhub.model.bean.response.CreatMeetingResponseBean;
import com.pelletix.digitalhub.model.bean.response.GetAllMeetingsResponseBean;
import com.pelletix.digitalhub.model.bean.response.LoginResponseBean;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

/** The app's requests and replies against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    private static final String DOCTOR = "3f2b6c1e-8d4a-4e0b-9a51-1c7d2e9f0a11";
    private static StandInServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static class Listener implements ResponseHandler.MessageListener {
        final ResponseHandler handler = new ResponseHandler(this);
        BaseResponse response;

        public Handler getHandler() {
            return handler;
        }

        public ConnectivityManager getConnectivityManager() {
            return null;
        }

        public boolean onMessageReceived(Message msg) {
            response = (BaseResponse) msg.getData().getSerializable(BaseResponse.HTTP_RESPONSE);
            return true;
        }
    }

    private static <T> T call(boolean post, BaseRequestBean request, T reply, String method) throws InterruptedException {
        Listener listener = new Listener();
        if (post) {
            RequestManager.httpContentCallPost(listener, request, (BaseResponseBean) reply, method);
        } else {
            RequestManager.httpContentCall(listener, request, (BaseResponseBean) reply, method);
        }
        for (int i = 0; i < 500 && listener.response == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(200, listener.response.getReturnCode());
        return (T) listener.response.getObjResponse();
    }

    private static MultiItemRequestBean params(Object... namesAndValues) {
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            map.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return new MultiItemRequestBean(map);
    }

    private static HttpURLConnection login(String account, String password) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.base + "/login").openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("account=" + account + "&password=" + password).getBytes(StandardCharsets.UTF_8));
        }
        return connection;
    }

    @Test
    public void loginHandsTheProfileToTheApp() throws Exception {
        assertEquals(200, login("13800000001", "wrong").getResponseCode());
        HttpURLConnection connection = login("13800000001", "doctor123");
        assertEquals(302, connection.getResponseCode());
        assertEquals("digitalhub://hcplogin?uuid=" + DOCTOR, connection.getHeaderField("Location"));

        LoginResponseBean reply = call(true, params("userGuid", DOCTOR), new LoginResponseBean(), "DocGetProfileForWebView");
        assertEquals("200", reply.getCode());
        assertEquals("张明", reply.getDocLoginResult().getName());
    }

    @Test
    public void createdMeetingIsListedUntilCancelled() throws Exception {
        CreatMeetingResponseBean created = call(true, params("userGuid", DOCTOR, "confName", "病例讨论",
                "startTime", "2031-03-01 10:00:00", "duration", 60, "treatAreaID", "a1,a2", "isPublic", false),
                new CreatMeetingResponseBean(), "createConf");
        assertEquals("200", created.getCode());

        GetAllMeetingsResponseBean mine = call(true, params("userGuid", DOCTOR), new GetAllMeetingsResponseBean(), "ConfOfMine");
        MeetingItem listed = mine.getInteractiveConf().get(0);
        assertEquals(created.getConfID(), listed.getConfID());
        assertEquals("病例讨论", listed.getConfName());
        assertEquals("心血管,呼吸", listed.getTreatArea());

        call(false, params("ConfID", created.getConfID(), "userGuid", DOCTOR), new BaseResponseBean(), "CancelConf");
        mine = call(true, params("userGuid", DOCTOR), new GetAllMeetingsResponseBean(), "ConfOfMine");
        assertTrue(mine.getInteractiveConf().isEmpty());
    }

    @Test
    public void profileUpdateIsReadBack() throws Exception {
        BaseResponseBean updated = call(false, new SetProfileItemRequestBean(DOCTOR, "title", "副主任医师"),
                new BaseResponseBean(), "docupdatetitle");
        assertEquals("200", updated.getCode());
        PersonData person = call(false, params("userGuid", DOCTOR), new PersonData(), "gethcpprofile");
        assertEquals("副主任医师", person.getTitle());
    }

    @Test
    public void refusalsCarryTheCodesTheAppHandles() throws Exception {
        PersonData unknown = call(false, params("userGuid", "no-such-user"), new PersonData(), "gethcpprofile");
        assertEquals("254", unknown.getCode());

        call(true, params("phoneNumber", "13900000009"), new BaseResponseBean(), "GetIdentifyCode");
        BaseResponseBean wrong = call(false, params("phoneNumber", "13900000009", "inputCode", "x"),
                new BaseResponseBean(), "VerifyIdentifyCode");
        assertEquals("201", wrong.getCode());
    }
}
