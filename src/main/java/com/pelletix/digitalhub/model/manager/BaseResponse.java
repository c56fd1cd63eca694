/*
 * Holds the outcome of one API call: the method name, a return code, an optional error Payload,
 * the parsed response object and the request that produced it. It is Serializable so BaseRequest
 * can put it in a Bundle under HTTP_RESPONSE, and populateFromJSONObject fills objResponse from a
 * raw body using Gson.
 */
package com.pelletix.digitalhub.model.manager;

import android.text.TextUtils;

import app.network.Payload;

import com.google.gson.GsonBuilder;
import com.pelletix.digitalhub.model.bean.response.IntTypeAdapter;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class  BaseResponse implements Serializable
{
    private static final long serialVersionUID = 1L;
    /**
     * Bundle key under which BaseRequest stores the response.
     */
    public static final String HTTP_RESPONSE = "response";
    protected Payload errorDetail    = null;
    /**
     * Stays 0 until set; BaseRequest sets it to the HTTP status on success and to 1 on failure.
     */
    protected int        returnCode;
    protected String      methodName     = null;
    public Object         objResponse = null;
    public Object         requestParam = null;
    public BaseResponse()
    {}
    public Payload getErrorDetail()
    {
        return errorDetail;
    }

    public String getMethodName()
    {
        return methodName;
    }

    public Object getObjResponse()
    {
        return objResponse;
    }

    public Object getRequestParam()
    {
        return requestParam;
    }

    public int getReturnCode()
    {
        return returnCode;
    }

    /**
     * Decodes the body as UTF-8 and parses the JSON into an instance of aClass, leaving
     * objResponse untouched when the bytes are null or empty or contain no '{'.
     */
    public void populateFromJSONObject(byte[] responseBytes ,Class<?> aClass)
    throws JSONException
    {
        if(responseBytes!=null ) {
            String responseBodyString = null;
            try {
                responseBodyString = new String(responseBytes,"UTF-8");
            } catch (UnsupportedEncodingException e)
            {
                e.printStackTrace();
            }
            if (!TextUtils.isEmpty(responseBodyString)) {
                String jsonResoutString = null;
                // A body with text before the JSON is cut from the first '{' through the first
                // '}', so 'cb({"a":1})' yields '{"a":1}'.
                if (!responseBodyString.startsWith("{")) {
                    int jsonResoutStatIndex = responseBodyString.indexOf("{");
                    int jsonResoutLastIndex = responseBodyString.indexOf("}") +
                            1;
                    if (jsonResoutStatIndex == -1) {
                    } else {
                        jsonResoutString = responseBodyString
                                .substring(jsonResoutStatIndex, jsonResoutLastIndex);
                    }
                } else {
                    jsonResoutString = responseBodyString;
                }
                if(!TextUtils.isEmpty(jsonResoutString)) {
                    // IntTypeAdapter is registered for both int and Integer so fields of either
                    // type go through it.
                    setObjResponse(new GsonBuilder().registerTypeAdapter(
                            int.class, new IntTypeAdapter()).registerTypeAdapter
                            (Integer.class, new IntTypeAdapter()).create().fromJson(jsonResoutString
                            , aClass));
                }
            }
        }
    }
    public void setErrorDetail(Payload errorDetail)
    {
        this.errorDetail = errorDetail;
    }

    public void setMethodName(String methodName)
    {
        this.methodName = methodName;
    }

    public void setObjResponse(Object objResponse)
    {
        this.objResponse = objResponse;
    }

    public void setRequestParam(Object requestParam)
    {
        this.requestParam = requestParam;
    }

    public void setReturnCode(int returnCode)
    {
        this.returnCode = returnCode;
    }
}
