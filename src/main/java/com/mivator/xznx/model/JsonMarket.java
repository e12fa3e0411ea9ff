/*
 * Response wrapper with the inherited error fields and a list of ModelMarket.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonMarket extends JsonBase {

	private List<ModelMarket> data;
	
	public List<ModelMarket> getData() {
		return data;
	}

	public void setData(List<ModelMarket> data) {
		this.data = data;
	}

}
