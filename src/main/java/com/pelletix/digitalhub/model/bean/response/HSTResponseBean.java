package com.pelletix.digitalhub.model.bean.response;

/**
 * SinoClound reply: data holds the web join URL of the meeting.
 */
public class HSTResponseBean extends BaseResponseBean {
	private String data;

	public String getData() {
		return data;
	}
}
