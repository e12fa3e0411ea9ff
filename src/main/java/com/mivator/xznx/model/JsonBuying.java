/*
 * Paged response wrapper whose data is a list of ModelBuying entries, null when unset.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonBuying extends JsonPage {

	private List<ModelBuying> data;

	public List<ModelBuying> getData() {
		return data;
	}

	public void setData(List<ModelBuying> data) {
		this.data = data;
	}
}
