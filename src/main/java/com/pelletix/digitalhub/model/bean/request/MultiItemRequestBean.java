/*
 * Request bean carrying an arbitrary key/value map, rendered after the inherited userguid pair as
 * key=value entries joined by "&", in the map's iteration order.
 */
package com.pelletix.digitalhub.model.bean.request;

import java.util.HashMap;
import java.util.Map;

/**
 * 多个参数的请求参数类
 */
public class MultiItemRequestBean extends BaseRequestBean {

	private Map<String, Object> para;

	public MultiItemRequestBean(String userguid, Map<String, Object> para) {
		super(userguid);
		this.para = para;
	}

	public MultiItemRequestBean(Map<String, Object> para) {
		super();
		this.para = para;
	}

	public Map<String, Object> getPara() {
		return para;
	}

	@Override
	public String toString() {
		String resultString = super.toString();
		if (para != null && !para.isEmpty()) {
			for (Map.Entry<String, Object> entry : para.entrySet()) {

				Object object = entry.getValue();
				String valueStr = "";
				if (object != null) {
					if (object instanceof Integer) {
						// Negative integers and null values render as an empty value, e.g.
						// {count=-1} gives "count=" while {count=5} gives "count=5".
						if ((Integer) object >= 0) {
							Integer intValue = (Integer) object;
							valueStr = "" + intValue;
						}
					} else {
						valueStr = "" + object;
					}
				}

				// Null here means there was no userguid and no earlier entry, so the first pair
				// gets no leading "&".
				if (resultString == null) {
					resultString = entry.getKey() + "=" + valueStr;
				} else {
					resultString += "&" + entry.getKey() + "=" + valueStr;
				}
			}
		}

		return resultString;
	}
}
