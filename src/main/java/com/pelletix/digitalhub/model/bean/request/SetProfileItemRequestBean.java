/*
 * Request bean that sets one named profile item; the int, String and Boolean constructors all
 * store the value as text, and toString appends "item_name=text" after the userguid pair.
 */
package com.pelletix.digitalhub.model.bean.request;

public class SetProfileItemRequestBean extends BaseRequestBean {

	String item_name;
	String text;

	public SetProfileItemRequestBean(String userguid, String item_name, int value) {
		super(userguid);
		this.item_name = item_name;
		this.text = value + "";
	}

	public SetProfileItemRequestBean(String userguid, String item_name, String text) {
		super(userguid);
		this.item_name = item_name;
		this.text = text;
	}

	public SetProfileItemRequestBean(String userguid, String item_name, Boolean value) {
		super(userguid);
		this.item_name = item_name;
		this.text = value.toString();
	}

	@Override
	public String toString() {
		String reString = "";

		// The prefix and "&" are added only when the base produced a userguid pair, e.g.
		// "userguid=u1&age=30", otherwise just "age=30".
		if (super.toString() != null) {
			reString += super.toString() + "&";
		}
		reString += item_name +  "=" +text;
		return reString;
	}
	
	
}
