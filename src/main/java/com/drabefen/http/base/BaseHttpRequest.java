/*
 * Sends asynchronous OkHttp requests to a set of configured servers, attaching either a Basic
 * credential or a Bearer token, and reports each outcome to a HttpResult callback on the Android
 * main thread. Server addresses and credentials sit in static fields filled by setNetConfig or
 * setHttpInfo, so every instance shares them, along with the static loginInfo token. Each verb
 * helper records its request in instance fields before sending. When a non-login request gets a
 * 403 and a refresh token exists, a refresh-token grant is posted to the login path and, if it
 * succeeds, the recorded request is replayed once. Answers with code 200 are parsed as a resCode
 * envelope and routed to onSuccess or onFailure.
 */
package com.drabefen.http.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.drabefen.http.model.BaseResponse;
import com.drabefen.http.model.ResLoginInfo;
import com.drabefen.log.Logger;
import com.drabefen.manager.config.ServerConfig;
import com.drabefen.fastmeetingcloud.model.login.ServerManager;
import com.drabefen.fastmeetingcloud.okhttp.SSLSocketClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class BaseHttpRequest {

    protected static final String AUTHORIZATION_HEAD = "Authorization";

    /**
     * getUrl, getHeader and getBuilder compare these paths as exact strings. METHOD_LOGIN is also
     * matched as a substring of the full URL to recognise token answers.
     */
    public static final String METHOD_REGISTER_USER_A2 = "/open/users/A2";
    public static final String METHOD_LOGIN = "/oauth2/token";
    public static final String METHOD_REQUEST_CONF_FEATURES = "/conf/v1/features/net";
    public static final String METHOD_REQUEST_CHECK_UPDATE = "/checkUpdate";


    /**
     * These request kinds are stored in oldType so httpRequest() can rebuild the last request with
     * the same verb; any other value, such as the initial 0, makes the replay build nothing.
     */
    private static final int HTTP_REQUEST_GET = 1;
    private static final int HTTP_REQUEST_POST = 2;
    private static final int HTTP_REQUEST_PUT = 3;
    private static final int HTTP_REQUEST_DELETE = 4;

    /**
     * Failure codes passed to onFailure: ERROR_NET for transport failures and non-200 answers,
     * ERROR_HAND_SHAKE_CERT when the IOException is an SSLHandshakeException. Other codes come
     * from a server resCode or the HTTP status of a login answer.
     */
    public static final int ERROR_NET = -47;
    public static final int ERROR_HAND_SHAKE_CERT = 2002;

    /**
     * Milliseconds, applied alike to the connect, read and write timeouts.
     */
    private static final int DEFAULT_TIMEOUT = 30 * 1000;

    /**
     * Shared by all instances. It is set from a token answer that carries an access token and
     * cleared by setHttpInfo, and it supplies both the Bearer token and the refresh token.
     */
    public static ResLoginInfo loginInfo;
    /**
     * Snapshot of the last non-login request, kept so it can be replayed after a token refresh.
     * saveRequest skips METHOD_LOGIN so that the refresh post does not overwrite it.
     */
    private int oldType = 0;
    private FormBody oldBody = null;
    private String oldMethodPath = null;

    public static final String TAG = "BaseHttpNet";

    /**
     * These statics are shared by every instance: setNetConfig can fill all six from an XML asset,
     * while setHttpInfo overwrites four of them.
     */
    private static String serverinterface; // 获取接口地址 runningServer
    private static String serveroauth; //oauth2.0地址
    private static String oauthid; //认证用户名
    private static String oauthvalue; //认证密码
    private static String acceptLanguage; //语言
    private static String configCenterUrl;//配置获取接口地址  config council
    private static String hstAnalysis; //升级地址 hst analysis

    /**
     * httpResult receives every outcome for this instance. refreshRequest is non-null only while a
     * refresh post is pending, and tokenRefreshed limits refreshing to one attempt per saved
     * request.
     */
    private HttpResult httpResult = null;
    private Request refreshRequest = null;
    private boolean tokenRefreshed = false;

    private OnBaseResponseListener baseResponseListener;

    /**
     * Assigning through this still writes the static fields, so the new values apply to every
     * instance. Clearing loginInfo makes Bearer-protected requests send an empty Authorization
     * value until a login succeeds.
     */
    public void setHttpInfo(String serverOauthAddress, String serverIntefaceAddress, String oauthId, String oauthValue){
        this.serveroauth = serverOauthAddress;
        this.serverinterface = serverIntefaceAddress;
        this.oauthid = oauthId;
        this.oauthvalue = oauthValue;
        loginInfo = null;
    }

    /**
     * Returns an empty string rather than null when no token is held. For example, a token abc
     * gives "Bearer abc".
     */
    private String getAccessToken(){
        String token = "";
        if(loginInfo != null && loginInfo.getAccessToken() != null) {
            token = "Bearer ".concat(loginInfo.getAccessToken());
        }
        return token;
    }

    /**
     * Base64-encodes oauthid:oauthvalue using the platform default charset. If oauthid is null,
     * concat throws NullPointerException.
     */
    private String getAuthorization(){
        byte[] resultBytes = Base64.encodeBase64(oauthid.concat(":").concat(oauthvalue).getBytes());
        String base;
        base = "Basic " + (new String(resultBytes));
        return base;
    }

    /**
     * The login path and any path containing /open/ use the Basic credential; every other path
     * uses the Bearer token. For example, METHOD_REGISTER_USER_A2 gets Basic.
     */
    protected String getHeader(String methodPath){
        String header = getAccessToken();
        if(methodPath.equals(METHOD_LOGIN) || methodPath.contains("/open/")) {
            header = getAuthorization();
        }
        return header;
    }

    /**
     * Absolute URLs beginning with http pass through unchanged. Login resolves to ServerConfig's
     * OAUTH_GET_TOKEN address, ignoring the path itself. The features and update paths are
     * appended to configCenterUrl and hstAnalysis, and any other path goes to serverinterface,
     * e.g. /x becomes serverinterface + "/x". If the base is still null, string concatenation
     * yields a URL starting with "null".
     */
    protected String getUrl(String methodPath){
        String url = methodPath;
        if(!methodPath.startsWith("http")) {
            if (methodPath.equals(METHOD_LOGIN)) {
                url = ServerConfig.getAddress("OAUTH_GET_TOKEN");
            } else {
                if(methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CONF_FEATURES)){
                    url = configCenterUrl + methodPath;
                }else if(methodPath.equals(BaseHttpRequest.METHOD_REQUEST_CHECK_UPDATE)){
                    url = hstAnalysis + methodPath;
                }else {
                    url = serverinterface + methodPath;
                }
            }
        }
        return url;
    }

    /**
     * The update check is sent with only an Accept header and no Authorization. Every other
     * request carries the getHeader value plus Accept-Language when that is set, and connection:
     * close is added to all of them.
     */
    private Request.Builder getBuilder(String methodPath){
        Request.Builder builder = new Request.Builder();
        String url = getUrl(methodPath);
        builder.url(url);
        if(methodPath.equals(METHOD_REQUEST_CHECK_UPDATE)){
            builder.addHeader("Accept","application/json");
        }else {
            String header = getHeader(methodPath);
            builder.addHeader("Authorization",header);
            if (acceptLanguage != null) {
                builder.addHeader("Accept-Language", acceptLanguage);
            }
        }
        builder.addHeader("connection","close");
        return builder;
    }

    /**
     * A new client is built for each request so each call can use its own timeout. When
     * isCurFMServer() is false, SSLSocketClient's socket factory, trust manager and hostname
     * verifier replace OkHttp's defaults.
     */
    private OkHttpClient getOkHttpClient(int timeout){
        OkHttpClient.Builder b = new OkHttpClient().newBuilder();
        b.connectTimeout(timeout, TimeUnit.MILLISECONDS);
        b.readTimeout(timeout, TimeUnit.MILLISECONDS);
        b.writeTimeout(timeout, TimeUnit.MILLISECONDS);
        if(!ServerManager.getInstance().isCurFMServer()) {
            b.sslSocketFactory(SSLSocketClient.getSSLSocketFactory(), SSLSocketClient.getTrustManager());
            b.hostnameVerifier(SSLSocketClient.getHostnameVerifier());
        }
        return b.build();
    }

    /**
     * Each verb helper saves the request before building it, so a 403 can later rebuild it, and
     * then sends it asynchronously.
     */
    protected void httpGet(HttpResult httpResult, String methodPath){
        saveRequest(httpResult, methodPath, null, HTTP_REQUEST_GET);
        Request.Builder builder = getBuilder(methodPath);
        Request request = builder.get().build();
        httpRequest(request);
    }

    protected void httpPost(HttpResult httpResult, String methodPath, FormBody body){
        httpPost(httpResult, methodPath, body, DEFAULT_TIMEOUT);
    }

    /**
     * POST is the only verb that takes a custom timeout; the others always use DEFAULT_TIMEOUT.
     */
    protected void httpPost(HttpResult httpResult, String methodPath, FormBody body, int timeout){
        saveRequest(httpResult, methodPath, body, HTTP_REQUEST_POST);
        Request.Builder builder = getBuilder(methodPath);
        Request request = builder.post(body).build();
        httpRequest(request, timeout);
    }

    protected void httpDelete(HttpResult httpResult, String methodPath){
        saveRequest(httpResult, methodPath, null, HTTP_REQUEST_DELETE);
        Request.Builder builder = getBuilder(methodPath);
        Request request = builder.delete().build();
        httpRequest(request);
    }

    protected void httpPut(HttpResult httpResult, String methodPath, FormBody body){
        saveRequest(httpResult, methodPath, body, HTTP_REQUEST_PUT);
        Request.Builder builder = getBuilder(methodPath);
        Request request = builder.put(body).build();
        httpRequest(request);
    }

    /**
     * httpResult is replaced on every call, including the refresh post, which passes the same
     * callback. Login calls leave the saved request and tokenRefreshed untouched, so the request
     * that triggered the refresh stays replayable.
     */
    private void saveRequest(HttpResult httpResult, String methodPath, FormBody body, int type){
        this.httpResult = httpResult;
        if(!methodPath.equals(METHOD_LOGIN)){
            this.oldType = type;
            this.oldBody = body;
            this.oldMethodPath = methodPath;
            this.tokenRefreshed = false;
        }
    }

    protected void httpRequest(Request request) {
        this.httpRequest(request, DEFAULT_TIMEOUT);
    }

    /**
     * The callbacks run on an OkHttp worker thread, so all handling is posted to the main looper
     * and HttpResult is invoked on the UI thread.
     */
    protected void httpRequest(Request request, int timeout) {
        Logger.info(TAG, "start http request");
        OkHttpClient client = getOkHttpClient(timeout);
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                final String error = e.getMessage();
                Logger.debug(TAG, "exception : " + e.toString());
                Logger.info(TAG, "错误信息 : " + error);
                runOnUiThread(()->{
                    // A failed login post clears refreshRequest, so a later login answer is not
                    // mistaken for a refresh answer.
                    if(request.url().toString().contains(METHOD_LOGIN)){
                        refreshRequest = null;
                    }
                    if(e instanceof SSLHandshakeException){
                        handlerFail(request.url().toString(), ERROR_HAND_SHAKE_CERT, error);
                    }else {
                        handlerFail(request.url().toString(), ERROR_NET, error);
                    }
                });
                if(!call.isCanceled()){
                    call.cancel();
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                // The body is read fully here on the worker thread because the main-thread handler
                // only receives the string.
                final String result = response.body().string();
                Logger.info(TAG, "code : " + code);
                // token responses are not written to the log
                Logger.info(TAG, "result : " + (request.url().toString().contains(METHOD_LOGIN) ? "***" : result));
                runOnUiThread(()->{
                    handleMessage(request, code, result);
                });
                response.body().close();
                if(!call.isCanceled()){
                    call.cancel();
                }
            }
        });
    }

    /**
     * An answer to a pending refresh stores the new token and replays the saved request. Any other
     * login answer, or any body containing error_description, is parsed as a token answer.
     * Everything else is routed by HTTP status.
     */
    private void handleMessage(Request request, int code, String result){
        Logger.info(TAG, "code : " + code +", " + (request.url().toString().contains(METHOD_LOGIN) ? "***" : result));
        String url = request.url().toString();
        if(refreshRequest != null && url.contains(METHOD_LOGIN)){
            ResLoginInfo resLoginInfo = parseLogin(result);
            loginInfo = resLoginInfo;
            // parseLogin never returns null, so a malformed body gives an empty token and ends in
            // ERROR_NET. The replay uses the fields saved before the 403.
            if(TextUtils.isEmpty(loginInfo.getAccessToken())){
                handlerFail(url, ERROR_NET, null);
            }else {
                httpRequest();
            }
            refreshRequest = null;
        }else if(url.contains(METHOD_LOGIN) || result.contains("error_description")){
            ResLoginInfo resLoginInfo = parseLogin(result);
            if(httpResult != null){
                if(!TextUtils.isEmpty(resLoginInfo.getAccessToken())){
                    loginInfo = resLoginInfo;
                    httpResult.onSuccess(url, result);
                }else {
                    handlerFail(url, code, result);
                }
            }
        }else {
            switch (code) {
                case 200:
                    handlerSuccess(url, result);
                    break;
                // tokenRefreshed is reset only by a new non-login request, so a second 403 on the
                // replay does not refresh again. Without a refresh token, or after a refresh has
                // already run, control falls through to default and reports ERROR_NET.
                case 403:
                    if(loginInfo != null && loginInfo.getRefreshToken() != null && !tokenRefreshed) {
                        Logger.info(TAG, "refresh token");
                        tokenRefreshed = true;
                        refreshRequest = request;
                        refreshToken();
                        break;
                    }
                default:
                    handlerFail(url, ERROR_NET, null);
                    break;
            }
        }
    }

    /**
     * The listener sees each parsed envelope before routing. resCode 1 passes only the collected
     * payload to onSuccess, resCode 0 passes the whole body, and any other value fails with the
     * resCode and resMessage.
     */
    private void handlerSuccess(String url, String result){
        if(httpResult != null) {
            BaseResponse baseResponse = parseResult(result);
            if (baseResponseListener != null){
                baseResponseListener.onBaseResponse(baseResponse);
            }
            if (baseResponse.getResCode() == 1) {
                httpResult.onSuccess(url, baseResponse.getResult());
            }else if(baseResponse.getResCode() == 0){
                httpResult.onSuccess(url, result);
            } else {
                handlerFail(url, baseResponse.getResCode(), baseResponse.getResMessage());
            }
        }
    }

    private void handlerFail(String url, int code, String error){
        if(httpResult != null){
            httpResult.onFailure(url, code, error);
        }
    }


    /**
     * Keys other than the four named ones are treated as the payload, and if several appear, the
     * last one iterated wins. For example, {"resCode":1,"data":{...}} yields the data object's
     * text as the result. A parse error is printed and the partly filled object is returned.
     */
    private BaseResponse parseResult(String result){
        BaseResponse baseResponse = new BaseResponse();
        try{
            JSONObject object = new JSONObject(result);
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                if(key.equals("resCode")){
                    baseResponse.setResCode(object.getInt(key));
                }else if(key.equals("resMessage")){
                    baseResponse.setResMessage(object.getString(key));
                }else if(key.equals("totalCount")){
                    baseResponse.setTotalCount(object.getInt(key));
                }else if(key.equals("errorInfo")){
                    baseResponse.setErrorInfo(object.optString(key).toString());
                } else {
                    baseResponse.setResult(object.opt(key).toString());
                }
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        return baseResponse;
    }

    /**
     * optString and optInt turn missing fields into empty strings or 0, which is why callers test
     * the access token with TextUtils.isEmpty. The local loginInfo shadows the static field and
     * leaves it unchanged.
     */
    private ResLoginInfo parseLogin(String result){
        ResLoginInfo loginInfo = new ResLoginInfo();
        try {
            JSONObject object = new JSONObject(result);
            loginInfo.setScope(object.optString("scope"));
            loginInfo.setAccessToken(object.optString("access_token"));
            loginInfo.setTokenType(object.optString("token_type"));
            loginInfo.setExpiresIn(object.optInt("expires_in"));
            loginInfo.setRefreshToken(object.optString("refresh_token"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return loginInfo;
    }

    /**
     * Replaces the callback for later responses; every verb helper overwrites it as well.
     */
    public void setHttpResult(HttpResult httpResult){
        this.httpResult = httpResult;
    }

    /**
     * Rebuilds the saved request with a fresh builder so getHeader picks up the new Bearer token.
     * The replay always uses DEFAULT_TIMEOUT, even if the original POST used another value.
     */
    private void httpRequest(){
        Request.Builder builder = null;
        switch (this.oldType){
            case HTTP_REQUEST_GET:
                builder = getBuilder(oldMethodPath).get();
                break;
            case HTTP_REQUEST_POST:
                builder = getBuilder(oldMethodPath).post(this.oldBody);
                break;
            case HTTP_REQUEST_PUT:
                builder = getBuilder(oldMethodPath).put(this.oldBody);
                break;
            case HTTP_REQUEST_DELETE:
                builder = getBuilder(oldMethodPath).delete();
                break;
        }
        if(builder != null) {
            Request request = builder.build();
            httpRequest(request);
        }
    }

    /**
     * Sends the OAuth refresh_token grant to METHOD_LOGIN, which receives the Basic header. This
     * must run only while loginInfo holds a refresh token, as handleMessage checks.
     */
    private void refreshToken(){
        FormBody.Builder b = new FormBody.Builder();
        b.add("grant_type", "refresh_token");
        b.add("refresh_token", loginInfo.getRefreshToken());
        FormBody body = b.build();
        httpPost(httpResult, METHOD_LOGIN, body);
    }

    /**
     * Copies the text of six known tags into the static fields and ignores all other tags; a tag
     * that appears twice keeps its last value. Parse and I/O errors are printed, and fields
     * already read stay set. try-with-resources closes the stream.
     */
    public static void setNetConfig(Context context, String assetsName){
        try (InputStream in = context.getAssets().open(assetsName)) {
            // 通过XmlPullParser的工厂方法获取解析器对象
            XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
            parser.setInput(in, "utf-8");
            int ev = parser.getEventType();    // 获取文件的起始事件
            while (ev != XmlPullParser.END_DOCUMENT) {  // 循环至文档末尾
                switch (ev) {
                    case XmlPullParser.START_TAG:    // 事件为节点开始事件
                        String tagName = parser.getName();  // 读取节点的标签
                        if (tagName.equals("serverOauth")) {
                            serveroauth = parser.nextText(); // nextText()获取文本信息
                        }
                        else if (tagName.equals("serverInterface")) {
                            serverinterface = parser.nextText();
                        }
                        else if (tagName.equals("oauthId")) {
                            oauthid = parser.nextText();
                        }
                        else if (tagName.equals("oauthValue")) {
                            oauthvalue = parser.nextText();
                        }
                        else if (tagName.equals("configCenterUrl")) {
                            configCenterUrl = parser.nextText();
                        }
                        else if (tagName.equals("hstAnalysis")) {
                            hstAnalysis = parser.nextText();
                        }
                        break;
                }
                ev = parser.next();    // 获取下一个事件
            }

        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * onSuccess receives either the payload or the full body. onFailure receives ERROR_NET,
     * ERROR_HAND_SHAKE_CERT, an HTTP status or a server resCode.
     */
    public interface HttpResult{
        void onSuccess(String url, String result);
        void onFailure(String url, int errorCode, String error);
    }

    /**
     * Called for each 200 response parsed while an HttpResult is set, before the result is routed.
     */
    public interface OnBaseResponseListener{
        void onBaseResponse(BaseResponse response);
    }

    /**
     * Posting to the main looper means the runnable runs later, never inline, even when already
     * called on the main thread.
     */
    private void runOnUiThread(Runnable runnable){
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(runnable);
    }

    /**
     * Static, so the language applies to every instance's later requests.
     */
    public static void setLanguage(String acceptLanguage){
        BaseHttpRequest.acceptLanguage = acceptLanguage;
    }

    /**
     * ERROR_NET shows the given string resource; any other code shows the result text. Toast needs
     * a Looper thread, such as the main thread where the callbacks run.
     */
    public void handlerError(Context context, int errorCode, String result, int netWorkErrStringId){
        Toast toast;
        if(errorCode == BaseHttpRequest.ERROR_NET){
            toast = Toast.makeText(context, netWorkErrStringId, Toast.LENGTH_SHORT);
        }else {
            toast = Toast.makeText(context, result, Toast.LENGTH_SHORT);
        }
        toast.show();
    }

    public void setOnBaseResponse(OnBaseResponseListener listener){
        baseResponseListener = listener;
    }
}
