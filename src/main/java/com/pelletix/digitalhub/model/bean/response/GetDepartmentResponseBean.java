/*
 * Response bean holding a list of department entries, each a DepartmentID and a DepartmentNames
 * string.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetDepartmentResponseBean extends BaseResponseBean {
	/**
	 * Not initialized, so getDepartmentList returns null until a list is set.
	 */
	private ArrayList<DepartmentItem> departmentList;

	/**
	 * Non-static inner class; creating an entry needs an enclosing response instance.
	 */
	public class DepartmentItem {
		private String DepartmentID;
		private String DepartmentNames;

		public String getDepartmentID() {
			return DepartmentID;
		}

		public String getDepartmentNames() {
			return DepartmentNames;
		}

		public void setDepartmentID(String DepartmentID) {
			this.DepartmentID = DepartmentID;
		}

		public void setDepartmentNames(String DepartmentNames) {
			this.DepartmentNames = DepartmentNames;
		}

	}

	public ArrayList<DepartmentItem> getDepartmentList() {
		return departmentList;
	}

	public void setDepartmentList(ArrayList<DepartmentItem> departmentList) {
		this.departmentList = departmentList;
	}

}
