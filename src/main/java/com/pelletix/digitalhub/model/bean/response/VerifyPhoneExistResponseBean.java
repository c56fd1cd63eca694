/*
 * Response bean carrying a result count; isPhoneExist reports true when the count is above zero.
 */
package com.pelletix.digitalhub.model.bean.response;

public class VerifyPhoneExistResponseBean extends BaseResponseBean {

	private int result_count;

	public int getResult_count() {
		return result_count;
	}

	/**
	 * For example, a count of 0 gives false and a count of 2 gives true.
	 */
	public boolean isPhoneExist() {
		return result_count > 0 ? true : false;
	}

	public void setResult_count(int result_count) {
		this.result_count = result_count;
	}
}
