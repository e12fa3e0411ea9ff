/*
 * Holds a list of ModelProductInfo; it extends nothing, so it has no error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonProductInfo {
	private List<ModelProductInfo> data;

	public List<ModelProductInfo> getData() {
		return data;
	}

	public void setData(List<ModelProductInfo> data) {
		this.data = data;
	}
}
