/*
 * Base for request beans: keeps the caller's userguid, an optional auth token and a header table,
 * and renders the userguid as a "userguid=..." pair that subclasses extend with their own pairs.
 */
package com.pelletix.digitalhub.model.bean.request;

import android.text.TextUtils;

import java.util.Hashtable;

public class BaseRequestBean {

	private Hashtable<String, String> headerParams = null;
	private String authToken = null;
	private String userguid;
	/**
	 * Marked transient, so serializers that honour the modifier leave it out; it starts as true
	 * until changed.
	 */
	private transient boolean showNetWorkError = true;

	public BaseRequestBean() {
		super();
	}

	public BaseRequestBean(String userguid) {
		super();
		this.userguid = userguid;
	}

	public BaseRequestBean(String auth, String userguid) {
		this.authToken = auth;
		this.userguid = userguid;
	}

	public String getAuthToken() {
		return this.authToken;
	}

	/**
	 * Creates the table only when needed and re-puts auth-token on each call, so a token set later
	 * still lands in it; with no token and no table set, it returns null.
	 */
	public Hashtable<String, String> getHeaderParams() {

		if (this.authToken != null) {
			if (headerParams == null) {
				headerParams = new Hashtable<String, String>();
			}
			headerParams.put("auth-token", this.authToken);
		}

		return headerParams;
	}

	public boolean isShowNetWorkError() {
		return showNetWorkError;
	}

	public void setAuthToken(String authToken) {
		this.authToken = authToken;
	}

	public void setHeaderParams(Hashtable<String, String> headerParams) {
		this.headerParams = headerParams;
	}

	public void setShowNetWorkError(boolean showNetWorkError) {
		this.showNetWorkError = showNetWorkError;
	}

	@Override
	public String toString() {
		// Stays null, not empty, when userguid is empty, so subclasses can tell whether to add "&"
		// before their own pairs.
		String resultString = null;
		if (!TextUtils.isEmpty(userguid)) {
			resultString = "userguid=" + userguid;
		}
		return resultString;
	}
}
