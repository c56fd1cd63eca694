/*
 * Declares how a raw response body, or a method name alone, becomes a BaseResponse;
 * ResponseManager implements it.
 */
package com.pelletix.digitalhub.model.manager;

import org.json.JSONException;

public interface IResponseFromServer
{
    public BaseResponse getBaseResponseFromJson(
            byte[] jsonAfterDecryptByte, String methodName, Object bean) throws JSONException;
    public BaseResponse getBaseResponseFromServer(String methodName);
}
