/*
 * Response bean holding a flat list of structure nodes, each with ID, Name, ParentID and cLevel
 * strings exposed both as public fields and through accessors.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetDivisionOrDeptResponseBean extends BaseResponseBean {

	public class DivisionOrDeptInfo {
		public String ID;
		public String Name;
		public String ParentID;
		public String cLevel;

		public String getID() {
			return ID;
		}

		public String getName() {
			return Name;
		}

		public String getParentID() {
			return ParentID;
		}

		public String getcLevel() {
			return cLevel;
		}

		public void setID(String iD) {
			ID = iD;
		}

		public void setName(String name) {
			Name = name;
		}

		public void setParentID(String parentID) {
			ParentID = parentID;
		}

		public void setcLevel(String cLevel) {
			this.cLevel = cLevel;
		}

	}

	/**
	 * Starts as an empty list, so the getter returns an empty list rather than null unless the
	 * setter is given null.
	 */
	private ArrayList<DivisionOrDeptInfo> companyStructureList = new ArrayList<DivisionOrDeptInfo>();

	public ArrayList<DivisionOrDeptInfo> getCompanyStructureList() {
		return companyStructureList;
	}

	public void setCompanyStructureList(ArrayList<DivisionOrDeptInfo> companyStructureList) {
		this.companyStructureList = companyStructureList;
	}
}
