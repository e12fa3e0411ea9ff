/*
 * Response wrapper carrying one ModelBuyingInfo in data, along with the inherited error fields.
 */
package com.mivator.xznx.model;

public class JsonBuyingInfo extends JsonBase {
	private ModelBuyingInfo data;

	public ModelBuyingInfo getData() {
		return data;
	}

	public void setData(ModelBuyingInfo data) {
		this.data = data;
	}

}
