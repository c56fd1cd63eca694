/*
 * Adapts AnalyticHttpRequest's string answers to the app's HttpCallback interface, and posts
 * audio-echo data with OkHttp directly. Update and config-center calls go to
 * GlobalData.getPrivateAddress(), while getServerAddress takes its address from the caller. Each
 * callback call wraps the caller's HttpCallback in a bridge that builds a 200 OkHttp response
 * around the returned text, so callers read a body as if OkHttp had answered.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import com.drabefen.fastmeetingcloud.domain.AudioEchoInfo;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.http.AnalyticHttpRequest;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.MeetingModel;
import com.google.gson.Gson;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The SDK's config-center, update-center and analysis calls, with HttpCallback answers: the work is done by
 * AnalyticHttpRequest; a private server's calls go to GlobalData.getPrivateAddress().
 */
public class AnalysisRequest {
    private final AnalyticHttpRequest request = new AnalyticHttpRequest();

    public static void uploadDeviceInfoIfNeed() {
        // The upload is tagged with the meeting id that MeetingModel holds at call time.
        AnalyticHttpRequest.uploadDeviceInfoIfNeed(MeetingModel.getInstance().getMeetingId());
    }

    public void getUpdateRequest(HttpCallback callback, UpdateRequestDto requestDto) {
        request.getUpdateRequest(bridge(callback), requestDto, GlobalData.getPrivateAddress());
    }

    public void getNetConfigFromConfigCenter(HttpCallback callback, ConfigNetRequestDto requestDto) {
        request.getNetConfigFromConfigCenter(bridge(callback), requestDto, GlobalData.getPrivateAddress());
    }

    public void getServerAddress(HttpCallback callback, ServerAddressRequestDto requestDto, String addr) {
        request.getServerAddress(bridge(callback), requestDto, addr);
    }

    /** Sends the measured echo delay; the answer is only logged. */
    public void uploadAudioEcho(AudioEchoInfo info) {
        // The echo URL comes from ServerConfig under a key, not from the private address that the
        // other calls use.
        String url = ServerConfig.getAddress("ANALYSIS_POST_AUDIO_ECHO");
        // Request.Builder throws an unchecked exception for a null or malformed URL; the catch
        // below turns that into a log line.
        try {
            Request echo = new Request.Builder().url(url)
                    .post(RequestBody.create(AnalyticHttpRequest.JSON, new Gson().toJson(info))).build();
            // A new OkHttpClient is built for each upload, and the call is queued asynchronously,
            // so this method returns before any answer arrives.
            new OkHttpClient().newCall(echo).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, java.io.IOException e) {
                    Logger.info("AnalysisRequest", "audio echo upload failed: " + e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Logger.info("AnalysisRequest", "audio echo upload: " + response.code());
                    // Closing the response releases its body and connection; the body is never
                    // read.
                    response.close();
                }
            });
        } catch (RuntimeException e) {
            Logger.info("AnalysisRequest", "no audio echo address: " + url);
        }
    }

    /** AnalyticHttpRequest answers with (path, text); callers read a response. */
    private static BaseHttpRequest.HttpResult bridge(final HttpCallback callback) {
        return new BaseHttpRequest.HttpResult() {
            @Override
            public void onSuccess(String url, String result) {
                Request request;
                try {
                    // Response.Builder needs a request, so one is built from the answer's url,
                    // falling back to a fixed localhost url when that url does not parse.
                    request = new Request.Builder().url(url).build();
                } catch (RuntimeException e) {
                    request = new Request.Builder().url("http://localhost/").build();
                }
                try {
                    // An IOException thrown by the caller's success handler is reported to the
                    // same caller as fail with code 2000, so one answer can reach both success and
                    // fail.
                    callback.success(null, new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200)
                            .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), result)).build());
                } catch (java.io.IOException e) {
                    callback.fail(null, 2000);
                }
            }

            @Override
            public void onFailure(String url, int errorCode, String error) {
                // The library's error code is passed on unchanged; the error text is dropped.
                callback.fail(null, errorCode);
            }
        };
    }
}
