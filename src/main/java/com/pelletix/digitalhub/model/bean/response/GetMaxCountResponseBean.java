/*
 * Response bean holding a list of max-count type values, each wrapped so it can be used as a
 * NamedEntity.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Util.NamedEntity;

import java.util.ArrayList;

public class GetMaxCountResponseBean extends BaseResponseBean {
	private ArrayList<MaxCountItem> maxCountTypeList;

	public class MaxCountItem implements NamedEntity {
		private String MaxCountTypeValue;

		public String getMaxCountTypeValue() {
			return MaxCountTypeValue;
		}

		public void setMaxCountTypeValue(String MaxCountTypeValue) {
			this.MaxCountTypeValue = MaxCountTypeValue;
		}

		/**
		 * ID and name are the same string, MaxCountTypeValue, so an entry's id and display name
		 * always match.
		 */
		@Override
		public String getID() {
			return MaxCountTypeValue;
		}

		@Override
		public String getName() {
			return MaxCountTypeValue;
		}

	}

	public ArrayList<MaxCountItem> getMaxCountTypeList() {
		return maxCountTypeList;
	}

	public void setMaxCountTypeList(ArrayList<MaxCountItem> maxCountTypeList) {
		this.maxCountTypeList = maxCountTypeList;
	}

}
