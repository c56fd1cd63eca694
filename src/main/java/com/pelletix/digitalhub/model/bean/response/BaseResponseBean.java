/*
 * Common response fields for the beans that extend it: a result code, an error description and a
 * version, all plain strings with getters and setters.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.io.Serializable;

public class BaseResponseBean implements Serializable {
	// ErrorCode Form Interface
	private String code;
	private String error_description;
	private String version;

	public String getCode() {
		return code;
	}

	public String getError_description() {
		return error_description;
	}

	public String getVersion() {
		return version;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	public void setVersion(String version) {
		this.version = version;
	}

}
