/*
 * Response bean with public fields for a response code, an access token and an error message, held
 * apart from the inherited code and error_description.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GetAccessTokenBean extends BaseResponseBean {
	public int respnseCode;
	public String accessToken;
	public String errorMsg;
	/**
	 * The responseCode accessors read and write the respnseCode field.
	 */
	public int getResponseCode() {
		return respnseCode;
	}
	public void setResponseCode(int respponseCode) {
		this.respnseCode = respponseCode;
	}
	public String getAccessToken() {
		return accessToken;
	}
	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
