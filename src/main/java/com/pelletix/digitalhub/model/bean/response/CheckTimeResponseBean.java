/*
 * Response bean adding a single CheckTimeResult string to the inherited response fields.
 */
package com.pelletix.digitalhub.model.bean.response;

public class CheckTimeResponseBean extends BaseResponseBean {
	private String CheckTimeResult;

	public String getCheckTimeResult() {
		return CheckTimeResult;
	}

	public void setCheckTimeResult(String checkTimeResult) {
		CheckTimeResult = checkTimeResult;
	}

}
