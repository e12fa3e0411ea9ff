/*
 * Response wrapper whose data is a list of ModelNews, next to the inherited error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonNews extends JsonBase {

	private List<ModelNews> data;

	public List<ModelNews> getData() {
		return data;
	}

	public void setData(List<ModelNews> data) {
		this.data = data;
	}

}
