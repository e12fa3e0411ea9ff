/*
 * Response wrapper with the inherited error code and message plus a list of ModelProductCategory
 * in data.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonProductCategory extends JsonBase {

	private List<ModelProductCategory> data;

	public List<ModelProductCategory> getData() {
		return data;
	}

	public void setData(List<ModelProductCategory> data) {
		this.data = data;
	}

}
