/*
 * Response bean adding a LogOutUrl string to the inherited response fields.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GrvHcpLogoutResponseBean extends BaseResponseBean {
	private String LogOutUrl;

	public String getLogOutUrl() {
		return LogOutUrl;
	}

	public void setLogOutUrl(String logOutUrl) {
		LogOutUrl = logOutUrl;
	}
	
}
