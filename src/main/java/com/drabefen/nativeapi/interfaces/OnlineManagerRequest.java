/*
 * Sends one HTTP GET or POST per onlineRequest call on a new background thread and hands the
 * outcome to native code through onRequestCompleted. getConnection builds the connection: GET
 * appends the encoded params to the URL, and POST marks the connection for a form body. The thread
 * then writes the body when needed, reads the status and the first body line on 200, and closes
 * the streams. It reports once at the end, whether the request worked or failed.
 */
package com.drabefen.nativeapi.interfaces;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * 在线表请求
 */
public class OnlineManagerRequest {

    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////

    /**
     * @param responseCode : HTTP状态码，-1为URL错误，-2为IO错误
     * @param response : 服务器返回的内容
     * @param responseSize : 反馈内容长度
     * @brief 在线请求的回调，请求结束后会得到反馈
     */
    public native void onRequestCompleted(int responseCode, String response, int responseSize);

    /**
     * @param isPost : 为true为POST请求         false为GET请求
     * @param requestUrl : 请求的URL
     * @param params : params 请求的所有参数，以‘&’连接
     * @brief                建立通信通道
     */
    public void onlineRequest(boolean isPost, String requestUrl, String params) {
        //线程处理    里面需要调用onRequestCompleted函数
        new Thread(() -> {
            // These defaults are what gets reported if getConnection throws before any status is
            // read: -1 with an empty response.
            int responseCode = -1;
            String responseMessage = "";
            BufferedReader reader = null;
            OutputStream outputStream = null;
            InputStream inputStream = null;
            HttpURLConnection urlConnection = null;
            try {
                urlConnection = getConnection(isPost, requestUrl, params);

                // For POST there is no explicit connect. The body write, or getResponseCode when
                // params is empty, opens the connection.
                if (!isPost) {
                    urlConnection.connect();
                } else if (params != null && params.length() > 0) {
                    outputStream = urlConnection.getOutputStream();
                    outputStream.write(params.getBytes());
                }

                // Any status other than 200 is reported with an empty response and size 0.
                responseCode = urlConnection.getResponseCode();
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    inputStream = urlConnection.getInputStream();
                    reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
                    // Only the first line of the body is kept. A response of "ok\nmore" is
                    // reported as "ok" with size 2.
                    responseMessage = reader.readLine();
                    if (responseMessage == null) {
                        responseMessage = "";
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                responseCode = -1;
            } catch (IOException e) {
                e.printStackTrace();
                responseCode = -2;
            } finally {
                // The closes share one try, so if one throws, the ones after it are skipped.
                try {
                    if (reader != null) {
                        reader.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (urlConnection != null) {
                        urlConnection.disconnect();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Runs on the worker thread. responseSize is the Java char count, not the UTF-8 byte
            // count.
            onRequestCompleted(responseCode, responseMessage, responseMessage.length());
        }).start();
    }

    private HttpURLConnection getConnection(boolean isPost, String requestUrl, String params) throws IOException {
        HttpURLConnection connection;
        if (!isPost) {
            // requestUrl must already contain a query part. params is encoded as one value, so
            // "a=1&b=2" becomes "&param=a%3D1%26b%3D2".
            String fullUrl = requestUrl + "&param=" + URLEncoder.encode(params, "UTF-8");
            URL realUrl = new URL(fullUrl);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            // GET sends no body, so this Content-Type only describes the request.
            connection.setRequestProperty("Content-Type", "plain/text; charset=UTF-8");
        } else {
            URL realUrl = new URL(requestUrl);
            connection = (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // Needed before getOutputStream can be used for the POST body.
            connection.setDoOutput(true);
        }

        connection.setRequestProperty("accept", "*/*");
        // Connect waits up to 15 seconds and each read up to 20 seconds.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(20000);
        return connection;
    }
    //////////////////////////////Java调用C函数部分//////////////////////////////////////////////////////////////////////
}
