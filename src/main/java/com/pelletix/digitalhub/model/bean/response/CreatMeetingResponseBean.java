/*
 * Response bean adding a confID string to the inherited response fields.
 */
package com.pelletix.digitalhub.model.bean.response;

public class CreatMeetingResponseBean extends BaseResponseBean {
	private String confID;

	public String getConfID() {
		return confID;
	}

	public void setConfID(String confID) {
		this.confID = confID;
	}
}
