/*
 * Each call builds a form with form(), posts it with post() to the base address plus a path, and
 * closes the response through try-with-resources. auth parses a successful body with Gson.
 * Otherwise it returns null, first reporting any HTTP error status to the AudioServers handler.
 * recordOperationLog reports only success, as a boolean. Exceptions are logged and turned into
 * null or false.
 */
package meeting.confcloud.cn.bizaudiosdk;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;

import meeting.confcloud.cn.bizaudiosdk.bean.GsonBeanAuthResult;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Blocking calls to the wrapper's web API (base address: config key video_api, or system property
 * videosdk.api.base): the SDK authorisation and the operation log. Run them off the main thread.
 */
public class WebServerOperation {
    private static final String TAG = "WebServerOperation";
    private final OkHttpClient client = new OkHttpClient();

    /** The auth answer, or null when none came; an HTTP error status goes to AudioServers as message 100001. */
    public GsonBeanAuthResult auth(String channelId, String token, String sdkVersion, Context context) {
        FormBody body = form("channelId", channelId, "token", token, "sdkVersion", sdkVersion);
        try (Response response = post("sdk/auth", body)) {
            if (!response.isSuccessful()) {
                // The status code travels as the message's obj, boxed to an Integer.
                Message.obtain(AudioServers.getInstance(context).getHandler(), AudioServers.SEND_TOAST_HTTP_STATUS_MESSAGE,
                        response.code()).sendToTarget();
                return null;
            }
            return new Gson().fromJson(response.body().string(), GsonBeanAuthResult.class);
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "auth", e);
            return null;
        }
    }

    public boolean recordOperationLog(String action, String channelId, String meetingNo, String displayName,
                                      String userId, String authId, String uId, String cuid) {
        FormBody body = form("action", action, "channelId", channelId, "meetingNo", meetingNo, "displayName", displayName,
                "userId", userId, "authId", authId, "uId", uId, "cuid", cuid);
        try (Response response = post("sdk/log", body)) {
            return response.isSuccessful();
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "recordOperationLog", e);
            return false;
        }
    }

    private Response post(String path, FormBody body) throws IOException {
        // The path is appended as it is, so the base must end with a slash. A missing base gives a
        // string that starts with null, and the request builder rejects it.
        String url = PropertiesTools.getStringValue("video_api") + path;
        return client.newCall(new Request.Builder().url(url).post(body).build()).execute();
    }

    private static FormBody form(String... namesAndValues) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            // Names and values alternate, and a null value is sent as an empty field.
            form.add(namesAndValues[i], namesAndValues[i + 1] == null ? "" : namesAndValues[i + 1]);
        }
        return form.build();
    }
}
