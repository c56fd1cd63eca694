/*
 * Response bean holding a list of province entries, each a ProvinceID and a ProvinceNames string.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetProvinceResponseBean extends BaseResponseBean {
	/**
	 * Not initialized, so getProvinceList returns null until a list is set.
	 */
	private ArrayList<ProvinceItem> provinceList;

	/**
	 * Non-static inner class; each entry needs an enclosing response instance to be created.
	 */
	public class ProvinceItem {
		private String ProvinceID;
		private String ProvinceNames;

		public String getProvinceID() {
			return ProvinceID;
		}

		public String getProvinceNames() {
			return ProvinceNames;
		}

		public void setProvinceID(String ProvinceID) {
			this.ProvinceID = ProvinceID;
		}

		public void setProvinceNames(String ProvinceNames) {
			this.ProvinceNames = ProvinceNames;
		}

	}

	public ArrayList<ProvinceItem> getProvinceList() {
		return provinceList;
	}

	public void setProvinceList(ArrayList<ProvinceItem> provinceList) {
		this.provinceList = provinceList;
	}

}
