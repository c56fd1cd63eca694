/*
 * Response bean adding one string, equalHospitalID, to the inherited code and error fields.
 */
package com.pelletix.digitalhub.model.bean.response;

public class CheckHosNameResponseBean extends BaseResponseBean {
	private String equalHospitalID;

	public String getEqualHospitalID() {
		return equalHospitalID;
	}

	public void setEqualHospitalID(String equalHospitalID) {
		this.equalHospitalID = equalHospitalID;
	}
}
