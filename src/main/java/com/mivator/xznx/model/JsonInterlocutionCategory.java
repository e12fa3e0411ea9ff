/*
 * Response wrapper that pairs the inherited error code and message with a list of
 * ModelInterlocutionCategory in data.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonInterlocutionCategory extends JsonBase {
	private List<ModelInterlocutionCategory> data;
 
	public List<ModelInterlocutionCategory> getData() {
		return data;
	}

	public void setData(List<ModelInterlocutionCategory> data) {
		this.data = data;
	}

}
