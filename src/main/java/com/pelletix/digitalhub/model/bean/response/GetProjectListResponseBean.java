/*
 * Response bean holding a project list, each entry a ProjectID and a ProjectName exposed as public
 * fields and through accessors.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.util.ArrayList;

public class GetProjectListResponseBean extends BaseResponseBean {

	public class ProjectInfo {
		public String ProjectID;
		public String ProjectName;

		public String getProjectID() {
			return ProjectID;
		}

		public String getProjectName() {
			return ProjectName;
		}

		public void setProjectID(String projectID) {
			ProjectID = projectID;
		}

		public void setProjectName(String projectName) {
			ProjectName = projectName;
		}
	}

	/**
	 * Starts empty, so getProjectList returns an empty list rather than null unless null is set.
	 */
	private ArrayList<ProjectInfo> projectList = new ArrayList<ProjectInfo>();

	public ArrayList<ProjectInfo> getProjectList() {
		return projectList;
	}

	public void setProjectList(ArrayList<ProjectInfo> projectList) {
		this.projectList = projectList;
	}

}
