/*
 * Wrapper extending JsonPage whose data is a list of ModelProduct entries.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonProduct extends JsonPage {
	private List<ModelProduct> data;

	public List<ModelProduct> getData() {
		return data;
	}

	public void setData(List<ModelProduct> data) {
		this.data = data;
	}
}
