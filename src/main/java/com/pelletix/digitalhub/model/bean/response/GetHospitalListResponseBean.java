/*
 * Response bean holding a list of hospitals, each a HospitalID and a HospitalName exposed as
 * public fields and through accessors.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetHospitalListResponseBean extends BaseResponseBean {
	/**
	 * Starts empty, so getHosList returns an empty list rather than null unless null is set.
	 */
	private ArrayList<HospitalInfo> hosList = new ArrayList<HospitalInfo>();
	
	public class HospitalInfo
	{
		public String HospitalID;
		public String HospitalName;
		public String getHospitalID() {
			return HospitalID;
		}
		public String getHospitalName() {
			return HospitalName;
		}
		public void setHospitalID(String hospitalID) {
			HospitalID = hospitalID;
		}
		public void setHospitalName(String hospitalName) {
			HospitalName = hospitalName;
		}
		
	}

	public ArrayList<HospitalInfo> getHosList() {
		return hosList;
	}

	public void setHosList(ArrayList<HospitalInfo> hosList) {
		this.hosList = hosList;
	}
	
}
