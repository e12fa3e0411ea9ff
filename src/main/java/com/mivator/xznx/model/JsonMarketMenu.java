/*
 * Holds a list of ModelSimpleIdAndName entries; it extends nothing, so it carries no error fields.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonMarketMenu {
	private List<ModelSimpleIdAndName> data;
	
	public List<ModelSimpleIdAndName> getData() {
		return data;
	}

	public void setData(List<ModelSimpleIdAndName> data) {
		this.data = data;
	}

}
