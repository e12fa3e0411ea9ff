/*
 * Response wrapper carrying one ModelProvisionInfo plus the inherited error fields.
 */
package com.mivator.xznx.model;

public class JsonProvisionInfo extends JsonBase {
	private ModelProvisionInfo data;

	public ModelProvisionInfo getData() {
		return data;
	}

	public void setData(ModelProvisionInfo data) {
		this.data = data;
	}

}
