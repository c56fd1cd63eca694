/*
 * Response bean adding three public strings, createrApplyEmail, createrLiveId and ConfOnPremID, to
 * the inherited response fields; being public, they can be read directly as well as through the
 * getters and setters.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GetPremInfoBean extends BaseResponseBean {
	public String createrApplyEmail;
	public String createrLiveId;
	public String ConfOnPremID;
	public String getCreaterApplyEmail() {
		return createrApplyEmail;
	}
	public void setCreaterApplyEmail(String createrApplyEmail) {
		this.createrApplyEmail = createrApplyEmail;
	}
	public String getCreaterLiveId() {
		return createrLiveId;
	}
	public void setCreaterLiveId(String createrLiveId) {
		this.createrLiveId = createrLiveId;
	}
	public String getConfOnPremID() {
		return ConfOnPremID;
	}
	public void setConfOnPremID(String confOnPremID) {
		ConfOnPremID = confOnPremID;
	}	
}
