/*
 * Serializable option with an id, a display name and a selected flag, which starts false until
 * setSelected is called; it does not extend the response base.
 */
package com.pelletix.digitalhub.model.bean.response;

import java.io.Serializable;

/**
 * 选择类的通用类
 * 
 */

public class SelectItem implements Serializable {

	/**
	 * ID
	 */
	private String id;
	/**
	 * 选项名字
	 */
	private String Name;
	/**
	 * 是否应该选中
	 */
	private boolean selected;

	public String getId() {
		return id;
	}

	public String getName() {
		return Name;
	}

	public boolean getSelected() {
		return selected;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setName(String name) {
		Name = name;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
