/*
 * Response bean adding three strings to the inherited fields: a RedirectUrl, a UUID and a
 * LoginStatus, each with a plain getter and setter.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GrvHcpLoginResponseBean extends BaseResponseBean {
	private String RedirectUrl;
	private String UUID;
	private String LoginStatus;

	public String getLoginStatus() {
		return LoginStatus;
	}

	public String getRedirectUrl() {
		return RedirectUrl;
	}

	public String getUUID() {
		return UUID;
	}

	public void setLoginStatus(String loginStatus) {
		LoginStatus = loginStatus;
	}

	public void setRedirectUrl(String redirectUrl) {
		RedirectUrl = redirectUrl;
	}

	public void setUUID(String UUID) {
		this.UUID = UUID;
	}
}
