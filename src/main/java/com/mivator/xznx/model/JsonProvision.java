/*
 * Wrapper extending JsonPage that carries the ModelProvision list in data; the getter returns that
 * list without copying it.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonProvision extends JsonPage {

	private List<ModelProvision> data;

	public List<ModelProvision> getData() {
		return data;
	}

	public void setData(List<ModelProvision> data) {
		this.data = data;
	}

}
