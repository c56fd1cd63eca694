/*
 * Response bean with public fields for a UserGuid, a response code and an error message beside the
 * inherited fields; the responseCode accessors read and write the respnseCode field.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GetEncryptUidBean extends BaseResponseBean {
	public String UserGuid;
	public int respnseCode;
	public String errorMsg;

	public int getResponseCode() {
		return respnseCode;
	}
	public void setResponseCode(int respponseCode) {
		this.respnseCode = respponseCode;
	}
	public String getErrorMsg() {
		return errorMsg;
	}
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	public String getUserGuid() {
		return UserGuid;
	}
	public void setUserGuid(String userGuid) {
		UserGuid = userGuid;
	}
	
}
