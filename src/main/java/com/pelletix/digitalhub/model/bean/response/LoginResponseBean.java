/*
 * Response bean wrapping the login result as a single PersonData object alongside the inherited
 * response fields.
 */
package com.pelletix.digitalhub.model.bean.response;

import com.pelletix.digitalhub.Data.PersonData;

public class LoginResponseBean extends BaseResponseBean {
	PersonData docLoginResult;

	public PersonData getDocLoginResult() {
		return docLoginResult;
	}

	public void setDocLoginResult(PersonData docLoginResult) {
		this.docLoginResult = docLoginResult;
	}
}
