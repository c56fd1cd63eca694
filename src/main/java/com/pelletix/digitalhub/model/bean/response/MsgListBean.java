/*
 * Response bean holding a list of MsgData notifications; the list is null until set, with no empty
 * default.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Data.MsgData;

import java.util.ArrayList;

public class MsgListBean extends BaseResponseBean {
	private ArrayList<MsgData> notifications;

	public ArrayList<MsgData> getNotifications() {
		return notifications;
	}

	public void setNotifications(ArrayList<MsgData> notifications) {
		this.notifications = notifications;
	}

}
