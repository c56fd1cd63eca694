/*
 * Checks that BaseRequest.doGet answers the caller's Handler exactly once when the HTTP body ends
 * early. A local socket on a free port reads the request headers, then declares a 100-byte body
 * but sends only 8 bytes before closing. The Handler on the main looper collects each answer. The
 * test idles that looper until an answer arrives, then expects a single reply with return code 1.
 */
package com.pelletix.digitalhub.model.manager;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

    /** A reply whose body breaks off is answered to the caller as a failure, not left unanswered. */
    @Test
    public void aBodyThatBreaksOffReachesTheHandlerAsAFailure() throws Exception {
        // Port 0 lets the system pick a free port, which setUrl reads back below.
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
                    // Headers end at the blank line, so the reply is written only after the whole
                    // request has been read.
                    while (!in.readLine().isEmpty()) {
                        // the request's headers
                    }
                    // The 8-byte body falls well short of the declared 100. Closing the socket at
                    // the end of the try block then breaks the body off mid-read.
                    socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n{\"Code\":".getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            }).start();
            List<BaseResponse> answers = new ArrayList<>();
            // The answer arrives as a Message whose data carries the serialized BaseResponse under
            // HTTP_RESPONSE.
            Handler handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    answers.add((BaseResponse) msg.getData().getSerializable(BaseResponse.HTTP_RESPONSE));
                }
            };
            BaseRequest request = new BaseRequest("GetProducts", new BaseRequestBean(), new BaseResponseBean());
            request.setUrl("http://localhost:" + server.getLocalPort() + "/DHApi/api/GetProducts");
            request.doGet(handler, null);
            // Up to 400 rounds of 25 ms, about 10 seconds. Each round runs the main looper so a
            // posted Message reaches handleMessage.
            for (int i = 0; i < 400 && answers.isEmpty(); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            // Exactly one answer: a failure must neither be dropped nor reported twice.
            assertEquals(1, answers.size());
            assertEquals(1, answers.get(0).getReturnCode());
        }
    }
}
