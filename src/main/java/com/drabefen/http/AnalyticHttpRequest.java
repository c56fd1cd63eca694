/*
 * Builds OkHttp POST requests to configuration, analytics and update endpoints, and reports each
 * result through an HttpResult callback that is registered with setHttpResult before the request
 * goes to the inherited httpRequest. Each target path is either a fixed suffix appended to an
 * address from the caller or a ServerConfig key, and ServerManager's isCurFMServer decides which
 * branch applies. A URL that cannot be parsed is reported straight to the callback as error -1
 * with an empty message, and nothing is sent. The static uploadDeviceInfoIfNeed wraps
 * uploadDeviceInfo with a file cache of the last DeviceInfo the server accepted, so unchanged
 * device data is not uploaded again.
 */
package com.drabefen.http;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.drabefen.http.base.BaseHttpRequest;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.model.configCenter.ConfigLocalRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ConfigNetRequestDto;
import com.drabefen.fastmeetingcloud.domain.DeviceInfo;
import com.drabefen.manager.model.configCenter.DeviceInfoRequestDto;
import com.drabefen.fastmeetingcloud.model.configCenter.ServerAddressRequestDto;
import com.drabefen.fastmeetingcloud.model.updatecenter.UpdateRequestDto;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.manager.util.IoUtils;

import java.io.File;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class AnalyticHttpRequest extends BaseHttpRequest{

    /**
     * Suffixes appended to the caller's addr in getServerAddress: the private one is used when
     * isCurFMServer is false, the public one below when it is true.
     */
    private static final String CONFIG_SERVER_ADDRESS_PRIVATE = "/fmapi/servers/addresses";

    private static final String CONFIG_SERVER_ADDRESS_PUBLIC = "/conf/v2/servers/addresses";

    /**
     * Cache file in the app's files directory that holds the serialized DeviceInfo last accepted
     * by the server; it is computed at class initialisation, so BaseApplication.getContext() must
     * already return a usable context the first time this class is touched.
     */
    private static final String DEVICE_INFO_FILE =
            BaseApplication.getContext().getFilesDir().getAbsolutePath()+ File.separator+"DeviceInfo.obj";

    /**
     * 上传设备的设备信息，若发现信息不一致在进行上传
     * @param meetingId 会议Id
     */
    public static void uploadDeviceInfoIfNeed(final long meetingId) {

        // A fresh DeviceInfo holds the current device values and is compared with the cached copy;
        // anything read from the file that is not a DeviceInfo, including null, leaves
        // savedDeviceInfo null.
        final DeviceInfo deviceInfo = new DeviceInfo();
        Logger.debug("BaseHttpNet", deviceInfo.toString());
        Object obj = IoUtils.readObject(new File(DEVICE_INFO_FILE));
        DeviceInfo savedDeviceInfo = null;
        if (obj != null && obj instanceof DeviceInfo) {
            savedDeviceInfo = (DeviceInfo) obj;
        }

        // When the two are equal the call ends here, with no request and no callback.
        if (deviceInfo.equals(savedDeviceInfo)) {
            Logger.debug("BaseHttpNet", "old and new info equal, return");
            return;
        }
        Logger.debug("BaseHttpNet", savedDeviceInfo != null ? savedDeviceInfo.toString() : "savedDeviceInfo is null");

        AnalyticHttpRequest httpRequest = new AnalyticHttpRequest();
        DeviceInfoRequestDto deviceInfoRequestDto = new DeviceInfoRequestDto(meetingId);
        // The anonymous callback only logs failures, so a failed upload leaves the cache untouched
        // and the next call tries again.
        httpRequest.uploadDeviceInfo(deviceInfoRequestDto, new HttpResult() {
            @Override
            public void onFailure(String path, int error, String message) {
                Logger.info("BaseHttpNet", "upload is error = " + error);
            }

            @Override
            public void onSuccess(String path, String content) {
                try {
                    Gson gson = new Gson();
                    Logger.debug("BaseHttpNet", "responseContent = " + content);
                    // The body is parsed as a flat string map, and only a code of "0" counts as
                    // success: {"code":"0"} writes the cache, while {"code":"1"} or a body that is
                    // not JSON (its exception is caught below) does not.
                    Map<String, String> result = gson.fromJson(content,
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                    if (result != null && result.get("code") != null &&
                            result.get("code").equals("0")) {
                        Logger.info("BaseHttpNet", "upload device info success");
                        // The cache is written after the server confirms, not before sending, so
                        // it only ever holds data the server acknowledged.
                        IoUtils.writeObject(deviceInfo, new File(DEVICE_INFO_FILE));
                    }
                } catch (Exception e) {
                    Logger.error("BaseHttpNet", e);
                }
            }
        });
    }

    /**
     * Media type for the raw JSON bodies built with RequestBody.create.
     */
    public static final MediaType JSON
            = MediaType.parse("application/json; charset=utf-8");

    /**
     * 发送获取服务器地址请求
     * @param result 监听
     * @param requestDto 请求模型
     * @param addr 地址
     */
    public void getServerAddress(HttpResult result, ServerAddressRequestDto requestDto, String addr) {
        // A null result returns before anything is registered; a null requestDto returns after
        // setHttpResult, so the callback is stored but never invoked.
        if (result == null) {
            return;
        }
        setHttpResult(result);
        if (requestDto == null) {
            return;
        }
        String path;
        // With addr "X", the FM server branch posts to "X/conf/v2/servers/addresses" and the other
        // branch to "X/fmapi/servers/addresses".
        if (ServerManager.getInstance().isCurFMServer()) {
            path = addr + CONFIG_SERVER_ADDRESS_PUBLIC;
        } else {
            path = addr + CONFIG_SERVER_ADDRESS_PRIVATE;
        }
        Request.Builder builder = new Request.Builder();
        try {
            // OkHttp's url() throws IllegalArgumentException for a string it cannot parse as an
            // HTTP or HTTPS URL; that becomes onFailure(path, -1, "") and nothing is sent.
            builder.url(path);
        } catch (IllegalArgumentException e) {
            result.onFailure(path, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonBody = gson.toJson(requestDto);
        builder.post(RequestBody.create(JSON, jsonBody));
        // Passes 3000 as the second argument of httpRequest; uploadDeviceInfo passes 15000 and
        // getRoomInfo passes 2000.
        httpRequest(builder.build(), 3 * 1000);
    }

    /**
     * 上传设备的设备信息
     */
    public void uploadDeviceInfo(DeviceInfoRequestDto requestDto, HttpResult result) {
        // Both arguments are checked before setHttpResult, unlike the other methods, so a null DTO
        // here does not register result.
        if(requestDto == null || result == null){
            return ;
        }
        setHttpResult(result);
        Gson gson = new Gson();
        String jsonBody = gson.toJson(requestDto);
        Logger.debug("BaseHttpNet", jsonBody);

        // Unlike getServerAddress, the target comes from ServerConfig alone, with no caller
        // address and no branch on server type.
        String path = ServerConfig.getAddress("ANALYSIS_POST_DEVICES");
        Request.Builder builder = new Request.Builder();
        try{
            builder.url(path);
        }catch (IllegalArgumentException e){
            result.onFailure(path, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");
        builder.post(RequestBody.create(JSON, jsonBody));
        httpRequest(builder.build(), 15 * 1000);
    }

    /**
     * 发送获取房间信息请求
     * @param result 监听
     * @param roomId 房间Id
     */
    public void getRoomInfo(HttpResult result, String roomId) {
        if (result == null) {
            return;
        }
        setHttpResult(result);
        FormBody.Builder builder = new FormBody.Builder();
        // roomId is sent as a form-encoded field rather than as JSON.
        builder.add("roomId", roomId);

        String path = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        Request.Builder httpbuilder = new Request.Builder();
        // url() is tried on a separate builder so that a bad path fails through onFailure;
        // requestBuilder then sets the same path again for the real request.
        try{
            httpbuilder.url(path);
        }catch (IllegalArgumentException e){
            result.onFailure(path, -1, new String());
            return;
        }

        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(path);
        FormBody formBody = builder.build();
        if (formBody != null) {
            requestBuilder.post(formBody);
        }
        // The value returned by the inherited getHeader(path) becomes the Authorization header;
        // this request carries none of the Accept, Content-Type or connection headers that the
        // other methods add.
        String authorization = getHeader(path);
        requestBuilder.addHeader("Authorization", authorization);
        httpRequest(requestBuilder.build(), 2 * 1000);
    }


    /**
     * 发送本地特性值获取请求
     * @param result 监听
     * @param requestDto 请求模型
     * @param addr 地址
     */
    public void getLocalConfigFromConfigCenter(HttpResult result, ConfigLocalRequestDto requestDto, String addr) {
        if (result == null) {
            return;
        }
        setHttpResult(result);
        if (requestDto == null) {
            return;
        }
        String path;
        // On the FM server the ServerConfig address is used as it is and addr is ignored;
        // otherwise the private ServerConfig suffix is appended to addr.
        if (ServerManager.getInstance().isCurFMServer()) {
            path = ServerConfig.getAddress("CONFIG_QUERY_LOCALFEATURES");
        } else {
            addr += ServerConfig.getAddress("PRIVATE_CONFIG_LOCALFEATURES");
            path = addr;
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(path);
        } catch (IllegalArgumentException e) {
            result.onFailure(path, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonBody = gson.toJson(requestDto);
        builder.post(RequestBody.create(JSON, jsonBody));
        httpRequest(builder.build(), 3 * 1000);
    }

    /**
     * 发送网络特性值获取请求
     * @param result 监听
     * @param requestDto 请求模型
     * @param addr 地址
     */
    public void getNetConfigFromConfigCenter(HttpResult result, ConfigNetRequestDto requestDto, String addr) {
        if (result == null) {
            return;
        }
        setHttpResult(result);
        if (requestDto == null) {
            return;
        }
        String path;
        // Same choice as in getLocalConfigFromConfigCenter, but with the net-feature keys.
        if (ServerManager.getInstance().isCurFMServer()) {
            path = ServerConfig.getAddress("CONFIG_QUERY_NETFEATURES");
        } else {
            addr += ServerConfig.getAddress("PRIVATE_CONFIG_NETFEATURES");
            path = addr;
        }
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(path);
        } catch (IllegalArgumentException e) {
            result.onFailure(path, -1, new String());
            return;
        }
        builder.addHeader("Accept", "application/json");
        builder.addHeader("Content-Type", "application/json");
        builder.addHeader("connection", "close");

        Gson gson = new Gson();
        String jsonBody = gson.toJson(requestDto);
        builder.post(RequestBody.create(JSON, jsonBody));
        httpRequest(builder.build(), 3 * 1000);
    }

    /**
     * 发送检查更新请求
     * @param result 监听
     * @param requestDto 请求模型
     * @param addr 地址
     */
    public void getUpdateRequest(HttpResult result, UpdateRequestDto requestDto, String addr) {
        if (result == null) {
            return;
        }
        setHttpResult(result);
        if (requestDto == null) {
            return;
        }
        String path;

        RequestBody body;
        Gson gson = new Gson();
        // The branches differ in target and in encoding: the FM server receives the DTO's JSON
        // inside a form field named "content", and the other server receives the same JSON as a
        // raw application/json body.
        if (ServerManager.getInstance().isCurFMServer()) {
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("content", gson.toJson(requestDto));
            body = builder.build();
            path = ServerConfig.getAddress("ANALYSIS_CHECK_UPDATE");
        } else {
            path = addr + ServerConfig.getAddress("PRIVATE_CONFIG_CHECKUPDATE");
            String json = gson.toJson(requestDto);
            body = RequestBody.create(JSON, json);
        }

        Request.Builder builder = new Request.Builder();
        try {
            builder.url(path);
        } catch (IllegalArgumentException e) {
            result.onFailure(path, -1, new String());
            return;
        }
        // Only the connection header is added; the content type comes from the body, which is
        // form-encoded or JSON depending on the branch taken above.
        builder.addHeader("connection", "close");
        builder.post(body);
        httpRequest(builder.build(), 3 * 1000);
    }

}
