/*
 * Sends one HTTP call over OkHttp for a named API method and hands the parsed outcome back to an
 * Android Handler. Each do* method builds an OkHttp Request through RequestBuilder from the HTTP
 * verb, the url field, the request bean and a numeric mode, then enqueues it with an httpCallBack
 * bound either to a Handler or to a soft-referenced MessageListener. The callback runs on an
 * OkHttp worker thread. It turns the body, or the error, into a BaseResponse through
 * ResponseManager and posts it as a Message whose Bundle holds the response under
 * BaseResponse.HTTP_RESPONSE. The url must be set through setUrl before any do* call, and the
 * response bean's runtime class decides what the body is parsed into.
 */
package com.pelletix.digitalhub.model.manager;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import app.network.Payload;
import app.network.RequestBuilder;
import app.network.ResponseHandler;

import com.google.gson.Gson;
import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.Hashtable;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;

public class BaseRequest
{
    /**
     * Connect and read timeout in milliseconds, 90 seconds each.
     */
    private static final int TIMEOUT = 90000;
    public String url = null;
    public String methodName =  null;
    public Hashtable<String, String> headerParams =  null ;
    public BaseRequestBean requestBean = null ;
    public BaseResponseBean responseBean = null ;
    /**
     * Turns raw bodies and failures into BaseResponse objects for the callback; each request has
     * its own instance.
     */
    private ResponseManager responseManager= new ResponseManager();

    /**
     * Each BaseRequest builds its own client. The pinner makes TLS connections to hosts matching
     * the pinned wildcard fail unless the certificate chain holds a public key with the listed
     * SHA-256 hash; hosts outside that pattern are not pinned.
     */
    private final OkHttpClient client = new
    OkHttpClient()
            .newBuilder().connectTimeout(TIMEOUT,
            TimeUnit.MILLISECONDS)
            .readTimeout(TIMEOUT, TimeUnit.MILLISECONDS)
            .certificatePinner(new CertificatePinner.Builder().add("*.conference.example","sha256/J7vrEhK4i4LA7F9SNAXutRbfVOkRm+0oyxceGjqv+Q8=").build())
            .build();

    /**
     * Only the method name and the beans are taken here; the url stays null until setUrl is
     * called.
     */
    public BaseRequest(String methodName, BaseRequestBean requestBean, BaseResponseBean responseBean){
        this.methodName = methodName;
        this.requestBean = requestBean;
        this.responseBean = responseBean;
    }

    /**
     * Sends a DELETE with the fixed mode 5 and reports to the given Handler.
     */
    public void doDelete(Handler handler, ConnectivityManager connectivityManager)
    {
        RequestBuilder requestBuilder;
        Request        request;

        requestBuilder = new
        RequestBuilder("DELETE", getUrl(), requestBean,
                5);
        request        = requestBuilder.build();

        client.newCall(request)
                .enqueue(this.new httpCallBack(handler));
    }
    /**
     * Same DELETE, but the Handler is looked up from the listener only when the call finishes.
     */
    public void doDelete(SoftReference<ResponseHandler.MessageListener> sMessageListener)
    {
        RequestBuilder requestBuilder;
        Request        request;

        requestBuilder = new
        RequestBuilder("DELETE", getUrl(), requestBean,
                5);
        request        = requestBuilder.build();

        client.newCall(request).enqueue(this.new httpCallBack(sMessageListener));
    }

    /**
     * Convenience GET that passes mode 1.
     */
    public void doGet(Handler handler, ConnectivityManager connectivityManager)
    {
        doGet(handler, connectivityManager, 1);
    }
    /**
     * Execute a get request.
     *
     @param handler the current handler will also use for the response handler
     */
    public void doGet(Handler            handler,
                      ConnectivityManager  connectivityManager,
                      Integer paramMode)
    {
        RequestBuilder requestBuilder;
        Request        request;

        requestBuilder = new
        RequestBuilder("GET", getUrl(), requestBean, paramMode);
        request        = requestBuilder.build();

        // enqueue returns at once and the callback fires later on an OkHttp thread, so no result
        // is available when this method returns.
        client.newCall(request)
                .enqueue(
                this.new httpCallBack(handler));
    }
    /**
     * Execute a get request.
     *
     @param sMessageListener the current handler will also use for the response handler
     */
    public void doGet(SoftReference<ResponseHandler.MessageListener> sMessageListener,
                      Integer paramMode)
    {
        RequestBuilder requestBuilder;
        Request        request;
        // The listener is held softly, so if it has been collected by the time the call ends, no
        // message is delivered.
        requestBuilder = new
        RequestBuilder("GET", getUrl(), requestBean, paramMode);
        request        = requestBuilder.build();

        client.newCall(request).enqueue(this.new
        httpCallBack(sMessageListener));
    }

    /**
     * Execute a post request.
     *
     @param handler the current handler will also use for the response handler
     */
    public void doPost(Handler              handler,ConnectivityManager connectivityManager,
                       Integer paramMode)
    {
        RequestBuilder requestBuilder;
        Request        request;

        requestBuilder = new
        RequestBuilder("POST", getUrl(), requestBean, paramMode);
        request        = requestBuilder.build();

        client.newCall(request)
                .enqueue(this.new httpCallBack(handler));
    }
    /**
     * Execute a post request.
     *
     @param sMessageListener the current handler will also use for the response handler
     */
    public void doPost(final SoftReference<ResponseHandler.MessageListener> sMessageListener,ConnectivityManager connectivityManager)
    {
        // Listener-based POSTs without an explicit mode use mode 3.
        doPost(sMessageListener, 3);
    }
    /**
     * Execute a post request.
     *
     @param sMessageListener the current sMessageListener will also use for the response handler
     */
    public void doPost(final SoftReference<ResponseHandler.MessageListener> sMessageListener,
                       Integer paramMode)
    {
        RequestBuilder requestBuilder;
        Request        request;
        requestBuilder = new
        RequestBuilder("POST", getUrl(), requestBean, paramMode);
        request        = requestBuilder.build();

        client.newCall(request).enqueue(this.new
        httpCallBack(sMessageListener));
    }

    /**
     * Execute a put request.
     *
     @param handler the current handler will also use for the response handler
     */
    public void doPut(Handler              handler, ConnectivityManager  connectivityManager)
    {
        RequestBuilder requestBuilder;
        Request        request;

        // PUT always passes mode 2.
        requestBuilder = new
        RequestBuilder("PUT", getUrl(), requestBean,
                2);
        request        = requestBuilder.build();

        client.newCall(request)
                .enqueue(this.new httpCallBack(handler));
    }
    /**
     * Execute a put request.
     *
     @param sMessageListener the current handler will also use for the response handler
     */
    public void doPut(SoftReference<ResponseHandler.MessageListener> sMessageListener)
    {
        RequestBuilder requestBuilder;
        Request        request;
        requestBuilder = new
        RequestBuilder("PUT", getUrl(), requestBean,
                2);
        request        = requestBuilder.build();

        client.newCall(request).enqueue(this.new
        httpCallBack(sMessageListener));
    }

    /**
     * Per-call callback that holds either a handler or srWorker, depending on which constructor
     * was used; result is filled in before handleResoult posts it.
     */
    private class httpCallBack
            implements Callback
    {
        private Handler handler = null;
        private SoftReference<ResponseHandler.MessageListener> srWorker = null;

        BaseResponse result = null;

        httpCallBack(Handler handler)
        {
            this.handler  = handler;
        }

        httpCallBack(SoftReference<ResponseHandler.MessageListener> srWorker)
        {
            this.srWorker  = srWorker;
        }

        /**
         * Posts result to a handler. A handler given at construction is used directly; otherwise
         * it is fetched from the listener at this point, and if the soft reference was cleared or
         * the listener gives no handler, the result is dropped without notice.
         */
        private void handleResoult()
        {
            Bundle bundle          = null;
            Message msg            = null;

            if (handler == null)
            {
                ResponseHandler.MessageListener worker = srWorker.get();

                if (worker != null)
                {
                    handler = worker.getHandler();
                }
            }
            if (result != null && handler != null)
            {
                msg = new Message();
                // Receivers pick out this response by the what code 9999.
                msg.what = 9999;
                bundle = new Bundle();
                // Attaches the request bean so receivers can tell which request this response
                // answers.
                result.setRequestParam(getRequestBean());
                // putSerializable needs BaseResponse to be Serializable; receivers read it back
                // with the HTTP_RESPONSE key.
                bundle.putSerializable(BaseResponse.HTTP_RESPONSE, result);
                msg.setData(bundle);
                // sendMessage delivers the result on the handler's own thread rather than the
                // OkHttp thread.
                handler.sendMessage(msg);
            }
        }

        /**
         * Builds an error BaseResponse with return code 1 and a Payload whose code classifies the
         * exception: a SocketTimeoutException gives 1001, a ConnectException 1000, a
         * FileNotFoundException 1005, and anything else, including a JSONException or a non-2xx
         * response, gives 1002. The exception's localized message becomes the payload value.
         */
        private void httpCallFailure(Exception e)
        {
            Exception tmpE = e;
            int errCode;

            Log.e(httpCallBack.class.getName(),
                    "Error during http call", e);
            result = responseManager.getBaseResponseFromServer(
            getMethodName());
            // 1 marks a failed call; successful calls carry the HTTP status code instead.
            result.setReturnCode(1);

            if (e instanceof ConnectException)
            {
                errCode = 1000;
            }
            else if (e instanceof SocketTimeoutException)
            {
                errCode = 1001;
            }
            else if (e instanceof 
            FileNotFoundException
            )
            {
                errCode = 1005;
            }
            else
            {
                errCode = 1002;
            }
            Payload errDetail = new Payload();
            errDetail.setCode(errCode);
            errDetail.setValue(tmpE.getLocalizedMessage());
            result.setErrorDetail(errDetail);

            handleResoult();
        }

        /**
         * Failures with no response at all take the same error path as bad responses.
         */
        @Override
        public void onFailure(Call arg0, IOException e)
        {
            httpCallFailure(e);
        }

        @Override
        public void onResponse(Call call, Response response)
        throws IOException
        {
            byte[] res;
            Exception e;

            // isSuccessful is true only for status codes 200 to 299.
            if (response.isSuccessful())
            {
                try
                {
                    // bytes() reads the whole body into memory and closes it.
                    res = response.body().bytes();
                    result = responseManager.getBaseResponseFromJson(
                    res,getMethodName(), getResponseBean());
                    // On success the return code is the HTTP status, for example 200.
                    result.setReturnCode(response.code());
                    handleResoult();
                    // Returning here skips the failure path below.
                    return;
                }
                catch (JSONException | IOException ee)
                {
                    e = ee;
                }
            }
            else
            {
                // A non-2xx status becomes an IOException carrying the response's description, so
                // it is reported with code 1002.
                e = new IOException(response.toString());
            }

            httpCallFailure(e);
        }
    }

    public Hashtable<String, String> getHeaderParams()
    {
        return headerParams;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public BaseRequestBean getRequestBean()
    {
        return requestBean;
    }

    public BaseResponseBean getResponseBean()
    {
        return responseBean;
    }

    public String getUrl()
    {
        return url;
    }

    public void setHeaderParams(Hashtable<String, String> headerParams)
    {
        this.headerParams = headerParams;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public void setRequestBean(BaseRequestBean requestBean)
    {
        this.requestBean = requestBean;
    }

    public void setResponseBean(BaseResponseBean responseBean)
    {
        this.responseBean = responseBean;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * Serializes the request bean with Gson; if serialization throws, the default "{}" is
     * returned.
     */
    public String toJSONString()
    {
        Gson g    = new Gson();
        String strJSON = "{}";

        try
        {
            strJSON = g.toJson(getRequestBean());
        }
        catch (Exception e) {}
        return strJSON;
    }
}
