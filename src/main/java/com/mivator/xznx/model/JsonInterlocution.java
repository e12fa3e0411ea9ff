/*
 * Wrapper extending JsonPage, with a list of ModelInterlocution entries as its data.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonInterlocution extends JsonPage {

	private List<ModelInterlocution> data;

	public List<ModelInterlocution> getData() {
		return data;
	}

	public void setData(List<ModelInterlocution> data) {
		this.data = data;
	}

}
