/*
 * Static helpers that build a BaseRequest for an API method, set its url and send it, delivering
 * the result to the listener's Handler.
 */
package com.pelletix.digitalhub.model.manager;

import app.network.ResponseHandler;

import com.pelletix.digitalhub.model.bean.request.BaseRequestBean;
import com.pelletix.digitalhub.model.bean.response.BaseResponseBean;

public class RequestManager
{
    public static void httpContentCall(ResponseHandler.MessageListener listener, BaseRequestBean requestBean, BaseResponseBean responseBean, String method) {
        BaseRequest request = new BaseRequest(method, requestBean, responseBean);

        // The base comes from the digitalhub.api.base system property, with a fixed fallback;
        // method "M" gives the base followed by "/DHApi/api/M".
        String url = System.getProperty("digitalhub.api.base", "https://mobileapp.example:36733") + "/DHApi/api/"+method;
        request.setUrl(url);

        request.doGet(listener.getHandler(), listener.getConnectivityManager());
    }

    public static void httpContentCall(ResponseHandler.MessageListener listener, BaseRequestBean requestBean, BaseResponseBean responseBean, String url, String method) {
        BaseRequest request = new BaseRequest(method, requestBean, responseBean);
        // The method is appended with no separator, so url must already end with '/' when one is
        // wanted.
        url = url+method;
        request.setUrl(url);

        request.doGet(listener.getHandler(), listener.getConnectivityManager());
    }
    /**
     * A http post request.
     *
     * @param listener {@see MessageListener}
     * @param requestBean RequestBean
     * @param responseBean ResponseBean
     * @param method String
     */
    public static void httpContentCallPost(ResponseHandler.MessageListener listener, BaseRequestBean requestBean, BaseResponseBean responseBean, String method) {
        BaseRequest request = new BaseRequest(method, requestBean, responseBean);

        String url = System.getProperty("digitalhub.api.base", "https://mobileapp.example:36733") + "/DHApi/api/"+method;
        request.setUrl(url);
        // Unlike the GET helpers, this passes mode 2 to RequestBuilder.
        request.doPost(listener.getHandler(), listener.getConnectivityManager(), 2);
    }
}
