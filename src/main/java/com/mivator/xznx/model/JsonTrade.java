/*
 * Response wrapper with a list of ModelTrade in data and the inherited error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonTrade extends JsonBase {

	private List<ModelTrade> data;

	public List<ModelTrade> getData() {
		return data;
	}

	public void setData(List<ModelTrade> data) {
		this.data = data;
	}

}
