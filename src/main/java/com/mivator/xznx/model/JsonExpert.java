/*
 * Response wrapper with the inherited error fields and a list of ModelExpert in data.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonExpert extends JsonBase {

	private List<ModelExpert> data;

	public List<ModelExpert> getData() {
		return data;
	}

	public void setData(List<ModelExpert> data) {
		this.data = data;
	}

}
