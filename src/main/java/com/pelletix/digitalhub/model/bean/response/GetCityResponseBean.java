/*
 * Response bean holding a list of city entries, each a CityID and a CityNames string.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetCityResponseBean extends BaseResponseBean {
	private ArrayList<CityItem> cityList;

	/**
	 * Non-static inner class, so each entry is tied to an enclosing response instance.
	 */
	public class CityItem {
		private String CityID;
		private String CityNames;

		public String getCityID() {
			return CityID;
		}

		public String getCityNames() {
			return CityNames;
		}

		public void setCityID(String CityID) {
			this.CityID = CityID;
		}

		public void setCityNames(String CityNames) {
			this.CityNames = CityNames;
		}

	}

	public ArrayList<CityItem> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<CityItem> cityList) {
		this.cityList = cityList;
	}

}
