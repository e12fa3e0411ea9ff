/*
 * Response wrapper whose data is a list of ModelRecommend entries, null when unset.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonRecommend extends JsonBase {

	private List<ModelRecommend> data;

	public List<ModelRecommend> getData() {
		return data;
	}

	public void setData(List<ModelRecommend> data) {
		this.data = data;
	}

}
