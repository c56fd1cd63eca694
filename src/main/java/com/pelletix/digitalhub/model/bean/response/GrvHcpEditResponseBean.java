/*
 * Response bean adding one EditUrl string to the inherited response fields.
 */
package com.pelletix.digitalhub.model.bean.response;

public class GrvHcpEditResponseBean extends BaseResponseBean {
	private String EditUrl;

	public String getEditUrl() {
		return EditUrl;
	}

	public void setEditUrl(String editUrl) {
		EditUrl = editUrl;
	}
}
