/*
 * Response bean holding a list of TreatArea entries, each a TreatAreaID and a TreatAreaName that
 * it also exposes as the NamedEntity id and name. The bean and its entries implement Serializable.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Util.NamedEntity;

import java.io.Serializable;
import java.util.ArrayList;

public class GetTreatAreaResponseBean extends BaseResponseBean implements
		Serializable {
	private ArrayList<TreatAreaItem> treatAreaList;

	/**
	 * Non-static inner class, so Java serialization of an entry also writes the enclosing bean,
	 * which must be Serializable as well.
	 */
	public class TreatAreaItem implements Serializable,NamedEntity {
		private String TreatAreaID;
		private String TreatAreaName;

		public String getTreatAreaID() {
			return TreatAreaID;
		}

		public String getTreatAreaName() {
			return TreatAreaName;
		}

		public void setTreatAreaID(String treatAreaID) {
			this.TreatAreaID = treatAreaID;
		}

		public void setTreatAreaName(String treatAreaName) {
			this.TreatAreaName = treatAreaName;
		}

		@Override
		public String getID() {
			return TreatAreaID;
		}

		@Override
		public String getName() {
			return TreatAreaName;
		}

	}

	public ArrayList<TreatAreaItem> getTreatAreaList() {
		return treatAreaList;
	}

	public void setTreatAreaList(ArrayList<TreatAreaItem> treatAreaList) {
		this.treatAreaList = treatAreaList;
	}

}
