/*
 * Response bean holding a list of county entries, each an ID and a name; the list field is named
 * cityList and the entry fields CityID and CityNames, while the accessors use County names.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetCountyResponseBean extends BaseResponseBean {
	private ArrayList<CountyItem> cityList;

	public class CountyItem {
		private String CityID;
		private String CityNames;

		public String getCountyID() {
			return CityID;
		}

		public String getCountyNames() {
			return CityNames;
		}

		public void setCountyID(String CityID) {
			this.CityID = CityID;
		}

		public void setCountyNames(String CountyNames) {
			this.CityNames = CountyNames;
		}
	}

	public ArrayList<CountyItem> getCountyList() {
		return cityList;
	}

	public void setCountyList(ArrayList<CountyItem> cityList) {
		this.cityList = cityList;
	}

}
