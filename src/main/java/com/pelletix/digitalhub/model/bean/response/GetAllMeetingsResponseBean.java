/*
 * Response bean holding two meeting lists and a related tutor list; reading the second meeting
 * list also attaches the tutor list to its first meeting.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Data.MeetingItem;
import com.pelletix.digitalhub.Data.TutorItem;

import java.util.ArrayList;

public class GetAllMeetingsResponseBean extends BaseResponseBean {
	// 我创建的
	private ArrayList<MeetingItem> interactiveConfByMe;
	// 我相关的
	private ArrayList<MeetingItem> interactiveConf;
	private ArrayList<TutorItem> relatedTutor;

	public ArrayList<MeetingItem> getInteractiveConf() {
		// Attaches on every read and only to item 0; a null or empty list is returned unchanged
		// with nothing attached, and a null tutor list is passed on as null.
		if (this.interactiveConf != null && this.interactiveConf.size() > 0) {
			this.interactiveConf.get(0).setRelatedTutor(this.relatedTutor);
		}
		return this.interactiveConf;
	}

	public ArrayList<MeetingItem> getInteractiveConfByMe() {
		return interactiveConfByMe;
	}

	public ArrayList<TutorItem> getRelatedTutor() {
		return relatedTutor;
	}

	public void setInteractiveConf(ArrayList<MeetingItem> interactiveConf) {
		this.interactiveConf = interactiveConf;
	}

	public void setInteractiveConfByMe(
			ArrayList<MeetingItem> interactiveConfByMe) {
		this.interactiveConfByMe = interactiveConfByMe;
	}

	public void setRelatedTutor(ArrayList<TutorItem> relatedTutor) {
		this.relatedTutor = relatedTutor;
	}

}
