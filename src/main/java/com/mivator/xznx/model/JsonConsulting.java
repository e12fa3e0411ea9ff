/*
 * Paged wrapper that extends JsonPage; its data is the list of ModelConsulting items.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonConsulting extends JsonPage {

	private List<ModelConsulting> data;

	public List<ModelConsulting> getData() {
		return data;
	}

	public void setData(List<ModelConsulting> data) {
		this.data = data;
	}
}
