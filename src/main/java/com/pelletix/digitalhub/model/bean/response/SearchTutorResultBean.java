/*
 * Response bean holding the list of TutorItem results; the list stays null until setTutors is
 * called.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Data.TutorItem;

import java.util.ArrayList;

public class SearchTutorResultBean extends BaseResponseBean {
	private ArrayList<TutorItem> tutors;

	public ArrayList<TutorItem> getTutors() {
		return tutors;
	}

	public void setTutors(ArrayList<TutorItem> tutors) {
		this.tutors = tutors;
	}
}
