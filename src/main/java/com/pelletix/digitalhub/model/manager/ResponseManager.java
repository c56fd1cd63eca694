/*
 * Creates BaseResponse objects tagged with a method name and, for successful calls, fills them by
 * parsing the body into the response bean's class.
 */
package com.pelletix.digitalhub.model.manager;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;

public class ResponseManager implements IResponseFromServer
{
    public ResponseManager()
    {
    }
    /**
     * bean must not be null, because its runtime class is the Gson target; for a null bean
     * getClass throws NullPointerException.
     */
    public BaseResponse getBaseResponseFromJson(byte[] jsonAfterDecryptByte,String methodName,Object bean)
            throws JSONException
    {
        BaseResponse result = getBaseResponseFromServer(methodName);
        Class<?> cls = bean.getClass();
        if(result != null)
        {
            if (jsonAfterDecryptByte != null)
            {
                String tmp=null;

                try
                {
                    tmp = new String(jsonAfterDecryptByte,"UTF-8").trim();
                    // walks the body in 4000-character chunks; the chunks are not used
                    for (int i=0; i < tmp.length(); i+=4000) {
                        if (tmp.length() <= i + 4000) {
                            tmp.substring(i);
                        } else {
                            tmp.substring(i, i + 4000);
                        }
                    }
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
                // Parsing uses the original bytes, not the trimmed string.
                result.populateFromJSONObject(jsonAfterDecryptByte,cls);
            }
        }
        return result;
    }

    /**
     * Used on its own for failed calls and as the starting point for parsed ones; it does not
     * touch the network.
     */
    public BaseResponse getBaseResponseFromServer(String methodName)
    {
        BaseResponse result = new BaseResponse();
        result.setMethodName(methodName);
        return result;
    }
}
