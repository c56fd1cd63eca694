/*
 * Wraps OkHttp to send the app's login, account, meeting-room, group and instant-meeting calls
 * asynchronously, reporting each result through the one HttpCallback held by the instance. Each
 * public method stores its callback, builds a form or JSON body and resolves the endpoint from
 * ServerConfig, prefixed with the private server address when the current server is not the FM one
 * on most paths. It then passes a request built by getBasicRequest (client Basic credentials) or
 * getRequest (user bearer token) to startRequest. The shared callback maps HTTP statuses to
 * success or numeric failure codes. A first 403 calls refreshTokenRequest, which stores new login
 * info and resends the refused request once. The client id and secret are static and are
 * overwritten by each constructor.
 */
package com.drabefen.fastmeetingcloud.okhttp;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.drabefen.fastmeetingcloud.domain.GlobalData;
import com.drabefen.fastmeetingcloud.domain.GsonCommon;
import com.drabefen.fastmeetingcloud.domain.HttpLoginInfo;
import com.drabefen.fastmeetingcloud.domain.MeetingRoomInfo;
import com.drabefen.fastmeetingcloud.domain.RoomParameter;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.log.Logger;
import com.drabefen.manager.application.BaseApplication;
import com.drabefen.manager.beans.CompanyUserInfo;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.manager.util.AppUtils;
import com.drabefen.manager.util.NetworkXML;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 网络请求封装,使用okhttp网络请求组件
 * </p>
 */

public class HttpRequest {
    private static final String TAG = "HttpRequest";
    /**
     * 客户端认证标识ID。
     */
    private static String OUTH_ID = "YOUR_OAUTH_CLIENT_ID";
    /**
     * Static, so every instance shares the id and the secret; each constructor overwrites both,
     * and getAuthorization joins them as id:secret for the Basic header.
     */
    private static String OUTH_VALUE = "YOUR_OAUTH_CLIENT_SECRET";
    /* 请求地址头授权 */
    private static final String HTTP_REQUEST_HEAD_AUTHORIZATION =
            "Authorization";
    /* 请求地址语言 */
    private static final String HTTP_REQUEST_HEAD_LANGUAGE = "Accept-Language";
    /* 绑定手机号 */
    public static final int BINDING_TYPE_PHONE = 1;
    /* 绑定邮箱 */
    public static final int BINDING_TYPE_EMAIL = 2;
    /* 绑定微信 */
    public static final int BINDING_TYPE_WX = 3;
    /* 绑定QQ */
    public static final int BINDING_TYPE_QQ = 4;
    /**
     * Builder of the latest request this instance built. On a 403 it is replaced by a builder
     * copied from the refused request, and refreshTokenRequest later rebuilds and resends that
     * builder with a fresh bearer header.
     */
    private Request.Builder builder;
    /* resource owner password reconsitituion 方式授权 */
    public static final String GRANT_TYPE_ACCOUNT_PWD = "password";
    /* qq第三方授权 */
    public static final String GRANT_TYPE_QQ = "third_party_qq";
    /* 微信第三方授权 */
    public static final String GRANT_TYPE_WX = "third_party_wx";

    /**
     * Method selectors passed as the type argument of getRequest.
     */
    public static final int HTTP_REQUEST_GET = 1;
    public static final int HTTP_REQUEST_POST = 2;
    public static final int HTTP_REQUEST_DELETE = 3;
    public static final int HTTP_REQUEST_PUT = 4;

    /* 服务器请求回调接口 */
    private HttpCallback httpCallback;
    /**
     * Set on the first 403 of a request and cleared by startRequest. The retried call is enqueued
     * directly and not through startRequest, so a second 403 on it reaches fail instead of
     * starting another refresh.
     */
    private boolean tokenRefreshed = false;

    /**
     * Base client, built lazily on the first request. Each request derives its own client from it
     * with newBuilder, which shares the connection pool and dispatcher.
     */
    OkHttpClient okHttpClient = null;

    /**
     * Loads the client id and secret from NetworkXML for the current server kind, using the
     * application context. The values hold until another constructor runs, so a later server
     * switch takes effect only after a new instance is created.
     */
    public HttpRequest() {
        Context context = BaseApplication.getContext();
        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = NetworkXML.getOuthID(context);
            OUTH_VALUE = NetworkXML.getOuthValue(context);
        } else {
            OUTH_ID = NetworkXML.getPrivateOauthID(context);
            OUTH_VALUE = NetworkXML.getPrivateOuthValue(context);
        }
    }

    public HttpRequest(Activity activity) {
        // With a null activity, the static credentials keep whatever the last constructor stored.
        if (activity == null) {
            return;
        }
        if (ServerManager.getInstance().isCurFMServer()) {
            OUTH_ID = NetworkXML.getOuthID(activity);
            OUTH_VALUE = NetworkXML.getOuthValue(activity);
        } else {
            OUTH_ID = NetworkXML.getPrivateOauthID(activity);
            OUTH_VALUE = NetworkXML.getPrivateOuthValue(activity);
        }
    }

    /**
     * 回调
     */
    private Callback callback = new Callback() {
        // Completion handler shared by every request of this instance, including the resend after
        // a token refresh. OkHttp calls it on a background thread, so HttpCallback implementations
        // must not touch views directly.
        @Override
        public void onFailure(Call call, IOException e) {
            e.printStackTrace();
            // 网络无法连接
            if (httpCallback != null) {
                // An SSL handshake failure reports 2002, and every other IOException reports 2001,
                // so callers can tell certificate failures from unreachable hosts.
                if (e instanceof SSLHandshakeException) {
                    // 证书校验失败
                    httpCallback.fail(call, 2002);
                } else {
                    httpCallback.fail(call, 2001);
                }
            }
            call.cancel();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            int code = response.code();
            // Only 200 counts as success; other 2xx codes such as 201 or 204 fall to default and
            // report 2000.
            switch (code) {
                case 200:
                    if (httpCallback != null) {
                        try {
                            // success must read the body before it returns, because the body is
                            // closed right after the switch. Exceptions from the caller's handler
                            // are caught, so that close still runs.
                            httpCallback.success(call, response);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 400:
                    // Bad Request
                    if (httpCallback != null) {
                        httpCallback.fail(call, 400);
                    }
                    break;
                case 403:
                    // A 403 again after a refresh is not an expired token.
                    if (tokenRefreshed) {
                        httpCallback.fail(call, 403);
                        break;
                    }
                    tokenRefreshed = true;
                    // The refused request is the one resent.
                    builder = call.request().newBuilder();
                    Logger.debug(TAG, "the token is out of day, so fresh token");
                    // Forbidden
                    // 刷新token
                    refreshTokenRequest();
                    break;
                case 502:
                    // Bad Getway
                    if (httpCallback != null) {
                        httpCallback.fail(call, 502);
                    }
                    break;
                default:
                    // Server Request Fail
                    if (httpCallback != null) {
                        // Covers every status not listed above, for example 401, 404 or 500.
                        httpCallback.fail(call, 2000);
                    }
                    break;
            }
            // 关闭ResponseBody，释放资源
            response.body().close();
            call.cancel();
        }
    };

    private String getAcceptLanguage() {
        return AppUtils.getAcceptLanguageForHttpHeader();
    }

    /**
     * Builds the bearer value from the stored login info. A token "abc" gives "Bearer abc".
     * Missing login info or an empty token gives a bare "Bearer".
     */
    private String getAccessToken() {
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        if (httpLoginInfo == null) {
            return "Bearer";
        }
        String accessToken = httpLoginInfo.getAccessToken();
        if (TextUtils.isEmpty(accessToken)) {
            return "Bearer";
        }
        return "Bearer" + " " + accessToken;
    }

    /**
     * Encodes OUTH_ID:OUTH_VALUE as HTTP Basic credentials. With id "a" and secret "b", the bytes
     * of "a:b" encode to "YTpi", giving "Basic YTpi".
     */
    private String getAuthorization() {
        StringBuilder authorization = new StringBuilder();
        authorization.append(OUTH_ID).append(":").append(OUTH_VALUE);

        byte[] encodedBytes = Base64.encodeBase64(authorization.toString().getBytes());
        String strEncodedData = new String(encodedBytes);

        return "Basic" + " " + strEncodedData;
    }

    /**
     * 启动网络请求
     *
     * @param request 请求数据
     */
    private void startRequest(Request request) {
        // Enqueues the request on a client derived from okHttpClient with a 100-second connect
        // timeout. A null request, which the builders return for an empty URL, is dropped without
        // any callback.
        if (request == null) {
            return;
        }
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        OkHttpClient httpClient;
        // For servers other than the FM one, the derived client takes its socket factory, trust
        // manager and hostname verifier from SSLSocketClient; the FM server keeps OkHttp's
        // defaults.
        if (!ServerManager.getInstance().isCurFMServer()) {
            httpClient = okHttpClient.newBuilder().connectTimeout(100, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .build();
        } else {
            httpClient = okHttpClient.newBuilder()
                    .connectTimeout(100, TimeUnit.SECONDS)
                    .build();
        }

        // Reset before enqueuing, so a 403 on this new request may start one token refresh. The
        // flag belongs to the instance, so it tracks only the latest request started.
        tokenRefreshed = false;
        Call call = httpClient.newCall(request);
        // 将请求数据添加到队列中，等待请求，并设置回调
        call.enqueue(callback);
    }

    /**
     * 启动网络请求
     *
     * @param request 请求数据
     * @param timeout 连接超时，单位秒
     */
    private void startRequest(Request request, int timeout) {
        // Same as the other overload, but with the connect timeout given in seconds. The contact,
        // group and instant-meeting calls pass 2; getRoomInfo passes 100.
        if (request == null) {
            return;
        }
        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient.Builder().build();
        }
        OkHttpClient httpClient;
        if (!ServerManager.getInstance().isCurFMServer()) {
            httpClient = okHttpClient.newBuilder().connectTimeout(timeout, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager())
                    .hostnameVerifier(SSLSocketClient.getHostnameVerifier())
                    .build();
        } else {
            httpClient = okHttpClient.newBuilder()
                    .connectTimeout(timeout, TimeUnit.SECONDS)
                    .build();
        }

        tokenRefreshed = false;
        Call call = httpClient.newCall(request);
        // 将请求数据添加到队列中，等待请求，并设置回调
        call.enqueue(callback);
    }

    /**
     * 获取带客户端认证头的请求
     */
    private Request getBasicRequest(String url, FormBody body) {
        // Builds a request carrying client Basic credentials and the language header, and needs no
        // stored login info. A non-null body makes it a POST; otherwise it stays OkHttp's default
        // GET. Returns null for an empty URL.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        builder = new Request.Builder();
        builder.url(url);
        // 添加请求头
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());

        if (body != null) {
            builder.post(body);
        }

        return builder.build();
    }

    /**
     * Shorthand that asks for a closed connection after the response.
     */
    private Request getRequest(String url, RequestBody body, int type) {
        return getRequest(url, body, type, false);
    }

    /**
     * 获取带访问令牌的请求
     */
    private Request getRequest(String url, RequestBody body, int type, boolean isKeepAlive) {
        // Builds a request with the stored bearer token, the language header and a Connection
        // header. Returns null for an empty URL, which startRequest then drops.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        builder = new Request.Builder();
        builder.url(url);
        // 添加请求头
        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
        builder.addHeader(HTTP_REQUEST_HEAD_LANGUAGE, getAcceptLanguage());
        // Only the four-argument form can ask for keep-alive, and within this class it is reached
        // only through the shorthand above, which always passes false.
        builder.addHeader("connection", isKeepAlive ? "keep-alive" : "close");

        // GET ignores the body. DELETE is sent with or without a body. POST and PUT with a null
        // body keep the default GET, as does any unknown type.
        if (type == HTTP_REQUEST_GET) {
            builder.get();
        } else if (type == HTTP_REQUEST_POST) {
            if (body != null) {
                builder.post(body);
            }
        } else if (type == HTTP_REQUEST_DELETE) {
            if (body != null) {
                builder.delete(body);
            } else {
                builder.delete();
            }
        } else if (type == HTTP_REQUEST_PUT) {
            if (body != null) {
                builder.put(body);
            }
        }

        return builder.build();
    }

    /**
     * 刷新token
     */
    private void refreshTokenRequest() {
        // Asks the token endpoint for new tokens using the stored refresh token. With no login
        // info or an empty refresh token, it reports 403 with a null call, and nothing is sent.
        HttpLoginInfo httpLoginInfo = GlobalData.getHttpLoginInfo();
        if (httpLoginInfo == null) {
            httpCallback.fail(null, 403);
            return;
        }
        String refreshToken = httpLoginInfo.getRefreshToken();
        if (TextUtils.isEmpty(refreshToken)) {
            httpCallback.fail(null, 403);
            return;
        }

        // 获取请求参数
        FormBody.Builder bodyBuilder = new FormBody.Builder();
        // Standard OAuth refresh grant; unlike login, this request carries no Basic client header.
        bodyBuilder.add("grant_type", "refresh_token");
        bodyBuilder.add("refresh_token", refreshToken);

        FormBody body = bodyBuilder.build();

        Request.Builder requestBuilder = new Request.Builder();
        try {
            // Resolved the same way as in loginRequest. OkHttp's url throws
            // IllegalArgumentException for a malformed address, and that is reported as 2333 with
            // a null call.
            if (ServerManager.getInstance().isCurFMServer()) {
                requestBuilder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            } else {
                requestBuilder.url(GlobalData.getPrivateAddress() + ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            }
        } catch (IllegalArgumentException e) {
            httpCallback.fail(null, 2333);
            return;
        }
        requestBuilder.post(body);

        Request request = requestBuilder.build();
        // A plain client with OkHttp defaults is used here, not one from startRequest. Neither the
        // SSLSocketClient settings nor the 100-second connect timeout apply to the refresh or to
        // the resend below.
        OkHttpClient client = new OkHttpClient();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.error(TAG, "refresh token " + "fail", e);
                // A network failure of the refresh reports 2001, the same code as a failed
                // request.
                httpCallback.fail(call, 2001);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug(TAG, "refresh token is response, the code = " + response.code());
                if (response.code() == 200) {
                    // string() reads and closes the body. An empty body ends here without calling
                    // the HttpCallback.
                    String responseStr = response.body().string();
                    if (!TextUtils.isEmpty(responseStr)) {
                        Logger.info(TAG, "refresh token success");
                        Gson gson = new Gson();
                        // The parsed info replaces the global login info, so the getAccessToken
                        // call below and every later request use the new access token.
                        HttpLoginInfo info = gson.fromJson(responseStr, HttpLoginInfo.class);
                        // save httpLoginInfo
                        GlobalData.setHttpLoginInfo(info);

                        // 刷新token， 由于使用已有的builder，需要删除旧的头
                        if (builder == null) {
                            return;
                        }
                        // removeHeader is needed because addHeader appends, and the copied builder
                        // still holds the expired Bearer value.
                        builder.removeHeader(HTTP_REQUEST_HEAD_AUTHORIZATION);
                        builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAccessToken());
                        Request request = builder.build();
                        OkHttpClient client = new OkHttpClient();
                        Call realCall = client.newCall(request);
                        // The resend reports through the shared callback, so the original
                        // HttpCallback receives its result as if the first try had gone through.
                        realCall.enqueue(callback);
                    }
                } else {
                    response.body().close();
                    // Any non-200 answer from the token endpoint reports 403 to the caller, the
                    // same code as a missing refresh token.
                    httpCallback.fail(call, 403);
                }
            }
        });
    }

    /**
     * 账号登陆请求
     *
     * @param callback
     * @param userName
     * @param password
     */
    public void loginRequest(String userName, String password, String grantType, int md5Flag,
                             HttpCallback callback) {
        // Requests tokens with the given grant, using client Basic credentials. A null callback
        // sends nothing. An empty user name, password or grant type also sends nothing, but leaves
        // this callback stored and never called.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password) ||
                TextUtils.isEmpty(grantType)) {
            return;
        }
        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("username", userName);
        builder.add("password", password);
        // A non-zero md5Flag overrides grantType with password_encrypt, so the given grantType is
        // sent only when the flag is 0.
        if (md5Flag == 0) {
            builder.add("grant_type", grantType);
            Logger.info(TAG, "grant_type:" + grantType);
        } else {
            builder.add("grant_type", "password_encrypt");
            Logger.info(TAG, "grant_type:" + "password_encrypt");
        }
        Logger.info(TAG, "isMd5:" + md5Flag);
        Logger.info(TAG, "username:" + userName);
        // The local form builder shadows the field, so this.builder is the request builder. The
        // form is built and attached only after the headers are set.
        this.builder = new Request.Builder();
        try {
            if (ServerManager.getInstance().isCurFMServer()) {
                this.builder.url(ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            } else {
                this.builder.url(GlobalData.getPrivateAddress() + ServerConfig.getAddress("OAUTH_GET_TOKEN"));
            }
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

        this.builder.addHeader(HTTP_REQUEST_HEAD_AUTHORIZATION, getAuthorization());
        this.builder.addHeader("connection","close");

        FormBody body = builder.build();

        this.builder.post(body);
        // Sent through startRequest, so a 403 here also goes through the token refresh path.
        startRequest(this.builder.build());
    }


    /**
     * 获取当前用户详细信息请求
     *
     * @param callback
     */
    public void getCurrentUserInfoRequest(HttpCallback callback) {
        // GET with the bearer token. The address gets the private server prefix when the current
        // server is not the FM one.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_USERINFO");
        } else {
            address = GlobalData.getPrivateAddress() + ServerConfig.getAddress("INTERFACE_QUERY_USERINFO");
        }
        startRequest(getRequest(address, null, HTTP_REQUEST_GET));
    }

    /**
     * 第三方绑定账户
     *
     * @param userId      FM用户id
     * @param bindtype    三方标识
     * @param accessToken 三方返回的授权标识
     * @param bindInfo    绑定的类型
     */
    public void bindingAccount(String userId, String bindtype, String accessToken,
                               int bindInfo, HttpCallback callback) {
        // Here the callback is stored only after the input checks pass, so an empty id, type or
        // token leaves the previous callback in place.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(bindtype) || TextUtils.isEmpty(accessToken)) {
            return;
        }
        this.httpCallback = callback;

        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("bindingValue", bindtype);
        builder.add("thirdPartyToken", accessToken);
        builder.add("bindingType", bindInfo + "");

        FormBody body = builder.build();
        // The user id is appended directly to the endpoint path, and no private-server prefix is
        // added.
        String address = ServerConfig.getAddress("INTERFACE_CREATE_BINDINFO") + userId;
        try {
            // An IllegalArgumentException from an unparseable URL inside getRequest becomes
            // fail(null, 2333); the call is null because none was created. Every method below
            // handles it the same way.
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 注册请求
     *
     * @param callback
     * @param userName
     * @param password
     */
    public void registerRequest(HttpCallback callback, String userName, String password,
                                String companyName, String nickname) {
        // Sent with client Basic credentials through getBasicRequest, so no stored login info is
        // needed.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            return;
        }
        this.httpCallback = callback;

        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", userName);
        // The password argument is sent under the verifyCode field.
        builder.add("verifyCode", password);
        builder.add("clientSource", "Android\u81ea\u6ce8\u518c");
        builder.add("companyName", companyName);
        builder.add("nickName", nickname);

        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_CREATE_USER_V2");
        try {
            startRequest(getBasicRequest(address, body));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 注册手机获取验证码请求
     *
     * @param callback
     * @param phone
     */
    public void getVerifyCodeRequest(HttpCallback callback, String phone) {
        // An empty phone sends nothing and never calls the callback.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            return;
        }
        this.httpCallback = callback;

        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("mobile", phone);
        builder.add("contentTemplate", "password");

        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_MOBILECODE");
        try {
            startRequest(getBasicRequest(address, body));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 创建或编辑会议室请求
     *
     * @param type     1:创建；2：编辑
     * @param callback
     */
    public void createOrEditRoomRequest(int type, RoomParameter roomParameter,
                                        HttpCallback callback) {
        // Builds the room form. A null parameter object, an empty room name, a loginType of 0, or
        // type 2 without a room id returns with no request and no callback.
        if (callback == null) {
            return;
        }
        if (roomParameter == null) {
            return;
        }
        this.httpCallback = callback;

        // 会议名字
        String roomName = roomParameter.getRoomName();
        if (TextUtils.isEmpty(roomName)) {
            return;
        }
        int verifyMode = roomParameter.getLoginType();
        if (verifyMode == 0) {
            return;
        }
        // 最大人数
        int userCount = roomParameter.getMaxUserCount();
        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomName", roomName);
        builder.add("verifyMode", verifyMode + "");
        builder.add("maxUserCount", userCount + "");
        // 是否启用主席密码
        if (roomParameter.isEnableChairPassword()) {
            String chairPassword = roomParameter.getChairPassword();
            if (!TextUtils.isEmpty(chairPassword)) {
                builder.add("ifChairPwd", "1");
                builder.add("chairPassword", chairPassword);
            }
        } else {
            builder.add("ifChairPwd", "0");
        }

        // 是否启用会议密码
        if (roomParameter.isEnableMeetingPassword()) {
            String generalPassword = roomParameter.getRoomPassword();
            if (!TextUtils.isEmpty(generalPassword)) {
                builder.add("ifRoomPwd", "1");
                builder.add("password", generalPassword);
            }
        } else {
            builder.add("ifRoomPwd", "0");
        }

        // A type other than 1 or 2 leaves address null, so getRequest returns null and
        // startRequest drops it without calling back.
        String address = null;
        if (type == 1) {
            address = ServerConfig.getAddress("INTERFACE_CREATE_MEETINGROOM");
        } else if (type == 2) {
            address = ServerConfig.getAddress("INTERFACE_EDIT_MEETINGROOM");
            final String roomId = roomParameter.getRoomId();
            if (TextUtils.isEmpty(roomId)) {
                return;
            }
            builder.add("roomId", "" + roomId);
        }
        FormBody body = builder.build();
        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 查询所有会议室请求
     *
     * @param callback
     * @param roomName 会议室名字
     * @param pageSize 每页数量
     */
    public void getRoomListRequest(HttpCallback callback, String roomName, int pageSize) {
        // Posts the page size and an optional name filter. An empty roomName omits the field
        // rather than sending an empty value.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        if (!TextUtils.isEmpty(roomName)) {
            builder.add("roomName", roomName);
        }
        builder.add("pageSize", pageSize + "");

        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_ALLMEETINGROOM");
        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 删除会议室请求
     *
     * @param roomId
     * @param callback
     */
    public void deleteRoom(long roomId, HttpCallback callback) {
        // The long id is sent as decimal text; for example, 42 becomes "42".
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId + "");
        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_REMOVE_MEETINGROOM");
        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 获取会议室详情
     *
     * @param callback
     * @param roomId
     */
    public void getRoomInfo(HttpCallback callback, String roomId) {
        // Uses client Basic credentials instead of the user token, with an explicit 100-second
        // connect timeout, the same value the one-argument overload uses.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId);
        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO_NEW");
        try {
            startRequest(getBasicRequest(address, body), 100);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 获取服务器会议室详情
     *
     * @param roomId
     * @param callback
     */
    public void roomInfoRequest(long roomId, HttpCallback callback) {
        // Looks the room up by id at a different endpoint than getRoomInfo, with the bearer token.
        // getRoomInfoFromBoss uses this method.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("roomId", roomId + "");
        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_MEETINGROOMINFO");
        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 查询自己创建的会议室请求
     *
     * @param callback
     * @param pageSize
     */
    public void myRoomListRequest(HttpCallback callback, int pageSize) {
        // Posts only the page size, with the bearer token.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        // 获取请求参数
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("pageSize", pageSize + "");

        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_ALLMANAGERMEEINGROOM");

        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 查询到期产品提醒请求
     *
     * @param callback
     */
    public void requestExpiredProductRemind(HttpCallback callback) {
        // Posts an empty form, so the request is a POST with no fields rather than a GET.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;

        FormBody.Builder builder = new FormBody.Builder();
        FormBody body = builder.build();
        String address = ServerConfig.getAddress("INTERFACE_QUERY_REMINDMESSAGE");
        try {
            startRequest(getRequest(address, body, HTTP_REQUEST_POST));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 微信登录请求token
     */
    public void requestWXTokent(String appId, String appSecret, String code,
                                HttpCallback callback) {
        // Exchanges an authorization code for a token at a fixed third-party OAuth endpoint. The
        // values go straight into the query string, and the request still carries the app's bearer
        // header because it is built by getRequest.
        if (callback == null) {
            return;
        }

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(code)) {
            return;
        }

        this.httpCallback = callback;

        // 获取请求参数
        StringBuffer urlBuiler = new StringBuffer("https://api.weixin.qq.com/sns/oauth2/access_token");
        urlBuiler.append("?appid=" + appId).append("&secret=" + appSecret)
                .append("&code=" + code)
                .append("&grant_type=authorization_code");
        startRequest(getRequest(urlBuiler.toString(), null, HTTP_REQUEST_GET));

    }

    /**
     * 获取合作伙伴的匿名鉴权信息和对应用户的标识id.
     *
     * @param userId
     * @param callback
     */
    public void getAnonymousPaasAuthInfo(long userId, HttpCallback callback) {
        // getBasicRequest with a null body keeps GET, so this is a Basic-authenticated GET. userId
        // goes in the query; for example, 7 gives "?userId=7".
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;

        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_QUERY_ANONYMOUS_PAAS_AUTH_INFO");
        }
        try {
            startRequest(getBasicRequest(address + "?userId=" + userId, null));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 获取合作伙伴的各产品真实鉴权信息
     */
    public void getPaasAuthInfo(HttpCallback callback) {
        // GET with the bearer token. The address gets the private server prefix when the current
        // server is not the FM one.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_QUERY_REGISTER_PAAS_AUTH_INFO");
        }
        try {
            startRequest(getRequest(address, null, HTTP_REQUEST_GET));
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }


    }

    /**
     * Fire-and-forget helper that fetches room details through roomInfoRequest and stores the
     * parsed room info globally. An empty body, a parse error or a failure is ignored. The result
     * arrives later on an OkHttp background thread.
     */
    public static void getRoomInfoFromBoss(long roomId, Activity activity) {
        HttpRequest request = new HttpRequest(activity);
        request.roomInfoRequest(roomId, new HttpCallback() {
            @Override
            public void success(Call call, Response response) {
                try {
                    String response1 = response.body().string();
                    if (TextUtils.isEmpty(response1)) {
                        return;
                    }
                    Gson gson = new Gson();
                    // Parse errors, or a missing top-level object, throw inside the try and are
                    // only printed.
                    GsonCommon bossRoomInfo = gson.fromJson(response1, GsonCommon.class);

                    MeetingRoomInfo roomInfo = bossRoomInfo.getRoomInfo();
                    if (roomInfo != null) {
                        GlobalData.setRoomInfo(roomInfo);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void fail(Call call, int errorCode) {

            }
        });
    }

    /**
     * 查询企业的部门信息
     */
    public void queryCompanyDepartments(HttpCallback callback) {
        // GET with a 2-second connect timeout. Every method below also uses this short timeout.
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_DEPARTMENTS");
        }

        try {
            startRequest(getRequest(address, null, HTTP_REQUEST_GET), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 根据部门编号查询部门用户
     */
    public void queryDepartmentsUsers(HttpCallback callback, long departmentId) {
        if (callback == null) {
            return;
        }
        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_DEPARTMENTS_USERS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_QUERY_DEPARTMENTS_USERS");
        }

        try {
            // The path is the endpoint, the department id and /users; for example, id 15 gives
            // ".../15/users".
            startRequest(getRequest(address + "/" + departmentId + "/users", null, HTTP_REQUEST_GET), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 查询企业用户信息
     *
     * @param callback
     * @param currentPage
     * @param pageSize
     */
    public void queryCompanyUsers(HttpCallback callback, int currentPage, int pageSize) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_QUERY_COMPANY_USERS");
        }

        try {
            // Paging goes in the query; for example, page 1 of 20 gives
            // "?currentPage=1&pageSize=20".
            startRequest(getRequest(address + "?currentPage=" + currentPage
                    + "&pageSize=" + pageSize, null, HTTP_REQUEST_GET), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 查询用户分组
     *
     * @param callback
     * @param type     分组类别，为null时不带type参数
     */
    public void queryGroups(HttpCallback callback, String type) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        try {
            // Only null drops the parameter; an empty string still sends "?type=" with no value.
            if (type == null) {
                startRequest(getRequest(address, null, HTTP_REQUEST_GET), 2);
            } else {
                startRequest(getRequest(address + "?type=" + type, null, HTTP_REQUEST_GET), 2);
            }
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 获取创建即时会议列表
     *
     * @param callback
     */
    public void getInstantMeetingList(HttpCallback callback) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        // No private-server prefix is added here, unlike createInstantMeeting, which uses the same
        // endpoint key.
        String address = ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");

        try {
            startRequest(getRequest(address, null, HTTP_REQUEST_GET), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }


    }

    /**
     * 根据群组ID查询群信息
     *
     * @param callback
     * @param groupid
     */
    public void getUsersByGroupId(HttpCallback callback, Long groupid) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        try {
            // The group id is concatenated as text, so a null id appears in the path as "null".
            startRequest(getRequest(address + "/" + groupid + "/users", null, HTTP_REQUEST_GET), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 添加或删除分组用户
     *
     * @param callback
     * @param ids
     * @param groupid
     * @param flag     true：添加；false：删除
     */
    public void changeUsersByGroupId(HttpCallback callback, ArrayList<Long> ids,
                                     Long groupid, boolean flag) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }
        // 会议室成员
        JSONArray jsonUserIDs = new JSONArray();
        // The ids become a JSON array body such as [3,7]; a null list throws before any request is
        // made.
        for (Long id : ids) {
            jsonUserIDs.put(id);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonUserIDs.toString());
        try {
            // Adding and removing use the same path and body and differ only in the method, POST
            // or DELETE.
            if (flag) {
                startRequest(getRequest(address + "/" + groupid + "/users", requestBody, HTTP_REQUEST_POST), 2);
            } else {
                startRequest(getRequest(address + "/" + groupid + "/users", requestBody, HTTP_REQUEST_DELETE), 2);
            }
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 新增群组
     *
     * @param callback
     * @param ids
     * @param name
     * @param type     分组类别
     */
    public void addUsersByGroups(HttpCallback callback, ArrayList<Long> ids, String name, String type) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        // The body has the shape {"name":…,"type":…,"userIds":[…]}. A JSONException is only
        // printed, and the object built so far is still sent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("type", type);

            JSONArray jsonUserIDs = new JSONArray();
            for (Long id : ids) {
                jsonUserIDs.put(id);
            }
            jsonObject.put("userIds", jsonUserIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        try {
            startRequest(getRequest(address, requestBody, HTTP_REQUEST_POST), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 编辑群组
     * @param callback
     * @param ids
     * @param name
     * @param id
     */
    public void changeUsersByGroups(HttpCallback callback, ArrayList<Long> ids, String name, Long id) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        // Same body as addUsersByGroups but without type, sent as PUT to the group's own path.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            JSONArray jsonUserIDs = new JSONArray();
            for (Long id1 : ids) {
                jsonUserIDs.put(id1);
            }
            jsonObject.put("userIds", jsonUserIDs);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonObject.toString());
        try {
            startRequest(getRequest(address + "/" + id, requestBody, HTTP_REQUEST_PUT), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 删除群组
     * @param callback
     * @param id
     */
    public void deleteGroupById(HttpCallback callback, Long id) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_GROUPS");
        } else {
            address = GlobalData.getPrivateAddress() +
                    ServerConfig.getAddress("INTERFACE_GROUPS");
        }

        try {
            // DELETE without a body to the group's own path.
            startRequest(getRequest(address + "/" + id, null, HTTP_REQUEST_DELETE), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 批量添加即时会议用户
     * @param callback
     * @param meetingId
     * @param ids
     */
    public void addInstantMeetingUser(HttpCallback callback, String meetingId, ArrayList<Long> ids) {
        if (callback == null) {
            return;
        }

        this.httpCallback = callback;
        // 会议室成员
        JSONArray jsonUserIDs = new JSONArray();
        for (Long id : ids) {
            jsonUserIDs.put(id);
        }
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"),
                jsonUserIDs.toString());
        // The meeting id goes in the path before /users, and no private-server prefix is added.
        String address = ServerConfig.getAddress("INTERFACE_ADD_INSTANT_MEETING_USER");
        try {
            startRequest(getRequest(address + "/" + meetingId + "/users", requestBody, HTTP_REQUEST_POST), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

    /**
     * 创建即时会议
     * @param callback
     * @param meetingName
     * @param loginMode
     * @param companyUserInfos
     * @throws JSONException
     */
    public void createInstantMeeting(HttpCallback callback, String meetingName, int loginMode, List<CompanyUserInfo> companyUserInfos) throws JSONException {
        if (callback == null) {
            return;
        }

        // The callback is stored before the body is built, so a JSONException thrown below reaches
        // the caller with the callback already set and no request sent.
        this.httpCallback = callback;

        JSONArray jsonUserIDs = new JSONArray();
        // Only the user id of each CompanyUserInfo is sent, as a JSON array under userList.
        for (CompanyUserInfo companyUserInfo : companyUserInfos) {
            jsonUserIDs.put(companyUserInfo.getUserId());
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("meetingName", meetingName);
        jsonObject.put("verifyMode", loginMode);
        // meetingTemplate is always sent as 3, and verifyMode carries loginMode unchanged.
        jsonObject.put("meetingTemplate", 3);
        jsonObject.put("userList", jsonUserIDs);

        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonObject.toString());
        String address;
        if (ServerManager.getInstance().isCurFMServer()) {
            address = ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        } else {
            address = GlobalData.getPrivateAddress() + ServerConfig.getAddress("INTERFACE_INSTANT_MEETING");
        }

        try {
            startRequest(getRequest(address, requestBody, HTTP_REQUEST_POST), 2);
        } catch (IllegalArgumentException e) {
            callback.fail(null, 2333);
            return;
        }

    }

}
