/*
 * Response bean holding a list of title entries, each a TitleID and a TitleNames string with
 * getters and setters; the list itself has no default.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetTitleResponseBean extends BaseResponseBean {
	/**
	 * Null until setTitleList is called, with no empty default.
	 */
	private ArrayList<TitleItem> titleList;

	public class TitleItem {
		private String TitleID;
		private String TitleNames;

		public String getTitleID() {
			return TitleID;
		}

		public String getTitleNames() {
			return TitleNames;
		}

		public void setTitleID(String TitleID) {
			this.TitleID = TitleID;
		}

		public void setTitleNames(String TitleNames) {
			this.TitleNames = TitleNames;
		}

	}

	public ArrayList<TitleItem> getTitleList() {
		return titleList;
	}

	public void setTitleList(ArrayList<TitleItem> titleList) {
		this.titleList = titleList;
	}

}
