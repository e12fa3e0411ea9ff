/*
 * Response wrapper whose data holds the ModelChannel list, along with the inherited error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonChannel extends JsonBase {

	private List<ModelChannel> data;

	public List<ModelChannel> getData() {
		return data;
	}

	public void setData(List<ModelChannel> data) {
		this.data = data;
	}


}
