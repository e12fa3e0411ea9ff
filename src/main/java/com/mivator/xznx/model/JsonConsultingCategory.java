/*
 * Response wrapper with the inherited error fields and a list of ModelConsultingCategory in data.
 */
package com.mivator.xznx.model;

import java.util.List;

public class JsonConsultingCategory extends JsonBase {

	private List<ModelConsultingCategory> data;

	public List<ModelConsultingCategory> getData() {
		return data;
	}

	public void setData(List<ModelConsultingCategory> data) {
		this.data = data;
	}

}
